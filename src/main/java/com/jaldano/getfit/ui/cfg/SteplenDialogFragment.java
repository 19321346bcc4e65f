/*
 * Picker dialog for step length in centimetres, bounded by Const.MIN_STEPLEN_CM and
 * Const.MAX_STEPLEN_CM. It starts at the value from setSteplen and reports the pick to
 * OnSteplenChooseListener on confirm. Both buttons close the dialog.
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

public class SteplenDialogFragment extends AbsCfgFragmentDialog implements View.OnClickListener {
    private TextView txtCancel, txtConfirm;
    private NumberPicker numSteplen;
    private int steplen;
    private OnSteplenChooseListener onSteplenChooseListener;

    /**
     * Read in onCreateView, so set it before the dialog is shown.
     */
    public void setSteplen(int steplen) {
        this.steplen = steplen;
    }

    public interface OnSteplenChooseListener {
        void onSteplen(int steplen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_steplen_dialog, container, false);
        txtCancel = rootView.findViewById(R.id.txtCancel);
        txtConfirm = rootView.findViewById(R.id.txtConfirm);
        numSteplen = rootView.findViewById(R.id.numSteplen);
        // The range is set before the value, so setValue is checked against these bounds rather
        // than the picker's default 0..0.
        numSteplen.setMinValue(Const.MIN_STEPLEN_CM);
        numSteplen.setMaxValue(Const.MAX_STEPLEN_CM);
        numSteplen.setValue(steplen);
        numSteplen.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        txtCancel.setOnClickListener(this);
        txtConfirm.setOnClickListener(this);
        return rootView;
    }

    /**
     * Only the confirm button reports a value; cancel just dismisses.
     */
    @Override
    public void onClick(View v) {
        if (v == txtConfirm) {
            if (onSteplenChooseListener != null) {
                onSteplenChooseListener.onSteplen(numSteplen.getValue());
            }
        }
        dismiss();
    }

    public OnSteplenChooseListener getOnSteplenChooseListener() {
        return onSteplenChooseListener;
    }

    public void setOnSteplenChooseListener(OnSteplenChooseListener onSteplenChooseListener) {
        this.onSteplenChooseListener = onSteplenChooseListener;
    }
}
