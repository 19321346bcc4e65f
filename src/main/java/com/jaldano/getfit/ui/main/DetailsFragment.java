/*
 * Shows the current user's step or sleep statistics for a week, month or year as a chart plus six
 * label rows, and lets the user swipe to earlier or later periods. Two radio groups set DAY_TYPE
 * (activity or sleep) and DATE_TYPE (week, month or year). Each check change, and onResume and
 * onPause, calls loadData. loadData picks the chart, sets the label titles, queries a DAO for the
 * period that holds tYear/tMonth/tDay and fills the labels. A swipe reported by GuideLayout moves
 * the browsed date with changeDate, fills the hidden back chart with the new period and slides it
 * in while the front chart slides out; when that slide ends the front and back fields swap.
 * buildRootView must run assignViews before bindEvent, because bindEvent uses the views.
 */
package com.jaldano.getfit.ui.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jaldano.getfit.GetFit;
import com.jaldano.getfit.R;
import com.jaldano.getfit.db.SleepDao;
import com.jaldano.getfit.db.SportDao;
import com.jaldano.getfit.db.bean.Sport;
import com.jaldano.getfit.db.bean.User;
import com.jaldano.getfit.interfaces.AnimationAction;
import com.jaldano.getfit.utils.SportUtil;
import com.jaldano.getfit.widget.GuideLayout;
import com.jaldano.getfit.widget.SleepRunChart;
import com.jaldano.getfit.widget.SportRunChart;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.zenvero.library.base.AbsFragment;
import org.zenvero.library.utils.DateUtil;
import org.zenvero.library.utils.LogUtil;
import org.zenvero.library.utils.MathUtil;

