/*
 * Hosts the main tabbed screen, where a radio-button menu picks one of five fragments kept in one
 * container and shown or hidden by tag rather than replaced. On creation it sends a GET request
 * carrying the stored device address; initEnv then registers a receiver for firmware power and
 * version broadcasts, reloads the current user when none is held and asks the listener service to
 * sync or reconnect. Received power and version values are copied into static fields on
 * DeviceFragment and passed on to the Handler given through setHandler. Message text is forwarded
 * to the device when the matching stored switch is on, and leaving takes two back presses within
 * two seconds.
 */
package com.jaldano.getfit.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.volley.VolleyError;
import com.jaldano.getfit.GetFit;
import com.jaldano.getfit.R;
import com.jaldano.getfit.db.UserDao;
import com.jaldano.getfit.db.bean.User;
import com.jaldano.getfit.db.share.EnvShare;
import com.jaldano.getfit.db.share.MyEnvShare;
import com.jaldano.getfit.interfaces.CheckMessage;
import com.jaldano.getfit.model.Const;
import com.jaldano.getfit.service.ListenerService;
import com.jaldano.getfit.ui.main.DetailsFragment;
import com.jaldano.getfit.ui.main.DeviceFragment;
import com.jaldano.getfit.ui.main.HomePageFragment;
import com.jaldano.getfit.ui.main.MyFragment;
import com.jaldano.getfit.ui.main.PulseFragment;
import com.jaldano.getfit.ui.main.X10ProFragment;
import com.jaldano.getfit.utils.BLEMessageCmd;

import org.zenvero.ble.core.BLEHandler;
import org.zenvero.library.base.AbsActivity;
import org.zenvero.library.utils.ContextUtil;
import org.zenvero.library.utils.LogUtil;
import org.zenvero.library.utils.ToastUtil;
import org.zenvero.library.volley.BaseResponse;
import org.zenvero.library.volley.StrGetRequest;
import org.zenvero.library.volley.VolleyHelper;

public class MainActivity extends AbsActivity implements CheckMessage {
    private RadioGroup groupMenu;

    /**
     * Index of the visible tab: 0 home, 1 pulse, 2 details, 3 device, 4 my. It is saved under
     * "current" in onSaveInstanceState and read back in onCreate.
     */
    private int currentFragment = 0;

    /**
     * Tags under which selectFragment adds each fragment, in index order 0 to 4; it looks up
     * existing fragments by these tags so the same instances are reused instead of added twice.
     */
    public static final String fragment1Tag = "fragment1";
    public static final String fragment2Tag = "fragment2";
    public static final String fragment3Tag = "fragment3";
    public static final String fragment4Tag = "fragment4";
    public static final String fragment5Tag = "fragment5";

    // 双击返回键退出的计时
    private long startTime = 0;
    private long exitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before selectFragment, because creating tab 1 reads it to choose the pulse
        // fragment type.
        envShare = new MyEnvShare(this);
        // Returns at once when no device address is stored, so a first start without a bound
        // device sends no request.
        getNetMessage();
        setContentView(R.layout.activity_main);
        assignViews();
        initEnv();

        // The tab index comes back from the bundle, and selectFragment then finds the fragments
        // the FragmentManager restored by their tags.
        if (null != savedInstanceState) {
            currentFragment = savedInstanceState.getInt("current");
        }
        selectFragment(currentFragment);

        groupMenu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Button ids map to indices that follow the tag order, e.g. btnPulse shows index 1
                // (fragment2Tag) and btnMy index 4 (fragment5Tag); each case also records the
                // index for saving.
                switch (checkedId) {
                    case R.id.btnDetails:
                        selectFragment(2);
                        currentFragment = 2;
                        break;
                    case R.id.btnDevice:
                        selectFragment(3);
                        currentFragment = 3;
                        break;
                    case R.id.btnHomepage:
                        selectFragment(0);
                        currentFragment = 0;
                        break;
                    case R.id.btnMy:
                        selectFragment(4);
                        currentFragment = 4;
                        break;
                    case R.id.btnPulse:
                        selectFragment(1);
                        currentFragment = 1;
                        break;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume; the guard inside keeps the receiver to a single registration,
        // while the user reload and the sync or connect request repeat each time.
        initEnv();
    }


    private void assignViews() {
        groupMenu = (RadioGroup) findViewById(R.id.groupMenu);
    }

