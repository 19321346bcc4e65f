/*
 * Drives one sync from a CONNECT_BLE broadcast to the point where the band's records sit in the
 * DAOs and the day's steps reach the server. BandStandIn is loaded with settings and day-indexed
 * records, EnvShare with the connected address and reminder settings; then ListenerService is
 * created and the broadcast sent, and waitFor polls the DAOs until the records land. The second
 * test saves no profile and checks that the steps still arrive and the sitting reminder is still
 * sent while the band gets no user data.
 */
package com.jaldano.getfit;

import static com.jaldano.getfit.TestGetFit.idle;
import static com.jaldano.getfit.TestGetFit.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jaldano.getfit.db.DrinkWaterDao;
import com.jaldano.getfit.db.PulseDao;
import com.jaldano.getfit.db.SleepDao;
import com.jaldano.getfit.db.SportDao;
import com.jaldano.getfit.db.bean.Sport;
import com.jaldano.getfit.db.bean.User;
import com.jaldano.getfit.db.share.EnvShare;
import com.jaldano.getfit.service.ListenerService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.zenvero.library.utils.DateUtil;

import standin.BandStandIn;
import standin.ServerStandIn;

/**
 * Job 4: ListenerService syncs the band stand-in after CONNECT_BLE and uploads the day's steps;
 * with no profile stored yet, the sync leaves the user out and goes on.
 */
@RunWith(RobolectricTestRunner.class)
public class DataSyncTest {

