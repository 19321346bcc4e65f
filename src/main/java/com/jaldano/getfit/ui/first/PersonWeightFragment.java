/*
 * Lets the user pick a weight on a ruler that opens at 60. On next, it stores the ruler's centre
 * value as the current user's weight, saves the user and asks the host for the next page.
 */
package com.jaldano.getfit.ui.first;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.jaldano.getfit.GetFit;
import com.jaldano.getfit.R;
import com.jaldano.getfit.widget.RulerView;

import org.zenvero.library.utils.LogUtil;

public class PersonWeightFragment extends AbsPersonFragment implements View.OnClickListener{

    private RulerView rulerView;
    private Button btnNext;

    private void assignViews(View rootView){
        rulerView = (RulerView) rootView.findViewById(R.id.rulerView);
        // Set right after the lookup, so a user who taps next without scrolling gets 60.
        rulerView.setData(60);
        btnNext = (Button)rootView.findViewById(R.id.btnNext);
    }

    @Override
    protected View buildRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_person_weight,container,false);
        assignViews(rootView);
        bindEvent();
        return rootView;
    }

    @Override
    protected void bindEvent() {
        btnNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no page listener set, the tap does nothing and the weight is not saved.
        if(v == btnNext && onGotoPageListener != null){
            GetFit.get().getCurrentUser().setWeight(rulerView.getCenterData());
            GetFit.get().saveUser();
            LogUtil.e(GetFit.get().getCurrentUser().toString());
            onGotoPageListener.onNextPage();
        }
    }
}