    @Override
    protected void bindEvent() {
    }

    /**
     * Refreshed from the FragmentManager on each selectFragment call; the receiver checks
     * deviceFragment to know whether the device tab has been created.
     */
    Fragment homePageFragment;
    Fragment pulseFragment;
    Fragment detailsFragment;
    Fragment deviceFragment;
    Fragment myFragment;
    MyEnvShare envShare;

    /**
     * Hides every fragment already added, then either shows the chosen one or creates it and adds
     * it under its tag, all in one transaction. Example: index 3 with no fragment4Tag present
     * creates DeviceFragment; later calls only show it again, so it keeps its state. An index
     * outside 0 to 4 leaves everything hidden. commitAllowingStateLoss lets the commit go through
     * even after state has been saved.
     */
    public void selectFragment(int index) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        homePageFragment = fm.findFragmentByTag(fragment1Tag);
        pulseFragment = fm.findFragmentByTag(fragment2Tag);
        detailsFragment = fm.findFragmentByTag(fragment3Tag);
        deviceFragment = fm.findFragmentByTag(fragment4Tag);
        myFragment = fm.findFragmentByTag(fragment5Tag);

        if (homePageFragment != null) {
            ft.hide(homePageFragment);
        }
        if (pulseFragment != null) {
            ft.hide(pulseFragment);
        }
        if (detailsFragment != null) {
            ft.hide(detailsFragment);
        }
        if (deviceFragment != null) {
            ft.hide(deviceFragment);
        }
        if (myFragment != null) {
            ft.hide(myFragment);
        }

