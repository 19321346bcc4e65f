/*
 * Edits the call alert setting, which is an on/off switch and a delay from 3 to 30 seconds, both
 * loaded from and saved to EnvShare. The seek bar works in offsets from MIN_TIME, so progress 0 to
 * 27 maps to 3 to 30 seconds, and every change rewrites the highlighted hint. Confirm saves the
 * switch state and the seconds before going back, while cancel goes back without saving.
 */
package com.jaldano.getfit.ui.dev;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jaldano.getfit.R;
import com.jaldano.getfit.db.share.EnvShare;

import org.zenvero.library.base.AbsActivity;

public class CallAlertActivity extends AbsActivity  implements CompoundButton.OnCheckedChangeListener,
        SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    private static final int MIN_TIME = 3;
    private static final int MAX_TIME = 30;
    private TextView txtLeft, txtTitle, txtRight ,txtMinValue,txtMaxValue,txtHintSecond;
    private CheckBox btnSwitch;
    private RelativeLayout rlayoutCFG;
    private SeekBar seekBar;

    private void assignViews(){
        txtLeft = (TextView) findViewById(R.id.txtLeft);
        txtRight = (TextView) findViewById(R.id.txtRight);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        btnSwitch = (CheckBox) findViewById(R.id.btnSwitch);
        rlayoutCFG = (RelativeLayout) findViewById(R.id.rlayoutCFG);
        txtHintSecond = (TextView) findViewById(R.id.txtHintSecond);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        txtMinValue = (TextView) findViewById(R.id.txtMinValue);
        txtMaxValue = (TextView) findViewById(R.id.txtMaxValue);
        txtLeft.setText(R.string.cancel);
        txtRight.setText(R.string.confirm);
        txtTitle.setText(R.string.alert_call);
        txtMinValue.setText(String.valueOf(MIN_TIME));
        txtMaxValue.setText(String.valueOf(MAX_TIME));
        EnvShare share = new EnvShare(this);
        boolean isOn = share.getCallAlert();
        btnSwitch.setChecked(isOn);
        // Listeners are bound only after assignViews, so the handler is called directly here to
        // show or hide the settings panel for the loaded state.
        onCheckedChanged(btnSwitch,isOn);
        int time = share.getCallAlertTime();
        // The hint is set explicitly because setProgress below runs before the seek bar listener
        // is bound and so does not update it.
        setHintTime(time);
        seekBar.setMax(MAX_TIME - MIN_TIME);//从0开始的
        seekBar.setProgress(time - MIN_TIME);

    }

    private void setHintTime(int second){
        // The number is wrapped in a red heading, passed as the format argument of the string
        // resource, and then rendered with Html.fromHtml.
        String html = "<h1><font color='red'>"+second+"</font></h1>";
        String msg = getString(R.string.alert_hint_call,html);
        txtHintSecond.setText(Html.fromHtml(msg));

    }

    @Override
    protected void bindEvent() {
             btnSwitch.setOnCheckedChangeListener(this);
             seekBar.setOnSeekBarChangeListener(this);
             txtLeft.setOnClickListener(this);
             txtRight.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_alert);
        assignViews();
        bindEvent();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked){
            rlayoutCFG.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE keeps the panel's space in the layout, so the screen does not shift when
            // the switch changes.
            rlayoutCFG.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if(v == txtRight){
           saveInfo();
        }
        onBackPressed();
    }

    private void saveInfo() {
        // For example, progress 7 saves 10 seconds.
        int seconds = seekBar.getProgress()+MIN_TIME;
        boolean isOn = btnSwitch.isChecked();
        EnvShare share = new EnvShare(this);
        share.setCallAlert(isOn);
        share.setCallAlertTime(seconds);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Keeps the hint in step with the bar whether the user or code moved it.
        setHintTime(progress + MIN_TIME);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
