/*
 * Height picker whose unitCfg switches between plain centimetre values and feet labels. In either
 * mode the listener receives centimetres on confirm. With unitCfg 0 the picker value is used
 * directly. Any other value maps picker index 0..200 to 50..250 cm by adding 50.
 */
package com.jaldano.getfit.ui.cfg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.jaldano.getfit.R;
import com.jaldano.getfit.model.Const;

public class HeightDialogFragment extends AbsCfgFragmentDialog implements View.OnClickListener {
    private TextView txtCancel, txtConfirm;
    private NumberPicker numHeight;
    private int height;
    private OnHeightChooseListener onHeightChooseListener;
    private int unitCfg;
    /**
     * One label per centimetre from 50 to 250, matching the 0..200 index range used when unitCfg
     * is not 0.
     */
    String[] displayedValues = new String[201];


    /**
     * Both values are read in onCreateView, so call this before showing. height is taken as
     * centimetres in both modes.
     */
    public void setHeight(int height, int unitCfg) {
        this.height = height;
        this.unitCfg = unitCfg;
    }

    public interface OnHeightChooseListener {
        void onHeight(int height);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_height_dialog, container, false);
        txtCancel = rootView.findViewById(R.id.txtCancel);
        txtConfirm = rootView.findViewById(R.id.txtConfirm);
        numHeight = rootView.findViewById(R.id.numHeight);
        // Labels for 50..250 cm shown in feet, rounded to two decimals
        for (int i = 50; i < 50 + 201; i++) {
            // For example, i = 183 gives 183 / 30.5 = 6.0 and the label 6.0; i = 50 gives
            // 1.639..., rounded to 1.64.
            displayedValues[i - 50] = (Math.round(((double) i / 30.5) * 100) / 100d) + "";
        }
        txtCancel.setOnClickListener(this);
        txtConfirm.setOnClickListener(this);
        if (unitCfg == 0) {
            numHeight.setMaxValue(Const.MAX_HEIGHT_CM);
            numHeight.setMinValue(Const.MIN_HEIGHT_CM);
            numHeight.setValue(height);
        } else {
            // The picker holds an index here, so height is shifted down by 50 on entry and back up
            // by 50 on confirm.
            numHeight.setDisplayedValues(displayedValues);
            numHeight.setMaxValue(200);
            numHeight.setMinValue(0);
            numHeight.setValue(height - 50);
        }
        numHeight.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (v == txtConfirm) {
            if (onHeightChooseListener != null) {
                if (unitCfg == 0) {
                    onHeightChooseListener.onHeight(numHeight.getValue());
                } else {
                    // Console trace only; stringToInt removes the decimal point, so index 60 gives
                    // 1830.0, then 18300.
                    System.out.println("高" + numHeight.getValue() + "::" + stringToInt((numHeight.getValue() * 30.5) + ""));
                    onHeightChooseListener.onHeight(numHeight.getValue() + 50);
                }
            }
        }
        dismiss();
    }

    public OnHeightChooseListener getOnHeightChooseListener() {
        return onHeightChooseListener;
    }

    public void setOnHeightChooseListener(OnHeightChooseListener onHeightChooseListener) {
        this.onHeightChooseListener = onHeightChooseListener;
    }

    /**
     * Drops the first '.' and parses the rest. A string without '.' makes indexOf return -1, and
     * substring then throws.
     */
    public int stringToInt(String str) {
        str = str.substring(0, str.indexOf(".")) + str.substring(str.indexOf(".") + 1);
        return Integer.parseInt(str);
    }
}
