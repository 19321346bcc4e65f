package org.zenvero.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;

import com.android.volley.VolleyError;
import com.jaldano.getfit.TestGetFit;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.zenvero.library.utils.Base64Util;
import org.zenvero.library.utils.DateUtil;
import org.zenvero.library.volley.BaseResponse;
import org.zenvero.library.volley.JsonPostRequest;
import org.zenvero.library.volley.VolleyHelper;
import org.zenvero.library.widget.DPullRefreshLayout;

import standin.ServerStandIn;

/**
 * org.zenvero.library's rules: DateUtil's weeks, AppPermission's trial window, Base64Util's round
 * trip, DPullRefreshLayout's spring back; a JsonPostRequest through VolleyHelper to a loopback server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ZenveroLibraryTest {

    @Test
    public void weeksRunMondayToSunday() {
        // Sunday 3 March 2024 is the last day of the week that began on Monday 26 February.
        Calendar sunday = day(2024, 3, 3);
        assertEquals(6, DateUtil.getWeekIndex(sunday));
        assertEquals(0, DateUtil.getWeekIndex(2024, 2, 26));
        assertEquals("2024-02-26", DateUtil.getCalendarDate(DateUtil.getWeekStart(sunday)));
    }

    @Test
    public void trialWindowEndsAfterItsDays() {
        TestGetFit.awayFromMidnight();
        Calendar lastDay = Calendar.getInstance();
        lastDay.add(Calendar.DAY_OF_YEAR, -5);
        assertTrue(AppPermission.isHavePermission(y(lastDay), m(lastDay), d(lastDay), 5));

        Calendar over = Calendar.getInstance();
        over.add(Calendar.DAY_OF_YEAR, -6);
        assertFalse(AppPermission.isHavePermission(y(over), m(over), d(over), 5));
        assertTrue(AppPermission.isNoPermission(y(over), m(over), d(over), 5));

        Calendar today = Calendar.getInstance();
        assertFalse(AppPermission.isHavePermission(y(today), m(today), d(today), 0));
    }

    @Test
    public void base64TextRoundTripsThroughTheStaticCalls() {
        String encoded = Base64Util.encrypt2String("GetFit");
        assertEquals("R2V0Rml0\n", encoded);
        assertEquals("GetFit", Base64Util.decode2String(encoded));
    }

    @Test
    public void aShortPullSpringsBackThroughThePaddingTopAnimation() {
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
        int hidden = (int) (60 * layout.getResources().getDisplayMetrics().density);
        layout.setPadding(0, -hidden, 0, 0);

        // Down, then a drag of the 80 px slack and half the header: the header is half shown.
        assertFalse(layout.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 10, 0)));
        MotionEvent move = MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 0, 10 + 80 + hidden / 2, 0);
        assertTrue(layout.onInterceptTouchEvent(move));
        layout.onTouchEvent(move);
        assertEquals(-hidden + hidden / 2, layout.getPaddingTop());
        // Let go before it is fully out: no trigger, the header animates back out of sight.
        layout.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 0, 10 + 80 + hidden / 2, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(-hidden, layout.getPaddingTop());
        assertEquals(List.of("pull"), events);
    }

    @Test
    public void jsonPostReachesTheServerAndHandsBackItsAnswer() throws Exception {
        ServerStandIn server = ServerStandIn.get();
        VolleyHelper.init(RuntimeEnvironment.getApplication());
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
        assertEquals(0, ((JSONObject) answer[0]).getInt("ret"));
        assertTrue(server.boundDevices().contains("ZEN-20"));
    }

    private static Calendar day(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar;
    }

    private static int y(Calendar c) { return c.get(Calendar.YEAR); }

    private static int m(Calendar c) { return c.get(Calendar.MONTH) + 1; }

    private static int d(Calendar c) { return c.get(Calendar.DAY_OF_MONTH); }
}
