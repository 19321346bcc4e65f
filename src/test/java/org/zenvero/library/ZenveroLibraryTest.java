/*
 * Robolectric tests of org.zenvero.library rules, each driven directly with no activity. Date and
 * trial rules are checked against Calendar values built from the clock or fixed dates. The widget
 * tests feed hand-built MotionEvents through onInterceptTouchEvent and onTouchEvent and advance
 * the main looper so animations finish. The network tests check URL and parameter building, then
 * send a JsonPostRequest through VolleyHelper to ServerStandIn and wait on a shared slot for
 * either the response or the error.
 */
package org.zenvero.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.android.volley.VolleyError;
import com.jaldano.getfit.TestGetFit;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.zenvero.library.helper.NetRequestHelper;
import org.zenvero.library.utils.Base64Util;
import org.zenvero.library.utils.DateUtil;
import org.zenvero.library.volley.BaseResponse;
import org.zenvero.library.volley.JsonPostRequest;
import org.zenvero.library.volley.RequestUtil;
import org.zenvero.library.volley.VolleyHelper;
import org.zenvero.library.widget.DPullRefreshLayout;
import org.zenvero.library.widget.ScrollSpaceLayout;

import standin.ServerStandIn;

/**
 * org.zenvero.library's rules: DateUtil's weeks, AppPermission's trial window, Base64Util's round
 * trip, DPullRefreshLayout's spring back and trigger, ScrollSpaceLayout's pages, the request
 * URLs; a JsonPostRequest through VolleyHelper to a loopback server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ZenveroLibraryTest {

    @Test
    public void weeksRunMondayToSunday() {
        // Sunday 3 March 2024 is the last day of the week that began on Monday 26 February.
        Calendar sunday = day(2024, 3, 3);
        // Index 0 is Monday and 6 is Sunday.
        assertEquals(6, DateUtil.getWeekIndex(sunday));
        assertEquals(0, DateUtil.getWeekIndex(2024, 2, 26));
        // The week start is the Monday that opens the week, printed as yyyy-MM-dd.
        assertEquals("2024-02-26", DateUtil.getCalendarDate(DateUtil.getWeekStart(sunday)));
    }

    @Test
    public void trialWindowEndsAfterItsDays() {
        // The clock is read three times below, and all three reads must fall on the same date for
        // the day offsets to hold.
        TestGetFit.awayFromMidnight();
        Calendar lastDay = Calendar.getInstance();
        lastDay.add(Calendar.DAY_OF_YEAR, -5);
        // A window of 5 days that began 5 days ago still grants permission on its last day.
        assertTrue(AppPermission.isHavePermission(y(lastDay), m(lastDay), d(lastDay), 5));

        Calendar over = Calendar.getInstance();
        over.add(Calendar.DAY_OF_YEAR, -6);
        assertFalse(AppPermission.isHavePermission(y(over), m(over), d(over), 5));
        // One day later, isHavePermission and isNoPermission give opposite answers.
        assertTrue(AppPermission.isNoPermission(y(over), m(over), d(over), 5));

        Calendar today = Calendar.getInstance();
        // A window of 0 days grants nothing, not even on its first day.
        assertFalse(AppPermission.isHavePermission(y(today), m(today), d(today), 0));
    }

    @Test
    public void base64TextRoundTripsThroughTheStaticCalls() {
        String encoded = Base64Util.encrypt2String("GetFit");
        // The encoded text ends in a line break, which decode2String accepts.
        assertEquals("R2V0Rml0\n", encoded);
        assertEquals("GetFit", Base64Util.decode2String(encoded));
    }

    @Test
    public void aShortPullSpringsBackAndAFullOneTriggersOnce() {
        DPullRefreshLayout layout = new DPullRefreshLayout(RuntimeEnvironment.getApplication(), null);
        final List<String> events = new ArrayList<>();
        layout.setOnPullListener(new DPullRefreshLayout.OnPullListener() {
            @Override
            public void onPullOut() { events.add("out"); }

            @Override
            public void onTrigger() { events.add("trigger"); }

            @Override
            public void onPull() { events.add("pull"); }
        });
        // The header is 60 dp; multiplying by density turns that into pixels, and a negative top
        // padding of that size hides it.
        int hidden = (int) (60 * layout.getResources().getDisplayMetrics().density);
        layout.setPadding(0, -hidden, 0, 0);

        // Down, then a drag of the 80 px slack and half the header: the header is half shown.
        assertFalse(layout.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 10, 0)));
        // Moving from y 10 to 10 + 80 + hidden / 2 uses up the 80 px slack and pulls half the
        // header into view.
        MotionEvent move = MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 0, 10 + 80 + hidden / 2, 0);
        assertTrue(layout.onInterceptTouchEvent(move));
        layout.onTouchEvent(move);
        // Top padding of -hidden / 2 or thereabouts; written as -hidden + hidden / 2 so it matches
        // the layout's own integer steps.
        assertEquals(-hidden + hidden / 2, layout.getPaddingTop());
        // Let go before it is fully out: no trigger, the header animates back out of sight.
        layout.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 0, 10 + 80 + hidden / 2, 0));
        // One second of looper time lets the spring-back animation finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(-hidden, layout.getPaddingTop());
        // A pull that ends early reports only onPull; onPullOut and onTrigger do not fire.
        assertEquals(List.of("pull"), events);

        // A pull of the whole header triggers; a tap on the header then shown triggers nothing more.
        assertFalse(layout.onInterceptTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_DOWN, 0, 10, 0)));
        move = MotionEvent.obtain(0, 40, MotionEvent.ACTION_MOVE, 0, 10 + 80 + hidden, 0);
        assertTrue(layout.onInterceptTouchEvent(move));
        layout.onTouchEvent(move);
        layout.onTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 0, 10 + 80 + hidden, 0));
        // Once triggered, the layout intercepts the next DOWN itself, so this tap does not reach
        // its children.
        assertTrue(layout.onInterceptTouchEvent(MotionEvent.obtain(60, 60, MotionEvent.ACTION_DOWN, 0, 30, 0)));
        layout.onTouchEvent(MotionEvent.obtain(60, 70, MotionEvent.ACTION_UP, 0, 30, 0));
        // The full pull gives onPullOut, then onTrigger, once each; the later tap adds nothing.
        assertEquals(List.of("pull", "out", "trigger"), events);
    }

    @Test
    public void scrollSpaceStopsAtItsLastPageAndSettlesACancelledDrag() {
        ScrollSpaceLayout layout = new ScrollSpaceLayout(RuntimeEnvironment.getApplication());
        final List<Integer> scrolled = new ArrayList<>();
        layout.setOnScrollSpaceListener(new ScrollSpaceLayout.OnScrollSpaceListener() {
            @Override
            public void onScrollSpace(int scrollX) { scrolled.add(scrollX); }
        });
        // Two content pages, 1000 px wide, and the hide panel last.
        for (int i = 0; i < 3; i++) {
            layout.addView(new View(RuntimeEnvironment.getApplication()));
        }
        layout.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        // Measured and laid out at 1000 px, so each page is 1000 px wide and scroll offsets count
        // in steps of -1000.
        layout.layout(0, 0, 1000, 800);

        layout.openNextLayer();
        settle(layout);
        // A single openNextLayer from the start lands on page index 2.
        assertEquals(2, layout.getPageIndex());
        // On the last page there is no next one.
        layout.openNextLayer();
        settle(layout);
        assertEquals(2, layout.getPageIndex());
        // Calling it again on the last page changes nothing, and the last reported offset stays
        // -1000.
        assertEquals(-1000, (int) scrolled.get(scrolled.size() - 1));

        // A slow drag back, taken over from a child, then cancelled by the parent: the page settles
        // and the next touch goes to the children again.
        assertFalse(layout.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 0, 0)));
        // After 100 px of horizontal movement the layout takes the gesture over.
        assertTrue(layout.onInterceptTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_MOVE, 600, 0, 0)));
        layout.onTouchEvent(MotionEvent.obtain(0, 200, MotionEvent.ACTION_MOVE, 700, 0, 0));
        layout.onTouchEvent(MotionEvent.obtain(0, 300, MotionEvent.ACTION_CANCEL, 700, 0, 0));
        settle(layout);
        // The cancelled drag settles back onto the same page, at -1000.
        assertEquals(-1000, (int) scrolled.get(scrolled.size() - 1));
        // The next DOWN is not intercepted, so the cancel left no drag state behind.
        assertFalse(layout.onInterceptTouchEvent(MotionEvent.obtain(400, 400, MotionEvent.ACTION_DOWN, 500, 0, 0)));
    }

    /** Lets a ScrollSpaceLayout scroll run to its end, as its frames would. */
    private static void settle(ScrollSpaceLayout layout) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        layout.computeScroll();
        layout.computeScroll();
    }

    @Test
    public void requestUrlsKeepTheirSchemeAndParametersArriveWhole() {
        // An https URL comes back unchanged.
        assertEquals("https://host/list", NetRequestHelper.judgeURL("https://host/list"));
        Map<String, String> params = new HashMap<>();
        params.put("name", "Tom & Jerry=1 caf\u00e9");
        // Form encoding: spaces become +, & becomes %26, = becomes %3D, and é becomes its UTF-8
        // bytes, %C3%A9.
        assertEquals("?name=Tom+%26+Jerry%3D1+caf%C3%A9", RequestUtil.transGetParams(params));
    }

    @Test
    public void jsonPostReachesTheServerAndHandsBackItsAnswer() throws Exception {
        ServerStandIn server = ServerStandIn.get();
        VolleyHelper.init(RuntimeEnvironment.getApplication());
        // The response and the error both fill this slot, so the wait ends on either one and the
        // assertion below prints an error if there was one.
        final Object[] answer = new Object[1];
        VolleyHelper.get().execute(new JsonPostRequest(server.base() + "/app/binddevice", "{\"deviceid\":\"ZEN-20\"}",
                new BaseResponse<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) { answer[0] = response; }

                    @Override
                    public void onErrorResponse(VolleyError error) { answer[0] = error; }
                }));
        TestGetFit.waitFor(() -> answer[0] != null);
        assertTrue(String.valueOf(answer[0]), answer[0] instanceof JSONObject);
        // A ret of 0 is the server's success code, and the server must have recorded the device
        // id.
        assertEquals(0, ((JSONObject) answer[0]).getInt("ret"));
        assertTrue(server.boundDevices().contains("ZEN-20"));
    }

    private static Calendar day(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // clear() resets every field, including the time of day, so only the date set next
        // remains; months are 0-based, hence month - 1.
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar;
    }

    private static int y(Calendar c) { return c.get(Calendar.YEAR); }

    /**
     * Converts Calendar's 0-based month to the 1-based month AppPermission takes.
     */
    private static int m(Calendar c) { return c.get(Calendar.MONTH) + 1; }

    private static int d(Calendar c) { return c.get(Calendar.DAY_OF_MONTH); }
}