    @Test
    public void connectSyncsSettingsAndRecordsAndUploadsSteps() throws Exception {
        GetFit app = (GetFit) RuntimeEnvironment.getApplication();
        ServerStandIn server = ServerStandIn.get();
        // Clears uploads from earlier tests so steps().get(0) below is this sync's.
        server.reset();
        SportDao sportDao = new SportDao(app);
        SleepDao sleepDao = new SleepDao(app);

        BandStandIn band = new BandStandIn("HP").install();
        band.battery = 66;
        band.version = 31;
        // The first element counts days back: with 1, these slots are stored under yesterday's
        // date and sum to 300 + 200 = 500.
        band.sport.add(new int[]{1, 480, 300});
        band.sport.add(new int[]{1, 485, 200});
        // the night ending yesterday: 22:00 light, 23:00 deep, 02:00 awake
        band.sleep.add(new int[]{2, 1320, 20});
        band.sleep.add(new int[]{2, 1380, 5});
        band.sleep.add(new int[]{1, 120, 40});
        // Index 0 of the pulse array is read back under today's date, index 1 of the drink array
        // under yesterday's.
        band.pulse[0] = new int[]{60, 61, 62, 63};
        band.drink[1] = 1500;

        User user = app.newUser();
        user.setHeight(170);
        user.setWeight(65);
        app.saveUser();
        EnvShare share = new EnvShare(app);
        share.setBleConnectedAddr(BandStandIn.ADDRESS);
        share.setBleConnectedName("HP");
        share.setLongsit(true);
        share.setLongsitTime(60);
        // Three five-digit alarms, each split as 1 + 2 + 2 digits: 10730 becomes 1, 7, 30, 00000
        // becomes 0, 0, 0 and 12345 becomes 1, 23, 45, as the band's alarm array is checked below.
        share.setClockCfg("107300000012345");
        // today's total, as the home screen keeps it from the band's live steps
        Sport total = new Sport();
        total.setSteps(1234);
        // No date fields are set, yet the read below finds 1234 under today's date, and this
        // total, not yesterday's 500, is the uploaded count.
        sportDao.updateOrInsert(total);

        // the host's part: BLEService bound (TestGetFit), the listener service started
        idle();
        // Created before the broadcast is sent so that it can receive it.
        ServiceController<ListenerService> service = Robolectric.buildService(ListenerService.class).create();

        app.sendBroadcast(new Intent(ListenerService.ACTION_CONNECT_BLE));
        idle();
        Calendar now = Calendar.getInstance();
        Calendar y = Calendar.getInstance();
        y.add(Calendar.DAY_OF_YEAR, -1);
        int yy = y.get(Calendar.YEAR), ym = y.get(Calendar.MONTH) + 1, yd = y.get(Calendar.DAY_OF_MONTH);
        // Yesterday's three sleep rows are awaited as the sign the sync has stored its records
        // before any check runs.
        waitFor(() -> sleepDao.getDateSleep(yy, ym, yd).size() == 3);
        band.idle();

        // time and settings sent
        assertArrayEquals(new int[]{now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH)},
                Arrays.copyOf(band.time, 3));
        assertEquals(170, band.user[0]);
        assertEquals(65, band.user[1]);
        assertEquals(76, band.user[2]);
        assertEquals(60, band.sitMinutes);
        assertArrayEquals(new int[]{1, 7, 30, 0, 0, 0, 1, 23, 45}, band.alarms);
        // records stored, dated by the band's clock
        assertEquals(500, sportDao.getDayForStep(yy, ym, yd));
        assertEquals(1234, sportDao.getDayStep(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1,
                now.get(Calendar.DAY_OF_MONTH)));
        // The first week entry is the night ending yesterday, holding the three band sleep records
        // from 22:00 to 02:00.
        int[] night = sleepDao.getDataByWeek(DateUtil.getCalendarDate(y), null)[0];
        assertEquals(3, night[0]);
        assertEquals(1, night[1]);
        assertEquals(1, night[2]);
        assertEquals(1500, new DrinkWaterDao(app).getDrinkByDay(DateUtil.getCalendarDate(y)).getValue());
        List<Integer> pulse = new PulseDao(app).getDayPublse(now.get(Calendar.YEAR),
                now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
        assertEquals(List.of(60, 61, 62, 63), pulse.subList(0, 4));
        // battery and version shown
        waitFor(() -> share.getPower() == 66);
        // The expected text is built with String.format, so it follows the default locale's
        // decimal sign for version 31 shown as 3.1.
        assertEquals(String.format("%.1f", 3.1f), share.getVersion());
        List<String> actions = new ArrayList<>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            actions.add(i.getAction());
        }
        // Both the power and the version broadcast must have gone out, in any order among the
        // app's other broadcasts.
        assertTrue(actions.containsAll(List.of(ListenerService.ACTION_FW_POWER, ListenerService.ACTION_FW_VERSION)));
        // steps uploaded
        waitFor(() -> !server.steps().isEmpty());
        Map<String, String> upload = server.steps().get(0);
        assertEquals(BandStandIn.ADDRESS, upload.get("mac"));
        // The uploaded count is today's total row, 1234, not the 500 synced for yesterday.
        assertEquals("1234", upload.get("num"));
        service.destroy();
    }

    @Test
    public void withoutAProfileTheSyncGoesOnPastTheUser() throws Exception {
        // No user is saved here, unlike the first test.
        GetFit app = (GetFit) RuntimeEnvironment.getApplication();
        BandStandIn band = new BandStandIn("HP").install();
        band.sport.add(new int[]{1, 480, 300});
        EnvShare share = new EnvShare(app);
        share.setBleConnectedAddr(BandStandIn.ADDRESS);
        share.setLongsit(true);
        share.setLongsitTime(60);
        idle();
        ServiceController<ListenerService> service = Robolectric.buildService(ListenerService.class).create();

        app.sendBroadcast(new Intent(ListenerService.ACTION_CONNECT_BLE));
        Calendar y = Calendar.getInstance();
        y.add(Calendar.DAY_OF_YEAR, -1);
        SportDao sportDao = new SportDao(app);
        // Yesterday's 300 steps arriving is the sign the sync ran; the band then holds no user
        // data but still has the 60-minute reminder.
        waitFor(() -> sportDao.getDayForStep(y.get(Calendar.YEAR), y.get(Calendar.MONTH) + 1,
                y.get(Calendar.DAY_OF_MONTH)) == 300);
        assertNull(band.user);
        assertEquals(60, band.sitMinutes);
        service.destroy();
    }
}
