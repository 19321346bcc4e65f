/*
 * Shows one day's step count, goal progress, distance and calories, and on some band models also
 * temperature, air pressure and altitude. On resume, bleAction is registered with the shared
 * BLEHandler and a sport-sync command is sent, plus a temperature command for the listed models.
 * Bytes that come back go through bleDecode, which calls realTimeShow, onTemperature,
 * onAirPressure and onAltitude on this fragment, and each of those moves to the UI thread.
 * showDateDB loads a chosen day from SportDao into the bar chart and labels, while live packets
 * are stored only when today is selected. year/month/day hold the selected day and
 * tYear/tMonth/tDay hold today, and many branches compare the two.
 */
package com.jaldano.getfit.ui.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldano.getfit.GetFit;
import com.jaldano.getfit.R;
import com.jaldano.getfit.ble.BleCmd;
import com.jaldano.getfit.ble.BleDecode;
import com.jaldano.getfit.ble.listener.IBleAirListener;
import com.jaldano.getfit.ble.listener.IBleRealTimeListener;
import com.jaldano.getfit.db.SportDao;
import com.jaldano.getfit.db.bean.Sport;
import com.jaldano.getfit.db.bean.User;
import com.jaldano.getfit.db.share.EnvShare;
import com.jaldano.getfit.db.share.MyEnvShare;
import com.jaldano.getfit.db.share.SportShare;
import com.jaldano.getfit.interfaces.AnimationAction;
import com.jaldano.getfit.utils.SportUtil;
import com.jaldano.getfit.widget.SportBarChart;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.List;

import org.zenvero.ble.core.BLEAction;
import org.zenvero.ble.core.BLEHandler;
import org.zenvero.library.utils.ByteUtil;
import org.zenvero.library.widget.CircleProgressLayout;

