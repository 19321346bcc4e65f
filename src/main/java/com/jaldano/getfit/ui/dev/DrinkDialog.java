/*
 * Dialog fragment that offers six water amounts, 500 to 3000 ML in steps of 500. When confirm is
 * tapped, it reports the chosen amount in millilitres to an optional listener. Any click closes
 * it.
 */
package com.jaldano.getfit.ui.dev;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.jaldano.getfit.R;
import com.jaldano.getfit.ui.cfg.AbsCfgFragmentDialog;

public class DrinkDialog extends AbsCfgFragmentDialog implements View.OnClickListener {

	public interface OnDrinkListener {
		void onDrink(int value);
	}

	private TextView txtCancel, txtConfirm;

	private NumberPicker numDrink;

	private OnDrinkListener onDrinkListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_drink_dialog, container, false);
		txtCancel = (TextView) rootView.findViewById(R.id.txtCancel);
		txtConfirm = (TextView) rootView.findViewById(R.id.txtConfirm);
		numDrink = (NumberPicker) rootView.findViewById(R.id.numDrink);
		txtCancel.setOnClickListener(this);
		txtConfirm.setOnClickListener(this);
		// Index i shows (i + 1) * 500, so index 0 is "500ML" and index 5 is "3000ML"; the max
		// value of 5 matches the six labels.
		String[] valueString = new String[6];
		for (int i = 0; i < 6; i++) {
			valueString[i] = ((i + 1) * 500) + "ML";
		}
		numDrink.setDisplayedValues(valueString);
		numDrink.setMaxValue(5);
		numDrink.setMinValue(0);
		numDrink.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		// Starts on index 2, which is 1500 ML.
		numDrink.setValue(2);
		return rootView;
	}

	@Override
	public void onClick(View v) {
		// The amount is rebuilt from the index, so index 3 gives 2000. On cancel, or with no
		// listener set, nothing is reported, but the dialog still closes.
		if (v == txtConfirm && null != onDrinkListener) {
			onDrinkListener.onDrink((numDrink.getValue() + 1) * 500);
		}
		dismiss();
	}

	public OnDrinkListener getOnDrinkListener() {
		return onDrinkListener;
	}

	public void setOnDrinkListener(OnDrinkListener onDrinkListener) {
		this.onDrinkListener = onDrinkListener;
	}
}
