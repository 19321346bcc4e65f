/*
 * Shows the system settings page: rows for distance unit, temperature unit, band reboot, app
 * version and about us, each a SYSCfg wrapper over one row layout. onCreate finds the views and
 * wires them; onResume calls showMode, which draws the stored unit and temperature choices from
 * EnvShare and then, through syncDevice, sends the current user's body data and unit flags to the
 * band over BLE. Changing the unit (through DialogUnitCfg and onChoice) or the temperature
 * (through an AlertDialog) stores the choice and runs showMode again, so every change is resent to
 * the device.
 */
package com.jaldano.getfit.ui.cfg;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import com.jaldano.getfit.GetFit;
import com.jaldano.getfit.R;
import com.jaldano.getfit.ble.BleCmd;
import com.jaldano.getfit.db.bean.User;
import com.jaldano.getfit.db.share.EnvShare;
import com.jaldano.getfit.db.share.MyEnvShare;
import com.jaldano.getfit.utils.SportUtil;

import java.math.BigInteger;

import org.zenvero.ble.core.BLEHandler;
import org.zenvero.library.base.AbsActivity;
import org.zenvero.library.utils.ContextUtil;
import org.zenvero.library.utils.LogUtil;

/**
 * 设置activity
 */
public class SyscfgActivity extends AbsActivity implements View.OnClickListener, DialogUnitCfg.OnChoiceListener {
    /**
     * Each wraps one row layout; its rootView carries the Integer tag and the click listener set
     * in bindEvent.
     */
    private SYSCfg viewUnitCfg, viewTCfg, viewReboot, viewAppVersion, viewAboutus;
    private TextView txtTitle, txtLeft, txtRight;
    private MyEnvShare myEnvShare;

