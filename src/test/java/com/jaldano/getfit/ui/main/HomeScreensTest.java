/*
 * Robolectric tests that drive MainActivity end to end through its home, health and details tabs.
 * setUp stores a user profile, and each test seeds SportDao and SleepDao rows through the sport()
 * and sleep() helpers, which are keyed by days ago and minute of the day. The tests then start the
 * activity and compare the text of named TextViews. Tests that need a band first call connect(),
 * which installs a BandStandIn and blocks until the BLE descriptor write has finished; only then
 * do they build the activity that listens to the band. The last test draws the charts into a
 * recording Canvas and checks every x coordinate.
 */
package com.jaldano.getfit.ui.main;

import static com.jaldano.getfit.TestGetFit.idle;
import static com.jaldano.getfit.TestGetFit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldano.getfit.GetFit;
import com.jaldano.getfit.R;
import com.jaldano.getfit.db.PulseDao;
import com.jaldano.getfit.db.SleepDao;
import com.jaldano.getfit.db.SportDao;
import com.jaldano.getfit.db.bean.Pulse;
import com.jaldano.getfit.db.bean.Sleep;
import com.jaldano.getfit.db.bean.Sport;
import com.jaldano.getfit.db.bean.User;
import com.jaldano.getfit.db.share.EnvShare;
import com.jaldano.getfit.db.share.MyEnvShare;
import com.jaldano.getfit.ui.MainActivity;
import com.jaldano.getfit.widget.LineChartView;
import com.jaldano.getfit.widget.PulseView;
import com.jaldano.getfit.widget.SleepRunChart;
import com.jaldano.getfit.widget.SportRunChart;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.zenvero.ble.core.BLEAction;
import org.zenvero.ble.core.BLEHandler;
import org.zenvero.library.utils.DateUtil;

import standin.BandStandIn;

