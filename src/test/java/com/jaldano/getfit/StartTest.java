/*
 * Drives the launcher's first-run setup, the second-start shortcut, and the scan and bind screen,
 * each test on a fresh TestGetFit. Setup pages are reached through the ViewPager's FirstAdapter.
 * Rulers are dragged with touch events sized in dp times display density. The results are read
 * back from EnvShare and UserDao. The scan test mixes the main looper with BandStandIn and
 * ServerStandIn threads, so it polls with waitFor.
 */
package com.jaldano.getfit;

import static com.jaldano.getfit.TestGetFit.idle;
import static com.jaldano.getfit.TestGetFit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldano.getfit.db.UserDao;
import com.jaldano.getfit.db.bean.User;
import com.jaldano.getfit.db.share.EnvShare;
import com.jaldano.getfit.ui.FirstActivity;
import com.jaldano.getfit.ui.FirstAdapter;
import com.jaldano.getfit.ui.MainActivity;
import com.jaldano.getfit.ui.ScanBLEActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.BandStandIn;
import standin.ServerStandIn;

/**
 * Jobs 1 to 3: the launcher, first-run setup, finding and binding the band.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Robolectric creates a fresh application for each test, so this field is the instance that
     * test's screens use.
     */
    private GetFit app = (GetFit) RuntimeEnvironment.getApplication();

    @Test
    public void firstUseGoesThroughSetupToScan() {
        FirstActivity first = launch(FirstActivity.class);
        ViewPager pager = first.findViewById(R.id.noScrollViewPager);
        // Pixels per dp, used to size the drags.
        float step = app.getResources().getDisplayMetrics().density;

        ((EditText) page(pager, 0).findViewById(R.id.editName)).setText("Ann");
        // Each next also asserts that the pager advanced by exactly one page.
        next(pager, 0, R.id.btnNext);
        // Choosing women is stored as gender 0.
        page(pager, 1).findViewById(R.id.btnWomen).performClick();
        next(pager, 1, R.id.btnNext);
        // height: starts at 170, dragged 5 lines (8dp each) down
        View height = page(pager, 2).findViewById(R.id.rulerView);
        drag(height, 0, 40 * step);
        // The label's second line holds the value: 170 plus 5 lines gives 175.
        assertEquals("175 cm", ((TextView) page(pager, 2).findViewById(R.id.tx_height)).getText().toString().split("\n")[1]);
        next(pager, 2, R.id.btnNext);
        // weight: starts at 60, dragged 5 marks (10dp each) left
        drag(page(pager, 3).findViewById(R.id.rulerView), -50 * step, 0);
        next(pager, 3, R.id.btnNext);
        ((DatePicker) page(pager, 4).findViewById(R.id.datePicker)).updateDate(1990, 4, 12);
        // updateDate takes a zero-based month, so 4 comes back as birMonth 5.
        next(pager, 4, R.id.btnNext);
        // Page 5 is the daily target page, recognised by its title.
        assertEquals(app.getString(R.string.day_target), ((TextView) first.findViewById(R.id.txtTitle)).getText());
        // steps target: 10000, 4 marks of 500 left
        drag(page(pager, 5).findViewById(R.id.sportTarget), -40 * step, 0);
        // Finish saves the user and starts scanning. The sleep target is never dragged, so the 480
        // asserted below comes from the page as built.
        page(pager, 5).findViewById(R.id.btnFinish).performClick();

        assertEquals(ScanBLEActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertTrue(first.isFinishing());
        EnvShare share = new EnvShare(app);
        // The first-run flag is cleared and Ann becomes the current user, with 175 cm, 65 kg (60 +
        // 5) and 12000 steps (10000 + 4 × 500).
        assertFalse(share.getGetfitFirst());
        assertEquals("Ann", share.getGetfitUser());
        User user = new UserDao(app).getUserByName("Ann");
        assertEquals(0, user.getGender());
        assertEquals(175, user.getHeight());
        assertEquals(65, user.getWeight());
        assertEquals(1990, user.getBirYear());
        assertEquals(5, user.getBirMonth());
        assertEquals(12, user.getBirDay());
        assertEquals(12000, user.getTargetSteps());
        assertEquals(480, user.getTargetSleep());
    }

    @Test
    public void emptyNameIsRefused() {
        FirstActivity first = launch(FirstActivity.class);
        ViewPager pager = first.findViewById(R.id.noScrollViewPager);
        // With the name empty, next shows alert_input_name and the pager stays on page 0. No user
        // is created and the first-run flag stays set.
        page(pager, 0).findViewById(R.id.btnNext).performClick();
        idle();
        assertEquals(app.getString(R.string.alert_input_name), ShadowToast.getTextOfLatestToast());
        assertEquals(0, pager.getCurrentItem());
        assertNull(app.getCurrentUser());
        assertTrue(new EnvShare(app).getGetfitFirst());
    }

    @Test
    public void secondStartOpensMain() {
        // With the first-run flag off, FirstActivity built from the launcher intent must forward
        // to MainActivity and finish.
        new EnvShare(app).setGetfitFirst(false);
        // the manifest's launcher, as a tap on the app's icon starts it
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(FirstActivity.class.getName(), launcher.getComponent().getClassName());
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class, launcher).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertTrue(first.isFinishing());
    }

    @Test
    public void scanListsTheBandAndBindingOpensMain() throws Exception {
        ServerStandIn server = ServerStandIn.get();
        // Reset so that boundDevices reflects only this test.
        server.reset();
        BandStandIn band = new BandStandIn("HP").install();
        // as setup leaves it
        app.newUser().setUserName("Ann");
        app.saveUser();
        idle();

        ScanBLEActivity scan = launch(ScanBLEActivity.class);
        band.advertise();
        idle();
        ListView list = scan.findViewById(R.id.listBLE);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Exactly one advertised band is listed, named HP.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("HP", ((TextView) row.findViewById(R.id.txtName)).getText().toString());
        // the first connection fails (GATT error 133); after a new scan the band can be picked and bound
        shadowOf(band.device).setGattConnectionInterceptor(gatt -> shadowOf(gatt).getGattCallback()
                .onConnectionStateChange(gatt, 133, BluetoothProfile.STATE_DISCONNECTED));
        // This first bind attempt meets the failing connection.
        list.performItemClick(row, 0, 0);
        scan.findViewById(R.id.btnDevBind).performClick();
        idle();
        // The band is installed again before the rescan, and the second bind must then succeed.
        band.install();
        scan.findViewById(R.id.btnRefresh).performClick();
        band.advertise();
        idle();
        row = list.getAdapter().getView(0, null, list);
        list.performItemClick(row, 0, 0);
        scan.findViewById(R.id.btnDevBind).performClick();

        // Binding completes on other threads, so the test polls until the scan screen closes. The
        // address must then be saved in EnvShare and MainActivity started, and building that
        // screen must register the band with the server.
        waitFor(() -> scan.isFinishing());
        assertEquals(BandStandIn.ADDRESS, new EnvShare(app).getBleConnectedAddr());
        Intent main = shadowOf(scan).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, main).setup();
        waitFor(() -> server.boundDevices().contains(BandStandIn.ADDRESS));
    }

    /**
     * Builds the activity as the launcher or the previous screen starts it.
     */
    private <T extends Activity> T launch(Class<T> activity) {
        // setup() runs the lifecycle through to resumed, and idle runs what it posted.
        T a = Robolectric.buildActivity(activity).setup().get();
        idle();
        return a;
    }

    private View page(ViewPager pager, int position) {
        // Reads the view of the fragment that FirstAdapter gives for the position.
        return ((FirstAdapter) pager.getAdapter()).getItem(position).getView();
    }

    private void next(ViewPager pager, int position, int button) {
        // Clicks the button on that page and fails unless the pager then shows the next position.
        page(pager, position).findViewById(button).performClick();
        idle();
        assertEquals(position + 1, pager.getCurrentItem());
    }

    private void drag(View view, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        // The drag starts at the view's centre. dx and dy are in pixels, so callers multiply dp by
        // density.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        // DOWN, MOVE and UP at 0, 50 and 100 ms form one gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }
}
