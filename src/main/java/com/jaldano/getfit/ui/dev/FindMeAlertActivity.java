/*
 * Full-screen alert that rings and vibrates through RemiderUtils until the user confirms. The
 * static isAlerted flag stops startActviity from opening a second alert while one is up. The flag
 * is set on launch and in onCreate, and cleared on confirm and in onDestroy, which also stops the
 * ringing.
 */
package com.jaldano.getfit.ui.dev;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jaldano.getfit.R;
import com.jaldano.getfit.utils.RemiderUtils;

/**
 * 查找设备显示界面
 */
public class FindMeAlertActivity extends Activity {

	private TextView tvTipText;
	private Button dialogCancel, dialogSure;
	public static boolean isAlerted;

	public static void startActviity(Context context) {
		if (!isAlerted) {
			Intent dialogIntent = new Intent(context, FindMeAlertActivity.class);
			// NEW_TASK is required when the given context is not an activity, such as a service.
			dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(dialogIntent);
			isAlerted = true;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alert);
		RemiderUtils.getInstance().setRing(true, -1).setVibrator(true);
		tvTipText = (TextView) findViewById(R.id.tvTipText);
		dialogCancel = (Button) findViewById(R.id.dialog_cancel);
		// Cancel is hidden, so confirm is the only way to close the alert.
		dialogCancel.setVisibility(View.GONE);
		dialogSure = (Button) findViewById(R.id.dialog_sure);
		isAlerted = true;
		dialogSure.setText(R.string.confirm);
		dialogSure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isAlerted = false;
				RemiderUtils.getInstance().stopRemide();
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back is blocked; the alert closes only via the confirm button
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		RemiderUtils.getInstance().stopRemide();
		isAlerted = false;
	}
}
