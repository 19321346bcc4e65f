/*
 * Shows a dialog with a wheel of whole hours from 0 to 23, opened at the device's current hour.
 * When the confirm text is tapped, it hands the chosen hour to a registered listener. The caller
 * sets the listener before showing the dialog. Both cancel and confirm close the dialog, and only
 * confirm reports a value.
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

import java.util.Calendar;

public class TimeChooseDialog extends AbsCfgFragmentDialog implements View.OnClickListener{

    private TextView txtCancel,txtConfirm;
    private NumberPicker numTime;

    /**
     * Null until set; with no listener, confirm just closes the dialog without reporting anything.
     */
    private OnTimeChooseListener onTimeChooseListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_time_choose_dialog,container,false);

        txtCancel = (TextView)rootView.findViewById(R.id.txtCancel);
        txtConfirm = (TextView)rootView.findViewById(R.id.txtConfirm);
        numTime = (NumberPicker)rootView.findViewById(R.id.numTime);

        txtCancel.setOnClickListener(this);
        txtConfirm.setOnClickListener(this);

        numTime.setMaxValue(23);
        numTime.setMinValue(0);
        // Stops the picker's inner text field from taking focus, so the hour is chosen by
        // scrolling rather than by typing.
        numTime.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        // Opens on the current hour: at 14:35 the wheel starts on 14.
        Calendar calendar = Calendar.getInstance();
        int nHour = calendar.get(Calendar.HOUR_OF_DAY);

        numTime.setValue(nHour);

        return rootView;
    }

    @Override
    public void onClick(View v) {
        if(txtConfirm == v && onTimeChooseListener != null){
            onTimeChooseListener.onTimeChoose(numTime.getValue());
        }
        this.dismiss();
    }


    public OnTimeChooseListener getOnTimeChooseListener() {
        return onTimeChooseListener;
    }

    public void setOnTimeChooseListener(OnTimeChooseListener onTimeChooseListener) {
        this.onTimeChooseListener = onTimeChooseListener;
    }

    public interface OnTimeChooseListener{
        void onTimeChoose(int time);
    }

}
