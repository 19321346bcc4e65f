/*
 * Lets the user pick a reminder option plus an hour and minute, then reports them through the
 * listener that GetFit holds. onCreate must call init first, because init looks up the views and
 * creates the lists and the current time that remind, hour and min then fill in. Each picker's
 * listener copies its selection into a text view, and confirm parses those text views, so the
 * labels are what gets reported. Tapping yout_tx or yout_sj shows or hides the matching picker.
 */
package com.jaldano.getfit.ui.dev;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldano.getfit.GetFit;
import com.jaldano.getfit.R;
import com.jaldano.getfit.utils.PickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DarkThemeActivity extends Activity implements View.OnClickListener {

	/**
	 * The wheel lists hold zero-padded strings whose index equals the number they show, so index 9
	 * is "09".
	 */
	PickerView sjnumberPickerhour, sjnumberPickermin;
	List<String> min,hour, name;
	/**
	 * Current hour (0 to 23) and minute, read in init and used as each wheel's starting selection.
	 */
	int hours, minute;

	private TextView txtLeft, txtRight, txtTitle;
	String[] remindStrings;

	TextView txtext, time_min, time_hour;
	NumberPicker txnumberPicker;

	RelativeLayout yout_sj, yout_tx, yout_cf;
	LinearLayout sjnumberPicker;
	ImageView img_time, img_remind;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_dark);
		init();
		remind();
		hour();
		min();
	}

	public void init() {
		txtLeft = (TextView) findViewById(R.id.txtLeft);
		txtRight = (TextView) findViewById(R.id.txtRight);
		txtTitle = (TextView) findViewById(R.id.txtTitle);

		txtLeft.setText(R.string.cancel);
		txtRight.setText(R.string.confirm);
		txtTitle.setText(R.string.alert_alarm_clock);

		txtLeft.setOnClickListener(this);
		txtRight.setOnClickListener(this);

		txtext = (TextView) findViewById(R.id.txtext);
		time_min = (TextView) findViewById(R.id.time_min);
		time_hour = (TextView) findViewById(R.id.time_hour);

		yout_tx = (RelativeLayout) findViewById(R.id.yout_tx);
		yout_cf = (RelativeLayout) findViewById(R.id.yout_cf);
		yout_sj = (RelativeLayout) findViewById(R.id.yout_sj);
		img_remind = (ImageView) findViewById(R.id.img_remind);
		img_time = (ImageView) findViewById(R.id.img_time);
		sjnumberPicker = (LinearLayout) findViewById(R.id.sjnumberPicker);
		txnumberPicker = (NumberPicker) findViewById(R.id.txnumberPicker);
		sjnumberPickerhour = (PickerView) findViewById(R.id.sjnumberPickerhour);
		sjnumberPickermin = (PickerView) findViewById(R.id.sjnumberPickermin);
		Calendar c = Calendar.getInstance();
		hours = c.get(Calendar.HOUR_OF_DAY);
		minute = c.get(Calendar.MINUTE);
		min = new ArrayList<String>();
		hour = new ArrayList<String>();
		name = new ArrayList<String>();
	}

	public void remind() {
		// Picker values run from 0 to length minus 1, so each value indexes one entry of the
		// unit_remind array.
		remindStrings = this.getResources().getStringArray(R.array.unit_remind);
		for (int i = 0; i < remindStrings.length; i++) {
			name.add(remindStrings[i]);
		}
		yout_tx.setOnClickListener(this);
		txnumberPicker.setDisplayedValues(remindStrings);
		txnumberPicker.setMaxValue(remindStrings.length - 1);
		txnumberPicker.setMinValue(0);
		txnumberPicker.setValue(0);
		// Blocking descendant focus keeps the picker's inner edit field from taking focus, so
		// values are scrolled rather than typed.
		txnumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		txtext.setText(remindStrings[txnumberPicker.getValue()]);
		txnumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				txtext.setText(remindStrings[picker.getValue()]);
			}
		});
	}

	public void hour() {
		yout_sj.setOnClickListener(this);
		for (int i = 0; i < 24; i++) {
			hour.add(i < 10 ? "0" + i : "" + i);
		}
		sjnumberPickerhour.setData(hour);
		sjnumberPickerhour.setFocusable(true);
		sjnumberPickerhour.setFocusableInTouchMode(true);
		// Selecting by index works because index equals hour: at 14:05 this selects "14".
		sjnumberPickerhour.setSelected(hours);
		// The label starts unpadded, such as "9", while later selections are padded, such as "09";
		// parseInt in onClick reads both as 9.
		time_hour.setText("" + hours);
		sjnumberPickerhour.setOnSelectListener(new PickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				time_hour.setText(text);

			}
		});
	}

	public void min() {
		for (int i = 0; i < 60; i++) {
			min.add(i < 10 ? "0" + i : "" + i);
		}
		sjnumberPickermin.setData(min);
		sjnumberPickermin.setFocusable(true);
		sjnumberPickermin.setFocusableInTouchMode(true);
		sjnumberPickermin.setSelected(minute);
		time_min.setText("" + minute);
		sjnumberPickermin.setOnSelectListener(new PickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				time_min.setText(text);

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yout_tx:
			// The first tap on a hidden picker shows it and switches the arrow to pull-up. The
			// next tap hides it with GONE and restores pull-down.
			if (!txnumberPicker.isShown()) {
				img_remind .setImageResource(R.mipmap.device_btn_pull_up);
				txnumberPicker.setVisibility(View.VISIBLE);
			} else {
				img_remind.setImageResource(R.mipmap.device_btn_pull_down);
				txnumberPicker.setVisibility(View.GONE);
			}
			break;
		case R.id.yout_sj:
			if (!sjnumberPicker.isShown()) {
				img_time.setImageResource(R.mipmap.device_btn_pull_up);
				sjnumberPicker.setVisibility(View.VISIBLE);
			} else {
				img_time.setImageResource(R.mipmap.device_btn_pull_down);
				sjnumberPicker.setVisibility(View.GONE);
			}
			break;
		case R.id.txtRight:
			// Sends the parsed hour and minute with the reminder text. There is no break, so
			// control falls into the txtLeft case and the screen closes after reporting.
			GetFit.getGetFit().getOnTimePickerListener()
					.onTime(Integer.parseInt(time_hour.getText().toString()), Integer.parseInt(time_min.getText().toString()), txtext.getText().toString());
		case R.id.txtLeft:
			onBackPressed();
			break;
		default:
			onBackPressed();
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Back finishes the activity with the custom transition pair instead of the default
		// handling. Returning true marks the key as consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			overridePendingTransition(R.anim.animation0_in_new, R.anim.animation0_in_current);
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
}
