/*
 * Edits three alarms, each with an on/off switch, an hour and minute, and a name, stored in
 * EnvShare as two packed strings. assignViews splits the saved time string into three records and
 * splits the name string at its separators, and each ClockItem shows one record. Tapping an item
 * registers it on the application object as the time picker listener and opens DarkThemeActivity,
 * so a later onTime updates that item. Confirm packs the items back, saves them with an overall on
 * flag, and sends the time string to the device over BLE.
 */
package com.jaldano.getfit.ui.dev;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jaldano.getfit.GetFit;
import com.jaldano.getfit.R;
import com.jaldano.getfit.ble.BleCmd;
import com.jaldano.getfit.db.share.EnvShare;

import org.zenvero.ble.core.BLEHandler;
import org.zenvero.library.base.AbsActivity;
import org.zenvero.library.utils.LogUtil;

public class ClockActivity extends AbsActivity  implements View.OnClickListener {

    private TextView txtLeft,  txtTitle, txtRight;
    private ClockItem viewClick01, viewClick02, viewClick03;

    private void assignViews(){
        txtLeft = (TextView) findViewById(R.id.txtLeft);
        txtRight = (TextView) findViewById(R.id.txtRight);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        viewClick01 = new ClockItem(findViewById(R.id.viewClick01));
        viewClick02 = new ClockItem(findViewById(R.id.viewClick02));
        viewClick03 = new ClockItem(findViewById(R.id.viewClick03));
        viewClick01.setTag(1);
        viewClick02.setTag(2);
        viewClick03.setTag(3);
        txtLeft.setText(R.string.cancel);
        txtRight.setText(R.string.confirm);
        txtTitle.setText(R.string.alert_alarm_clock);
        EnvShare share = new EnvShare(this);
        String clockCFG = share.getClockCfg();
        LogUtil.e("get alarm -->" + clockCFG);
        // The time string is three five-character records, each an enable digit followed by HHMM;
        // for example "10730" is an enabled alarm at 07:30. Records start at 0, 5 and 10, so the
        // string must hold at least ten characters.
        String clock01 = clockCFG.substring(0,5);
        String clock02 = clockCFG.substring(5,10);
        String clock03 = clockCFG.substring(10);

        String clockNames = share.getClockCname();
        // Names are joined as name1 + "2" + name2 + "3" + name3, and the split uses the first "2"
        // and the first "3", so "Wake2Lunch3Gym" gives Wake, Lunch and Gym. For this to work, the
        // first name must contain neither digit and the second must not contain a "3".
        String clockname01 = clockNames.substring(0,clockNames.indexOf("2"));
        String clockname02 = clockNames.substring(clockNames.indexOf("2") + 1,clockNames.indexOf("3"));
        String clockname03 = clockNames.substring(clockNames.indexOf("3") + 1);

        viewClick01.setValue(clock01,clockname01);
        viewClick02.setValue(clock02,clockname02);
        viewClick03.setValue(clock03,clockname03);

    }

    @Override
    protected void bindEvent() {
        txtLeft.setOnClickListener(this);
        txtRight.setOnClickListener(this);
        viewClick01.setOnClickListener(clockListener);
        viewClick02.setOnClickListener(clockListener);
        viewClick03.setOnClickListener(clockListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clock);
        assignViews();
        bindEvent();

    }

    @Override
    public void onClick(View v) {
        if(v == txtRight){
            saveInfo();
        }
        onBackPressed();
    }

    private void saveInfo() {
        EnvShare envShare = new EnvShare(this);
        StringBuilder builder = new StringBuilder();
        builder.append(viewClick01.getClock());
        builder.append(viewClick02.getClock());
        builder.append(viewClick03.getClock());
        // Each getClock record is five characters, so the three together give the layout that
        // assignViews reads back.
        envShare.setClockCfg(builder.toString());
        String clockname = viewClick01.getClockname();
        String name02 = "2"+viewClick02.getClockname();
        String name03 = "3"+viewClick03.getClockname();
        // Names are written with the same "2" and "3" separators that the parse in assignViews
        // expects.
        envShare.setClockCname(clockname+name02+name03);

        boolean isTrue01 = viewClick01.isChecked();
        boolean isTrue02 = viewClick02.isChecked();
        boolean isTrue03 = viewClick03.isChecked();

        // The overall alarm flag is on when at least one of the three switches is checked.
        if(!isTrue01&&!isTrue02&&!isTrue03){
            envShare.setClock(false);
        }else {
            envShare.setClock(true);
        }
        BLEHandler.get().sendCMD(BleCmd.get().getAlarm(builder.toString()));
    }

