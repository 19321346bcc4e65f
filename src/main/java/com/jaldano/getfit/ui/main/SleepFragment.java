/*
 * Shows one day's sleep records as total sleep, deep, light and awake durations and as a bar
 * chart, and lets the user toggle between a circular summary and the chart. bindEvent sets today
 * as the selected date. onResume, onRefresh and showDateDB each reload data for the selected date
 * from SleepDao through initDBData. A tap on the circle or the chart runs a shrink animation, and
 * its end listener swaps visibility and opens the other view. A Timer can send a sync command
 * every three minutes, and onPause cancels it.
 */
package com.jaldano.getfit.ui.main;

import android.animation.Animator;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.pgyersdk.crash.PgyCrashManager;
import com.jaldano.getfit.R;
import com.jaldano.getfit.ble.BleCmd;
import com.jaldano.getfit.db.SleepDao;
import com.jaldano.getfit.db.bean.Sleep;
import com.jaldano.getfit.interfaces.AnimationAction;
import com.jaldano.getfit.interfaces.AnimatorAction;
import com.jaldano.getfit.model.SleepItem;
import com.jaldano.getfit.utils.SportUtil;
import com.jaldano.getfit.widget.SleepBarChart;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.zenvero.ble.core.BLEHandler;
import org.zenvero.library.utils.LogUtil;
import org.zenvero.library.widget.CircleLayout;

public class SleepFragment extends AbsHomeFragment implements View.OnClickListener {

    private CircleLayout circleLayout;
    private SleepBarChart sleepBarChart;

    private TextView txtDeepSleep, txtDeepSleepUnit, txtLightSleep, txtLightSleepUnit, txtWakeUp, txtWakeUpUnit;
    private TextView txtInfo, txtUPDesc, txtDownDesc;
    private ImageView imgIcon;

    /**
     * tYear, tMonth and tDay hold today's date; year, month and day hold the date being shown,
     * which showDateDB changes.
     */
    private int year, month, day, tYear, tMonth, tDay;

    private void assignViews(View view) {
        circleLayout = (CircleLayout) view.findViewById(R.id.circleLayout);

        sleepBarChart = (SleepBarChart) view.findViewById(R.id.sleepBarChart);
        txtDeepSleep = (TextView) view.findViewById(R.id.txtDeepSleep);
        txtDeepSleepUnit = (TextView) view.findViewById(R.id.txtDeepSleepUnit);
        txtLightSleep = (TextView) view.findViewById(R.id.txtLightSleep);
        txtLightSleepUnit = (TextView) view.findViewById(R.id.txtLightSleepUnit);
        txtWakeUp = (TextView) view.findViewById(R.id.txtWakeUp);
        txtWakeUpUnit = (TextView) view.findViewById(R.id.txtWakeUpUnit);
        txtInfo = (TextView) view.findViewById(R.id.txtInfo);
        imgIcon = (ImageView) view.findViewById(R.id.imgIcon);
        //不显示睡眠对应描述信息
        txtUPDesc = (TextView) view.findViewById(R.id.txtUPDesc);
        txtDownDesc = (TextView) view.findViewById(R.id.txtDownDesc);
        // Both bed-time labels are hidden here, so the texts set into them later are not
        // displayed.
        txtDownDesc.setVisibility(View.GONE);
        txtUPDesc.setVisibility(View.GONE);

    }

    @Override
    protected void bindEvent() {
        Calendar calendar = Calendar.getInstance();
        tYear = calendar.get(Calendar.YEAR);
        tMonth = calendar.get(Calendar.MONTH) + 1;
        tDay = calendar.get(Calendar.DAY_OF_MONTH);

        year = tYear;
        month = tMonth;
        day = tDay;

        // getResources needs the fragment to be attached, so the placeholder texts and the
        // animation are set only then.
        if (isAdded()) {//加入睡眠动画
            txtInfo.setText(getResources().getString(R.string.sleep_day_time, 0, 0));
            imgIcon.setImageResource(R.drawable.ic_sleep_anim);
            AnimationDrawable animationDrawable = (AnimationDrawable) imgIcon.getDrawable();
            // The icon drawable must be an AnimationDrawable for this cast to work; start plays
            // its frames.
            animationDrawable.start();

            String zeroTime = getResources().getString(R.string.zero_time);
            try {
                //may Exception
                String gotoBedText = String.format(getResources().getString(R.string.sleep_day_goto_time), zeroTime
                );

                String wakeUpText = String.format(getResources().getString(R.string.sleep_day_wakeup_time), zeroTime
                );
                txtUPDesc.setText(gotoBedText);
                txtDownDesc.setText(wakeUpText);
            } catch (Exception e) {
                try {
                    String asReason = zeroTime + "" + txtUPDesc.getText();
                    StringBuilder sb = new StringBuilder();
                    sb.append(e.toString());

                    for (StackTraceElement stackTraceElement : e.getStackTrace()) {
                        sb.append("\r\n").append(stackTraceElement);
                    }

                    Exception exception = new Exception(asReason + "\n" + sb.toString());

                    PgyCrashManager.reportCaughtException(getActivity().getApplicationContext(),
                            exception);


                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }


        circleLayout.setOnClickListener(this);
        sleepBarChart.setOnClickListener(this);
    }

    @Override
    protected View buildRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sleep, container, false);
        assignViews(rootView);
        bindEvent();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        initDBData();
    }