public class DetailsFragment extends AbsFragment
        implements RadioGroup.OnCheckedChangeListener, GuideLayout.OnGuideListener {

    /**
     * DAY_TYPE is 1 for activity and 0 for sleep; DATE_TYPE is 0 for week, 1 for month and 2 for
     * year. The starting values match the buttons that bindEvent checks.
     */
    private int DAY_TYPE = 1, DATE_TYPE = 0;
    private LinearLayout llayoutContent;
    private GuideLayout guideLayout;
    /**
     * Each chart kind has a front and a back instance. During a swipe the back one gets the new
     * period and slides in, then the references swap, so sportRunChart and sleepRunChart always
     * name the chart on screen.
     */
    private SportRunChart sportRunChart, backSport;
    private SleepRunChart sleepRunChart, backSleep;
    private RadioGroup groupDate, groupDay;
    private RadioButton btnWeek, btnMonth, btnYear, btnActive, btnSleep;
    /**
     * Six label rows whose meaning depends on the mode: for activity, period totals of distance,
     * steps and calories, then the daily averages of each; for sleep, averages and per-day values
     * set by loadSleep.
     */
    private LabelGroup labelGroup01, labelGroup02, labelGroup03;
    private LabelGroup labelGroup04, labelGroup05, labelGroup06;

    private SportDao sportDao;
    private SleepDao sleepDao;
    /**
     * year/month/day is today, with a 1-based month, set once in bindEvent. tYear/tMonth/tDay is
     * the date being browsed; swipes move it, and setTDate resets it to today.
     */
    private int year, month, day, tYear, tMonth, tDay;

    private void assignViews(View rootView) {
        llayoutContent = (LinearLayout) rootView.findViewById(R.id.llayoutContent);
        guideLayout = (GuideLayout) rootView.findViewById(R.id.guideLayout);
        sportRunChart = (SportRunChart) rootView.findViewById(R.id.sportRunChart);
        backSport = (SportRunChart) rootView.findViewById(R.id.backSport);
        sleepRunChart = (SleepRunChart) rootView.findViewById(R.id.sleepRunChart);
        backSleep = (SleepRunChart) rootView.findViewById(R.id.backSleep);
        groupDate = (RadioGroup) rootView.findViewById(R.id.groupDate);
        btnWeek = (RadioButton) rootView.findViewById(R.id.btnWeek);
        btnMonth = (RadioButton) rootView.findViewById(R.id.btnMonth);
        btnYear = (RadioButton) rootView.findViewById(R.id.btnYear);

        groupDay = (RadioGroup) rootView.findViewById(R.id.groupDay);
        btnActive = (RadioButton) rootView.findViewById(R.id.btnActive);
        btnSleep = (RadioButton) rootView.findViewById(R.id.btnSleep);

        View viewLabel01 = rootView.findViewById(R.id.viewLabel01);
        labelGroup01 = new LabelGroup(viewLabel01);
        View viewLabel02 = rootView.findViewById(R.id.viewLabel02);
        labelGroup02 = new LabelGroup(viewLabel02);
        View viewLabel03 = rootView.findViewById(R.id.viewLabel03);
        labelGroup03 = new LabelGroup(viewLabel03);
        View viewLabel04 = rootView.findViewById(R.id.viewLabel04);
        labelGroup04 = new LabelGroup(viewLabel04);
        View viewLabel05 = rootView.findViewById(R.id.viewLabel05);
        labelGroup05 = new LabelGroup(viewLabel05);
        View viewLabel06 = rootView.findViewById(R.id.viewLabel06);
        labelGroup06 = new LabelGroup(viewLabel06);

        // Both sleep charts get the same units and titles because they trade front and back roles
        // after every swipe.
        backSleep.setUnitString(getString(R.string.unit_hour), getString(R.string.unit_minute),
                getString(R.string.label_sum_sleep), getString(R.string.label_deep_sleep),
                getString(R.string.label_ligh_sleep));

        sleepRunChart.setUnitString(getString(R.string.unit_hour), getString(R.string.unit_minute),
                getString(R.string.label_sum_sleep), getString(R.string.label_deep_sleep),
                getString(R.string.label_ligh_sleep));
    }

    /**
     * Resets the browsed date to today; it must follow the assignment of year/month/day.
     */
    private void setTDate() {
        tYear = year;
        tMonth = month;
        tDay = day;
    }

    @Override
    protected void bindEvent() {
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so adding 1 stores 1 to 12; every later Calendar.set
        // subtracts 1 again.
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
        setTDate();

        sportDao = new SportDao(getActivity());
        sleepDao = new SleepDao(getActivity());
        guideLayout.setOnGuideListener(this);

        // These clicks run before the group listeners are attached, so they only check the buttons
        // and don't call onCheckedChanged. The field defaults already match week and activity, and
        // the first load comes from onResume.
        btnWeek.performClick();
        btnActive.performClick();
        groupDay.setOnCheckedChangeListener(this);
        groupDate.setOnCheckedChangeListener(this);
    }

    @Override
    protected View buildRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 1. 加载界面
        View rootView = inflater.inflate(R.layout.fragment_details, container, false);
        // 2. 初始化控件
        assignViews(rootView);
        //3. 绑定控件和事件
        bindEvent();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // An unknown id in either group falls back to the default: activity, or week.
        if (group == groupDay) {
            if (checkedId == btnActive.getId()) {
                DAY_TYPE = 1;
            } else if (checkedId == btnSleep.getId()) {
                DAY_TYPE = 0;
            } else {
                DAY_TYPE = 1;
            }
        } else if (group == groupDate) {
            if (checkedId == btnWeek.getId()) {
                DATE_TYPE = 0;
            } else if (checkedId == btnMonth.getId()) {
                DATE_TYPE = 1;
            } else if (checkedId == btnYear.getId()) {
                DATE_TYPE = 2;
            } else {
                DATE_TYPE = 0;
            }
            // Only a change of period type resets the browsed date to today. Switching between
            // activity and sleep keeps the week, month or year already reached by swiping.
            setTDate();
        }
        loadData();
    }

    private void loadData() {
        // Both fields are only ever set to 0, 1 or 2 in this class, so this check passes for every
        // value they take here.
        if (DAY_TYPE >= 0 && DATE_TYPE >= 0) {
            if (DAY_TYPE == 1) {
                // 活动
                loadActive();
                // loadActive has already set the visibility and titles. With no current user,
                // loadActiveData returns null, and loadSportLable then returns early, so the label
                // values stay as they were.
                SportRunChart.SportData sportData = loadActiveData(tYear, tMonth, tDay);
                sportRunChart.setSportData(sportData);
                loadSportLable(sportData);
            } else {
                // 睡眠
                loadSleep();
                SleepRunChart.SleepData sleepData = loadSleepData(tYear, tMonth, tDay);
                sleepRunChart.setData(sleepData);
                loadSleepLable(sleepData);
            }
        }
    }

    /**
     * Builds sleep chart data for the week, month or year holding the given date, chosen by
     * DATE_TYPE, and returns null when no user is logged in. On every branch the DAO rows are read
     * as columns 0 to 4: the first three are multiplied by 5 and stored as total, deep and light
     * sleep, and the last two are copied unchanged into sleepMax and sleepMin. loadSleepLable
     * later formats all five as hours and minutes.
     */
    private SleepRunChart.SleepData loadSleepData(int year, int month, int day) {
        User user = GetFit.get().getCurrentUser();
        if (user == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        SleepRunChart.SleepData sleepData = sleepRunChart.new SleepData();
        // The target comes from the current user, which the null check above has already
        // confirmed.
        sleepData.targetValue = GetFit.get().getCurrentUser().getTargetSleep();
        if (DATE_TYPE == 1) {
            // 月

            int dayLen = DateUtil.getMonthDays(calendar);
            // The month view gets one label per day, "1" to dayLen, where dayLen comes from
            // DateUtil.getMonthDays.
            String[] dateStr = new String[dayLen];
            for (int i = 0; i < dayLen; i++) {
                dateStr[i] = "" + (i + 1);
            }
            sleepData.dateStr = dateStr;
            sleepData.title = calendar.get(Calendar.YEAR) + "/" + (calendar.get(Calendar.MONTH) + 1);

            // The DAO takes a 1-based month and must return at least dayLen rows of at least five
            // columns, or the loop below throws ArrayIndexOutOfBoundsException.
            int[][] dataValue = sleepDao.getDataByMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
            int[] sleep = new int[dayLen];
            int[] deep = new int[dayLen];
            int[] ligh = new int[dayLen];
            int[] max = new int[dayLen];
            int[] min = new int[dayLen];
            for (int i = 0; i < dayLen; i++) {
                sleep[i] = dataValue[i][0] * 5;
                deep[i] = dataValue[i][1] * 5;
                ligh[i] = dataValue[i][2] * 5;
                max[i] = dataValue[i][3];
                min[i] = dataValue[i][4];
            }
            sleepData.sleepDataInt = sleep;
            sleepData.sleepDeepInt = deep;
            sleepData.sleepLighInt = ligh;
            sleepData.sleepMax = max;
            sleepData.sleepMin = min;
        } else if (DATE_TYPE == 2) {
            // 年

            String[] dateStr = new String[12];
            // The year view always has twelve slots, labelled "1" to "12".
            for (int i = 0; i < 12; i++) {
                dateStr[i] = "" + (i + 1);
            }
            sleepData.dateStr = dateStr;
            sleepData.title = "" + calendar.get(Calendar.YEAR);

            // The DAO must return at least twelve rows, one per month in calendar order.
            int[][] dataValue = sleepDao.getDataByYear(calendar.get(Calendar.YEAR));
            int[] sleep = new int[12];
            int[] deep = new int[12];
            int[] ligh = new int[12];
            int[] max = new int[12];
            int[] min = new int[12];
            for (int i = 0; i < 12; i++) {
                sleep[i] = dataValue[i][0] * 5;
                deep[i] = dataValue[i][1] * 5;
                ligh[i] = dataValue[i][2] * 5;
                max[i] = dataValue[i][3];
                min[i] = dataValue[i][4];

            }
            sleepData.sleepDataInt = sleep;
            sleepData.sleepDeepInt = deep;
            sleepData.sleepLighInt = ligh;
            sleepData.sleepMax = max;
            sleepData.sleepMin = min;
        } else {
            // 周

            sleepData.dateStr = getResources().getStringArray(R.array.weeks);
            // The calendar is replaced by the start of the browsed week. start and over are the
            // first and seventh day, six days apart.
            calendar = DateUtil.getWeekStart(calendar);
            // The title spans both ends, and Calendar.add carries across months: a week starting
            // on 1/29 ends on 2/4, giving "1/29-2/4".
            String titleS = (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.DAY_OF_MONTH);
            String start = DateUtil.getCalendarDate(calendar);
            calendar.add(Calendar.DAY_OF_YEAR, 6);
            String titleE = (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.DAY_OF_MONTH);
            String over = DateUtil.getCalendarDate(calendar);

            // The DAO must return seven rows in the same weekday order as the labels from
            // R.array.weeks.
            int[][] dataValue = sleepDao.getDataByWeek(start, over);
            sleepData.title = titleS + "-" + titleE;

            int[] sleep = new int[7];
            int[] deep = new int[7];
            int[] ligh = new int[7];
            int[] max = new int[7];
            int[] min = new int[7];
            for (int i = 0; i < 7; i++) {
                sleep[i] = dataValue[i][0] * 5;
                deep[i] = dataValue[i][1] * 5;
                ligh[i] = dataValue[i][2] * 5;
                max[i] = dataValue[i][3];
                min[i] = dataValue[i][4];

            }
            sleepData.sleepDataInt = sleep;
            sleepData.sleepDeepInt = deep;
            sleepData.sleepLighInt = ligh;
            sleepData.sleepMax = max;
            sleepData.sleepMin = min;
        }
        return sleepData;
    }

    /**
     * Averages the summed values over the number of slots. The year view divides by 365 instead,
     * because its twelve slots are monthly totals. Example: a week whose sleep column sums to 3500
     * gives 3500 / 7 = 500 minutes, shown as "08:20". Integer division truncates any remainder.
     */
    private void loadSleepLable(SleepRunChart.SleepData sleepData) {
        if (sleepData == null || sleepData.sleepDataInt == null
                || sleepData.sleepDeepInt == null || sleepData.sleepLighInt == null) {
            return;
        }
        User user = GetFit.get().getCurrentUser();
        if (user == null) {
            return;
        }
        // len is the divisor shared by all five averages.
        int countSleep = 0, countDeep = 0, countLigh = 0, len;
        for (int s : sleepData.sleepDataInt) {
            countSleep += s;
        }
        for (int s : sleepData.sleepDeepInt) {
            countDeep += s;
        }
        for (int s : sleepData.sleepLighInt) {
            countLigh += s;
        }
        len = sleepData.sleepDataInt.length;
        if (DATE_TYPE == 2) {
            len = 365;
        }
        int maxCnt = 0;
        // sleepMax and sleepMin aren't in the null check above; loadSleepData sets both on every
        // branch it returns from.
        for (int s : sleepData.sleepMax) {
            maxCnt += s;
        }
        int minCnt = 0;
        for (int s : sleepData.sleepMin) {
            minCnt += s;
        }
        int sleep = countSleep / len;
        int deep = countDeep / len;
        int ligh = countLigh / len;
        int max = maxCnt / len;
        int min = minCnt / len;
        // %02d pads hours and minutes to two digits: 500 gives 500 / 60 = 8 and 500 % 60 = 20, so
        // "08:20". Hours above 99 print in full.
        labelGroup01.setValue(String.format("%02d:%02d", (sleep / 60), (sleep % 60)));
        labelGroup02.setValue(String.format("%02d:%02d", (deep / 60), (deep % 60)));
        labelGroup03.setValue(String.format("%02d:%02d", (ligh / 60), (ligh % 60)));
        // Rows four and five take the minimum and maximum averages, under the titles set by
        // loadSleep.
        labelGroup04.setValue(String.format("%02d:%02d", (min / 60), (min % 60)));
        labelGroup05.setValue(String.format("%02d:%02d", (max / 60), (max % 60)));
        labelGroup06.setValue(String.format("%02d:%02d", (max / 60), (max % 60)));
    }

    /**
     * Builds step chart data for the week, month or year holding the given date, and returns null
     * when no user is logged in. The target is the user's step goal, and selectIndex marks the
     * browsed day, or the browsed month in the year view.
     */
    private SportRunChart.SportData loadActiveData(int year, int month, int day) {
        User user = GetFit.get().getCurrentUser();
        if (user == null) {
            return null;
        }

        Calendar calendar = Calendar.getInstance();
        // The month is converted back to zero-based for Calendar.
        calendar.set(year, month - 1, day);
        SportRunChart.SportData sportData = sportRunChart.new SportData();
        sportData.targetValue = user.getTargetSteps();
        sportData.unit = getString(R.string.unit_step);
        if (DATE_TYPE == 1) {
            // 月

            sportData.title = calendar.get(Calendar.YEAR) + "/" + (calendar.get(Calendar.MONTH) + 1);

            // One step count per day of the month, starting at day 1; days past the end of the
            // list stay 0.
            List<Integer> monthSteps = sportDao.getDataByMonthSteps(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);

            int dayLen = DateUtil.getMonthDays(calendar);
            int[] value = new int[dayLen];
            String[] dateStr = new String[dayLen];

            for (int i = 0; i < dayLen; i++) {
                dateStr[i] = "" + (i + 1);
                if (i < monthSteps.size()) {
                    value[i] = monthSteps.get(i);
                }
            }
            // selectIndex is zero-based, so the 15th gives 14.
            sportData.selectIndex = calendar.get(Calendar.DAY_OF_MONTH) - 1;
            sportData.dateStr = dateStr;
            sportData.sportData = value;
        } else if (DATE_TYPE == 2) {
            // 年

            List<Integer> list = sportDao.getDataByYear(calendar.get(Calendar.YEAR));
            sportData.title = "" + calendar.get(Calendar.YEAR);

            int size = list.size();
            int[] value = new int[12];
            String[] dateStr = new String[12];
            for (int i = 0; i < 12; i++) {
                dateStr[i] = "" + (i + 1);
                if (i < size) {
                    value[i] = list.get(i);
                    SharedPreferences sp = getActivity().getPreferences(Context.MODE_PRIVATE);
                    sp.getInt("SPsteps", 0);
                }
            }
            // Calendar.MONTH is already zero-based, so March gives index 2.
            sportData.selectIndex = calendar.get(Calendar.MONTH);
            sportData.dateStr = dateStr;
            sportData.sportData = value;
        } else {
            // 周

            int weekIndex = DateUtil.getWeekIndex(calendar);
            calendar = DateUtil.getWeekStart(calendar);
            String titleS = (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.DAY_OF_MONTH);
            // start and over are also parsed by isTodayInRange with the pattern yyyy-MM-dd, so
            // DateUtil.getCalendarDate has to produce that form for the today check to work.
            String start = DateUtil.getCalendarDate(calendar);
            calendar.add(Calendar.DAY_OF_YEAR, 6);
            String titleE = (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.DAY_OF_MONTH);
            String over = DateUtil.getCalendarDate(calendar);
            List<Integer> list = sportDao.getDataByWeekSteps(start, over);

            sportData.title = titleS + "-" + titleE;

            int[] value = new int[7];
            // Day labels come from a resource array and should hold seven entries to match the
            // seven values.
            String[] dateStr = getResources().getStringArray(R.array.weeks);
            for (int i = 0; i < 7; i++) {
                value[i] = list.get(i);
                if (i < list.size()) {
                    // When the browsed week contains today, today's slot is overwritten with the
                    // int stored under "SPsteps" in the activity's private preferences (default
                    // 0). getTimeEE gives today's short weekday name, which is matched against
                    // week_one to week_seven to pick slots 0 to 6; if none match, nothing changes.
                    // The check repeats on every pass of the loop with the same result.
                    SharedPreferences sp = getActivity().getPreferences(Context.MODE_PRIVATE);
                    int todaySteps = sp.getInt("SPsteps", 0);
                    if (isTodayInRange(start,over)) {
                        LogUtil.e("haha"+todaySteps+"do7"+isTodayInRange(start,over)+"getTimeEE()"+getTimeEE());
                        if (getTimeEE().equals(getString(R.string.week_one))) {
                            value[0] = todaySteps;
                        }
                        if (getTimeEE().equals(getString(R.string.week_two))) {
                            value[1] = todaySteps;
                        }
                        if (getTimeEE().equals(getString(R.string.week_three))) {
                            value[2] = todaySteps;
                        }
                        if (getTimeEE().equals(getString(R.string.week_four))) {
                            value[3] = todaySteps;
                        }
                        if (getTimeEE().equals(getString(R.string.week_five))) {
                            value[4] = todaySteps;
                        }
                        if (getTimeEE().equals(getString(R.string.week_six))) {
                            value[5] = todaySteps;
                        }
                        if (getTimeEE().equals(getString(R.string.week_seven))) {
                            value[6] = todaySteps;
                        }
                    }
                }
            }
            sportData.selectIndex = weekIndex;
            sportData.dateStr = dateStr;
            sportData.sportData = value;
        }
        return sportData;
    }
    //判断时间之间
    public static boolean isTodayInRange(String startDate, String endDate) {
        SimpleDateFormat localTime = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date sdate = localTime.parse(startDate);
            Date edate = localTime.parse(endDate);
            long time = System.currentTimeMillis();
            // endDate counts whole: the range ends at the midnight after it.
            Calendar end = Calendar.getInstance();
            end.setTime(edate);
            end.add(Calendar.DAY_OF_YEAR, 1);
            if (time >= sdate.getTime() && time < end.getTimeInMillis()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * The pattern "E" formats today as an abbreviated weekday name in the default locale, such as
     * "Mon" in English. It only matches the week_* strings when they use the same form for the
     * device's locale.
     */
    private String getTimeEE() {
        long time = System.currentTimeMillis();
        Date date = new Date(time);

        SimpleDateFormat sdf1 = new SimpleDateFormat("E");
        return sdf1.format(date);

    }

    /**
     * Returns today's day of the month from a fresh Calendar.
     */
    private int getDay() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Sums the step slots, then derives distance from the user's step length and calories from
     * weight and height through SportUtil. The first three rows show the totals, and the last
     * three divide by the slot count, or by 365 in the year view. Example: a week summing to 70000
     * steps shows 70000 / 7 = 10000 average steps. The step average uses integer division, while
     * distance and calories divide as floats and go through MathUtil.save2Decimals.
     */
    private void loadSportLable(SportRunChart.SportData sportData) {
        if (sportData == null || sportData.sportData == null) {
            return;
        }
        User user = GetFit.get().getCurrentUser();
        if (user == null) {
            return;
        }
        int sumStep = 0;
        for (int steps : sportData.sportData) {
            sumStep += steps;
        }
        int len = sportData.sportData.length;
        if (DATE_TYPE == 2) {
            len = 365;
        }
        float sum = SportUtil.get().calcDistance(user.getStepLen(), sumStep);
        float calorie = SportUtil.get().calcCalorie(user.getWeight(), user.getHeight(), sumStep);
        // Totals are shown with Java's default float-to-string form, without the two-decimal step
        // the averages get.
        labelGroup01.setValue(sum + "");
        labelGroup02.setValue(sumStep + "");
        labelGroup03.setValue(calorie + "");
        labelGroup04.setValue(MathUtil.save2Decimals(sum / len) + "");
        labelGroup05.setValue((sumStep / len) + "");
        labelGroup06.setValue(MathUtil.save2Decimals(calorie / len) + "");
    }

    /**
     * Returns the steps of the first Sport whose weekday index equals weekday. It returns 0 for a
     * null or empty list or when no entry matches, and the first match wins when two entries share
     * a weekday.
     */
    private int getSportStepsByWeek(List<Sport> list, int weekday) {
        if (list == null || list.size() <= 0) {
            return 0;
        }
        for (Sport sport : list) {
            int index = DateUtil.getWeekIndex(sport.getYear(), sport.getMonth(), sport.getDay());
            if (index == weekday) {
                return sport.getSteps();
            }
        }
        return 0;
    }

    /**
     * index is zero-based and matched against the 1-based day, so index 0 finds day 1. It returns
     * 0 when nothing matches, and unlike the week version it needs a non-null list.
     */
    private int getSportStepsByMonth(List<Sport> list, int index) {
        for (Sport sport : list) {
            if (sport.getDay() == index + 1) {
                return sport.getSteps();
            }
        }
        return 0;
    }

    /**
     * Shows only the front step chart and hides the other three, switches the background, and sets
     * the activity titles. The first three titles insert the period word from getStrHead; the last
     * three are fixed daily-average titles.
     */
    private void loadActive() {
        sportRunChart.setVisibility(View.VISIBLE);
        backSport.setVisibility(View.INVISIBLE);
        sleepRunChart.setVisibility(View.INVISIBLE);
        backSleep.setVisibility(View.INVISIBLE);
        llayoutContent.setBackgroundResource(R.mipmap.bg_sport);

        String headStr = getStrHead(DATE_TYPE);
        String sumMiles = getString(R.string.format_sum_miles, headStr);
        String sumStep = getString(R.string.format_sum_steps, headStr);
        String sumUsed = getString(R.string.format_sum_used, headStr);
        labelGroup01.setTitle(sumMiles);
        labelGroup02.setTitle(sumStep);
        labelGroup03.setTitle(sumUsed);
        labelGroup04.setTitle(R.string.day_avg_miles);
        labelGroup05.setTitle(R.string.day_avg_steps);
        labelGroup06.setTitle(R.string.day_avg_used);
        setValueColor(getResources().getColor(R.color.bg_theme_title));
    }

    /**
     * Mirrors loadActive for sleep. Every title uses the day unit, since all the sleep figures are
     * per-day values whatever the period.
     */
    private void loadSleep() {
        sportRunChart.setVisibility(View.INVISIBLE);
        backSport.setVisibility(View.INVISIBLE);
        sleepRunChart.setVisibility(View.VISIBLE);
        backSleep.setVisibility(View.INVISIBLE);
        llayoutContent.setBackgroundResource(R.mipmap.bg_sleep);

        String headStr = getString(R.string.unit_day);
        String sleep = getString(R.string.format_avg_sleep, headStr);
        String deep = getString(R.string.format_avg_deep, headStr);
        String light = getString(R.string.format_avg_light, headStr);
        labelGroup01.setTitle(sleep);
        labelGroup02.setTitle(deep);
        labelGroup03.setTitle(light);
        labelGroup04.setTitle(R.string.day_avg_sleep);
        labelGroup05.setTitle(R.string.day_avg_wake);
        labelGroup06.setTitle(R.string.day_avg_wakeup);
        setValueColor(getResources().getColor(R.color.white));
    }

    /**
     * Wraps one included label row: its detailsTitle and detailsValue text views, which must exist
     * inside the given view.
     */
    private class LabelGroup {
        private View rootView;
        private TextView detailsTitle;
        private TextView detailsValue;

        public LabelGroup(View view) {
            rootView = view;
            detailsTitle = (TextView) view.findViewById(R.id.detailsTitle);
            detailsValue = (TextView) view.findViewById(R.id.detailsValue);
        }

        public void setTitle(String title) {
            detailsTitle.setText(title);
        }

        /**
         * The int overload takes a string resource id, which TextView.setText(int) resolves.
         */
        public void setTitle(int title) {
            detailsTitle.setText(title);
        }

        public void setValue(String value) {
            detailsValue.setText(value);
        }

        /**
         * TextView.setText(int) treats the int as a string resource id, not as a number to print.
         */
        public void setValue(int value) {
            detailsValue.setText(value);
        }

        public void setValueColor(int color) {
            detailsValue.setTextColor(color);
        }
    }

    /**
     * Applies one value colour to all six rows: the theme colour for activity and white for sleep.
     */
    private void setValueColor(int color) {
        labelGroup01.setValueColor(color);
        labelGroup02.setValueColor(color);
        labelGroup03.setValueColor(color);
        labelGroup04.setValueColor(color);
        labelGroup05.setValueColor(color);
        labelGroup06.setValueColor(color);
    }

    /**
     * 1 gives the month word, 2 the year word, and any other value the week word, matching
     * DATE_TYPE.
     */
    private String getStrHead(int dateType) {
        return dateType == 1 ? getString(R.string.unit_month) :
                dateType == 2 ? getString(R.string.unit_year) : getString(R.string.unit_week);
    }

    /**
     * Steps one period back. The front chart slides right by its own width while the back chart,
     * filled with the earlier period, enters from its left; both take 500 ms. The listener on the
     * incoming animation swaps front and back when it ends. Only the chart changes here; the label
     * rows keep their values until the next loadData.
     */
    @Override
    public void onGuideLeft() {
        Animation outAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        Animation inAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        outAnim.setDuration(500);
        inAnim.setDuration(500);
        inAnim.setAnimationListener(animationAction);
        // The date has to move before loading, so that the back chart receives the new period
        // rather than the current one.
        changeDate(false);
        if (DAY_TYPE == 0) {
            // 睡眠
            SleepRunChart.SleepData data = loadSleepData(tYear, tMonth, tDay);
            backSleep.setData(data);
            backSleep.setVisibility(View.VISIBLE);
            sleepRunChart.startAnimation(outAnim);
            backSleep.startAnimation(inAnim);
        } else {
            // 活动
            SportRunChart.SportData data = loadActiveData(tYear, tMonth, tDay);
            backSport.setSportData(data);
            backSport.setVisibility(View.VISIBLE);
            sportRunChart.startAnimation(outAnim);
            backSport.startAnimation(inAnim);
        }
    }

    /**
     * Moves the browsed date (tYear/tMonth/tDay) one period forward when forward is true, or back when
     * it is false. The step is a month for DATE_TYPE 1, a year for 2, and seven days otherwise.
     * Calendar.add carries over month and year boundaries, so stepping back one week from 2024/1/3
     * gives 2023/12/27.
     */
    private void changeDate(boolean forward) {
        Calendar calendar = Calendar.getInstance();
        // tMonth is 1-based, so 1 is subtracted for Calendar.
        calendar.set(tYear, tMonth - 1, tDay);
        if (DATE_TYPE == 1) {
            // Calendar.add clamps the day when the target month is shorter: one month back from
            // 2024/3/31 gives 2024/2/29, and later steps keep the 29.
            calendar.add(Calendar.MONTH, forward ? 1 : -1);
        } else if (DATE_TYPE == 2) {
            calendar.add(Calendar.YEAR, forward ? 1 : -1);
        } else {
            calendar.add(Calendar.DAY_OF_YEAR, forward ? 1 * 7 : -1 * 7);
        }
        tYear = calendar.get(Calendar.YEAR);
        tMonth = calendar.get(Calendar.MONTH) + 1;
        tDay = calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Mirror of onGuideLeft: steps one period forward, sliding the front chart out to the left
     * while the back chart, holding the later period, enters from the right.
     */
    @Override
    public void onGuideRight() {
        Animation outAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        Animation inAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        outAnim.setDuration(500);
        inAnim.setDuration(500);
        inAnim.setAnimationListener(animationAction);
        changeDate(true);
        if (DAY_TYPE == 0) {
            // 睡眠
            SleepRunChart.SleepData data = loadSleepData(tYear, tMonth, tDay);
            backSleep.setData(data);
            backSleep.setVisibility(View.VISIBLE);
            sleepRunChart.startAnimation(outAnim);
            backSleep.startAnimation(inAnim);
        } else {
            // 活动
            SportRunChart.SportData data = loadActiveData(tYear, tMonth, tDay);
            backSport.setSportData(data);
            backSport.setVisibility(View.VISIBLE);
            sportRunChart.startAnimation(outAnim);
            backSport.startAnimation(inAnim);
        }
    }

    /**
     * Runs when the incoming slide ends. It swaps the front and back fields of the current mode,
     * so the chart now on screen becomes the front one, and hides the old front chart for reuse on
     * the next swipe. Which pair it swaps depends on DAY_TYPE at the time the slide ends.
     */
    AnimationAction animationAction = new AnimationAction() {
        @Override
        public void onAnimationEnd(Animation animation) {
            if (DAY_TYPE == 0) {
                SleepRunChart temSleep = sleepRunChart;
                sleepRunChart = backSleep;
                backSleep = temSleep;
                backSleep.setVisibility(View.INVISIBLE);
            } else {
                SportRunChart temSport = sportRunChart;
                sportRunChart = backSport;
                backSport = temSport;
                backSport.setVisibility(View.INVISIBLE);
            }
        }
    };
}
