/*
 * Takes the user's name and refuses an empty entry with a toast. It then creates a new current
 * user with that name, records the name in EnvShare, saves the user and asks for the next page.
 */
package com.jaldano.getfit.ui.first;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.jaldano.getfit.GetFit;
import com.jaldano.getfit.R;
import com.jaldano.getfit.db.share.EnvShare;
import com.jaldano.getfit.utils.InputTextWatcher;

import org.zenvero.library.utils.LogUtil;
import org.zenvero.library.utils.ToastUtil;

public class PersonNameFragment extends AbsPersonFragment implements View.OnClickListener{

    private EditText editName;
    private Button btnNext;

    private void assignViews(View rootView){
        editName = (EditText)rootView.findViewById(R.id.editName);
        editName.addTextChangedListener(new InputTextWatcher(editName));
        btnNext = (Button)rootView.findViewById(R.id.btnNext);
    }

    @Override
    protected void bindEvent() {
        btnNext.setOnClickListener(this);
    }

    @Override
    protected View buildRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_person_name,container,false);
        assignViews(rootView);
        bindEvent();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if(v == btnNext){
            String myname = editName.getText().toString();
            // Both checks reject only the empty string, so a name made of spaces passes.
            if(myname.equals("") || myname.length() <=0 ){
                ToastUtil.show(this.getContext(),R.string.alert_input_name);
                return;
            }
            // Without a page listener, a valid name is neither saved nor passed on, and the tap
            // does nothing visible.
            if(onGotoPageListener != null){
                // newUser is called here, unlike the other pages, so this page must come before
                // those that read getCurrentUser.
                GetFit.get().newUser().setUserName(myname);
                // The name is also kept in EnvShare, separate from the saved user record.
                EnvShare envShare = new EnvShare(getContext());
                envShare.setGetfitUser(myname);
                // Saved only after the name is set on the new user and written to EnvShare.
                GetFit.get().saveUser();
                LogUtil.e(GetFit.get().getCurrentUser().toString());
                onGotoPageListener.onNextPage();
            }
        }
    }
}