    @Override
    public void onPause() {
        // Cancels the periodic sync before pausing, so no further sync commands are scheduled
        // while the fragment is paused.
        stopSyncSleep();
        super.onPause();
    }

    @Override
    public void showDateDB(int year, int month, int day) {
        // Stores the chosen date, then reloads through onRefresh so the display matches it.
        this.year = year;
        this.month = month;
        this.day = day;
        onRefresh();//initDBData()
    }

    @Override
    public void onRefresh() {
        initDBData();//初始化数据库睡眠数据
    }

    /***
     * 初始化睡眠数据
     */
    private void initDBData() {
        SleepDao sleepDao = new SleepDao(getContext());
        List<Sleep> sleepList = sleepDao.getDateSleep(year, month, day);
        // A missing chart only logs, and no text view is updated.
        if (sleepBarChart == null) {
            Log.e("sleepBarChart", "" + sleepBarChart);
        } else if (sleepList != null && sleepList.size() > 0) {
            //开始相关睡眠数据的处理
            int deepSleep = 0, lightSleep = 0, wakeUp = 0;

            //关于睡眠数据使用
            Sleep firstSleep = sleepList.get(0);//开始睡眠的数据
            Sleep lastSleep;//结束睡眠的数据
            // Either branch takes the last element; with one record, first and last are the same
            // record.
            if (sleepList.size() == 1) {
                lastSleep = sleepList.get(0);
            } else {
                lastSleep = sleepList.get(sleepList.size() - 1);
            }
           //初始化睡眠时间
            String upBedTime = SportUtil.get().tranMinByDayToHouMin(firstSleep.getMinuteByDay() - 5);
            String downBedTime = SportUtil.get().tranMinByDayToHouMin(lastSleep.getMinuteByDay());

            //开始添加睡眠数据的Item
            List<SleepItem> datas = new ArrayList<>();
            SleepItem model;
            // Every record counts as one 5-minute slot, and any type other than 0 or 1 is counted
            // as awake.
            for (Sleep sleep : sleepList) {
                int minuteByDay = sleep.getMinuteByDay();

                if (sleep.getSleepType() == 0) {
                    model = new SleepItem(0, 5, minuteByDay);//深睡眠
                    deepSleep++;
                } else if (sleep.getSleepType() == 1) {
                    model = new SleepItem(1, 5, minuteByDay);//浅睡眠
                    lightSleep++;
                } else if (sleep.getSleepType() == 2)//清醒
                {
                    model = new SleepItem(2, 5, minuteByDay);//AWAKE
                    wakeUp++;
                } else {
                    model = new SleepItem(2, 5, minuteByDay);//其他类型按清醒处理
                    wakeUp++;//AWAKE
                }
                datas.add(model);//添加item
            }

            String info;
            // Equal first and last minutes, as with a single record, show a fixed 0 h 5 min.
            if (firstSleep.getMinuteByDay() == lastSleep.getMinuteByDay()) {
                info = getString(R.string.sleep_day_time, 0, 5);//睡眠的时间为5分钟
            } else {
                // Awake slots are left out of the total: 20 deep and 70 light slots give 450
                // minutes, shown as 7 h 30 min.
                int minutes = (deepSleep + lightSleep) * 5;//睡眠的总时间
                int hour = minutes / 60;
                int min = minutes % 60;
                info = getString(R.string.sleep_day_time, hour, min);
            }

            //显示睡眠的数据，包括睡觉的时间和起床时间
            sleepBarChart.setData(info, firstSleep.getMinuteByDay() - 5, lastSleep.getMinuteByDay(), datas);
            txtInfo.setText(info);
            txtUPDesc.setText(getString(R.string.sleep_day_goto_time, upBedTime));
            txtDownDesc.setText(getString(R.string.sleep_day_wakeup_time, downBedTime));

            //深睡眠时间
            int minutes = deepSleep * 5;
            int hour = minutes / 60;
            int min = minutes % 60;
            txtDeepSleep.setText(getString(R.string.sleep_day_time, hour, min));
            //浅睡眠时间
            minutes = lightSleep * 5;
            hour = minutes / 60;
            min = minutes % 60;
            txtLightSleep.setText(getString(R.string.sleep_day_time, hour, min));
            //清醒时间
            minutes = wakeUp * 5;
            hour = minutes / 60;
            min = minutes % 60;
            txtWakeUp.setText(getString(R.string.sleep_day_time, hour, min));
        } else {//没有睡眠数据
            // With no records for the date, the chart gets no items and every text shows 0, but
            // only while the fragment is attached, because getString needs resources.
            if (isAdded()) {
                sleepBarChart.setData("0", 0, 0, null);
                txtInfo.setText("0");
                txtUPDesc.setText(getString(R.string.sleep_day_goto_time, "0"));
                txtDownDesc.setText(getString(R.string.sleep_day_wakeup_time, "0"));

                txtDeepSleep.setText("0");
                txtLightSleep.setText("0");
                txtWakeUp.setText("0");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each view toggles to the other: the circle shrinks away and the chart opens, or the
        // chart closes and the circle grows back.
        if (v == circleLayout) {
            hideCircle();
        } else if (v == sleepBarChart) {
            hideSleepChart();
        }
    }

    /**
     * Runs when the chart's close animation ends: it hides the chart, then shows the circle and
     * grows it back in.
     */
    private AnimatorAction animatorAction = new AnimatorAction() {
        @Override
        public void onAnimationEnd(Animator animator) {
            sleepBarChart.setVisibility(View.INVISIBLE);
            circleLayout.setVisibility(View.VISIBLE);
            showCircle();
        }
    };

    /**
     * Runs when the circle's shrink ends: it hides the circle and opens the chart.
     */
    private AnimationAction animationAction = new AnimationAction() {
        @Override
        public void onAnimationEnd(Animation animation) {
            circleLayout.setVisibility(View.INVISIBLE);
            sleepBarChart.setVisibility(View.VISIBLE);
            sleepBarChart.startOpenAnim(null);
        }
    };

    /**
     * 隐藏睡眠图表
     */
    private void hideSleepChart() {

        sleepBarChart.startCloseAnim(animatorAction);
    }

    private void showCircle() {
        // Scales the width from 0 to 1 around the view's centre over 500 ms while the height stays
        // full.
        ScaleAnimation animation = new ScaleAnimation(0, 1, 1, 1, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(500);
        circleLayout.startAnimation(animation);
    }

    private void hideCircle() {
        // Reverse of showCircle; the listener swaps to the chart when the shrink finishes.
        ScaleAnimation animation = new ScaleAnimation(1, 0, 1, 1, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(500);
        animation.setAnimationListener(animationAction);
        circleLayout.startAnimation(animation);
    }

    /**
     * Created by startSyncSleep and cleared by stopSyncSleep. A cancelled Timer or TimerTask
     * cannot be scheduled again, so both are set to null after cancelling and the next start
     * builds new ones.
     */
    Timer timer;
    TimerTask task;

    /**
     * 启动睡眠同步-每3分钟启动一次
     */
    private void startSyncSleep() {
        LogUtil.e("startSyncSleep");

        if (timer == null) {
            timer = new Timer();
        }

        if (task == null) {
            task = new TimerTask() {
                @Override
                public void run() {
                    LogUtil.e("sendCMD");
                    BLEHandler.get().sendCMD(BleCmd.get().getSyncData());
                }
            };
        }

        // The first send comes after 1 second, then one every 180,000 ms, that is every 3 minutes.
        timer.schedule(task, 1 * 1000, 3 * 60 * 1000);
    }

    /**
     * 停止睡眠同步
     */
    private void stopSyncSleep() {
        LogUtil.e("stopSyncSleep");
        try {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            if (task != null) {
                task.cancel();
                task = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
