/*
 * Wraps each subclass layout in a shared title-bar frame. setContentView inflates activity_base,
 * finds the title views, inflates the subclass layout into layoutContent, then runs the four init
 * hooks in order. Subclasses must call setContentView before setLeftViewWillBack, getRightView or
 * getRightImageView, whose title views are null until then.
 */
package com.jaldano.getfit.aliim.ui.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldano.getfit.R;

import org.zenvero.library.base.AbsCompatActivity;

/**
 * 群组界面的基类: 标题栏(返回, 标题, 右侧按钮); setContentView 之后依次调用
 * parserIntent, initUI, initData, initEvent
 */
public abstract class BaseActivity extends AbsCompatActivity {

	/**
	 * Set in onCreate so anonymous listeners and subclasses can reach the activity as a Context.
	 */
	protected Context context;
	private TextView btnTitleLeft, tvTitleBar;
	private ImageView btnTitleRight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(R.layout.activity_base);
		btnTitleLeft = (TextView) findViewById(R.id.btnTitleLeft);
		tvTitleBar = (TextView) findViewById(R.id.tvTitleBar);
		btnTitleRight = (ImageView) findViewById(R.id.btnTitleRight);
		// Attaching to layoutContent keeps the title bar above the subclass content. The hooks run
		// only afterwards, so findViewById in initUI sees both.
		LayoutInflater.from(this).inflate(layoutResID, (ViewGroup) findViewById(R.id.layoutContent), true);
		parserIntent(getIntent());
		initUI();
		initData();
		initEvent();
	}

	protected abstract void parserIntent(Intent intent);

	protected abstract void initUI();

	protected abstract void initData();

	protected abstract void initEvent();

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		// setTitle may run before setContentView has found the bar; the null check skips the bar
		// then, while the activity title is still set.
		if (tvTitleBar != null) {
			tvTitleBar.setText(title);
		}
	}

	/** 显示返回按钮, 点击关闭界面 */
	protected void setLeftViewWillBack() {
		btnTitleLeft.setVisibility(View.VISIBLE);
		btnTitleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/** 显示右侧按钮(id btnTitleRight): 图片, 说明文字, 点击事件 */
	protected View getRightView(String text, int imgRes, View.OnClickListener listener) {
		btnTitleRight.setImageResource(imgRes);
		btnTitleRight.setContentDescription(text);
		btnTitleRight.setOnClickListener(listener);
		btnTitleRight.setVisibility(View.VISIBLE);
		return btnTitleRight;
	}

	protected ImageView getRightImageView() {
		return btnTitleRight;
	}

	protected void startToActivity(Class<?> cls) {
		startActivity(new Intent(context, cls));
	}
}
