package com.alibaba.mobileim;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the Alibaba mobile IM SDK's tribe chat screen (the SDK and its chat service are not
 * served): a plain screen naming the group ("title") and its tribe id.
 */
public class TribeChattingActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setGravity(Gravity.CENTER);
		text.setBackgroundColor(0xFFFFFFFF);
		text.setTextColor(0xFF333333);
		text.setText(getIntent().getStringExtra("title") + "\n#"
				+ getIntent().getLongExtra(YWIMKit.EXTRA_TRIBE_ID, 0));
		setContentView(text);
	}
}