public class SportFragment extends AbsHomeFragment implements
        View.OnClickListener,
        IBleRealTimeListener,
        IBleAirListener {
    private SportBarChart sportBarChart;
    private CircleProgressLayout circleLayout;

    private TextView txtInfo;

    private ImageView imgIcon;
    private TextView txtUPDesc;
    private TextView txtDownDesc;

    private TextView txtDistance;
    private TextView txtDistanceUnit;
    private TextView txtCalorie;
    private TextView txtCalorieUnit;

    private SportDao sportDao;
    /**
     * Daily goal read from the current user; it is the divisor for every percentage, so zero skips
     * the percent label and ring progress.
     */
    private int targetSteps;

    private EnvShare share;

    /**
     * Today's date, taken once in bindEvent with a 1-based month, and compared against the
     * selected day to decide storing and which DAO query runs.
     */
    private int tYear;
    private int tMonth;
    private int tDay;

    /**
     * Selected day; starts as today and is replaced by showDateDB.
     */
    private int year;
    private int month;
    private int day;

    private MyEnvShare myEnvShare;

    private float distScale = 1;

    private LinearLayout mLayoutAir;
    private TextView mTvTemperature;
    private TextView mTvAltitude;
    private TextView mTvAirPresure;
    /**
     * Last step count shown, written to SportShare in onDestroy.
     */
    private int sportSteps;

    private void assignViews(View rootView) {
        sportBarChart = (SportBarChart) rootView.findViewById(R.id.sportBarChart);
        circleLayout = (CircleProgressLayout) rootView.findViewById(R.id.circleLayout);

        txtInfo = (TextView) rootView.findViewById(R.id.txtInfo);

        imgIcon = (ImageView) rootView.findViewById(R.id.imgIcon);
        txtUPDesc = (TextView) rootView.findViewById(R.id.txtUPDesc);
        txtDownDesc = (TextView) rootView.findViewById(R.id.txtDownDesc);

        txtDistance = (TextView) rootView.findViewById(R.id.txtDistance);
        txtDistanceUnit = (TextView) rootView.findViewById(R.id.txtDistanceUnit);
        txtCalorie = (TextView) rootView.findViewById(R.id.txtCalorie);
        txtCalorieUnit = (TextView) rootView.findViewById(R.id.txtCalorieUnit);
        myEnvShare = new MyEnvShare(getActivity());

        mLayoutAir = (LinearLayout) rootView.findViewById(R.id.layout_air);
        mTvTemperature = (TextView) rootView.findViewById(R.id.tv_temperature);
        mTvAirPresure = (TextView) rootView.findViewById(R.id.tv_air_pressure);
        mTvAltitude = (TextView) rootView.findViewById(R.id.tv_altitude);
    }

    @Override
    protected void bindEvent() {
        share = new EnvShare(getActivity());
        imgIcon.setImageResource(R.mipmap.ic_sport_man);
        txtInfo.setText("0" + getString(R.string.unit_step));

        circleLayout.setOnClickListener(this);
        sportBarChart.setOnClickListener(this);

        // Makes bleDecode report decoded step and air values back to this fragment; bleDecode is a
        // field initializer, so it already exists when buildRootView runs.
        bleDecode.setRealTimeListener(this);
        bleDecode.setAirListener(this);

        Calendar calendar = Calendar.getInstance();
        tYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so adding 1 gives 1–12 as passed to SportDao; March gives
        // 2 + 1 = 3.
        tMonth = calendar.get(Calendar.MONTH) + 1;
        tDay = calendar.get(Calendar.DAY_OF_MONTH);
        year = tYear;
        month = tMonth;
        day = tDay;
        User user = GetFit.get().getCurrentUser();
        if (user != null) {
            targetSteps = user.getTargetSteps();
            sportDao = new SportDao(getActivity());

            txtUPDesc.setText(getString(R.string.sport_day_target, targetSteps));
            // Integer percentage: 4500 stored steps with a goal of 6000 gives 450000 / 6000 = 75.
            if (targetSteps != 0)
                txtDownDesc.setText(getString(R.string.sport_day_percent,
                        sportDao.getDayStep(tYear, tMonth, tDay) * 100 / targetSteps));
        }
    }

    @Override
    protected View buildRootView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sport, container, false);
        // The user field is read only here; showSport uses it for step length, distance and
        // calories.
        user = GetFit.get().getCurrentUser();
        // Views must be assigned before bindEvent, which sets text and listeners on them.
        assignViews(rootView);

        bindEvent();
        return rootView;
    }

    User user;

    @Override
    public void onDestroy() {
        // Keeps the last displayed count after the fragment is destroyed.
        SportShare share = new SportShare(getActivity());
        share.setSportStep(sportSteps);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs before showDateDB so the SportUtil scale and the km/mi label are set before
        // distance is computed.
        loadUnitScale();

        // Registered before the sync command is sent so its reply reaches bleAction.
        BLEHandler.get().registerCallback(bleAction);
        BLEHandler.get().sendCMD(BleCmd.get().getSyncSport());
        initDBdata();
        refreshLabel();
        // Each resume resets the selection to today.
        showDateDB(tYear, tMonth, tDay);

        if (null == myEnvShare)
            myEnvShare = new MyEnvShare(getActivity());
        // Only these models show the air layout and get the temperature request; all others hide
        // it.
        if (myEnvShare.isX7() || myEnvShare.isX5() || myEnvShare.isX7S() ||
                myEnvShare.isX7Plus() || myEnvShare.isAXXIS() || myEnvShare.isYX7()) {
            mLayoutAir.setVisibility(View.VISIBLE);
            BLEHandler.get().sendCMD(BleCmd.get().getTemperature());
        } else {
            mLayoutAir.setVisibility(View.GONE);
        }
    }

    /**
     * 设置里程单位
     */
    private void loadUnitScale() {
        EnvShare share = new EnvShare(getContext());
        // The chosen factor is stored in the SportUtil singleton, so it affects every later
        // distance it computes, not just this fragment.
        int unitCfg = share.getUnitCfg();
        /**
         * 0公制 1 英制
         */
        if (unitCfg == 0) {
            SportUtil.get().setScale(1f);
            txtDistanceUnit.setText(R.string.unit_km);
        } else {
            SportUtil.get().setScale(0.62f);
            txtDistanceUnit.setText(R.string.unit_mi);
        }
    }

    @Override
    public void onPause() {
        // Pairs with the registration in onResume, so no packets are decoded while paused.
        BLEHandler.get().unregisterCallback(bleAction);
        super.onPause();
    }

    @SuppressLint("StringFormatMatches")
    private void refreshLabel() {
        User user = GetFit.get().getCurrentUser();
        if (user != null) {
            targetSteps = user.getTargetSteps();
            txtUPDesc.setText(getString(R.string.sport_day_target, targetSteps));
        }
    }

    @Override
    public void showDateDB(int y, int m, int d) {
        this.year = y;
        this.month = m;
        this.day = d;
        onRefresh();
        // sportDao is created in bindEvent only when a user exists, so it may still be null here.
        if (null == sportDao) {
            sportDao = new SportDao(getActivity());
        }
        int step = 0;
        if (y == tYear && m == tMonth && d == tDay) {
            step = sportDao.getDayStep(y, m, d);
        } else {
            step = sportDao.getDayForStep(y, m, d);//计算步数
        }
        // Protocol 1 with zero distance and calories makes showSport compute both from steps;
        // isLive false means nothing is written back to the database.
        showSport(1, step, 0, 0, false);
    }

    @Override
    public void onRefresh() {
        initDBdata();
    }

    /**
     * 获取所选日期的步数数据
     */
    private void initDBdata() {
        // Uses its own local SportDao, separate from the field; a null or empty list clears the
        // chart by passing null.
        SportDao sportDao = new SportDao(getActivity());
        List<Integer> list = sportDao.getDateSport(year, month, day);
        if (sportBarChart != null) {
            if (null != list && list.size() > 0) {
                sportBarChart.setDatas(list);
            } else {
                sportBarChart.setDatas(null);
            }
        }
    }

    private BleDecode bleDecode = new BleDecode();

    /**
     * 手环返回的实时计步数据
     */
    @Override
    public void realTimeShow(final int protocolVersion, final int step, final int dictance, final int cal) {
        // Band callbacks arrive off the UI thread, so the view update is posted to it.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showSport(protocolVersion, step, dictance, cal, true);
            }
        });
    }

    /**
     * isLive marks live band data: it is stored only when the selected day is today and is dropped
     * otherwise, so a live packet never overwrites a past day shown from the database.
     */
    private void showSport(int protocolVersion, int step, int dictance, int cal, boolean isLive) {
        // After the fragment is detached there is no activity to reach preferences or views, so
        // nothing is done.
        if (getActivity() == null) {
            return;
        }
        System.out.println("进度条 " + isLive + " " + step);

        // "SPsteps" keeps today's steps only: a past day shown from the database leaves it alone.
        if (year == tYear && month == tMonth && day == tDay) {
            SharedPreferences preferences = getActivity().getPreferences(Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("SPsteps",step);
            editor.commit();
        }

        if (isLive) {
            if (year == tYear && month == tMonth && day == tDay) {
                Sport sport = new Sport();
                sport.setSteps(step);
                sport.setMinuteByDay(0);
                // A live packet for today is saved as a Sport with minuteByDay 0 through
                // updateOrInsert, so later database reads of today reflect it.
                sportDao.updateOrInsert(sport);
            } else {
                // A past day is selected, so the live packet leaves the display untouched.
                return;
            }
        }
        sportSteps = step;
        txtInfo.setText(sportSteps + getString(R.string.unit_step));

        if (targetSteps != 0) {
            // Not capped: 12000 steps with a 10000 goal gives 120, passed to the ring as is.
            int precent = step * 100 / targetSteps;

            System.out.println("步数 " + step + "\n" + "目标 " + targetSteps);
            System.out.println("百分之 " + precent);
            txtDownDesc.setText(getString(R.string.sport_day_percent, precent));
            circleLayout.setProgress(precent);
        }

        // Chart title is steps over goal, for example "4500/6000"; it is set even when the goal is
        // 0.
        sportBarChart.setTittleString(sportSteps + "/" + targetSteps);

        // The user field is read once in buildRootView; with no user yet, as in bindEvent and
        // refreshLabel, distance and calories are left as they are.
        if (user == null) {
            return;
        }
        int height = user.getHeight();
        // Step length comes from the user's height and is stored on the user object, then read
        // back for the step-based distance.
        int len = SportUtil.get().getStepLength(height);//计算步长
        user.setStepLen(len);

        float distance = SportUtil.get().distance(user.getStepLen(), step);//步数计算公里

        String dist = "0.00";
        // With hardware version 2 the band distance goes through SportUtil.trance before scaling
        // by 0.01. Otherwise the raw value is scaled directly: 1234 becomes "12.34" with two fixed
        // decimals.
        if (share.getHardwareVersion() == 2) {
            double s = SportUtil.get().trance(dictance);
            double kiloMeter = s * 0.01;
            dist = new DecimalFormat("0.00").format(kiloMeter);
        } else {
            double kiloMeter = dictance * 0.01;
            dist = new DecimalFormat("0.00").format(kiloMeter);//获取公里
        }
        int calorie = SportUtil.get().calcCalorie(user.getWeight(), user.getHeight(), step);//根据步数计算卡路里
        /**
         * 首先看，这个手机是走第一版还是第二版还是第三版过来的协议
         * 先走步数，通过计算得来的 距离和卡路里
         * 如果第二版或者第三版的协议没有获取到距离和卡路里，则通过第一版协议，通过步数计算距离和卡路里
         */
        if (protocolVersion == 1) {
            txtDistance.setText(String.valueOf(distance));//第一版的距离
            txtCalorie.setText(String.valueOf(calorie));//第一版的卡路里
            Log.e("++第一版的距离和卡路里++ ", distance + " " + calorie);
        } else if (protocolVersion == 2) {
            if (dictance != 0) {
                txtDistance.setText(dist);//第二/三版的距离
                Log.e("++第二/三版的距离++ ", dist);
            } else {
                txtDistance.setText(String.valueOf(distance));
                Log.e("++步数换算的距离++ ", String.valueOf(distance));
            }
            if (cal != 0) {
                txtCalorie.setText(String.valueOf(cal));//第二/三版的卡路里
                Log.e("++第二/三版的卡路里++ ", String.valueOf(cal));
            } else {
                txtCalorie.setText(String.valueOf(calorie));
                Log.e("++步数换算的卡路里++ ", String.valueOf(calorie));
            }
        }

    }

    @Override
    public void onClick(View v) {
        // A ring tap shrinks the ring and shows the chart; a chart tap grows the ring back.
        if (v == circleLayout) {
            runHideSportPicView();
        } else if (v == sportBarChart) {
            runHideSportBarChart();
        }
    }

    private void runHideSportBarChart() {
        // Both views stay disabled for the 500 ms animation so a second tap cannot start an
        // overlapping swap; the listeners re-enable them at the end.
        circleLayout.setEnabled(false);
        sportBarChart.setEnabled(false);

        sportBarChart.setVisibility(View.GONE);
        circleLayout.setVisibility(View.VISIBLE);

        // Grows from nothing to full size, pivoting at the horizontal centre and top edge.
        Animation scaleAnim = new ScaleAnimation(0f, 1f, 0f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        scaleAnim.setDuration(500);
        scaleAnim.setAnimationListener(showPieView);
        circleLayout.startAnimation(scaleAnim);
    }

    private void runHideSportPicView() {
        circleLayout.setEnabled(false);
        sportBarChart.setEnabled(false);

        // The ring shrinks while still visible; hidePieView swaps visibility only when the
        // animation ends.
        Animation scaleAnim = new ScaleAnimation(1f, 0f, 1f, 0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        scaleAnim.setDuration(500);
        scaleAnim.setAnimationListener(hidePieView);
        circleLayout.startAnimation(scaleAnim);
    }

    private AnimationAction showPieView = new AnimationAction() {

        @Override
        public void onAnimationEnd(Animation animation) {
            sportBarChart.setEnabled(true);
            circleLayout.setEnabled(true);
        }
    };

    private AnimationAction hidePieView = new AnimationAction() {
        @Override
        public void onAnimationEnd(Animation animation) {
            circleLayout.setVisibility(View.GONE);
            sportBarChart.setVisibility(View.VISIBLE);

            sportBarChart.setEnabled(true);
            circleLayout.setEnabled(true);

            // The chart runs its own entry animation once it is visible.
            sportBarChart.startAnimSet();
        }
    };

    /**
     * 温度
     */
    @Override
    public void onTemperature(final String temperature) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The string must parse as a float; a non-numeric value throws here on the UI
                // thread.
                float singleTemp = Float.parseFloat(temperature);
                // TCfg 1 selects °F. With hardware version 2 the value is converted from Celsius:
                // 25 gives 32 + 225 / 5 = 77.00°F. Other hardware shows the received value with °F
                // as is.
                if (share.getTCfg() == 1) {
                    if (share.getHardwareVersion() == 2) {
                        float c = singleTemp;
                        float f = 32 + (9 * c) / 5;
                        mTvTemperature.setText(String.format("%.02f°F", f));
                    } else {
                        mTvTemperature.setText(String.format("%.02f°F", singleTemp));
                    }
                } else {
                    mTvTemperature.setText(String.format("%.02f°C", singleTemp));
                }
            }
        });
    }

    /**
     * 气压
     * @param airPressure
     */
    @Override
    public void onAirPressure(final String airPressure) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shown exactly as received, with no unit or formatting applied.
                mTvAirPresure.setText(airPressure);

            }
        });

    }

    /**
     * 海拔
     * @param altitude
     */
    @Override
    public void onAltitude(final String altitude) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With unit config 1 and hardware version 2 the value is multiplied by 0.6213712
                // (100 becomes 62.14). Other hardware shows it unchanged with the mile label.
                Double km = Double.parseDouble(altitude);
                if (share.getUnitCfg() == 1) {
                    if (share.getHardwareVersion() == 2) {
                        Double mi = km * 0.6213712;
                        mTvAltitude.setText(String.format("%.02f" + getString(R.string.unit_mi), mi));
                    } else {
                        mTvAltitude.setText(String.format("%.02f" + getString(R.string.unit_mi), km));
                    }
                } else {
                    mTvAltitude.setText(String.format("%.02f" + getString(R.string.unit_km), km));
                }
            }
        });

    }

    private BLEAction bleAction = new BLEAction() {

        @Override
        public void receiveCMD(byte[] value) {
            // Logs the raw bytes, then decodes them; decode dispatches to the listeners set in
            // bindEvent.
            ByteUtil.print(value);
            bleDecode.decode(value);
        }
    };

}
