/*
 * Drives the device screens and services under Robolectric and checks each result in three places:
 * the EnvShare or WaterShare value, the BLE packet recorded by BandStandIn, and the screen or
 * broadcast the app produced. Tests that need the band call connect(), which installs a
 * BandStandIn and connects BLEHandler to it; tests whose band packets must be handled also call
 * listen() first, so ListenerService exists. setUp stores a fresh user for every test, and
 * tearDown destroys the service and disconnects so no connection is left for the next test.
 */
package com.jaldano.getfit;

import static com.jaldano.getfit.TestGetFit.idle;
import static com.jaldano.getfit.TestGetFit.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.jaldano.getfit.db.BleDeviceDao;
import com.jaldano.getfit.db.share.EnvShare;
import com.jaldano.getfit.db.share.WaterShare;
import com.jaldano.getfit.service.GetNotifycationService;
import com.jaldano.getfit.service.ListenerService;
import com.jaldano.getfit.ui.MainActivity;
import com.jaldano.getfit.ui.dev.CallAlertActivity;
import com.jaldano.getfit.ui.dev.CameraActivity;
import com.jaldano.getfit.ui.dev.ClockActivity;
import com.jaldano.getfit.ui.dev.DarkThemeActivity;
import com.jaldano.getfit.ui.dev.DrinkRecordActivity;
import com.jaldano.getfit.ui.dev.FindMeAlertActivity;
import com.jaldano.getfit.ui.dev.LongsitActivity;
import com.jaldano.getfit.ui.dev.WaterActivity;
import com.jaldano.getfit.utils.RemiderUtils;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.zenvero.ble.core.BLEHandler;

import standin.BandStandIn;