/**
 * Jobs 5 to 8 through the main screen: the home pages, live pulse, the X10 pages and statistics.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {

    /**
     * Fetched afresh in each setUp; the DAO helpers, connect() and chooseYesterday() all work
     * against this instance.
     */
    private GetFit app;

    @Before
    public void setUp() {
        // The 8000-step target is the base for percentages: 4000 steps today gives the "50% of
        // target" checked below.
        app = (GetFit) RuntimeEnvironment.getApplication();
        User user = app.newUser();
        user.setHeight(170);
        user.setWeight(65);
        user.setTargetSteps(8000);
        app.saveUser();
    }

    @Test
    public void homeShowsTheStoredDayThenTheChosenDayAndSharesTheScreen() {
        SportDao sportDao = new SportDao(app);
        // Today's 4000 steps are at minute 0; yesterday's 300 and 200, at 8:00 and 8:05, sum to
        // the 500 shown once yesterday is chosen.
        sportDao.updateOrInsert(sport(0, 0, 4000));
        sportDao.updateOrInsert(sport(1, 480, 300));
        sportDao.updateOrInsert(sport(1, 485, 200));
        // the night ending today: 2 deep, 1 light, 1 awake; the night ending yesterday: 1 deep
        sleep(1, 1380, 0);
        // The sleep types read as 0 deep, 1 light, 2 awake in the assertions, and each sample
        // counts as 5 minutes, so two deep samples give "0h 10min".
        sleep(1, 1385, 0);
        sleep(0, 60, 1);
        sleep(0, 360, 2);
        // Two days back at 23:20, this falls in the night that ends yesterday and becomes
        // yesterday's only sample: 5 minutes deep and no awake time.
        sleep(2, 1400, 0);

        // start() also drains the main looper, so the fragments have loaded their data before
        // anything is read.
        MainActivity main = start();
        Fragment home = main.getSupportFragmentManager().findFragmentByTag(MainActivity.fragment1Tag);
        // Both pages are child fragments of the home fragment, and page() finds each one by its
        // class.
        View day = page(home, SportFragment.class), night = page(home, SleepFragment.class);
        assertEquals("4000 steps", text(day, R.id.txtInfo));
        assertEquals("50% of target", text(day, R.id.txtDownDesc));
        assertEquals("3.04", text(day, R.id.txtDistance));
        assertEquals("206", text(day, R.id.txtCalorie));
        // The total is deep plus light, 10 + 5; the 5 awake minutes are left out.
        assertEquals("0h 15min", text(night, R.id.txtInfo));
        assertEquals("0h 10min", text(night, R.id.txtDeepSleep));
        assertEquals("0h 5min", text(night, R.id.txtLightSleep));
        assertEquals("0h 5min", text(night, R.id.txtWakeUp));

        chooseYesterday(home);
        Calendar y = day(1);
        // The date label is yyyy-MM-dd. Calendar months start at 0, hence the +1.
        assertEquals(String.format("%d-%02d-%02d", y.get(Calendar.YEAR), y.get(Calendar.MONTH) + 1,
                y.get(Calendar.DAY_OF_MONTH)), text(home.getView(), R.id.checkDate));
        assertEquals("500 steps", text(day, R.id.txtInfo));
        assertEquals("0h 5min", text(night, R.id.txtDeepSleep));
        assertEquals("0h 0min", text(night, R.id.txtWakeUp));

        // Sharing starts a chooser that wraps an ACTION_SEND; its stream Uri's path is read as a
        // local file path and must name an existing .png.
        home.getView().findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        File shot = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(shot.getName().endsWith(".png") && shot.isFile());
    }

    @Test
    public void homeOpensBeforeAnyUserIsStored() {
        // This clears the user that setUp saved, so home has to render with no profile at all.
        app.setUser(null);
        View day = page(start().getSupportFragmentManager().findFragmentByTag(MainActivity.fragment1Tag), SportFragment.class);
        assertEquals("0 steps", text(day, R.id.txtInfo));
    }

    @Test
    public void liveStepsFromTheBandAreShownAndKeptAsTheDayTotal() throws Exception {
        BandStandIn band = connect("HP");
        // Queued on the BandStandIn before the activity starts, so it is there as soon as the home
        // page reads from the band.
        band.sport.add(new int[]{0, 0, 1500});
        Fragment home = start().getSupportFragmentManager().findFragmentByTag(MainActivity.fragment1Tag);
        View day = page(home, SportFragment.class);
        // waitFor polls until the band's reading has reached the page on another thread.
        waitFor(() -> "1500 steps".equals(text(day, R.id.txtInfo)));
        // the band's own distance (10 m units) and kcal
        assertEquals("1.05", text(day, R.id.txtDistance));
        assertEquals("65", text(day, R.id.txtCalorie));
        Calendar now = Calendar.getInstance();
        // The live figure is also written to SportDao as today's day total, not only shown.
        assertEquals(1500, new SportDao(app).getDayStep(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1,
                now.get(Calendar.DAY_OF_MONTH)));
    }

    @Test
    public void livePulseFromTheBandShowsWithMaxMinAverageOnTabAndScreen() throws Exception {
        BandStandIn band = connect("HP");
        // today's synced pulse, 0:00 to 1:00, drawn under the live one
        new PulseDao(app).updateOrInsert(new Pulse(new byte[]{0, 60, 61, 62, 63}));
        // The controller is kept so the activity can be paused before PulseActivity opens.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        View tab = healthTab(controller.get()).getView();
        // The four values after the leading byte of the stored Pulse come out as the chart's first
        // four points.
        assertEquals(List.of(60, 61, 62, 63), ((PulseView) tab.findViewById(R.id.pulseView)).getPulseValue().subList(0, 4));
        tab.findViewById(R.id.checkbox).performClick();
        // Ticking the checkbox turns on live pulse on the band; 72 is the first reading the
        // BandStandIn reports.
        waitFor(() -> "72".equals(text(tab, R.id.txtCurPulse)));
        assertTrue(band.livePulse);
        band.send(0xFE, 80);
        waitFor(() -> "80".equals(text(tab, R.id.txtCurPulse)));
        band.send(0xFE, 60);
        waitFor(() -> "60".equals(text(tab, R.id.txtCurPulse)));
        assertEquals("80", text(tab, R.id.txtMaxPulse));
        assertEquals("60", text(tab, R.id.txtMixPulse));
        // The expected averages agree with halving the previous average plus each new reading: 72,
        // then (72+80)/2 = 76, then (76+60)/2 = 68.
        assertEquals("68", text(tab, R.id.txtAvgPulse));

        // the screen opened from home keeps today's values and goes on with the live pulse
        controller.pause();
        PulseActivity screen = Robolectric.buildActivity(PulseActivity.class).setup().get();
        View root = screen.getWindow().getDecorView();
        assertEquals(List.of(60, 61, 62, 63), ((PulseView) root.findViewById(R.id.pulseView)).getPulseValue().subList(0, 4));
        assertEquals("80", text(root, R.id.txtMaxPulse));
        assertEquals("68", text(root, R.id.txtAvgPulse));
        band.send(0xFE, 90);
        waitFor(() -> "90".equals(text(root, R.id.txtCurPulse)));
        assertEquals("90", text(root, R.id.txtMaxPulse));
        assertEquals("60", text(root, R.id.txtMixPulse));
        // Continuing the same sequence, (68+90)/2 = 79; the minimum stays 60.
        assertEquals("79", text(root, R.id.txtAvgPulse));
        screen.findViewById(R.id.checkbox).performClick();
        // Unticking on this screen turns live pulse off on the band.
        waitFor(() -> !band.livePulse);
    }

    @Test
    public void x10PagesShowHeartPressureHistoryAndOxygen() throws Exception {
        BandStandIn band = connect("X10 Pro");
        // The stored flag makes the health tab build its X10 pages instead of the plain pulse
        // page.
        new MyEnvShare(app).setH10OrX10Pro(true);
        View x10 = healthTab(start()).getView();
        x10.findViewById(R.id.checkbox).performClick();
        waitFor(() -> "72(bmp)".equals(text(x10, R.id.bmp)));

        x10.findViewById(R.id.pressure_function).performClick();
        idle();
        // Each press starts one measurement on the band, and the result is added as a row in the
        // history list.
        x10.findViewById(R.id.being_check).performClick();
        ListView history = (ListView) x10.findViewById(R.id.result_list);
        waitFor(() -> history.getAdapter().getCount() == 1);
        assertEquals("000", band.measuring);
        // after another page, a new measurement still goes to the list on screen
        x10.findViewById(R.id.heart_function).performClick();
        idle();
        x10.findViewById(R.id.pressure_function).performClick();
        idle();
        // The next measurement reports 130 as its high figure, which row 0 is checked for below.
        band.pressureHigh = 130;
        x10.findViewById(R.id.being_check).performClick();
        waitFor(() -> history.getAdapter().getCount() == 2);
        View row = history.getAdapter().getView(0, null, history);
        assertEquals("130/mmHg", text(row, R.id.txtDPressure));
        assertEquals("80/mmHg", text(row, R.id.txtSPressure));

        x10.findViewById(R.id.oxygen_function).performClick();
        idle();
        x10.findViewById(R.id.oxygen_checkbox).performClick();
        waitFor(() -> "98%".equals(text(x10, R.id.oxygen)));
    }

    @Test
    public void statisticsSumTheWeekMonthAndYear() {
        SportDao sportDao = new SportDao(app);
        sportDao.updateOrInsert(sport(0, 0, 300));
        sportDao.updateOrInsert(sport(0, 5, 100));
        sportDao.updateOrInsert(sport(0, 10, 200));
        // 400 days back lies outside any week, month or year ending today, so none of the three
        // views may count these 900 steps.
        sportDao.updateOrInsert(sport(400, 10, 900));
        // 84 samples of 5 minutes in the night ending today: 3.5 h deep, 3.5 h light
        for (int i = 0; i < 84; i++) {
            int minute = 1320 + i * 5;
            // Minutes below 1440 (22:00 to 23:55, the first 24 samples) go to yesterday; the rest
            // wrap onto today from 0:00. Samples 0 to 41 are deep and 42 to 83 light: 42 × 5 min =
            // 3.5 h each.
            sleep(minute < 1440 ? 1 : 0, minute % 1440, i < 42 ? 0 : 1);
        }
        MainActivity main = start();
        // another day shown at home leaves today's steps as they are
        chooseYesterday(main.getSupportFragmentManager().findFragmentByTag(MainActivity.fragment1Tag));
        ((ViewGroup) main.findViewById(R.id.groupMenu)).findViewById(R.id.btnDetails).performClick();
        idle();
        View details = main.getSupportFragmentManager().findFragmentByTag(MainActivity.fragment3Tag).getView();
        assertEquals("300", label(details, R.id.viewLabel02));
        details.findViewById(R.id.btnMonth).performClick();
        assertEquals("300", label(details, R.id.viewLabel02));
        details.findViewById(R.id.btnYear).performClick();
        assertEquals("300", label(details, R.id.viewLabel02));
        // a week ending today holds today, as on its seventh day
        assertTrue(DetailsFragment.isTodayInRange(DateUtil.getCalendarDate(day(6)), DateUtil.getCalendarDate(day(0))));

        details.findViewById(R.id.btnWeek).performClick();
        details.findViewById(R.id.btnSleep).performClick();
        assertEquals("01:00", label(details, R.id.viewLabel01));
        assertEquals("00:30", label(details, R.id.viewLabel02));
        assertEquals("00:30", label(details, R.id.viewLabel03));
    }

    @Test
    public void chartsDrawInsideTheirWidthOnALowViewAndForOneDate() {
        // a chart lower than 60 px still measures, and its newest readings stay on screen
        LineChartView line = new LineChartView(app, null);
        // At 50 px high the view is under the 60 px the test names, yet it must still measure and
        // lay out.
        line.measure(MeasureSpec.makeMeasureSpec(240, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(50, MeasureSpec.EXACTLY));
        line.layout(0, 0, 240, 50);
        for (int i = 0; i < 20; i++) {
            // Twenty equal readings fill the chart, so its newest points sit at the right edge.
            line.setHeartValue(75);
        }
        SportRunChart sport = new SportRunChart(app, null);
        // SportData is an inner class, so each instance is built through its chart.
        SportRunChart.SportData steps = sport.new SportData();
        steps.dateStr = new String[]{"1"};
        steps.sportData = new int[]{500};
        steps.targetValue = 1000;
        sport.setSportData(steps);
        // The chart is laid out at 400 × 400 without measure(), so its drawing works from the
        // layout bounds only.
        sport.layout(0, 0, 400, 400);
        SleepRunChart sleep = new SleepRunChart(app, null);
        SleepRunChart.SleepData night = sleep.new SleepData();
        night.dateStr = new String[]{"1"};
        // A single 240-minute array serves as total, deep and light data at once.
        night.sleepDataInt = night.sleepDeepInt = night.sleepLighInt = new int[]{240};
        night.targetValue = 480;
        sleep.setData(night);
        sleep.layout(0, 0, 400, 400);
        for (View chart : new View[]{line, sport, sleep}) {
            List<Float> xs = new ArrayList<>();
            // Only drawLine and drawCircle are overridden to record x positions; every other draw
            // call paints into the bitmap as usual.
            chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)) {
                @Override
                public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                    xs.add(startX);
                    xs.add(stopX);
                }

                @Override
                public void drawCircle(float cx, float cy, float radius, Paint paint) {
                    xs.add(cx);
                }
            });
            for (float x : xs) {
                // The failure message names the chart and the stray x value.
                assertTrue(chart.getClass().getSimpleName() + " draws at x " + x, x >= 0 && x <= chart.getWidth());
            }
        }
    }

    private MainActivity start() {
        // setup() takes the activity through create, start and resume; idle() then runs the work
        // it posted to the main looper.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /** Yesterday chosen in the home tab's date popup (the last seven days, today last). */
    private void chooseYesterday(Fragment home) {
        // The tap opens the popup, which is then fetched from the application shadow as the latest
        // PopupWindow.
        home.getView().findViewById(R.id.checkDate).performClick();
        ViewGroup week = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView()
                .findViewById(R.id.llayoutWeek);
        // Of the seven day cells, the last (index 6) is today, so index 5 is yesterday.
        week.getChildAt(5).performClick();
        idle();
    }

    /** The health tab's fragment, after its bottom tab is tapped. */
    private Fragment healthTab(MainActivity main) {
        ((ViewGroup) main.findViewById(R.id.groupMenu)).findViewById(R.id.btnPulse).performClick();
        // Idling lets the fragment transaction commit, so the tag lookup can find the fragment.
        idle();
        return main.getSupportFragmentManager().findFragmentByTag(MainActivity.fragment2Tag);
    }

    /** The band stand-in bound and connected, as the sync leaves it. */
    private BandStandIn connect(String name) throws Exception {
        // install() returns the BandStandIn itself. The stored address is the one the app
        // reconnects to at start.
        BandStandIn band = new BandStandIn(name).install();
        new EnvShare(app).setBleConnectedAddr(BandStandIn.ADDRESS);
        boolean[] ready = new boolean[1];
        // Descriptor write is the last step of the connection handshake, so the flag marks a link
        // ready for commands.
        BLEHandler.get().registerCallback(new BLEAction() {
            @Override
            public void descriptorWriteCallback() {
                ready[0] = true;
            }
        });
        // The looper is drained before connect() so the BLE service binding has been delivered.
        idle();
        BLEHandler.get().connect(BandStandIn.ADDRESS);
        waitFor(() -> ready[0]);
        return band;
    }

    private static View page(Fragment home, Class<?> type) {
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        // Fails the test with the class that no child fragment matched.
        throw new AssertionError(type);
    }

    private static String text(View root, int id) {
        // A ClassCastException here means the id belongs to a view that is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String label(View details, int id) {
        // Each details label is a container view, and its figure sits in the detailsValue TextView
        // inside it.
        return text(details.findViewById(id), R.id.detailsValue);
    }

    private static Calendar day(int daysAgo) {
        Calendar c = Calendar.getInstance();
        // add() carries across month and year ends; for example, one day before 1 January gives 31
        // December of the year before.
        c.add(Calendar.DAY_OF_YEAR, -daysAgo);
        return c;
    }

    private static Sport sport(int daysAgo, int minute, int steps) {
        Calendar c = day(daysAgo);
        Sport s = new Sport();
        s.setYear(c.get(Calendar.YEAR));
        // Calendar months start at 0; the beans store them from 1.
        s.setMonth(c.get(Calendar.MONTH) + 1);
        s.setDay(c.get(Calendar.DAY_OF_MONTH));
        s.setDate(DateUtil.getCalendarDate(c));
        s.setMinuteByDay(minute);
        s.setSteps(steps);
        return s;
    }

    private void sleep(int daysAgo, int minute, int type) {
        Calendar c = day(daysAgo);
        Sleep s = new Sleep();
        s.setYear(c.get(Calendar.YEAR));
        s.setMonth(c.get(Calendar.MONTH) + 1);
        s.setDay(c.get(Calendar.DAY_OF_MONTH));
        s.setDate(DateUtil.getCalendarDate(c));
        s.setMinuteByDay(minute);
        s.setSleepType(type);
        // A new SleepDao per sample; updateOrInsert means a second sample at the same minute would
        // be written over the first.
        new SleepDao(app).updateOrInsert(s);
    }
}
