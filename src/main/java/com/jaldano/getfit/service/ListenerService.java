/*
 * Background service that keeps a BLE wristband connected, pushes the user's settings to it in a
 * fixed order, pulls history every 30 minutes and stores the decoded records. Once the descriptor
 * write on connect completes, start() sends the clock. Each completed write then calls sync() on a
 * new thread, so syncIndex steps through the settings one command per write; step 8 sends the data
 * request and starts threadTimer, which repeats it after 30 minutes. Bytes received from the
 * device go to BleDecode, which calls this service back to store sleep, sport, pulse and drink
 * data, power, version and find-phone events. A broadcast receiver restarts the sequence,
 * reconnects or reacts to ringing calls. A Timer posts today's step total every two minutes.
 */
package com.jaldano.getfit.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import com.alibaba.android.volley.VolleyLog;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jaldano.getfit.GetFit;
import com.jaldano.getfit.ble.BleCmd;
import com.jaldano.getfit.ble.BleDecode;
import com.jaldano.getfit.ble.listener.IBleDrinkRecordListener;
import com.jaldano.getfit.ble.listener.IBleFindPhoneListener;
import com.jaldano.getfit.ble.listener.IBlePowerListener;
import com.jaldano.getfit.ble.listener.IBlePulseStatusListener;
import com.jaldano.getfit.ble.listener.IBleSyncPulseListener;
import com.jaldano.getfit.ble.listener.IBleSyncSleepListener;
import com.jaldano.getfit.ble.listener.IBleSyncSportListener;
import com.jaldano.getfit.ble.listener.IBleVersionListener;
import com.jaldano.getfit.db.DrinkWaterDao;
import com.jaldano.getfit.db.PulseDao;
import com.jaldano.getfit.db.SleepDao;
import com.jaldano.getfit.db.SportDao;
import com.jaldano.getfit.db.bean.DrinkWaterRecord;
import com.jaldano.getfit.db.bean.Pulse;
import com.jaldano.getfit.db.bean.Sleep;
import com.jaldano.getfit.db.bean.SleepStatus;
import com.jaldano.getfit.db.bean.Sport;
import com.jaldano.getfit.db.bean.User;
import com.jaldano.getfit.db.share.EnvShare;
import com.jaldano.getfit.db.share.WaterShare;
import com.jaldano.getfit.model.Const;
import com.jaldano.getfit.ui.dev.FindMeAlertActivity;

import java.io.File;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.zenvero.ble.core.BLEAction;
import org.zenvero.ble.core.BLEException;
import org.zenvero.ble.core.BLEHandler;
import org.zenvero.ble.utils.BLELog;
import org.zenvero.library.utils.DateUtil;
import org.zenvero.library.utils.FileUtil;
import org.zenvero.library.utils.LogUtil;

/**
 * @comment 监听服务
 */
