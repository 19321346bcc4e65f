/*
 * Lets the user pick a step length on a ruler that opens at 50. On next, it stores the ruler's
 * centre value on the current user, saves the user and asks for the next page.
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

public class PersonSteplenFragment extends AbsPersonFragment implements View.OnClickListener{

    private RulerView rulerView;
    private Button btnNext;

    private void assignViews(View rootView){
        rulerView = (RulerView) rootView.findViewById(R.id.rulerView);
        btnNext = (Button)rootView.findViewById(R.id.btnNext);
    }

    @Override
    protected void bindEvent() {
        // The ruler opens at 50, so a user who taps next without scrolling gets 50.
        rulerView.setData(50);
        btnNext.setOnClickListener(this);
    }

    @Override
    protected View buildRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_person_steplen,container,false);
        assignViews(rootView);
        bindEvent();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Only btnNext has this listener, so the tapped view is not compared. The page listener
        // must be set for anything to be saved.
        if(this.btnNext != null && this.onGotoPageListener != null){
            // The value under the ruler's centre mark at tap time becomes the step length.
            int stepLen = rulerView.getCenterData();
            GetFit.get().getCurrentUser().setStepLen(stepLen);
            GetFit.get().saveUser();
            LogUtil.e(GetFit.get().getCurrentUser().toString());
            onGotoPageListener.onNextPage();
        }
    }
}