    /**
     * Binds one alarm row to its views and keeps its hour, minute and name; hour and minute start
     * at 0 until setValue or setTime fills them.
     */
    private class ClockItem implements ClockDialogFragment.OnTimePickerListener{
        public int hour = 0;
        public int minute = 0;
        public String name;
        public View rootView;
        public TextView txtTime, txtName;
        public CheckBox btnSwitch;

        public ClockItem (View rootView) {
            this.rootView = rootView;
            txtTime = (TextView) rootView.findViewById(R.id.txtTime);
            txtName = (TextView) rootView.findViewById(R.id.txtame);
            btnSwitch = (CheckBox) rootView.findViewById(R.id.btnSwitch);
        }

        public boolean isChecked(){
            return btnSwitch.isChecked();
        }

        public void setTag(int tag){
            rootView.setTag(tag);
        }

        public void setOnClickListener(View.OnClickListener l){
            rootView.setOnClickListener(l);
        }

        public void setValue(String clock,String clockname){
            name = clockname;
            if(clock.substring(0,1).equals("1")){
                btnSwitch.setChecked(true);
            }else {
                btnSwitch.setChecked(false);
            }
            txtName.setText(clockname);
            String hour = clock.substring(1,3);
            this.hour = Integer.parseInt(hour);
            String minute = clock.substring(3);
            this.minute = Integer.parseInt(minute);
            // The hour and minute keep their stored two-digit text here, so "10730" shows 07:30,
            // while setTime formats the integers itself.
            txtTime.setText(hour +":"+ minute);
        }
        public void setTime(int hour, int minute,String name) {
            this.hour = hour;
            this.minute = minute;
            this.name = name;
            txtTime.setText(String.format("%02d:%02d", hour, minute));
            txtName.setText(name);
        }

        public String getClock() {
            // For example, hour 7 and minute 5 give "10705" with the switch on and "00705" with it
            // off.
            return btnSwitch.isChecked() ? String.format("1%02d%02d", hour, minute) : String.format("0%02d%02d", hour, minute);

        }

        public String getClockname() {
            // A name that was never set is saved as a single space.
            return name == null ? " " : name;

        }

        @Override
        public void onTime(int hour, int minute,String name) {
            setTime(hour, minute,name);
        }
    }

    private View.OnClickListener clockListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag set in assignViews tells the three rows apart, and the branches differ only
            // in which item becomes the listener.
            int tag = (Integer) v.getTag();
            if(tag == 1) {
                // The row is handed over through the application object rather than the intent,
                // before the next screen starts.
                GetFit.getGetFit().setOnTimePickerListener(viewClick01);
                startActivity(new Intent(ClockActivity.this, DarkThemeActivity.class));
                ClockActivity.this.overridePendingTransition(R.anim.animation0_in_new,
                        R.anim.animation0_in_current);
            } else if(tag == 2) {
                GetFit.getGetFit().setOnTimePickerListener(viewClick02);
                startActivity(new Intent(ClockActivity.this, DarkThemeActivity.class));
                ClockActivity.this.overridePendingTransition(R.anim.animation0_in_new,
                        R.anim.animation0_in_current);
            } else if(tag == 3) {
                GetFit.getGetFit().setOnTimePickerListener(viewClick03);
                startActivity(new Intent(ClockActivity.this, DarkThemeActivity.class));
                ClockActivity.this.overridePendingTransition(R.anim.animation0_in_new,
                        R.anim.animation0_in_current);
            }


        }
    };
}