/**
 * Jobs 9 to 17: the device tab and the band's feature screens, each setting reaching its share and
 * the band stand-in; the band's own packets (shutter, find-phone, drink records); the call and
 * notification services.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

    private GetFit app;
    private EnvShare share;
    private BandStandIn band;
    /**
     * Set only by listen(); tearDown destroys it when present.
     */
    private ServiceController<ListenerService> listener;

    @Before
    public void setUp() {
        app = (GetFit) RuntimeEnvironment.getApplication();
        share = new EnvShare(app);
        // Each test starts with a new user saved.
        app.newUser();
        app.saveUser();
        idle();
    }

    @After
    public void tearDown() {
        if (listener != null) {
            listener.destroy();
        }
        // Runs after every test, whether or not connect() was called.
        BLEHandler.get().disconnect();
    }

    /** The band in reach and connected, as bound by the scan screen. */
    private void connect() {
        band = new BandStandIn("HP").install();
        share.setBleConnectedAddr(BandStandIn.ADDRESS);
        // Connecting must succeed at once; the band's and then the main looper's pending work are
        // run before the test goes on.
        assertTrue(BLEHandler.get().connect(BandStandIn.ADDRESS));
        band.idle();
        idle();
    }

    /** The listener service, which Android would have started with the app. */
    private void listen() {
        // Only created, not started, which the tests that use it show is enough for it to handle
        // the band's packets.
        listener = Robolectric.buildService(ListenerService.class).create();
    }

    private static <T extends FragmentActivity> T open(Class<T> screen) {
        // setup() runs the activity through create, start, postCreate, resume and visible; idle()
        // then runs what those posted to the main looper.
        T activity = Robolectric.buildActivity(screen).setup().get();
        idle();
        return activity;
    }

    private static void click(android.app.Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    private Class<?> nextScreen() {
        // Takes the next started intent off the queue, so each call moves on; null means nothing
        // was started.
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : shadowOf(next).getIntentClass();
    }

    private static <T> T dialog(FragmentActivity a, Class<T> type) {
        // Returns the first attached fragment of the given type; fails the test with an
        // AssertionError naming the type if none is found.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static void pick(FragmentActivity a, int row, Class<?> type, int pickerId, int value) {
        click(a, row);
        View view = ((Fragment) dialog(a, type)).getView();
        ((NumberPicker) view.findViewById(pickerId)).setValue(value);
        // The picker was set without a change callback, so confirming only works if the dialog
        // reads the picker's value on confirm.
        view.findViewById(R.id.txtConfirm).performClick();
        idle();
    }

    @Test
    public void deviceTabSwitchesReachTheBandAndUnbindDropsIt() {
        connect();
        MainActivity main = open(MainActivity.class);
        click(main, R.id.btnDevice);
        View lost = main.findViewById(R.id.layoutPLost).findViewById(R.id.btnSwitch);
        View light = main.findViewById(R.id.layoutBLight).findViewById(R.id.btnSwitch);
        View find = main.findViewById(R.id.layoutFindPhone).findViewById(R.id.btnSwitch);
        // One click each, after which all three read on in the share and the band shows the two
        // flags it receives.
        lost.performClick();
        light.performClick();
        find.performClick();
        assertTrue(share.isLost() && band.lost);
        assertTrue(share.getBrightScreenStatue() && band.raiseToLight);
        assertTrue(share.getFindPhoneStatue());

        // Drops intents started while opening the tab so nextScreen() returns the long-sit row's
        // intent.
        shadowOf(app).clearNextStartedActivities();
        click(main, R.id.layoutAlertLongSit);
        assertEquals(LongsitActivity.class, nextScreen());

        click(main, R.id.btnBindDev);
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Confirming the unbind empties the stored address to "", resets the button label and
        // disconnects the band.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("", share.getBleConnectedAddr());
        assertEquals(app.getString(R.string.bind_device), ((TextView) main.findViewById(R.id.btnBindDev)).getText());
        assertFalse(BLEHandler.get().isConnect(BandStandIn.ADDRESS));
    }

    @Test
    public void withoutABandTheRowsRefuseThenRenameWorksOnceItConnects() {
        MainActivity main = open(MainActivity.class);
        click(main, R.id.btnDevice);
        shadowOf(app).clearNextStartedActivities();
        // Clears earlier toasts so the latest one is from the water row's click.
        ShadowToast.reset();
        click(main, R.id.layoutAlertWater);
        // With no band connected the row opens nothing and only shows a toast.
        assertNull(nextScreen());
        assertEquals(app.getString(R.string.alert_dev_noconnect), ShadowToast.getTextOfLatestToast());

        connect();
        click(main, R.id.editNameImage);
        ((TextView) main.findViewById(R.id.txtDevName)).setText("Ann's band");
        // The typed name is stored in BleDeviceDao under the connected band's address.
        click(main, R.id.saveNameImage);
        assertEquals("Ann's band", new BleDeviceDao(app).getBleDeviceByAddress(BandStandIn.ADDRESS).getBleName());
    }

    @Test
    public void callAlertKeepsItsSwitchAndSeconds() {
        CallAlertActivity screen = open(CallAlertActivity.class);
        click(screen, R.id.btnSwitch);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rlayoutCFG).getVisibility());
        ((android.widget.SeekBar) screen.findViewById(R.id.seekBar)).setProgress(7);
        // Seek-bar progress 7 is shown as 10 seconds and saved as 10 below.
        assertTrue(((TextView) screen.findViewById(R.id.txtHintSecond)).getText().toString().contains("10"));
        // The title's right button saves the setting and closes the screen.
        click(screen, R.id.txtRight);
        assertTrue(share.getCallAlert());
        assertEquals(10, share.getCallAlertTime());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void sittingReminderReachesTheBand() {
        connect();
        LongsitActivity screen = open(LongsitActivity.class);
        click(screen, R.id.btnSwitch);
        // Picks the 60-minute interval before saving.
        click(screen, R.id.radioMin60);
        click(screen, R.id.txtRight);
        assertTrue(share.getLongsit());
        assertEquals(60, share.getLongsitTime());
        assertEquals(60, band.sitMinutes);
        // switched off, the band stops reminding at once
        screen = open(LongsitActivity.class);
        click(screen, R.id.btnSwitch);
        click(screen, R.id.txtRight);
        assertFalse(share.getLongsit());
        // Switching off sends a zero interval to the band.
        assertEquals(0, band.sitMinutes);
    }

    @Test
    public void alarmEditedOnItsOwnScreenReachesTheBand() {
        connect();
        ClockActivity clock = open(ClockActivity.class);
        View second = clock.findViewById(R.id.viewClick02);
        second.findViewById(R.id.btnSwitch).performClick();
        // Clicking the row itself, after its switch, opens the alarm edit screen.
        second.performClick();
        assertEquals(DarkThemeActivity.class, nextScreen());

        // Robolectric does not launch the started intent, so the edit screen is built here; its
        // result is then read from the clock screen's second row.
        DarkThemeActivity edit = Robolectric.buildActivity(DarkThemeActivity.class).setup().get();
        click(edit, R.id.yout_sj);
        assertEquals(View.VISIBLE, edit.findViewById(R.id.sjnumberPicker).getVisibility());
        // A long downward drag on the hour picker and a long upward one on the minute picker end
        // at 00:59.
        drag(edit.findViewById(R.id.sjnumberPickerhour), 10000);
        drag(edit.findViewById(R.id.sjnumberPickermin), -10000);
        click(edit, R.id.txtRight);
        assertEquals("00:59", ((TextView) second.findViewById(R.id.txtTime)).getText());

        click(clock, R.id.txtRight);
        // Three five-digit alarms with only the second set: 10059 splits as 1 + 2 + 2 digits into
        // 1, 0, 59, matching the middle triple sent to the band.
        assertEquals("00000" + "10059" + "00000", share.getClockCfg());
        assertTrue(share.getClock());
        // The summary text is built from the resource array, so the check follows the active
        // locale.
        assertEquals(" 2" + app.getResources().getStringArray(R.array.unit_remind)[0] + "3", share.getClockCname());
        assertArrayEquals(new int[]{0, 0, 0, 1, 0, 59, 0, 0, 0}, band.alarms);
    }

    /** A finger dragged down (positive) or up over a picker, then lifted. */
    private static void drag(View picker, float dy) {
        // All three events share one timestamp and an x of 0; only y moves, from 0 to dy.
        long t = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, dy, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, dy, 0));
    }

    @Test
    public void bandShutterTakesAPhoto() throws Exception {
        // the host's part: storage mounted, the preview surface made
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        connect();
        // Built through setup() so the camera view exists before the shutter press.
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class).setup();
        org.zenvero.library.camera.SimpleCameraView camera = controller.get().findViewById(R.id.camera);
        // pressed before the preview is up, the capture fails and the next press is still taken
        band.pressShutter();
        // The capturing toast shows even though no preview is up yet.
        waitFor(() -> app.getString(R.string.capture_ing).equals(ShadowToast.getTextOfLatestToast()));
        camera.surfaceCreated(camera.getHolder());
        camera.surfaceChanged(camera.getHolder(), 0, 480, 640);
        // Once the surface is made the band has been told the camera is open.
        assertTrue(band.camera);

        band.pressShutter();
        // Waits until the newest broadcast is the media-scanner request for the saved photo.
        waitFor(() -> !shadowOf(app).getBroadcastIntents().isEmpty()
                && Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(last().getAction()));
        // The scanned file exists and lies in a folder whose path ends in GetFit.
        File photo = new File(last().getData().getPath());
        assertTrue(photo.isFile() && photo.getParent().endsWith("GetFit"));
        assertEquals(app.getString(R.string.capture_ing), ShadowToast.getTextOfLatestToast());

        // Pausing the screen tells the band the camera has closed.
        controller.pause();
        assertFalse(band.camera);
    }

    private Intent last() {
        // Throws when nothing was broadcast, so callers check for an empty list first.
        java.util.List<Intent> sent = shadowOf(app).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }

    @Test
    public void drinkPlanReachesTheBandAndOpensTheRecord() {
        connect();
        WaterActivity screen = open(WaterActivity.class);
        // Picker values 8 and 20 are the start and end hours; drink picker 3 is saved as 2000 ml
        // and interval picker 1 as 60 minutes.
        pick(screen, R.id.llayoutStart, com.jaldano.getfit.ui.dev.TimeChooseDialog.class, R.id.numTime, 8);
        pick(screen, R.id.llayoutOver, com.jaldano.getfit.ui.dev.TimeChooseDialog.class, R.id.numTime, 20);
        pick(screen, R.id.llayoutDrink, com.jaldano.getfit.ui.dev.DrinkDialog.class, R.id.numDrink, 3);
        pick(screen, R.id.llayoutInterval, com.jaldano.getfit.ui.dev.TimeIntervalDialog.class, R.id.numInterval, 1);
        assertEquals("8:00", ((TextView) screen.findViewById(R.id.txtStartTime)).getText().toString());
        // Turns the plan on before saving.
        click(screen, R.id.cbIsAlert);

        shadowOf(app).clearNextStartedActivities();
        click(screen, R.id.txtDrinkRecord);
        assertEquals(DrinkRecordActivity.class, nextScreen());

        click(screen, R.id.txtRight);
        WaterShare water = new WaterShare(app);
        assertTrue(water.isOn());
        assertEquals(8, water.getStart());
        assertEquals(20, water.getOver());
        assertEquals(2000, water.getDrink());
        assertEquals(60, water.getInterval());
        // Sent as switch, start hour, end hour, interval minutes and amount, matching the share
        // values above.
        assertArrayEquals(new int[]{1, 8, 20, 60, 2000}, band.drinkPlan);
    }

    @Test
    public void syncedDrinkRecordIsShown() throws Exception {
        listen();
        connect();
        // Today's intake on the band, which the record screen should show after a sync.
        band.drink[0] = 1800;
        DrinkRecordActivity screen = open(DrinkRecordActivity.class);
        click(screen, R.id.txtRight);
        band.idle();
        // Runs two seconds of main-looper time so delayed work after the sync can post the value.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        // The text DrinkWaterView draws is read from its private field showText by reflection.
        Field text = com.jaldano.getfit.widget.DrinkWaterView.class.getDeclaredField("showText");
        text.setAccessible(true);
        assertEquals("1800(ML)", text.get(screen.findViewById(R.id.drinkWaterView)));
    }

    @Test
    public void bandFindsThePhoneUntilStopped() throws Exception {
        // Registers the default ringtone with ShadowMediaPlayer, 1000 ms long with no preparation
        // delay, so the alert can play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Find-phone is switched on before the service is created.
        share.setFindPhoneStatue(true);
        listen();
        connect();
        shadowOf(app).clearNextStartedActivities();
        band.findPhone();
        band.idle();
        // The band's find request starts FindMeAlertActivity, and that intent is used to build the
        // screen.
        Intent alert = shadowOf(app).getNextStartedActivity();
        assertEquals(FindMeAlertActivity.class, shadowOf(alert).getIntentClass());

        FindMeAlertActivity screen = Robolectric.buildActivity(FindMeAlertActivity.class, alert).setup().get();
        Field player = RemiderUtils.class.getDeclaredField("player");
        player.setAccessible(true);
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // RemiderUtils keeps the player in a private field; it is playing and the phone vibrates
        // while the alert shows.
        assertTrue(((android.media.MediaPlayer) player.get(RemiderUtils.getInstance())).isPlaying());
        assertTrue(shadowOf(vibrator).isVibrating());

        click(screen, R.id.dialog_sure);
        // Confirming sets the player to null, stops the vibration and closes the alert.
        assertNull(player.get(RemiderUtils.getInstance()));
        assertFalse(shadowOf(vibrator).isVibrating());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void incomingCallVibratesTheBandAndCarriesTheNumber() throws Exception {
        share.setCallAlert(true);
        // Call alert on with a 3-second setting, both set before the service is created.
        share.setCallAlertTime(3);
        listen();
        connect();
        call(TelephonyManager.CALL_STATE_RINGING, "13800138000");
        // Each ring vibrates the band once and sends it a text message carrying the caller's
        // number.
        waitFor(() -> band.vibrations == 1 && band.messages.contains("电话: 13800138000"));
        // the second call: answered, hung up, then ringing again, is sent once
        call(TelephonyManager.CALL_STATE_OFFHOOK, null);
        // Answering then hanging up returns the phone to idle, so the next ring counts as a new
        // call.
        call(TelephonyManager.CALL_STATE_IDLE, null);
        call(TelephonyManager.CALL_STATE_RINGING, "+222");
        waitFor(() -> band.vibrations == 2);
        // Exactly two messages, one per ringing call, in order.
        assertEquals(java.util.List.of("电话: 13800138000", "电话: +222"), band.messages);
    }

    /** The phone's call state changes: its listeners are told, then the broadcast goes out. */
    private void call(int state, String number) {
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setCallState(state, number);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        // Lets receivers on the main looper handle the broadcast before the caller checks the
        // band.
        idle();
    }

    @Test
    public void notificationReachesTheBand() {
        connect();
        // The manifest must declare the notification service as the app's first accessibility
        // service.
        assertTrue(app.getPackageManager().queryIntentServices(
                new Intent("android.accessibilityservice.AccessibilityService").setPackage(app.getPackageName()), 0)
                .get(0).serviceInfo.name.endsWith("GetNotifycationService"));
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
        event.setClassName(Notification.class.getName());
        event.setPackageName("com.tencent.mm");
        event.setParcelableData(new Notification());
        event.getText().add("Dinner at 7");
        // The event is passed straight to a created service instead of through the accessibility
        // framework.
        Robolectric.buildService(GetNotifycationService.class).create().get().onAccessibilityEvent(event);
        // The band receives the notification text after a fixed prefix.
        assertTrue(band.messages.contains("通知: Dinner at 7"));
        // the text goes to the band, not to the log
        assertFalse(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("Dinner at 7")));
    }
}
