/*
 * Picker dialog for gender, shown as two labelled values: women at 0 and men at 1. The confirm
 * button reports the picked index to OnGenderChooseListener, and both buttons close the dialog.
 */
package com.jaldano.getfit.ui.cfg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.jaldano.getfit.R;

public class GenderDialogFragment extends AbsCfgFragmentDialog implements View.OnClickListener {
    private int gender;
    private TextView txtCancel, txtConfirm;
    private NumberPicker numGender;
    private OnGenderChooseListener onGenderChooseListener;

    /**
     * Read in onCreateView, so set it before the dialog is shown; the default 0 selects the first
     * label.
     */
    public void setGender(int gender) {
        this.gender = gender;
    }

    public interface OnGenderChooseListener {
        void onGender(int gender);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_gender_dialog, container, false);
        txtCancel = rootView.findViewById(R.id.txtCancel);
        txtConfirm = rootView.findViewById(R.id.txtConfirm);
        numGender = rootView.findViewById(R.id.numGender);
        // The two labels are set before the 0..1 range, whose two positions match the array's
        // length.
        numGender.setDisplayedValues(new String[]{getString(R.string.women), getString(R.string.men)});
        numGender.setMaxValue(1);
        numGender.setMinValue(0);
        numGender.setValue(gender);
        numGender.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        txtCancel.setOnClickListener(this);
        txtConfirm.setOnClickListener(this);
        return rootView;
    }

    /**
     * Only confirm reports a value; cancel just dismisses.
     */
    @Override
    public void onClick(View v) {
        if (v == txtConfirm) {
            if (onGenderChooseListener != null) {
                onGenderChooseListener.onGender(numGender.getValue());
            }
        }
        dismiss();
    }

    public OnGenderChooseListener getOnGenderChooseListener() {
        return onGenderChooseListener;
    }

    public void setOnGenderChooseListener(OnGenderChooseListener onGenderChooseListener) {
        this.onGenderChooseListener = onGenderChooseListener;
    }
}
