/*
 * Shows two rulers, one for a daily step target and one for a sleep target, both opened at the
 * defaults in Const. The finish button reads both, stores them together on the current user, saves
 * the user and asks the host for the next page.
 */
package com.jaldano.getfit.ui.first;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.jaldano.getfit.GetFit;
import com.jaldano.getfit.R;
import com.jaldano.getfit.model.Const;
import com.jaldano.getfit.widget.RulerView;

import org.zenvero.library.utils.LogUtil;

public class PersonTargetFragment extends AbsPersonFragment implements View.OnClickListener{

    private RulerView sportTarget,sleepTarget;
    private Button btnFinish;

    private void assignViews(View rootView){
        sportTarget = (RulerView)rootView.findViewById(R.id.sportTarget);
        sleepTarget = (RulerView)rootView.findViewById(R.id.sleepTarget);
        // The defaults are set as soon as the rulers are found, so an untouched ruler yields
        // Const.DEFAULT_STEP or Const.DEFAULT_SLEEP.
        sportTarget.setData(Const.DEFAULT_STEP);
        sleepTarget.setData(Const.DEFAULT_SLEEP);

        btnFinish = (Button)rootView.findViewById(R.id.btnFinish);
    }

    @Override
    protected void bindEvent() {
        btnFinish.setOnClickListener(this);
    }

    @Override
    protected View buildRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_person_target,container,false);
        assignViews(rootView);
        bindEvent();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if(v == btnFinish && onGotoPageListener != null){
            // Both targets are set before the single saveUser call, so they are written together.
            GetFit.get().getCurrentUser().setTargetSteps(sportTarget.getCenterData());
            GetFit.get().getCurrentUser().setTargetSleep(sleepTarget.getCenterData());
            GetFit.get().saveUser();
            LogUtil.e(GetFit.get().getCurrentUser().toString());
            onGotoPageListener.onNextPage();
        }
    }
}
