/*
 * Settings screen for a long-sitting reminder, with an on/off switch and a 30, 60 or 90 minute
 * interval. It loads the stored values from EnvShare and keeps the chosen interval in minute. On
 * confirm it stores both and sends the interval to the device, or 0 when the switch is off.
 */
package com.jaldano.getfit.ui.dev;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jaldano.getfit.R;
import com.jaldano.getfit.ble.BleCmd;
import com.jaldano.getfit.db.share.EnvShare;

import org.zenvero.ble.core.BLEHandler;
import org.zenvero.library.base.AbsActivity;

/**
 * 久坐提醒设置
 * 
 */
public class LongsitActivity extends AbsActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener, RadioGroup.OnCheckedChangeListener {

	private TextView txtLeft, txtRight, txtTitle, txtHintSecond;

	private CheckBox btnSwitch;

	private RadioGroup radioMinute;

	private RadioButton radioMin30, radioMin60, radioMin90;

	/**
	 * Chosen interval in minutes, written only by setHintTime.
	 */
	private int minute = 30;
	
	private void assignViews() {
		txtLeft = (TextView) findViewById(R.id.txtLeft);
		txtRight = (TextView) findViewById(R.id.txtRight);
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		btnSwitch = (CheckBox) findViewById(R.id.btnSwitch);
		txtHintSecond = (TextView) findViewById(R.id.txtHintSecond);
		radioMinute = (RadioGroup) findViewById(R.id.radioMinute);
		radioMin30 = (RadioButton) findViewById(R.id.radioMin30);
		radioMin60 = (RadioButton) findViewById(R.id.radioMin60);
		radioMin90 = (RadioButton) findViewById(R.id.radioMin90);
		txtLeft.setText(R.string.cancel);
		txtRight.setText(R.string.confirm);
		txtTitle.setText(R.string.alert_long_sit);
		EnvShare envShare = new EnvShare(this);
		boolean isOn = envShare.getLongsit();
		btnSwitch.setChecked(isOn);
		// Listeners are attached later, in bindEvent, so the switch's visibility handler is called
		// directly to match the stored state.
		onCheckedChanged(btnSwitch, isOn);
		int lsTime = envShare.getLongsitTime();
		// Checking a radio button below fires no listener yet, so the hint and minute are set from
		// the stored time here.
		setHintTime(lsTime);
		// Maps the stored time to a button: 30 gives 0 and 60 gives 1. Any other value, such as
		// 90, falls to the 90 button.
		int index = lsTime / 30 - 1;
		if(index==0){
			radioMin30.setChecked(true);
		}else if(index==1){
			radioMin60.setChecked(true);
		}else{
			radioMin90.setChecked(true);
		}
	}

	@Override
	protected void bindEvent() {
		txtLeft.setOnClickListener(this);
		txtRight.setOnClickListener(this);
		btnSwitch.setOnCheckedChangeListener(this);
		radioMinute.setOnCheckedChangeListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_longsit);
		assignViews();
		bindEvent();
	}

	private void setHintTime(int minutes) {
		minute = minutes;
		// The minutes are wrapped in a red heading and formatted into the hint string, which
		// Html.fromHtml renders as styled text.
		String msgTip = "<h1><font color='red'>" + minutes + "</font></h1>";
		String result = getString(R.string.alert_hint_longsit, msgTip);
		txtHintSecond.setText(Html.fromHtml(result));
	}

	@Override
	public void onClick(View v) {
		// Any click closes the screen; only confirm saves first.
		if (v == txtRight) {

			saveInfo();
		}
		onBackPressed();
	}
	
	
	private void saveInfo() {

		EnvShare envShare = new EnvShare(this);
		envShare.setLongsit(btnSwitch.isChecked());
		envShare.setLongsitTime(minute);

		// The device gets the interval only while the switch is on, and 0 otherwise; the stored
		// time keeps the last chosen interval either way.
		BLEHandler.get().sendCMD(BleCmd.get().getLongSit(btnSwitch.isChecked() ? minute : 0));
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == radioMin30.getId()) {
			setHintTime(30);
		} else if (checkedId == radioMin60.getId()) {
			setHintTime(60);
		} else {
			setHintTime(90);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// INVISIBLE, unlike GONE, keeps the space of the hidden hint and radio group in the
		// layout.
		if (isChecked) {
			txtHintSecond.setVisibility(View.VISIBLE);
			radioMinute.setVisibility(View.VISIBLE);
		} else {
			txtHintSecond.setVisibility(View.INVISIBLE);
			radioMinute.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}
}
