/*
 * Live heart-rate screen: the checkbox sends the band a getHOP command to start or stop measuring,
 * and received packets go through bleDecode, which calls sendDate with the decoded values.
 * sendDate shows a valid rate as text and adds it to the line chart. Packets arrive only between
 * onResume and onPause, while bleAction is registered.
 */
package com.jaldano.getfit.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.jaldano.getfit.R;
import com.jaldano.getfit.ble.BleCmd;
import com.jaldano.getfit.ble.BleDecode;
import com.jaldano.getfit.ble.listener.IBleDataListener;
import com.jaldano.getfit.widget.LineChartView;

import org.zenvero.ble.core.BLEAction;
import org.zenvero.ble.core.BLEHandler;
import org.zenvero.library.base.AbsFragment;
import org.zenvero.library.utils.ByteUtil;

public class HeartFragment extends AbsFragment implements IBleDataListener, CompoundButton.OnCheckedChangeListener {

    private LineChartView myView;
    private TextView bmp;
    private CheckBox checkBox;
    private BleDecode bleDecode = new BleDecode();

    private void assignViews(View rootView){
        myView = (LineChartView) rootView.findViewById(R.id.myView);
        checkBox = (CheckBox) rootView.findViewById(R.id.checkbox);
        bmp = (TextView) rootView.findViewById(R.id.bmp);
    }

    /**
     * Called from buildRootView and again on each onResume; setting the same listener twice has no
     * extra effect.
     */
    private void initEvent() {
        checkBox.setOnCheckedChangeListener(this);
    }


    @Override
    protected View buildRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.heart_fragment,container,false);
        assignViews(view);
        bindEvent();
        initEvent();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        initEvent();
        BLEHandler.get().registerCallback(bleAction);
    }

    @Override
    public void onPause() {
        super.onPause();
        BLEHandler.get().unregisterCallback(bleAction);
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding while checked sends the same command as unchecking, and showing again resends the
        // checked command, so a hidden screen keeps no measurement running. The checkbox itself
        // keeps its state.
        if (hidden) {
            if (checkBox.isChecked())
                BLEHandler.get().sendCMD(BleCmd.get().getHOP(0x30, 0x30, 0x30));
        } else {

            if (checkBox.isChecked())
                BLEHandler.get().sendCMD(BleCmd.get().getHOP(49, 48, 48));
        }
    }

    private BLEAction bleAction = new BLEAction() {

        @Override
        public void receiveCMD(byte[] value) {
            ByteUtil.print(value);
            bleDecode.decode(value);
        }
    };

    @Override
    protected void bindEvent() {
        // Makes this fragment the decoder's listener; sendDate is reached only after this runs.
        bleDecode.setDataListener(this);
    }

    @Override
    public void sendDate(final int heart, int dPressure, int sPressure, int oxygen) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
               if (heart != 0 && heart!=255){
                   bmp.setText(heart + "(bmp)");
                   myView.setHeartValue(heart);
               }
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking sends getHOP(49, 48, 48) and unchecking sends getHOP(0x30, 0x30, 0x30), the
        // same pair onHiddenChanged reuses.
        if (isChecked)
            BLEHandler.get().sendCMD(BleCmd.get().getHOP(49, 48, 48));
        else
            BLEHandler.get().sendCMD(BleCmd.get().getHOP(0x30, 0x30, 0x30));
    }
}
