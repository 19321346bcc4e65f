/*
 * Dialog with three number pickers for a birth date. It opens on the values passed to setBirDate
 * and reports the picked date to OnBirthdayChooseListener on confirm. Year and month changes
 * recompute the day picker's maximum from DateUtil.getMonthDays, so the day range follows the
 * chosen month and year. Confirm and cancel both close the dialog.
 */
package com.jaldano.getfit.ui.cfg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.jaldano.getfit.R;

import java.util.Calendar;

import org.zenvero.library.utils.DateUtil;

public class BirDialogFragment extends AbsCfgFragmentDialog implements View.OnClickListener {
    private TextView txtCancel, txtConfirm;
    private NumberPicker numYear, numMon, numDay;
    private int year, month, day;
    private OnBirthdayChooseListener onBirthdayChooseListener;

    public interface OnBirthdayChooseListener {
        void onBirthday(int year, int month, int day);
    }

    /**
     * Must be called before the view is created, since onCreateView reads these fields. month is
     * 1-based, matching the month picker's 1..12 range.
     */
    public void setBirDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_bir_dialog, container, false);
        txtCancel = rootView.findViewById(R.id.txtCancel);
        txtConfirm = rootView.findViewById(R.id.txtConfirm);
        numYear = rootView.findViewById(R.id.numYear);
        numMon = rootView.findViewById(R.id.numMon);
        numDay = rootView.findViewById(R.id.numDay);
        Calendar calendar = Calendar.getInstance();
        // Years run from 1950 up to the current calendar year.
        numYear.setMaxValue(calendar.get(Calendar.YEAR));
        numYear.setMinValue(1950);
        numMon.setMaxValue(12);
        numMon.setMinValue(1);
        numDay.setMinValue(1);
        // Day max starts at the stored month's length, as resetDay keeps it on each change.
        resetDay(year, month);
        // Values are set after resetDay, so the day is checked against the stored month's length
        // rather than the picker's default maximum.
        numYear.setValue(year);
        numMon.setValue(month);
        numDay.setValue(day);
        numYear.setOnValueChangedListener(dateChange);
        numMon.setOnValueChangedListener(dateChange);
        // Blocking descendant focus keeps each picker's text field from taking focus, so no
        // keyboard opens for typing.
        numYear.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        numMon.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        numDay.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        txtConfirm.setOnClickListener(this);
        txtCancel.setOnClickListener(this);
        return rootView;
    }

    private void resetDay(int year, int month) {
        int monthDays = DateUtil.getMonthDays(year, month);
        numDay.setMaxValue(monthDays);
    }

    /**
     * Only year and month use this listener. When the new maximum is below the current day,
     * NumberPicker lowers the day to it; for example, 31 becomes 30 on moving to a 30-day month.
     */
    private NumberPicker.OnValueChangeListener dateChange = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            resetDay(numYear.getValue(), numMon.getValue());
        }
    };

    /**
     * Only confirm reports a date; a click on either button closes the dialog.
     */
    @Override
    public void onClick(View v) {
        if (v == txtConfirm) {
            if (onBirthdayChooseListener != null) {
                onBirthdayChooseListener.onBirthday(numYear.getValue(), numMon.getValue(), numDay.getValue());
            }
        }
        dismiss();
    }

    public OnBirthdayChooseListener getOnBirthdayChooseListener() {
        return onBirthdayChooseListener;
    }

    public void setOnBirthdayChooseListener(OnBirthdayChooseListener onBirthdayChooseListener) {
        this.onBirthdayChooseListener = onBirthdayChooseListener;
    }
}
