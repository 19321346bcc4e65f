/*
 * Shows a live heart-rate readout and today's recorded pulse chart, and lets the user switch the
 * band's pulse measurement on or off. Incoming BLE bytes reach bleAction only between onResume and
 * onPause. BleDecode turns them into pulseShow calls, which update the running max, min and
 * average on the UI thread. Those three values are restored from PulseShare in bindEvent when they
 * were saved for today, and written back in onPause. onCreate must run assignViews, then
 * bindEvent, then initPulseView, because each step uses what the previous one set.
 */
package com.jaldano.getfit.ui.main;

import android.os.Bundle;
import android.view.View;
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
import org.zenvero.library.base.AbsActivity;

public class PulseActivity extends AbsActivity implements IBlePulseListener, View.OnClickListener, IBleSyncPulseListener
        , CompoundButton.OnCheckedChangeListener {

    private TextView txtTitle, txtLeft, txtRight;
    private CheckBox checkbox;

    private PulseView pulseView;
    private RTPulseView rtPulseView;
    private TextView txtMaxPulse, txtAvgPulse, txtMixPulse, txtCurPulse;
    /**
     * Today's running statistics and the date they belong to; they start at zero and stay zero
     * unless PulseShare holds values saved for today.
     */
    private int maxPulse, minPulse, avgPulse, year, month, day;

    private BleDecode bleDecode = new BleDecode();

    private void assignViews() {
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtLeft = (TextView) findViewById(R.id.txtLeft);
        txtRight = (TextView) findViewById(R.id.txtRight);
        pulseView = (PulseView) findViewById(R.id.pulseView);
        rtPulseView = (RTPulseView) findViewById(R.id.rtPulseView);
        txtMaxPulse = (TextView) findViewById(R.id.txtMaxPulse);
        txtAvgPulse = (TextView) findViewById(R.id.txtAvgPulse);
        txtMixPulse = (TextView) findViewById(R.id.txtMixPulse);
        txtCurPulse = (TextView) findViewById(R.id.txtCurPulse);
        checkbox = (CheckBox) findViewById(R.id.checkbox);
    }

    @Override
    protected void bindEvent() {
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        // Calendar months are zero-based, so one is added to get 1 to 12.
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
        EnvShare envShare=new EnvShare(PulseActivity.this);
        // The saved switch state is shown only while the saved band address is connected;
        // otherwise the box starts unchecked. Both setChecked calls run before the change listener
        // is attached below, so restoring the box sends no command.
        boolean blnCanBle=  BLEHandler.get().isConnect(envShare.getBleConnectedAddr());
        if(blnCanBle)
        {
            checkbox.setChecked(envShare.getPulseStatu());
        }else
        {
            checkbox.setChecked(false);
        }

        txtTitle.setText(R.string.pulse);
        txtLeft.setText(R.string.back);
        pulseView.setTitle(getString(R.string.pulse_unit));
        rtPulseView.setTitle(getString(R.string.pulse_unit));

        txtLeft.setOnClickListener(this);
        checkbox.setOnCheckedChangeListener(this);
        bleDecode.setPulseListener(this);

        PulseShare pulseShare = new PulseShare(this);
        long currentTime = pulseShare.transLongValue(year, month, day);
        // Saved statistics are reused only when their stored date matches today; otherwise the
        // fields keep their zero defaults.
        if (currentTime == pulseShare.getPulseDate()) {
            maxPulse = pulseShare.getPulseMax();
            minPulse = pulseShare.getPulseMin();
            avgPulse = pulseShare.getPulseAvg();
        }
        txtMaxPulse.setText("" + maxPulse);
        txtAvgPulse.setText("" + avgPulse);
        txtMixPulse.setText("" + minPulse);
        // The current-pulse field shows the average until a live reading arrives.
        txtCurPulse.setText("" + avgPulse);

    }

    /**
     * Passes every received byte array to BleDecode, which reports pulse values back through the
     * listener set in bindEvent.
     */
    private BLEAction bleAction = new BLEAction() {
        @Override
        public void receiveCMD(byte[] bytes) {
            bleDecode.decode(bytes);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        BLEHandler.get().registerCallback(bleAction);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BLEHandler.get().unregisterCallback(bleAction);
        // Saving the date along with the statistics lets bindEvent recognise them as today's on
        // the next start.
        PulseShare pulseShare = new PulseShare(this);
        pulseShare.setPulseDate(year, month, day);
        pulseShare.setPulseMax(maxPulse);
        pulseShare.setPulseMin(minPulse);
        pulseShare.setPulseAvg(avgPulse);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pulse);
        assignViews();
        bindEvent();
        initPulseView();
    }

    final void initPulseView() {
        // Needs year, month and day from bindEvent, so it must run after it.
        pulseView.setPulseValue(new PulseDao(this).getDayPublse(year, month, day));
    }

    public void setPulse(int pulse) {
        rtPulseView.setPulseValue(pulse);

        // With all three equal, as at the zero start, the stats are seeded from this reading, and
        // max is set one above so the next call does not reseed. Example: from 0, 0, 0 a reading
        // of 72 gives max 73, min 72 and avg 72.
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

        // Each reading gets half the weight, so the average follows recent values: avg 72 and
        // pulse 80 give (72+80)/2 = 76, and integer division drops any half.
        avgPulse = (avgPulse + pulse) / 2;
        txtMaxPulse.setText("" + maxPulse);
        txtAvgPulse.setText("" + avgPulse);
        txtMixPulse.setText("" + minPulse);
        txtCurPulse.setText("" + pulse);
    }

    @Override
    public void pulseShow(final int pulse) {
        // Posts to the UI thread so the text views are updated there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setPulse(pulse);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only txtLeft has this listener, so any click goes back.
        onBackPressed();
    }

    @Override
    public void syncPulse(Pulse pulse) {
        if (pulseView == null) {
            return;
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        EnvShare envShare=new EnvShare(PulseActivity.this);
        // Saves the choice before sending it, so the next bindEvent can restore the box while the
        // band is connected.
        envShare.setPulseStatus(isChecked);

        BLEHandler.get().sendCMD(BleCmd.get().getPulseSwitch(isChecked));


    }
}
