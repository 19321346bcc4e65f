/*
 * Edits the drinking-water reminder: on/off, start hour, end hour, amount and interval. In
 * bindEvent, saved values are read from WaterShare and pushed through the same listeners the
 * dialogs use. That way the int fields and their labels are filled the same way whether a value
 * came from storage or from a dialog. Confirm encodes the values with BleCmd, sends them over BLE,
 * writes them back to WaterShare and leaves. Cancel leaves without sending or saving.
 */
package com.jaldano.getfit.ui.dev;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldano.getfit.R;
import com.jaldano.getfit.ble.BleCmd;
import com.jaldano.getfit.db.share.WaterShare;

import org.zenvero.ble.core.BLEHandler;
import org.zenvero.library.base.AbsActivity;

public class WaterActivity extends AbsActivity implements View.OnClickListener{

    private TextView txtTitle,txtLeft,txtRight;
    private TextView txtStartTime,txtOverTime,txtDrinkWater,txtTimeInterval;
    private CheckBox cbIsAlert;
    private LinearLayout llayoutStart,llayoutOver,llayoutDrink,llayoutInterval,llayoutAlert;
    /**
     * The start and end rows share one dialog. Before each show, onClick swaps its listener, which
     * decides which field the chosen hour lands in.
     */
    private TimeChooseDialog timeChoose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water);

        timeChoose = new TimeChooseDialog();

        txtTitle = (TextView)this.findViewById(R.id.txtTitle);
        txtLeft = (TextView)this.findViewById(R.id.txtLeft);
        txtRight= (TextView)this.findViewById(R.id.txtRight);

        llayoutStart = (LinearLayout) this.findViewById(R.id.llayoutStart);
        llayoutOver = (LinearLayout) this.findViewById(R.id.llayoutOver);
        llayoutDrink = (LinearLayout) this.findViewById(R.id.llayoutDrink);
        llayoutInterval = (LinearLayout) this.findViewById(R.id.llayoutInterval);
        llayoutAlert = (LinearLayout) this.findViewById(R.id.llayoutAlert);

        txtStartTime = (TextView)this.findViewById(R.id.txtStartTime);
        txtOverTime = (TextView)this.findViewById(R.id.txtOverTime);
        txtDrinkWater = (TextView)this.findViewById(R.id.txtDrinkWater);
        txtTimeInterval = (TextView)this.findViewById(R.id.txtTimeInterval);

        cbIsAlert = (CheckBox)this.findViewById(R.id.cbIsAlert);

        // Runs after every view lookup, since it fills the labels through the listeners and
        // attaches the click handlers.
        bindEvent();
    }

    /**
     * Working copies of the settings. They hold 0 only until bindEvent loads the stored values,
     * and saveInfo sends and stores whatever they hold at confirm time.
     */
    private int startTime = 0,overTime = 0,drinkValue = 0,intervalTime = 0;

    /**
     * The checkbox is read only here, so toggling it changes nothing sent or stored until confirm.
     */
    private void saveInfo(){
        boolean isON = cbIsAlert.isChecked();
        byte[] buffer = BleCmd.get().getDrink(isON,startTime,overTime,intervalTime,drinkValue);
        // No result of the send is read, so the values below are stored locally whatever happens
        // on the BLE side.
        BLEHandler.get().sendCMD(buffer);
        //save data...
        WaterShare share = new WaterShare(this);
        share.setIsON(isON);
        share.setStart(startTime);
        share.setOver(overTime);
        share.setInterval(intervalTime);
        share.setDrink(drinkValue);
    }

    private TimeIntervalDialog.OnIntervalListener intervalListener = new TimeIntervalDialog.OnIntervalListener() {
        @Override
        public void onInterval(int interval) {
            intervalTime = interval;
            // The label shows the minutes as stored, so 60 becomes 60MIN.
            txtTimeInterval.setText(intervalTime + "MIN");
        }
    };

    private DrinkDialog.OnDrinkListener drinkListener = new DrinkDialog.OnDrinkListener() {
        @Override
        public void onDrink(int drink) {
            drinkValue = drink;
            txtDrinkWater.setText(drink + "ML");
        }
    };

    private TimeChooseDialog.OnTimeChooseListener startListener = new TimeChooseDialog.OnTimeChooseListener() {
        @Override
        public void onTimeChoose(int time) {
            startTime = time;
            // Hours are shown without a leading zero: 7 becomes 7:00.
            txtStartTime.setText(time + ":00");
        }
    };

    private TimeChooseDialog.OnTimeChooseListener overListener = new TimeChooseDialog.OnTimeChooseListener() {
        @Override
        public void onTimeChoose(int time) {
            overTime = time;
            txtOverTime.setText(time + ":00");
        }
    };

    @Override
    protected void bindEvent() {
        WaterShare share = new WaterShare(this);
        cbIsAlert.setChecked(share.isOn());

        // Calling the listeners directly sets both each field and its label from the stored value.
        startListener.onTimeChoose(share.getStart());
        overListener.onTimeChoose(share.getOver());
        drinkListener.onDrink(share.getDrink());
        intervalListener.onInterval(share.getInterval());

        txtTitle.setText(R.string.alert_water);
        txtLeft.setText(R.string.cancel);
        txtRight.setText(R.string.confirm);

        txtLeft.setOnClickListener(this);
        txtRight.setOnClickListener(this);

        llayoutStart.setOnClickListener(this);
        llayoutOver.setOnClickListener(this);
        llayoutDrink.setOnClickListener(this);
        llayoutInterval.setOnClickListener(this);
        llayoutAlert.setOnClickListener(this);
        // No field holds this view, so onClick matches it by id.
        findViewById(R.id.txtDrinkRecord).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v == txtLeft){
            this.onBackPressed();
        }else if(v == txtRight){
            saveInfo();
            this.onBackPressed();
        }else if(v == llayoutStart){
            timeChoose.setOnTimeChooseListener(startListener);
            timeChoose.show(getSupportFragmentManager(),null);
        }else if(v == llayoutOver){
            timeChoose.setOnTimeChooseListener(overListener);
            timeChoose.show(getSupportFragmentManager(),null);
        }else if(v == llayoutDrink){
            // The drink and interval dialogs are built fresh on each tap, unlike the shared hour
            // dialog.
            DrinkDialog drink = new DrinkDialog();
            drink.setOnDrinkListener(drinkListener);
            drink.show(getSupportFragmentManager(),null);
        }else if(v == llayoutInterval){
            TimeIntervalDialog interval = new TimeIntervalDialog();
            interval.setOnIntervalListener(intervalListener);
            interval.show(getSupportFragmentManager(),null);
        }else if(v == llayoutAlert){
            // Lets the whole row act as the on/off switch.
            cbIsAlert.toggle();
        }else if(v.getId() == R.id.txtDrinkRecord){
            startActivity(new Intent(this, DrinkRecordActivity.class));
        }
    }
}
