/*
 * Asks for the user's gender with two radio buttons, keeping the choice as 1 for the man button
 * and 0 for the women button. On next, it stores the choice on the current user, saves the user
 * and moves to the next page.
 */
package com.jaldano.getfit.ui.first;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.pgyersdk.crash.PgyCrashManager;
import com.jaldano.getfit.GetFit;
import com.jaldano.getfit.R;

import org.zenvero.library.utils.LogUtil;

public class PersonGenderFragment extends AbsPersonFragment implements View.OnClickListener,RadioGroup.OnCheckedChangeListener {

    private RadioGroup groupGender;
    private RadioButton btnMan,btnWomen;
    private Button btnNext;

    /**
     * Starts at 1, matching the man button that bindEvent checks.
     */
    private int gender = 1;

    private void assignViews(View rootView){
        groupGender = (RadioGroup)rootView.findViewById(R.id.groupGender);
        btnMan = (RadioButton)rootView.findViewById(R.id.btnMan);
        btnWomen = (RadioButton)rootView.findViewById(R.id.btnWomen);
        btnNext = (Button)rootView.findViewById(R.id.btnNext);
        btnNext.setOnClickListener(this);
    }


    @Override
    protected void bindEvent() {
        groupGender.setOnCheckedChangeListener(this);
        // Runs after the change listener is set, so the man button shows as checked and gender is
        // set through onCheckedChanged.
        btnMan.performClick();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if(checkedId == btnMan.getId()){
            this.gender = 1;
        }else if(checkedId == btnWomen.getId()){
            this.gender = 0;
        }
    }

    @Override
    protected View buildRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_person_gender,container,false);
        assignViews(rootView);
        bindEvent();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if(v == btnNext && onGotoPageListener != null){
            try {
                GetFit.get().getCurrentUser().setGender(gender);
                GetFit.get().saveUser();
                LogUtil.e(GetFit.get().getCurrentUser().toString());
            }catch (NullPointerException e){
                // A null pointer during the save, such as a missing current user, is reported to
                // the crash service. The page still advances, leaving the gender unsaved.
                PgyCrashManager.reportCaughtException(this.getActivity(),e);
            }
            onGotoPageListener.onNextPage();
        }
    }

}
