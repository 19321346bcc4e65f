/*
 * Drives the Me tab's screens under Robolectric against a BandStandIn that setUp installs and
 * connects, with one stored user named Ann. Each test opens a screen through the helpers, acts on
 * its views or dialogs, runs the main looper and then the band's queue, and checks the UserDao
 * row, EnvShare and the values the band recorded. The helpers idle the main looper after every
 * open and click, so assertions read settled views.
 */
package com.jaldano.getfit;

import static com.jaldano.getfit.TestGetFit.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.jaldano.getfit.db.UserDao;
import com.jaldano.getfit.db.bean.User;
import com.jaldano.getfit.db.share.EnvShare;
import com.jaldano.getfit.ui.MainActivity;
import com.jaldano.getfit.ui.cfg.HeightDialogFragment;
import com.jaldano.getfit.ui.cfg.ImageDialogFragment;
import com.jaldano.getfit.ui.cfg.SyscfgActivity;
import com.jaldano.getfit.ui.cfg.TargetActivity;
import com.jaldano.getfit.ui.cfg.UsercfgActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.zenvero.ble.core.BLEHandler;

import standin.BandStandIn;

/**
 * Job 18: the Me tab opens the targets, the profile (its picker dialogs and the head image) and
 * the system settings; each change is stored and reaches the band stand-in as the screens send it.
 */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    /**
     * The application under test, cast to GetFit for newUser, saveUser, setUser and
     * getCurrentUser.
     */
    private GetFit app;
    /**
     * Records what the app sent: the user array holds the profile values by slot and reboots
     * counts reboot commands.
     */
    private BandStandIn band;

    @Before
    public void setUp() throws Exception {
        // The user is both held by the app through saveUser and written to UserDao, so screens
        // that read either source find the same values.
        app = (GetFit) RuntimeEnvironment.getApplication();
        // the user as first-run setup leaves it
        User user = app.newUser();
        user.setUserName("Ann");
        user.setHeight(170);
        user.setWeight(60);
        user.setStepLen(76);
        app.saveUser();
        new UserDao(app).add(user);
        // EnvShare names Ann as the current user and the band's address as the bound one before
        // the band is installed and connected.
        EnvShare share = new EnvShare(app);
        share.setGetfitUser("Ann");
        share.setBleConnectedAddr(BandStandIn.ADDRESS);
        idle();
        band = new BandStandIn("HP").install();
        // connect must succeed, and band.idle followed by idle lets both sides finish the exchange
        // before a test starts.
        assertTrue(BLEHandler.get().connect(BandStandIn.ADDRESS));
        band.idle();
        idle();
    }

    @After
    public void tearDown() {
        // Closes the connection setUp opened.
        BLEHandler.get().disconnect();
    }

    private static <T extends Activity> T open(Class<T> screen) {
        // setup() takes the activity through create, start and resume, and the idle afterwards
        // runs what those steps posted.
        T activity = Robolectric.buildActivity(screen).setup().get();
        idle();
        return activity;
    }

    private static void click(View v) {
        // Each click is followed by idle, so handlers the listener posted have run before the next
        // step.
        v.performClick();
        idle();
    }

    private User stored() throws Exception {
        // setUp adds exactly one user, so the first row of the query is Ann.
        return new UserDao(app).query().get(0);
    }

    /** The Me tab of the main screen. */
    private MainActivity meTab() {
        MainActivity main = open(MainActivity.class);
        // btnMy switches the main screen to the Me tab.
        click(main.findViewById(R.id.btnMy));
        return main;
    }

    private static <T> T dialog(FragmentActivity a, Class<T> type) {
        // Returns the first support fragment of the given type. An AssertionError stops the test
        // where a dialog failed to open, instead of a NullPointerException further on.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static String row(Activity a, int id, int textId) {
        // Rows share inner ids such as txtCfgContent, so the text view is looked up inside the row
        // with the given id, not in the whole screen.
        return ((TextView) a.findViewById(id).findViewById(textId)).getText().toString();
    }

    @Test
    public void targetDraggedIsStored() throws Exception {
        app.setUser(null); // a restart: the main screen reloads the user from UserDao
        MainActivity main = meTab();
        click(main.findViewById(R.id.txtTargetSet));
        // The target row starts TargetActivity, and the test builds that screen from the very
        // intent it sent.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(TargetActivity.class.getName(), next.getComponent().getClassName());
        TargetActivity target = Robolectric.buildActivity(TargetActivity.class, next).setup().get();
        com.jaldano.getfit.widget.RulerView ruler = target.findViewById(R.id.sportTarget);
        int before = ruler.getCenterData();
        long t = SystemClock.uptimeMillis();
        // A 100 px drag to the left from (300, 50). It only has to move the ruler's centre value,
        // whichever way.
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 50, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200, 50, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 200, 50, 0));
        assertNotEquals(before, ruler.getCenterData());
        // txtRight saves: the stored target steps must equal the ruler's value and the screen must
        // close.
        click(target.findViewById(R.id.txtRight));
        assertEquals(ruler.getCenterData(), stored().getTargetSteps());
        assertTrue(target.isFinishing());
    }

    @Test
    public void heightAndStepLengthPickedInTheirDialogsAreStoredAndSent() throws Exception {
        // January 31 is put on the held user, so the birthday dialog gets a day that not every
        // month has.
        app.getCurrentUser().setBirYear(1990);
        app.getCurrentUser().setBirMonth(1);
        app.getCurrentUser().setBirDay(31);
        UsercfgActivity profile = open(UsercfgActivity.class);
        // the name under the head image follows the name being typed
        ((TextView) profile.findViewById(R.id.viewCfgName).findViewById(R.id.editCfgContent)).setText("Bea");
        assertEquals("Bea", ((TextView) profile.findViewById(R.id.txtName)).getText().toString());
        // the birthday dialog confirmed unchanged keeps the 31st
        click(profile.findViewById(R.id.viewCfgBir));
        click(dialog(profile, com.jaldano.getfit.ui.cfg.BirDialogFragment.class).getView().findViewById(R.id.txtConfirm));
        assertEquals("1990-1-31", row(profile, R.id.viewCfgBir, R.id.txtCfgContent));
        click(profile.findViewById(R.id.viewCfgHeight));
        View picker = dialog(profile, HeightDialogFragment.class).getView();
        ((NumberPicker) picker.findViewById(R.id.numHeight)).setValue(182);
        click(picker.findViewById(R.id.txtConfirm));
        assertEquals("182cm", row(profile, R.id.viewCfgHeight, R.id.txtCfgContent));
        click(profile.findViewById(R.id.viewCfgSteplen));
        picker = dialog(profile, com.jaldano.getfit.ui.cfg.SteplenDialogFragment.class).getView();
        ((NumberPicker) picker.findViewById(R.id.numSteplen)).setValue(70);
        click(picker.findViewById(R.id.txtConfirm));
        // txtRight saves the profile, and band.idle lets the band take what was sent before the
        // stored values and band.user are read.
        click(profile.findViewById(R.id.txtRight));
        band.idle();
        assertEquals(182, stored().getHeight());
        // height, then the step length chosen
        assertEquals(182, band.user[0]);
        assertEquals(70, band.user[2]);
    }

    @Test
    public void pickedHeadImageIsStoredAndShown() throws Exception {
        UsercfgActivity profile = open(UsercfgActivity.class);
        click(profile.findViewById(R.id.imgHeader));
        // Choosing an image starts an ACTION_GET_CONTENT pick for a result, which the shadow
        // captures instead of opening a gallery.
        click(dialog(profile, ImageDialogFragment.class).getView().findViewById(R.id.txtChooseImg));
        ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // the gallery answers with a content Uri of a red 300 x 200 picture
        BufferedImage red = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 200; y++) {
                red.setRGB(x, y, 0xFF0000);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(red, "png", png);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // The content resolver's shadow returns these PNG bytes for that Uri.
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        // a second pick whose picture can't be read keeps the first one shown
        click(profile.findViewById(R.id.imgHeader));
        click(dialog(profile, ImageDialogFragment.class).getView().findViewById(R.id.txtChooseImg));
        pick = shadowOf(profile).getNextStartedActivityForResult();
        // Uri 8 has no stream registered, so the picture of the second pick can't be read.
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/8")));
        assertHead(profile.findViewById(R.id.imgHeader));
        click(profile.findViewById(R.id.txtRight));

        // After saving, the stored head must be set. The Me tab's imgUserHead must show the same
        // picture, and so must the device tab's imgHeader after btnDevice.
        String head = stored().getUserHead();
        assertNotNull(head);
        MainActivity main = meTab();
        assertHead(main.findViewById(R.id.imgUserHead));
        click(main.findViewById(R.id.btnDevice));
        assertHead(main.findViewById(R.id.imgHeader));
    }

    /** The picked picture, scaled to 100 x 100, shown in place of the placeholder. */
    private static void assertHead(ImageView view) {
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(100, shown.getWidth());
        assertEquals(100, shown.getHeight());
        // The centre pixel is read back as 0xFFFF0000: the 0xFF0000 drawn, plus full alpha.
        assertEquals(0xFFFF0000, shown.getPixel(50, 50));
    }

    @Test
    public void unitsSwitchedAreShownAndSent() throws Exception {
        SyscfgActivity settings = open(SyscfgActivity.class);
        band.idle();
        // Slot 3 of band.user holds the unit and is 0 before any change.
        assertEquals(0, band.user[3]);
        // the app's version, from the manifest
        assertEquals("1.0", row(settings, R.id.viewAppVersion, R.id.txtSysContent));
        click(settings.findViewById(R.id.viewUnitCfg));
        AlertDialog units = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 is checked and then confirmed with the positive button. The row must then show
        // Imperial, EnvShare must store 1 and the band must receive 1.
        shadowOf(units).clickOnItem(1);
        click(units.getButton(AlertDialog.BUTTON_POSITIVE));
        band.idle();
        assertEquals("Imperial", row(settings, R.id.viewUnitCfg, R.id.txtSysContent));
        assertEquals(1, new EnvShare(app).getUnitCfg());
        assertEquals(1, band.user[3]);

        // the temperature unit, in the v7 dialog
        click(settings.findViewById(R.id.viewTCfg));
        // A v7 AlertDialog is not an android.app.AlertDialog, so it is fetched through
        // ShadowDialog and its list item is clicked directly.
        android.support.v7.app.AlertDialog t = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        t.getListView().performItemClick(null, 1, 1);
        click(t.getButton(AlertDialog.BUTTON_POSITIVE));
        band.idle();
        // The row shows entry 1 of the t_mode array, and slot 5 of band.user becomes 1.
        assertEquals(app.getResources().getStringArray(R.array.t_mode)[1],
                row(settings, R.id.viewTCfg, R.id.txtSysContent));
        assertEquals(1, band.user[5]);

        // the profile now shows feet and pounds
        UsercfgActivity profile = open(UsercfgActivity.class);
        // The 170 cm and 60 kg from setUp are shown converted once the unit is 1.
        assertEquals("5.57ft", row(profile, R.id.viewCfgHeight, R.id.txtCfgContent));
        assertEquals("132.6lb", row(profile, R.id.viewCfgWeight, R.id.txtCfgContent));
    }

    @Test
    public void settingsAndTargetsWorkBeforeAUserIsHeld() {
        // With no user held, both screens must still open, the version row must fill, and the
        // target screen must save and close.
        app.setUser(null);
        SyscfgActivity settings = open(SyscfgActivity.class);
        assertEquals("1.0", row(settings, R.id.viewAppVersion, R.id.txtSysContent));
        TargetActivity target = open(TargetActivity.class);
        click(target.findViewById(R.id.txtRight));
        assertTrue(target.isFinishing());
    }

    @Test
    public void rebootIsSentOnlyWhenConfirmed() {
        SyscfgActivity settings = open(SyscfgActivity.class);
        click(settings.findViewById(R.id.viewReboot));
        // The neutral button dismisses without sending anything; the positive one sends exactly
        // one reboot.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL));
        band.idle();
        assertEquals(0, band.reboots);
        click(settings.findViewById(R.id.viewReboot));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        band.idle();
        assertEquals(1, band.reboots);
    }
}
