/*
 * Shows live heart rate, today's running max, min and average, and today's stored pulse chart,
 * with a checkbox that switches the band's pulse measurement. buildRootView finds the views, sets
 * today's date and the listeners, then loads the chart. Between onResume and onPause, BLE bytes
 * pass through BleDecode to pulseShow, which updates the stats on the UI thread. The stats are
 * reloaded from PulseShare in onResume when they were saved for today, and saved back in onPause.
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
import com.jaldano.getfit.ble.listener.IBlePulseListener;
import com.jaldano.getfit.ble.listener.IBleSyncPulseListener;
import com.jaldano.getfit.db.PulseDao;
import com.jaldano.getfit.db.bean.Pulse;
import com.jaldano.getfit.db.share.EnvShare;
import com.jaldano.getfit.db.share.PulseShare;
import com.jaldano.getfit.widget.PulseView;
import com.jaldano.getfit.widget.RTPulseView;

import java.util.Calendar;

import org.zenvero.ble.core.BLEAction;
import org.zenvero.ble.core.BLEHandler;
import org.zenvero.library.utils.LogUtil;

public class PulseFragment extends AbsHomeFragment implements IBlePulseListener, IBleSyncPulseListener, CompoundButton.OnCheckedChangeListener {

    private PulseView pulseView;
    private RTPulseView rtPulseView;
    private TextView txtMaxPulse, txtAvgPulse, txtMixPulse, txtCurPulse;
    private CheckBox checkbox;

    private int maxPulse, minPulse, avgPulse;
    private int year, month, day;
    private BleDecode bleDecode = new BleDecode();

    private void assignViews(View view) {
        pulseView = (PulseView) view.findViewById(R.id.pulseView);
        rtPulseView = (RTPulseView) view.findViewById(R.id.rtPulseView);
        txtMaxPulse = (TextView) view.findViewById(R.id.txtMaxPulse);
        txtAvgPulse = (TextView) view.findViewById(R.id.txtAvgPulse);
        txtMixPulse = (TextView) view.findViewById(R.id.txtMixPulse);
        txtCurPulse = (TextView) view.findViewById(R.id.txtCurPulse);
        checkbox = (CheckBox) view.findViewById(R.id.checkbox);
    }

    @Override
    protected View buildRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_pulse, container, false);
        assignViews(rootView);
        // bindEvent sets year, month and day, which initPulseView needs, so this order matters.
        bindEvent();
        initPulseView();
        return rootView;
    }

    @Override
    protected void bindEvent() {
        LogUtil.e("PulseFragment----->>>>>bindEvent");
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        // Zero-based Calendar month plus one.
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);

        pulseView.setTitle(getString(R.string.pulse_unit));
        rtPulseView.setTitle(getString(R.string.pulse_unit));
        // The listener is attached here, before onResume unchecks the box.
        checkbox.setOnCheckedChangeListener(this);
        bleDecode.setPulseListener(this);//注册监听

    }

    @Override
    public void showDateDB(int year, int month, int day) {
    }

    @Override
    public void onRefresh() {

    }

    private BLEAction bleAction = new BLEAction() {
        @Override
        public void receiveCMD(byte[] bytes) {
            bleDecode.decode(bytes);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        BLEHandler.get().registerCallback(bleAction);

        new EnvShare(getActivity());
        // The listener is already attached, so if the box was checked this runs onCheckedChanged,
        // which stores false and sends the pulse switch command with false.
        checkbox.setChecked(false);

        PulseShare pulseShare = new PulseShare(getActivity());
        long currentTime = pulseShare.transLongValue(year, month, day);
        // Saved stats are reused only when their stored date equals today; otherwise the fields
        // keep their in-memory values, which are zero the first time.
        if (currentTime == pulseShare.getPulseDate()) {
            maxPulse = pulseShare.getPulseMax();
            minPulse = pulseShare.getPulseMin();
            avgPulse = pulseShare.getPulseAvg();
        }
        txtMaxPulse.setText("" + maxPulse);
        txtAvgPulse.setText("" + avgPulse);
        txtMixPulse.setText("" + minPulse);
        txtCurPulse.setText("" + avgPulse);
    }

    @Override
    public void onPause() {
        super.onPause();
        BLEHandler.get().unregisterCallback(bleAction);
        // The date stored here is what the date check in onResume compares against.
        PulseShare pulseShare = new PulseShare(getActivity());
        pulseShare.setPulseDate(year, month, day);
        pulseShare.setPulseMax(maxPulse);
        pulseShare.setPulseMin(minPulse);
        pulseShare.setPulseAvg(avgPulse);
    }

    final void initPulseView() {
        pulseView.setPulseValue(new PulseDao(getActivity()).getDayPublse(year, month, day));
    }

    public void setPulse(int pulse) {
        rtPulseView.setPulseValue(pulse);
        // Seeds the stats from a reading when all three are equal. For example, 0, 0, 0 and pulse
        // 65 give max 66, min 65 and avg 65; the extra one keeps this branch from firing on the
        // next call.
        if (maxPulse == minPulse && minPulse == avgPulse) {
            maxPulse = pulse + 1;
            minPulse = pulse;
            avgPulse = pulse;
        }

        if (pulse > maxPulse) {
            maxPulse = pulse;
        }

        if (pulse < minPulse) {
            minPulse = pulse;
        }

        // Half-weight running average: avg 65 and pulse 71 give 68.
        avgPulse = (avgPulse + pulse) / 2;
        txtMaxPulse.setText("" + maxPulse);
        txtAvgPulse.setText("" + avgPulse);
        txtMixPulse.setText("" + minPulse);
        txtCurPulse.setText("" + pulse);
    }

    @Override
    public void pulseShow(final int pulse) {//测量心率

        // Switches to the host activity's UI thread before touching the views.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                setPulse(pulse);//设置心率值
            }
        });
    }

    @Override
    public void syncPulse(Pulse pulse) {

        if (pulseView == null) {
            return;
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        EnvShare envShare = new EnvShare(this.getActivity());
        // Stores the choice, then sends the matching switch command to the band.
        envShare.setPulseStatus(isChecked);

        BLEHandler.get().sendCMD(BleCmd.get().getPulseSwitch(isChecked));
    }
}
