/*
 * Shows a TimePicker in an alert dialog and, when the confirm button is pressed, passes the chosen
 * hour, minute and a fixed name to the registered OnTimePickerListener.
 */
package com.jaldano.getfit.ui.dev;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.widget.TimePicker;

import com.jaldano.getfit.R;

import org.zenvero.library.base.AbsDialog;

public class ClockDialogFragment extends AbsDialog implements DialogInterface.OnClickListener{

    private TimePicker timePicker;
    private OnTimePickerListener onTimePickerListener;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        timePicker = (TimePicker)LayoutInflater.from(getContext()).inflate(R.layout.fragment_clock_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(timePicker);
        // A null listener on the cancel button makes it only close the dialog, so nothing is
        // reported.
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.confirm, this);
        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // With no listener set, the confirmed time is dropped; getCurrentHour gives 0 to 23
        // whether the picker displays 12 or 24 hours.
        if (onTimePickerListener != null)
            onTimePickerListener.onTime(timePicker.getCurrentHour(), timePicker.getCurrentMinute(),"闹钟");
    }

    public OnTimePickerListener getOnTimePickerListener() {
        return onTimePickerListener;
    }

    public void setOnTimePickerListener(OnTimePickerListener onTimePickerListener) {
        this.onTimePickerListener = onTimePickerListener;
    }

    public interface OnTimePickerListener {
        void onTime(int hour, int minute,String name);
    }

}
