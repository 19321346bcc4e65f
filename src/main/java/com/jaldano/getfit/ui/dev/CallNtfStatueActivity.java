/*
 * Lets the user turn notifications on or off for two apps, held in the isQQ and isWX flags. The
 * flags are loaded from EnvShare when the screen is built and changed in memory by the switches.
 * They are written back only when the confirm text is clicked, and cancel goes back and drops any
 * changes.
 */
package com.jaldano.getfit.ui.dev;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldano.getfit.R;
import com.jaldano.getfit.db.share.EnvShare;

public class CallNtfStatueActivity extends Activity implements CompoundButton.OnCheckedChangeListener,
       View.OnClickListener {
    public static final String PACKAGE_QQ = "com.tencent.mobileqq";
    public static final String PACKAGE_WeiXin = "com.tencent.mm";

    private TextView txtLeft, txtTitle, txtRight,noticeQQ,noticeWeiXin;
    private CheckBox btnQQSwitch,btnWeiXinSwitch;
    private ImageView QQIcon,WeiXinIcon;
    /**
     * These fixed labels are shown beside the switches instead of string resources.
     */
    String QQname = "QQ";
    String WXname = "微信";
    /**
     * These are working copies of the two settings, and they can differ from storage until
     * saveInfo runs.
     */
    boolean isQQ,isWX ;

    private void assignViews() {
        EnvShare share = new EnvShare(this);
        isQQ = share.getQQStatue();
        isWX  = share.getWeiXinStatue();
        txtLeft = (TextView) findViewById(R.id.txtLeft);
        txtRight = (TextView) findViewById(R.id.txtRight);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        noticeQQ = (TextView) findViewById(R.id.title_qq);//app名称
        noticeWeiXin = (TextView) findViewById(R.id.title_weixin);
        btnQQSwitch = (CheckBox) findViewById(R.id.QQ_cb);//开关
        btnWeiXinSwitch = (CheckBox) findViewById(R.id.WeiXin_cb);
        txtLeft.setText(R.string.cancel);
        txtRight.setText(R.string.confirm);
        txtTitle.setText(R.string.toast_notifier);
        noticeQQ.setText(QQname);
        noticeWeiXin.setText(WXname);
        // The checked states are set before the listeners are attached, so loading them does not
        // run onCheckedChanged.
        btnQQSwitch.setChecked(isQQ);
        btnWeiXinSwitch.setChecked(isWX);
        btnQQSwitch.setOnCheckedChangeListener(this);
        btnWeiXinSwitch.setOnCheckedChangeListener(this);
        txtRight.setOnClickListener(this);
        txtLeft.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_notice);
        assignViews();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The switches are told apart by identity, so each one only updates its own flag.
        if (buttonView == btnQQSwitch) {
            isQQ = isChecked;
        } else if (buttonView == btnWeiXinSwitch) {
            isWX = isChecked;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == txtRight) {
            saveInfo();
        }
        onBackPressed();
    }

    /**
     * Writes both flags every time, whether or not they changed.
     */
    public void saveInfo() {
        EnvShare share = new EnvShare(this);
            share.setQQStatue(isQQ);
            share.setWeiXinStatue(isWX);
    }
}
