/*
 * Shows the "me" tab: the current user's name and head image, and rows that open the target, user
 * info, system settings and family group screens. The views are bound in buildRootView. The user
 * data is read in onResume, so changes made on the opened screens appear when the user returns.
 */
package com.jaldano.getfit.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldano.getfit.GetFit;
import com.jaldano.getfit.R;
import com.jaldano.getfit.aliim.ui.LoginActivity;
import com.jaldano.getfit.ui.cfg.SyscfgActivity;
import com.jaldano.getfit.ui.cfg.TargetActivity;
import com.jaldano.getfit.ui.cfg.UsercfgActivity;

import org.zenvero.library.base.AbsFragment;
import org.zenvero.library.utils.Base64Util;
import org.zenvero.library.utils.ContextUtil;
import org.zenvero.library.widget.CircleImage;

/**
 * 我
 *
 */
public class MyFragment extends AbsFragment implements View.OnClickListener{
	
	private CircleImage imgUserHead;
	private TextView txtUserName;
	private TextView txtTargetSet;
	private TextView txtUserInfo;
	private TextView txtSystemCfg;
	private TextView txtFamilyGroup;
	
	private void assignViews(View rootView) {
		imgUserHead = (CircleImage) rootView.findViewById(R.id.imgUserHead);
		txtUserName = (TextView) rootView.findViewById(R.id.txtUserName);
		txtTargetSet = (TextView) rootView.findViewById(R.id.txtTargetSet);
		txtUserInfo = (TextView) rootView.findViewById(R.id.txtUserInfo);
		txtSystemCfg = (TextView) rootView.findViewById(R.id.txtSystemCfg);
		txtFamilyGroup = (TextView) rootView.findViewById(R.id.txtFamilyGroup);
	}
	
	
	@Override
	protected void bindEvent() {
		txtTargetSet.setOnClickListener(this);
		txtUserInfo.setOnClickListener(this);
		txtSystemCfg.setOnClickListener(this);
		txtFamilyGroup.setOnClickListener(this);
		imgUserHead.setOnClickListener(this);
	}

	@Override
	protected View buildRootView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.fragment_my, container,false);

		assignViews(rootView);
		bindEvent();
		
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Skipped when no user is logged in, leaving the layout's default name and image.
		if (GetFit.get().getCurrentUser() != null) {
			txtUserName.setText(""+GetFit.get().getCurrentUser().getUserName());
			String head = GetFit.get().getCurrentUser().getUserHead();
			// The head image is stored as a Base64 string and is decoded to a bitmap on each
			// resume.
			if (head != null) {
				imgUserHead.setImageBitmap(Base64Util.decode2Bitmap(head));
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == txtTargetSet) {
			ContextUtil.startActivity(getContext(), TargetActivity.class);
		}else if (v == txtUserInfo) {
			ContextUtil.startActivity(getContext(), UsercfgActivity.class);
		}else if (v == txtSystemCfg) {
			ContextUtil.startActivity(getContext(), SyscfgActivity.class);
		}else if (v == txtFamilyGroup) {
			// The family group row opens the LoginActivity from the aliim package.
			ContextUtil.startActivity(getContext(), LoginActivity.class);
		}
	}

}