    /**
     * Shared by all five rows and routed to itemOnClick, which tells rows apart by tag; the
     * activity's own onClick handles only the back text.
     */
    private View.OnClickListener itemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            itemOnClick(v);
        }
    };

    /**
     * 找到相应设置项
     */
    private void assignViews() {
        // txtTitle
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtLeft = (TextView) findViewById(R.id.txtLeft);
        txtRight = (TextView) findViewById(R.id.txtRight);

        // setting items
        viewUnitCfg = new SYSCfg(findViewById(R.id.viewUnitCfg));
        viewTCfg = new SYSCfg(findViewById(R.id.viewTCfg));
        viewReboot = new SYSCfg(findViewById(R.id.viewReboot));
        viewAppVersion = new SYSCfg(findViewById(R.id.viewAppVersion));
        viewAboutus = new SYSCfg(findViewById(R.id.viewAboutus));
    }

    /**
     * 绑定事件
     */
    @Override
    protected void bindEvent() {
        // 部分机型隐藏温度单位设置项
        myEnvShare = new MyEnvShare(this);
        // Either model flag hides the temperature row and shows the unit row; an X6 also hides the
        // temperature row. Otherwise rows keep the visibility from the layout.
        if (myEnvShare.isSmarty() || myEnvShare.isEvwtr012()) {
            viewTCfg.rootView.setVisibility(View.GONE);
            viewUnitCfg.rootView.setVisibility(View.VISIBLE);
        }
        if (myEnvShare.isX6()) {
            viewTCfg.rootView.setVisibility(View.GONE);
        }
        // bind data
        txtLeft.setText(R.string.back);
        txtTitle.setText(R.string.system_cfg);
        viewUnitCfg.setTitle(getString(R.string.title_unit_cfg));
        viewTCfg.setTitle(getString(R.string.title_t_cfg));
        viewAppVersion.setTitle(getString(R.string.title_appversion));
        viewAppVersion.setContent(ContextUtil.getAppVersion(getApplication()));
        viewReboot.setTitle(getString(R.string.title_reboot));
        viewAboutus.setTitle(getString(R.string.title_about_us));

        // init tag
        viewUnitCfg.rootView.setTag(1);
        // Tags 1 to 5, from the unit row down, are the values itemOnClick compares; only 1, 2 and
        // 3 open a dialog.
        viewTCfg.rootView.setTag(2);
        viewReboot.rootView.setTag(3);
        viewAppVersion.rootView.setTag(4);
        viewAboutus.rootView.setTag(5);

        // bind event
        viewUnitCfg.rootView.setOnClickListener(itemClick);
        viewTCfg.rootView.setOnClickListener(itemClick);
        viewReboot.rootView.setOnClickListener(itemClick);
        viewAppVersion.rootView.setOnClickListener(itemClick);
        viewAboutus.rootView.setOnClickListener(itemClick);
        txtLeft.setOnClickListener(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before assignViews looks up views, and assignViews must run
        // before bindEvent, which reads those fields.
        setContentView(R.layout.activity_syscfg);
        assignViews();
        bindEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here rather than in onCreate redraws settings on each return to the page and
        // also runs syncDevice on every resume.
        showMode();
    }

    /**
     * 显示当前的配置信息
     */
    private void showMode() {
        EnvShare share = new EnvShare(this);
        // Unit mode
        int item = share.getUnitCfg();
        String[] arrUnit = getResources().getStringArray(R.array.unit_mode);
        // A stored index past the end of the array falls back to the first entry: with two
        // entries, a stored 2 shows entry 0.
        if (item < arrUnit.length) {
            viewUnitCfg.setContent(arrUnit[item]);
        } else {
            viewUnitCfg.setContent(arrUnit[0]);
        }
        // T mode
        String[] arrT = getResources().getStringArray(R.array.t_mode);
        int t_item = share.getTCfg();
        if (t_item < arrT.length) {
            viewTCfg.setContent(arrT[t_item]);
        } else {
            viewTCfg.setContent(arrT[0]);
        }

        // Every refresh with a user also pushes user data and unit settings to the band, so each
        // unit or temperature change reaches the device.
        syncDevice(share);
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        if (v == txtLeft) {
            onBackPressed();
        }
    }

    /**
     * 项目点击事件
     *
     * @param v View
     */
    private void itemOnClick(View v) {
        // Only the rows carry itemClick and each got an Integer tag in bindEvent, so this cast and
        // unboxing hold.
        int tag = (Integer) v.getTag();
        if (tag == 1) {
            DialogUnitCfg dialog = new DialogUnitCfg();
            dialog.setOnChoiceListener(this);
            // The dialog opens on the stored unit choice; the result comes back through onChoice.
            dialog.setChoiceItem(new EnvShare(this).getUnitCfg());
            dialog.show(getSupportFragmentManager(), null);
        } else if (tag == 2) {
            final EnvShare share = new EnvShare(this);
            // mTChoiceItems is seeded with the stored value as the checked item, updated on each
            // tap and written only on confirm, so cancel or dismiss leaves the stored value
            // unchanged.
            new AlertDialog.Builder(this).setCancelable(true)
                    .setTitle(R.string.title_t_cfg)
                    .setSingleChoiceItems(getResources().getStringArray(R.array.t_mode),
                            mTChoiceItems = share.getTCfg(), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mTChoiceItems = which;
                                }
                            }).setNeutralButton(R.string.cancel, null).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            share.setTCfg(mTChoiceItems);
                            // Redrawing also resends the sync command with the new temperature
                            // flag.
                            showMode();
                        }
                    }).show();
        } else if (tag == 3) {
            DialogReboot dialog = new DialogReboot();
            dialog.show(getSupportFragmentManager(), null);
        }
    }

    /**
     * Holds the pending temperature choice between the single-choice taps and the confirm button
     * of the dialog built in itemOnClick.
     */
    private int mTChoiceItems;

    /**
     * Binds a settings row's title and content text views, found inside the given root.
     */
    private class SYSCfg {
        public View rootView;
        public TextView txtSysTitle, txtSysContent;

        public SYSCfg(View root) {
            this.rootView = root;
            txtSysTitle = (TextView) root.findViewById(R.id.txtSysTitle);
            txtSysContent = (TextView) root.findViewById(R.id.txtSysContent);
        }

        /**
         * 设置标题
         *
         * @param title title
         */
        public void setTitle(String title) {
            txtSysTitle.setText(title);
        }

        /**
         * 设置内容
         *
         * @param content content
         */
        public void setContent(String content) {
            txtSysContent.setText(content);
        }
    }

    /**
     * 设备同步
     *
     * @param share 配置文件
     */
    private void syncDevice(EnvShare share) {
        // With no user yet there is nothing to send.
        User user = GetFit.get().getCurrentUser();
        if (user == null) {
            return;
        }
        int height = user.getHeight();
        int weight = user.getWeight();
        int steplen = user.getStepLen();
        boolean is24HourMode = DateFormat.is24HourFormat(this);
        // Any non-zero unit or temperature setting is sent as 1; the time flag is 0 for a 24-hour
        // system clock and 1 for 12-hour.
        byte[] cmd = BleCmd.get().getSyncUser(height,
                weight, steplen, share.getUnitCfg() == 0 ? 0 : 1,
                is24HourMode ? 0 : 1,
                share.getTCfg() == 0 ? 0 : 1);
        // BigInteger reads the bytes as a signed two's-complement number, so leading zero bytes
        // vanish and a first byte of 0x80 or above prints with a minus sign.
        LogUtil.e("同步个人信息:" + new BigInteger(cmd).toString(16));
        BLEHandler.get().sendCMD(cmd);
    }

    /*
     * 单位选择回调
     */
    @Override
    public void onChoice(int chooseItem) {
        EnvShare share = new EnvShare(this);
        share.setUnitCfg(chooseItem);
        // Choice 0 sets a scale of 1 and every other choice 0.62, before showMode redraws the row
        // and resyncs the device.
        if (chooseItem == 0) {
            SportUtil.get().setScale(1f);
        } else {
            SportUtil.get().setScale(0.62f);
        }
        showMode();
    }

}