public class ListenerService extends Service implements Runnable, IBleSyncSleepListener,
    IBleSyncSportListener, IBleSyncPulseListener, IBlePulseStatusListener, IBlePowerListener,
    IBleVersionListener, IBleDrinkRecordListener, IBleFindPhoneListener {

    /**
     * The sync and connect actions are handled by this service's own receiver. The version and
     * power actions are broadcast by it after the new value is stored.
     */
    public static final String ACTION_SYNC_DATA = "com.jaldano.action.SYNC_DATA";
    public static final String ACTION_CONNECT_BLE = "com.jaldano.action.CONNECT_BLE";
    public static final String ACTION_FW_VERSION = "com.jaldano.action.FW_VERSION";
    public static final String ACTION_FW_POWER = "com.jaldano.action.FW_POWER";

    /**
     * notifyException reconnects while reconnectCnt is at most 5, so up to five retries follow
     * connect failures; a successful descriptor write resets the count to 0.
     */
    private static final int RECONNET_TIME = 5;
    /**
     * 30 × 60 × 1000 = 1,800,000 ms, the time run() waits before requesting history again.
     */
    private static final long SYNC_DATE_TIME = 30 * 60 * 1000;//同步间隔时间
    /**
     * Resolved once when the class loads; if the "getfit.server" system property is set, its host
     * replaces the scheme and host of this address.
     */
    private static final String url = Const.server("https://steps.service.example/api/shop/step");

    private BleDecode bleDecode;
    private EnvShare share;

    /**
     * At most one waiting thread is kept here; stopThread interrupts it so it returns without
     * syncing.
     */
    private Thread threadTimer;//线程

    //同步数据
    private int syncIndex = 0;

    //连接次数
    private int reconnectCnt;

    /**
     * Both hold the minute of day, rounded down to 5 minutes, at which the last data request was
     * sent. syncSleep and syncSport subtract each record's minute value from them to place the
     * record in time.
     */
    private int sleepMin;  //受计数睡眠器
    private int sportMin;  //受计数的运动

    private SleepDao sleepDao;
    private SportDao sportDao;
    private PulseDao pulseDao;

    /**
     * Callbacks from BLEHandler, registered in onCreate and unregistered in onDestroy.
     */
    private BLEAction bleAction = new BLEAction() {

        @Override
        public void descriptorWriteCallback() {
            // The descriptor write marks the connection as usable, so the retry count is cleared
            // and the clock command is sent; its write callback starts the settings sequence.
            reconnectCnt = 0;
            share.setTimeOnlyOnce(true);
            start();
        }

        @Override
        public void sendCMDCallback() {
            Log.e("写数据成功", "同步数据开始0");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Log.e("写数据成功", "同步数据开始1");
                        sync();
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }

        @Override
        public void receiveCMD(byte[] value) {
            // The decoder dispatches to this service's listener methods, set up in onCreate.
            bleDecode.decode(value);
        }

        @Override
        public void notifyException(int errCode) {
            // Only a connect failure resets the sync state and triggers a reconnect.
            if (errCode == BLEException.CONNECT) {
                // Before reconnecting, the periodic wait is stopped and syncIndex is cleared, so
                // the next descriptor write starts the settings sequence again from step 1.
                share.setTimeOnlyOnce(true);
                BLELog.e("连接异常");
                reconnectCnt++;

                stopThread();
                BLELog.e("停止线程1");
                syncIndex = 0;
                // Disconnecting first releases the failed connection before connectBLE tries the
                // stored address again.
                BLEHandler.get().disconnect();
                //断开连接
                if (reconnectCnt <= RECONNET_TIME) {
                    BLELog.e("重新连接");
                    connectBLE();
                }
            }
        }

    };

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            switch (action) {
            case ACTION_SYNC_DATA:
                LogUtil.e("同步广播");
                // Clearing the index means the write callback of the clock command sent by start()
                // begins again at step 1, the user profile.
                syncIndex = 0;
                start();
                break;
            case ACTION_CONNECT_BLE:
                LogUtil.e("连接广播");
                connectBLE();
                break;
            case "android.intent.action.PHONE_STATE":
                TelephonyManager telephonyManager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
                int callState = telephonyManager.getCallState();
                // Only the ringing state leads to the delayed vibration; the other states, and the
                // registered outgoing-call action, match no branch and do nothing here.
                if (callState == TelephonyManager.CALL_STATE_RINGING) {
                    //来电响铃
                    alertCall();
                }
                break;
            }


        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        LogUtil.e("监听服务 onCreate");
        super.onCreate();
        user = GetFit.get().getCurrentUser();

        sleepDao = new SleepDao(this);
        sportDao = new SportDao(this);
        pulseDao = new PulseDao(this);

        bleDecode = new BleDecode();
        bleDecode.setSyncSleepListener(this);
        bleDecode.setSyncSportListener(this);
        bleDecode.setSyncPulseListener(this);
        bleDecode.setPulseStatusListener(this);
        bleDecode.setPowerListener(this);
        bleDecode.setVersionListener(this);
        bleDecode.setDrinkRecordListener(this);
        bleDecode.setFindPhoneListener(this);

        share = new EnvShare(this);

        sendData();
        BLEHandler.get().registerCallback(bleAction);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_SYNC_DATA);
        intentFilter.addAction(ACTION_CONNECT_BLE);
        intentFilter.addAction("android.intent.action.PHONE_STATE");
        intentFilter.addAction("android.intent.action.NEW_OUTGOING_CALL");
        registerReceiver(broadcastReceiver, intentFilter);
    }

    private void copyDbToSdcard() {
        File dbFile = new File("/mnt/sdcard/", "getfit2.db");
        File oDbfile = new File("/data/data/com.jaldano.getfit/databases/getfit2.db");
        FileUtil.copyFile(oDbfile.getAbsolutePath(), dbFile.getPath());
    }

    @Override
    public void onDestroy() {
        share.setTimeOnlyOnce(true);
        unregisterReceiver(broadcastReceiver);
        BLEHandler.get().unregisterCallback(bleAction);
        // The timer and the 30-minute wait must be stopped here, or they keep running after the
        // service is gone.
        BLEHandler.get().disconnect();//主动断开
        timer.cancel();
        stopThread();

        LogUtil.e("监听服务 onDestroy");
        super.onDestroy();
    }

    /**
     * Interrupting the sleeping run() makes it return without requesting data. Setting the field
     * to null lets syncData start a new thread.
     */
    private void stopThread() {
        if (threadTimer != null) {
            threadTimer.interrupt();
            threadTimer = null;
        }
    }

    /**
     * 同步数据命令
     */
    private void syncData() {
        // When the stored address is not connected, nothing is sent and no new waiting thread
        // starts, so the 30-minute cycle stops until the sequence is run again. resetMark runs
        // right after the request, so the marks match the moment the history was asked for.
        LogUtil.e("同步数据-S命令");
        if (!BLEHandler.get().isConnect(share.getBleConnectedAddr())) {
            LogUtil.e("没有连接");
        } else {
            BLEHandler.get().sendCMD(BleCmd.get().getSyncData());
            resetMark();
            stopThread();
            LogUtil.e("停止线程2");
            // Stopping the old thread before creating this one keeps a single 30-minute cycle,
            // even when syncData is called from run() itself.
            threadTimer = new Thread(this);
            LogUtil.e("开始线程");
            threadTimer.start();
        }
    }

    private void connectBLE() {
        // A blank stored address means no device has been paired, so no connection is attempted.
        String address = share.getBleConnectedAddr();
        Log.e("address", address + "");
        if (!TextUtils.isEmpty(address.trim())) {
            BLEHandler.get().connect(address);
        }
    }

    /**
     * 获取同步时间
     */
    private void start() {
        // Calendar months are zero-based, hence the +1. The current local time is sent; its write
        // callback starts the settings sequence.
        Calendar calendar = Calendar.getInstance();
        int y = calendar.get(Calendar.YEAR);
        int M = calendar.get(Calendar.MONTH) + 1;
        int d = calendar.get(Calendar.DAY_OF_MONTH);
        int h = calendar.get(Calendar.HOUR_OF_DAY);
        int m = calendar.get(Calendar.MINUTE);
        int s = calendar.get(Calendar.SECOND);
        byte[] time = BleCmd.get().getSyncTime(y, M, d, h, m, s);
        sendCmd(time);
    }

    /**
     * 同步设置
     */
    private synchronized void sync() {
        // Each call sends one command, and that command's write callback triggers the next call.
        // Past 8 no case matches, so later writes, such as repeat data requests or vibrations, do
        // nothing until syncIndex is reset to 0.
        syncIndex += 1;
        switch (syncIndex) {
        case 1:
            //同步个人信息
            if (user == null) {
                user = GetFit.get().getCurrentUser();
            }
            // Step 1 is skipped with a direct recursive call to step 2, since no command is sent
            // and so no write callback would follow.
            if (user == null) {
                // no profile yet: nothing to send, the sequence goes on with the next step
                sync();
                break;
            }
            int height = user.getHeight();
            int weight = user.getWeight();
            // Step length is 45% of height, truncated: 170 cm gives 76.5, sent as 76.
            int stepLen = (int) (height * 0.45f);
            boolean is24H = DateFormat.is24HourFormat(this);
            // The flags are 1 for a non-zero unit setting, 0 for 24-hour display and 1 otherwise,
            // and 1 for a non-zero temperature setting.
            byte[] userInfo = BleCmd.get().getSyncUser(height, weight, stepLen,
                share.getUnitCfg() == 0 ? 0 : 1, is24H ? 0 : 1,
                share.getTCfg() == 0 ? 0 : 1);
            sendCmd(userInfo);
            // BigInteger reads the bytes as a signed number, so a frame whose first byte has its
            // high bit set logs as a negative hex value; this affects only the log.
            LogUtil.e("同步个人信息" + new BigInteger(userInfo).toString(16));
            break;
        case 2:
            //同步久坐
            byte[] longSit;
            // A disabled reminder is sent as an interval of 0 rather than being left out, so the
            // sequence still gets a write callback for this step.
            if (share.getLongsit()) {
                longSit = BleCmd.get().getLongSit(share.getLongsitTime());
            } else {
                longSit = BleCmd.get().getLongSit(0);
            }
            sendCmd(longSit);
            LogUtil.e("同步久坐" + new BigInteger(longSit).toString(16));
            break;
        case 3:
            //同步闹钟
            byte[] alarm = BleCmd.get().getAlarm(share.getClockCfg());
            sendCmd(alarm);
            LogUtil.e("同步闹钟" + new BigInteger(alarm).toString(16));
            break;
        case 4:
            //同步防丢
            byte[] lost = BleCmd.get().getLost(share.isLost());
            sendCmd(lost);
            LogUtil.e("同步防丢" + new BigInteger(lost).toString(16));
            break;
        case 5:
            //同步喝水
            WaterShare wShare = new WaterShare(this);
            byte[] water = BleCmd.get().getDrink(wShare.isOn(), wShare.getStart(),
                wShare.getOver(), wShare.getInterval(), wShare.getDrink());
            sendCmd(water);
            LogUtil.e("同步喝水" + new BigInteger(water).toString(16));
            break;
        case 6:
            //同步喝水量
            byte[] drink = BleCmd.get().getDrinkRecord();
            sendCmd(drink);
            LogUtil.e("同步喝水量" + new BigInteger(drink).toString(16));
            break;
        case 7:
            //同步抬腕亮屏
            boolean on = share.getBrightScreenStatue();
            byte[] light = BleCmd.get().getLightScreen(on);
            sendCmd(light);
            LogUtil.e("同步抬腕亮屏" + new BigInteger(light).toString(16));
            break;
        case 8:
            //同步数据
            syncData();
            break;
        }

    }

    private void sendCmd(byte[] cmd) {
        BLEHandler.get().sendCMD(cmd);
    }

    /***********************************
     * 线程-获取当前时间
     *************************************/
    @Override
    public void run() {
        // An interrupt during the wait returns without syncing; stopThread relies on this.
        try {
            Thread.sleep(SYNC_DATE_TIME);
        } catch (InterruptedException e) {
            e.printStackTrace();
            return;
        }
        Log.e("同步数据", "S-2");
        syncData();
    }

    private void resetMark() {
        Calendar calendar = Calendar.getInstance();

        int H = calendar.get(Calendar.HOUR_OF_DAY);
        int M = calendar.get(Calendar.MINUTE);

        // At 14:37 this gives 14 × 60 + 35 = 875, so both marks become 875.
        sportMin = H * 60 + (M / 5) * 5;
        sleepMin = sportMin;

        Log.e("获取当前时间", "H = " + H + " M = " + M + " sportMin = " + sportMin);
    }

    @Override
    public void syncSleep(Sleep sleep) {
        LogUtil.e("ListenerService --->>>>syncSleep ");
        Random random = new Random();
        int type = sleep.getSleepType();
        if (type > 200) {
            type = random.nextInt(30); //超出范围的睡眠类型替换为随机值
        }
        sleep.setSleepType(SleepStatus.getStatus(type));

        // The decoded minute value is taken as a distance back from the mark. With mark 875 and
        // value 1000, the result is −125, so cutDay is 0 + 1 = 1, the date becomes yesterday and
        // the minute is −125 + 1440 = 1315. With value 3000, the result is −2125 and integer
        // division gives −1, so cutDay is 2 and the minute is 755. Positive results keep the date
        // already on the record.
        int minute = sleepMin - sleep.getMinuteByDay();
        if (minute <= 0) {
            int cutDay = Math.abs(minute / 1440) + 1;
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_YEAR, -cutDay);
            sleep.setYear(calendar.get(Calendar.YEAR));
            sleep.setMonth(calendar.get(Calendar.MONTH) + 1);
            sleep.setDay(calendar.get(Calendar.DAY_OF_MONTH));
            sleep.setDate(DateUtil.getCalendarDate(calendar));

            minute += cutDay * 1440;
        }
        sleep.setMinuteByDay(minute);
        sleepDao.updateOrInsert(sleep);

    }

    @Override
    public void syncPulse(Pulse pulse) {
        // Pulse records are stored as decoded, without rebasing their minutes against a mark.
        pulseDao.updateOrInsert(pulse);
    }

    @Override
    public void syncSport(Sport sport) {
        // Uses the same rebasing as syncSleep; sportMin equals sleepMin, since resetMark sets
        // both.
        int minute = sportMin - sport.getMinuteByDay();
        if (minute <= 0) {
            int cutDay = Math.abs(minute / 1440) + 1;
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_YEAR, -cutDay);
            sport.setYear(calendar.get(Calendar.YEAR));
            sport.setMonth(calendar.get(Calendar.MONTH) + 1);
            sport.setDay(calendar.get(Calendar.DAY_OF_MONTH));
            sport.setDate(DateUtil.getCalendarDate(calendar));

            minute += cutDay * 1440;
        }

        Log.e("同步数据-历史数据", "minute" + minute + " steps" + sport.getSteps());

        sport.setMinuteByDay(minute);
        sportDao.updateOrInsert(sport);
    }


    /**
     * 同步喝水量
     */
    @Override
    public void onDrinkWaterRecord(List<DrinkWaterRecord> drinkWaterRecords) {
        // A new DAO is made for each batch, and the whole list is handed over in one call.
        DrinkWaterDao drinkWaterDao = new DrinkWaterDao(getApplicationContext());
        drinkWaterDao.updataOrInsert(drinkWaterRecords);
    }

    /**
     * 来电闹铃
     */
    private void alertCall() {
        // A vibration is sent after the configured number of seconds, on its own thread so the
        // broadcast receiver is not blocked. An interrupted wait still sends it.
        EnvShare share = new EnvShare(this);
        final boolean callAlert = share.getCallAlert();
        if (callAlert) {
            final int time = share.getCallAlertTime();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(time * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    //震动闹铃
                    BLEHandler.get().sendCMD(BleCmd.get().getVibration());
                }
            }).start();

        }
    }

    /**
     * 实时心率状态
     *
     * @param isOn
     */
    @Override
    public void pulseStatus(boolean isOn) {
        // The reported heart-rate state is only stored; nothing is broadcast.
        EnvShare envShare = new EnvShare(this);
        envShare.setPulseStatus(isOn);
    }

    @Override
    public void onPower(int pow) {
        // The value is stored before the broadcast, so receivers that read EnvShare on receiving
        // it see the new power level. The same order holds in onVersion.
        new EnvShare(this).setPower(pow);
        sendBroadcast(new Intent(ACTION_FW_POWER));
    }

    @Override
    public void onVersion(String version) {
        new EnvShare(this).setVersion(version);
        sendBroadcast(new Intent(ACTION_FW_VERSION));
    }

    @Override
    public void onFindPhone() {
        // The alert screen opens only when the find-phone setting is enabled; otherwise the
        // request is ignored.
        if (new EnvShare(this).getFindPhoneStatue()) {
            FindMeAlertActivity.startActviity(this);
        }
    }

    /**
     * Created lazily by sendData and cancelled in onDestroy.
     */
    private Timer timer;

    /**
     * Cached profile used by sync step 1; it stays null until the app has a current user.
     */
    private User user;

    /**
     * The task runs on the Timer's own thread, first after 1 s and then every 2 minutes. It posts
     * only when the stored name of the connected device is "HP".
     */
    private void sendData() {
        if (timer == null) {
            timer = new Timer();
        }
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (share.getBleConnectedName().equals("HP")) {
                    postData(url);
                }
            }
        }, 1000, 2 * 60 * 1000);
    }

    /**
     * Sends today's step total from the sport table, with the device address and a local
     * timestamp, as a JSON body with keys mac, date and num. Codes "0" and "1" are only logged,
     * other codes are ignored, and a reply without code or desc throws JSONException, which is
     * caught. The request is queued under the tag "appVersion".
     */
    public void postData(String url) {
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String date = timeFormat.format(new Date(System.currentTimeMillis()));
        Calendar calendar = Calendar.getInstance();
        // The DAO is created on demand in case onCreate has not set it.
        if (sportDao == null) {
            sportDao = new SportDao(this);
        }
        int steps = sportDao.getDayStep(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        Map<String, String> params = new HashMap<>();
        params.put("mac", share.getBleConnectedAddr());
        params.put("date", date);
        params.put("num", String.valueOf(steps));
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url,
            new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String status = response.getString("code");
                    String message = response.getString("desc");
                    switch (status) {
                    case "0":
                        Log.e("sendData -->>", "request " + message);
                        break;
                    case "1":
                        Log.e("sendData -->>", "request " + message);
                        break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Error", error.getMessage());
            }
        });
        GetFit.get().addToRequestQueue(jsonObjReq, "appVersion");
    }

}
