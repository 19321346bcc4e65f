/*
 * Hosts three child fragments for heart, pressure and oxygen in one container, switched by a
 * RadioGroup. The index of the visible child is kept in currentFragment and saved in the instance
 * state, so a recreated fragment shows the same child. Bytes received through BLEHandler are
 * handed to this fragment's own BleDecode while it is started.
 */
package com.jaldano.getfit.ui.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.jaldano.getfit.R;
import com.jaldano.getfit.ble.BleDecode;

import org.zenvero.ble.core.BLEAction;
import org.zenvero.ble.core.BLEHandler;
import org.zenvero.library.base.AbsFragment;

public class X10ProFragment extends AbsFragment implements RadioGroup.OnCheckedChangeListener{
    public static final String TAG_HEART = "fragment1";
    public static final String TAG_PRESSURE = "fragment2";
    public static final String TAG_OXYGEN = "fragment3";
    /**
     * Bundle key for currentFragment across recreation.
     */
    private static final String KEY_CURRENT_FRAGMENT = "currentFragment";

    /**
     * 0 is heart, 1 is pressure and 2 is oxygen, matching the cases in selectFragment and
     * onCheckedChanged.
     */
    private int currentFragment = 0;

    Fragment heartFragment;
    Fragment pressureFragment;
    Fragment oxygenFragment;
    public void initView(View view){
        RadioGroup group = (RadioGroup)view.findViewById(R.id.group);
        group.setOnCheckedChangeListener(this);
    }
    @Override
    protected View buildRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all,container,false);
        initView(view);
        // Registered when the view is built and again in onStart, unregistered in onStop, so the
        // bands' packets are decoded while the fragment is visible.
        BLEHandler.get().registerCallback(bleAction);

        // With no saved state the heart child (0) is shown first.
        if (savedInstanceState != null){
            currentFragment = savedInstanceState.getInt(KEY_CURRENT_FRAGMENT);
        }
        selectFragment(currentFragment);

        return view;
    }

    @Override
    protected void bindEvent() {

    }



    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ids other than the three buttons change neither the child nor currentFragment.
        switch (checkedId){
            case R.id.heart_function:
                selectFragment(0);
                currentFragment = 0;
                break;
            case R.id.pressure_function:
                selectFragment(1);
                currentFragment = 1;
                break;
            case R.id.oxygen_function:
                selectFragment(2);
                currentFragment = 2;
                break;
            default:
                break;
        }
    }

    /**
     * Child fragments are found by tag so that ones restored by the FragmentManager after
     * recreation are reused instead of added twice; all are hidden, then only the chosen one is
     * shown or created. An unknown index leaves all of them hidden.
     */
    public void selectFragment(int index){
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        heartFragment = fm.findFragmentByTag(TAG_HEART);
        pressureFragment = fm.findFragmentByTag(TAG_PRESSURE);
        oxygenFragment = fm.findFragmentByTag(TAG_OXYGEN);
        if (heartFragment != null)
            ft.hide(heartFragment);
        if (pressureFragment != null)
            ft.hide(pressureFragment);
        if (oxygenFragment != null)
            ft.hide(oxygenFragment);

        switch (index) {
            case 0:
                if (null == heartFragment) {
                    heartFragment = new HeartFragment();
                    ft.add(R.id.switch_function, heartFragment,TAG_HEART);
                } else {
                    ft.show(heartFragment);
                }
                break;
            case 1:
                if (null == pressureFragment) {
                    pressureFragment = new PressureFragment();
                    ft.add(R.id.switch_function, pressureFragment,TAG_PRESSURE);
                } else {
                    ft.show(pressureFragment);
                }
                break;
            case 2:
                if (null == oxygenFragment) {
                    oxygenFragment = new OxygenFragment();
                    ft.add(R.id.switch_function, oxygenFragment,TAG_OXYGEN);
                } else {
                    ft.show(oxygenFragment);
                }
                break;
            default:
                break;
        }

        // commit schedules the transaction, so the hide/show or add takes effect asynchronously,
        // after this method returns.
        ft.commit();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the index before the superclass saves its state, so buildRootView can restore it.
        outState.putInt(KEY_CURRENT_FRAGMENT,currentFragment);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("onPause:" , "dialog0");

    }

    @Override
    public void onStart() {
        super.onStart();
        BLEHandler.get().registerCallback(bleAction);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with onStart, so nothing is decoded here once the fragment is stopped.
        BLEHandler.get().unregisterCallback(bleAction);
    }
    private BleDecode bleDecode = new BleDecode();
    private BLEAction bleAction = new BLEAction() {

        @Override
        public void receiveCMD(byte[] value) {
            // Bytes go straight to the decoder, with no logging.
            bleDecode.decode(value);
        }
    };
}
