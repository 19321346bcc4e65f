package org.zenvero.library.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class AbsFragment extends Fragment {

	/**
	 * The view built by buildRootView, kept for the subclasses.
	 */
	protected View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = buildRootView(inflater, container, savedInstanceState);
		return rootView;
	}

	protected abstract View buildRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	protected abstract void bindEvent();

	/**
	 * Starts the target activity and finishes the host, as AbsActivity.openActivity(Class) does.
	 */
	protected void openActivity(Class<?> pClass) {
		startActivity(new Intent(getActivity(), pClass));
		// getActivity() is null once the fragment is detached, so call this only while attached.
		// Finishing the host keeps back from returning to it.
		getActivity().finish();
	}

}