        switch (index) {
            case 0:
                if (homePageFragment == null) {
                    homePageFragment = new HomePageFragment();
                    ft.add(R.id.flayoutMain, homePageFragment, fragment1Tag);
                } else {
                    ft.show(homePageFragment);
                }
                break;
            case 1:
                if (pulseFragment == null) {
                    // The pulse fragment type is chosen only when the fragment is first created; a
                    // later change of isH10OrX10 does not swap an existing one.
                    if (envShare.isH10OrX10()) {
                        pulseFragment = new X10ProFragment();
                    } else {
                        pulseFragment = new PulseFragment();
                    }
                    ft.add(R.id.flayoutMain, pulseFragment, fragment2Tag);
                } else {
                    ft.show(pulseFragment);
                }
                break;
            case 2:
                if (null == detailsFragment) {
                    detailsFragment = new DetailsFragment();
                    ft.add(R.id.flayoutMain, detailsFragment, fragment3Tag);
                } else {
                    ft.show(detailsFragment);
                }
                break;
            case 3:

                if (null == deviceFragment) {
                    deviceFragment = new DeviceFragment();
                    ft.add(R.id.flayoutMain, deviceFragment, fragment4Tag);
                } else {
                    ft.show(deviceFragment);
                }
                break;
            case 4:
                if (null == myFragment) {
                    myFragment = new MyFragment();
                    ft.add(R.id.flayoutMain, myFragment, fragment5Tag);
                } else {
                    ft.show(myFragment);
                }
                break;

            default:
                break;
        }
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("current", currentFragment);
        super.onSaveInstanceState(outState);
    }

    private boolean receiverRegistered;

    /**
     * Copies the fresh power or version value from EnvShare into DeviceFragment's static fields.
     * Only when the device tab exists does it post what=1 (power) or what=2 (version) to the
     * handler. An intent carries one action, so at most one branch runs for each broadcast.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Message msg = new Message();
            if (action.equals(ListenerService.ACTION_FW_POWER)) {
                DeviceFragment.FW_POWER = new EnvShare(MainActivity.this).getPower();
                if (null != deviceFragment) {
                    msg.what = 1;
                    if (null != handler) {
                        handler.sendMessage(msg);
                    }
                    LogUtil.e("setPower" + DeviceFragment.FW_POWER);
                }
            }
            if (action.equals(ListenerService.ACTION_FW_VERSION)) {
                DeviceFragment.FW_VERSION = new EnvShare(MainActivity.this).getVersion();

                if (null != deviceFragment) {
                    msg.what = 2;
                    if (null != handler) {
                        handler.sendMessage(msg);
                    }
                    LogUtil.e("setVersion" + DeviceFragment.FW_VERSION);
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initEnv();
    }

    private void getNetMessage() {
        EnvShare envShare = new EnvShare(this);
        String address = envShare.getBleConnectedAddr();
        if (TextUtils.isEmpty(address)) return;
        LogUtil.e("address-->>" + address);
        // The stored address is appended as the device id; both response callbacks are empty, so
        // neither success nor failure changes any state here.
        String url = Const.server("http://203.0.113.18:8082/app/binddevice?appid=2&deviceid=") + address;
        StrGetRequest strGetRequest = new StrGetRequest(url, getNetResponse());
        VolleyHelper.get().execute(strGetRequest);
    }

    private BaseResponse<String> getNetResponse() {
        return new BaseResponse<String>() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }

            @Override
            public void onResponse(String s) {
            }
        };
    }

    /**
     * Runs from onCreate, onResume and onNewIntent; the receiver is registered on the first call
     * only. It also reloads the user by stored name when none is held, and asks for a sync if the
     * stored device is connected or a reconnect if it is not.
     */
    protected void initEnv() {
        // 注册 电量 版本号 广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(ListenerService.ACTION_FW_POWER);
        filter.addAction(ListenerService.ACTION_FW_VERSION);
        if (!receiverRegistered) {
            registerReceiver(receiver, filter);
            receiverRegistered = true;
        }
        EnvShare envShare = new EnvShare(this);
        // Only when no user is held is the user loaded by the name stored during first-run setup.
        if (null == GetFit.get().getCurrentUser()) {
            UserDao userDao = new UserDao(this);
            User user = userDao.getUserByName(envShare.getGetfitUser());
            GetFit.get().setUser(user);
        }

        String bleConnectedAddr = envShare.getBleConnectedAddr();
        // With no stored address nothing is sent to the service; otherwise the BLE connection
        // state picks a sync broadcast (connected) or a connect broadcast (not connected).
        if (!TextUtils.isEmpty(bleConnectedAddr)) {
            if (BLEHandler.get().isConnect(bleConnectedAddr)) {
                LogUtil.e("Sync 数据");
                ContextUtil.sendBroadcast(this, ListenerService.ACTION_SYNC_DATA);
            } else {
                LogUtil.e("连接 设备");
                ContextUtil.sendBroadcast(this, ListenerService.ACTION_CONNECT_BLE);
            }
        }

    }

    @Override
    public void onBackPressed() {
        // The first press stores its time and shows a toast; a second press under 2000 ms later
        // exits. E.g. presses at 5000 and 6500 ms exit, while 5000 and 7200 ms show the toast
        // again and start a new window. Since startTime begins at 0, the very first press always
        // shows the toast.
        exitTime = System.currentTimeMillis();
        if ((exitTime - startTime) < 2000) {
            super.onBackPressed();
        } else {
            ToastUtil.show(this, R.string.alert_exit_click);
            startTime = exitTime;
        }
    }


    private Handler handler;

    /**
     * The receiver posts to whichever handler was set last here and posts nothing while it is
     * null.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void comePhone() {

    }

    @Override
    public void comeShortMessage() {

    }

    @Override
    public void comeWxMessage(String data) {
        EnvShare share = new EnvShare(this);
        // Sends only when the stored WeiXin switch is on and data is non-null; the label and the
        // value 3 are passed to BLEMessageCmd as they stand.
        if (!share.getWeiXinStatue()) return;
        if (null == data) return;
        Log.e("调试", "发送" + data);
        BLEMessageCmd.get().send("微信", data, 3);
    }

    @Override
    public void comeQQmessage(String data) {
        EnvShare share = new EnvShare(this);
        // Same path as comeWxMessage, gated by the stored QQ switch and labelled "QQ".
        if (!share.getQQStatue()) return;
        if (null == data) return;
        Log.e("调试", "发送" + data);
        BLEMessageCmd.get().send("QQ", data, 3);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // For each menu button, hides the fragment whose tag equals that button's tag unless the
        // button is checked; each button gets its own transaction, committed even when it holds no
        // change.
        for (int i = 0; i < groupMenu.getChildCount(); i++) {
            RadioButton tab = (RadioButton) groupMenu.getChildAt(i);
            FragmentManager fm = getSupportFragmentManager();
            Fragment fragment = fm.findFragmentByTag((String) tab.getTag());
            FragmentTransaction ft = fm.beginTransaction();
            if (fragment != null && !tab.isChecked()) {// 如果已经创建,则隐藏起来
                ft.hide(fragment);
            }
            ft.commit();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("onPause:", "dialog");
    }

}
