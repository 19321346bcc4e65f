/*
 * Collects the user's birth date from a date picker. When next is tapped, it writes the year,
 * month and day to the current user, saves the user and asks the host for the next page.
 */
package com.jaldano.getfit.ui.first;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;

import com.jaldano.getfit.GetFit;
import com.jaldano.getfit.R;

import org.zenvero.library.utils.LogUtil;

public class PersonBirthdayFragment extends AbsPersonFragment implements View.OnClickListener{

    private DatePicker datePicker;
    private Button btnNext;

    /**
     * The click listener is attached here, which is why bindEvent is empty.
     */
    private void assignViews(View rootView){
        datePicker = (DatePicker)rootView.findViewById(R.id.datePicker);
        btnNext = (Button)rootView.findViewById(R.id.btnNext);
        btnNext.setOnClickListener(this);
    }

    @Override
    protected View buildRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_person_birthday,container,false);
        assignViews(rootView);
        return rootView;
    }

    @Override
    protected void bindEvent() {

    }

    @Override
    public void onClick(View v) {
        // With no page listener set, the tap does nothing and the date is not saved.
        if(v == btnNext && onGotoPageListener != null){
            GetFit.get().getCurrentUser().setBirYear(datePicker.getYear());
            // DatePicker months start at 0, so March reads as 2 and is stored as 3.
            GetFit.get().getCurrentUser().setBirMonth(datePicker.getMonth()+1);
            GetFit.get().getCurrentUser().setBirDay(datePicker.getDayOfMonth());
            GetFit.get().saveUser();
            LogUtil.e(GetFit.get().getCurrentUser().toString());
            onGotoPageListener.onNextPage();
        }
    }
}
