/*
 * Runs the family-group screens against ServerStandIn, which answers the app's HTTP requests and
 * keeps the accounts and families they make. Most tests first make an account and a login answer
 * directly over HTTP and store the parsed DataObject in GetFit, where the login screen keeps it,
 * so later screens send its access token. Screens are built with Robolectric from the intents
 * their predecessors started, results are handed back with receiveResult, and waitFor polls until
 * the app's requests have been answered.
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

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshListView;
import com.google.gson.Gson;
import com.jaldano.getfit.aliim.entity.DataObject;
import com.jaldano.getfit.aliim.entity.FormFile;
import com.jaldano.getfit.aliim.qrc.CaptureActivity;
import com.jaldano.getfit.aliim.ui.ChattingUICustom;
import com.jaldano.getfit.aliim.ui.CreateGroupActivity;
import com.jaldano.getfit.aliim.ui.GroupListActivity;
import com.jaldano.getfit.aliim.ui.LoginActivity;
import com.jaldano.getfit.aliim.ui.RegistActivity;
import com.jaldano.getfit.aliim.ui.ResetPasswordActivity;
import com.jaldano.getfit.aliim.ui.dialog.LoadingDialog;
import com.jaldano.getfit.aliim.ui.dialog.WheelViewSelectPictureDialog;
import com.jaldano.getfit.aliim.utils.DefaultConstant;
import com.jaldano.getfit.aliim.utils.UploadUtil;
import com.jaldano.getfit.ui.main.MyFragment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ServerStandIn;

/**
 * Job 19: the family group (login, register, reset password, group list, create and join) against
 * the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyGroupTest {

    /**
     * One shared server; setUp resets it so each test starts with no accounts or families.
     */
    private final ServerStandIn server = ServerStandIn.get();
    private final GetFit app = (GetFit) RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        server.reset();
    }

    @Test
    public void registerThenLogInReachesTheGroupList() throws Exception {
        // the Me tab's row opens the login, whose link opens the register screen
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches MyFragment at once, so its row can be clicked on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MyFragment()).commitNow();
        host.findViewById(R.id.txtFamilyGroup).performClick();
        // Robolectric does not launch started intents; each next screen is built from the intent
        // its predecessor started.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        login.findViewById(R.id.tvRegist).performClick();
        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        type(regist, R.id.etUsername, "ann");
        type(regist, R.id.etEmail, "ann@example.com");
        type(regist, R.id.etPassword, "secret1");
        regist.findViewById(R.id.btnRegist).performClick();
        // The screen finishing is the sign the registration succeeded.
        waitFor(regist::isFinishing);
        assertEquals("ann@example.com", server.accounts().get(0).email);

        type(login, R.id.etUsername, "ann@example.com");
        type(login, R.id.etPassword, "secret1");
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(login::isFinishing);
        // The login opens the group list and stores the server's token in app.mDataObject.
        assertEquals(GroupListActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(server.accounts().get(0).token, app.mDataObject.getData().getAccess_token());
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServersMessage() throws Exception {
        // The account exists on the server before the screen is opened.
        signinAndLogin("bob", "bob@example.com");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.etUsername, "bob");
        type(login, R.id.etPassword, "wrong12");
        login.findViewById(R.id.btnLogin).performClick();
        // The toast joins the app's failure text with the server's message text.
        String expected = app.getString(R.string.login_fail) + "wrong password";
        waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyFieldsAndBadEmailsAreRefusedBeforeAnyRequest() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Each check types two fields, presses the button and expects a toast with no loading
        // dialog: an empty name, a mail value lacking a dotted domain, then an empty password.
        refused(login, R.id.btnLogin, R.string.input_user_mail, R.id.etUsername, "", R.id.etPassword, "secret1");
        refused(login, R.id.btnLogin, R.string.input_right_mail, R.id.etUsername, "ann@example", R.id.etPassword, "secret1");
        refused(login, R.id.btnLogin, R.string.input_password, R.id.etUsername, "ann", R.id.etPassword, "");
        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
        refused(regist, R.id.btnRegist, R.string.input_user_name, R.id.etUsername, "", R.id.etEmail, "ann@example.com");
        // The password stays typed for the next register check, so only the mail format can refuse
        // it.
        type(regist, R.id.etPassword, "secret1");
        refused(regist, R.id.btnRegist, R.string.input_right_mail, R.id.etUsername, "ann", R.id.etEmail, "ann.example.com");
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        // Reset has one field, so it is typed twice with the same value.
        refused(reset, R.id.btnReset, R.string.input_right_mail, R.id.etEmail, "ann@", R.id.etEmail, "ann@");
        // Gives any request that slipped through time to reach the server before checking that no
        // account was made.
        Thread.sleep(200);
        idle();
        assertTrue(server.accounts().isEmpty());
    }

    @Test
    public void groupCreatedWithAPictureIsListedAndOpensItsChat() throws Exception {
        signinAndLogin("cid", "cid@example.com");
        CreateGroupActivity create = Robolectric.buildActivity(CreateGroupActivity.class).setup().get();
        create.findViewById(R.id.ivPic).performClick();
        // The picture row starts the picture dialog for a result; its intent is used to build that
        // dialog.
        ShadowActivity.IntentForResult pick = shadowOf(create).getNextStartedActivityForResult();

        // the picture dialog: a gallery pick, copied to a file
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // An 8x8 JPEG encoded with ImageIO, whose bytes must reach the server unchanged.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        byte[] picture = jpeg.toByteArray();
        Uri uri = Uri.parse("content://media/external/images/1");
        // The content resolver serves these bytes for the gallery URI.
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(picture));
        WheelViewSelectPictureDialog dialog = Robolectric.buildActivity(WheelViewSelectPictureDialog.class, pick.intent).setup().get();
        dialog.findViewById(R.id.btnGallery).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(dialog).getNextStartedActivityForResult();
        // The gallery's result closes the dialog, and the dialog's result is then forwarded to the
        // create screen.
        shadowOf(dialog).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(uri));
        assertTrue(dialog.isFinishing());
        shadowOf(create).receiveResult(pick.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());

        type(create, R.id.etName, "Home");
        type(create, R.id.etLocal, "Lyon");
        type(create, R.id.etMessage, "Our family");
        create.findViewById(R.id.btnDone).performClick();
        waitFor(create::isFinishing);
        // The server holds exactly the picked picture bytes.
        assertArrayEquals(picture, server.families().get(0).image);

        GroupListActivity groups = Robolectric.buildActivity(GroupListActivity.class).setup().get();
        ListView list = groupList(groups);
        // The count includes one row before the groups, so the new group is at position 1.
        waitFor(() -> list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Home", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Our family", ((TextView) row.findViewById(R.id.tvDescription)).getText().toString());

        // Position and id 1 select that group's row.
        list.performItemClick(row, 1, 1);
        Intent chat = shadowOf(groups).getNextStartedActivity();
        assertEquals(YWIMKit.ACTION_TRIBE_CHATTING, chat.getAction());
        // The chat intent carries the server's tribe id, parsed as a long, and the group title.
        assertEquals(Long.parseLong(server.families().get(0).tribeId), chat.getLongExtra(YWIMKit.EXTRA_TRIBE_ID, 0));
        assertEquals("Home", chat.getStringExtra("title"));
        // ChattingUICustom.GROUP_ID is a static value set to the group's server id as text.
        assertEquals(String.valueOf(server.families().get(0).id), ChattingUICustom.GROUP_ID);
    }

    @Test
    public void joiningByIdAndByAQrResult() throws Exception {
        signinAndLogin("dan", "dan@example.com");
        File pic = new File(app.getCacheDir(), "pic.jpg");
        // A three-byte file used as each group's image.
        try (OutputStream out = new FileOutputStream(pic)) {
            out.write(new byte[]{1, 2, 3});
        }
        for (String title : new String[]{"Uncles", "Cousins"}) {
            Map<String, String> form = new HashMap<>();
            form.put("title", title);
            form.put("access_token", app.mDataObject.getData().getAccess_token());
            // Two groups created directly through UploadUtil for the first account, which the
            // joins below reach by the numbers 1 and 2.
            UploadUtil.post(null, DefaultConstant.URL_TOURISM_CREATE, form, new FormFile(pic.getPath(), "image", "image/jpeg"));
        }
        // A second account logs in, replacing app.mDataObject, so the joins are made as this user.
        signinAndLogin("eve", "eve@example.com");
        // the first, empty, list answer comes before the joins
        ActivityController<GroupListActivity> controller = Robolectric.buildActivity(GroupListActivity.class).create();
        ListView list = groupList(controller.get());
        boolean[] listed = new boolean[1];
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                listed[0] = true;
            }
        });
        GroupListActivity groups = controller.start().postCreate(null).resume().visible().get();
        // The observer fires on that answer; waiting for it keeps the count checks below from
        // reading the list before its first load.
        waitFor(() -> listed[0]);

        // by id: the add button's second item, then the number typed in
        chooseAdd(groups, 1);
        AlertDialog input = (AlertDialog) ShadowDialog.getLatestDialog();
        // The input dialog's EditText is found by walking its views.
        findEditText(input.getWindow().getDecorView()).setText("1");
        input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The leading row plus the joined group gives 2.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(app.getString(R.string.join_ok), ShadowToast.getTextOfLatestToast());

        // by QR code: the first item opens the scanner, whose result is the group's number
        chooseAdd(groups, 0);
        ShadowActivity.IntentForResult scan = shadowOf(groups).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The scanned text has spaces around the number, and the join still succeeds.
        shadowOf(groups).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("RESULT", " 2 "));
        waitFor(() -> list.getAdapter().getCount() == 3);
        // The second group now has two members: its creator and the joining user.
        assertEquals(2, server.families().get(1).members.size());
    }

    @Test
    public void anExpiredLoginSendsTheUserBackToLogin() throws Exception {
        signinAndLogin("fay", "fay@example.com");
        // Reset drops the account, so the stored token is no longer known to the server.
        server.reset();
        GroupListActivity groups = Robolectric.buildActivity(GroupListActivity.class).setup().get();
        waitFor(groups::isFinishing);
        // The list screen closes, opens the login again and shows the failure text with the
        // server's message.
        assertEquals(LoginActivity.class.getName(), shadowOf(groups).getNextStartedActivity().getComponent().getClassName());
        assertEquals(app.getString(R.string.get_list_fail) + "please log in again", ShadowToast.getTextOfLatestToast());
    }

    /** An account made on the server, and its login answer held as LoginActivity holds it. */
    private void signinAndLogin(String name, String email) throws IOException {
        post(DefaultConstant.URL_TOURISM_REGIST, "username=" + name + "&email=" + email + "&password=secret1");
        // The login answer's JSON is parsed into DataObject and stored in GetFit for the screens
        // to use.
        String json = post(DefaultConstant.URL_TOURISM_LOGIN, "login_name=" + name + "&password=secret1");
        app.mDataObject = new Gson().fromJson(json, DataObject.class);
    }

    private static String post(String url, String form) throws IOException {
        // setDoOutput(true) makes HttpURLConnection send the form as a POST body; the response is
        // then read whole as UTF-8.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes("UTF-8"));
        return new String(c.getInputStream().readAllBytes(), "UTF-8");
    }

    private void refused(Activity a, int button, int toast, int field1, String text1, int field2, String text2) {
        type(a, field1, text1);
        type(a, field2, text2);
        // After the press the toast must match and no loading dialog may be showing, so no request
        // was begun.
        a.findViewById(button).performClick();
        assertEquals(a.getString(toast), ShadowToast.getTextOfLatestToast());
        assertFalse(LoadingDialog.isShowing());
    }

    private void chooseAdd(GroupListActivity groups, int item) {
        groups.findViewById(R.id.btnTitleRight).performClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicks the menu row at that position, passing the position as its id too.
        menu.getListView().performItemClick(null, item, item);
        idle();
    }

    private static ListView groupList(GroupListActivity groups) {
        return ((PullToRefreshListView) groups.findViewById(R.id.lvGroupRefreshList)).getRefreshableView();
    }

    private static EditText findEditText(View v) {
        // Depth-first search returning the first EditText found, or null when there is none.
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = findEditText(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    /**
     * Sets the text directly, without key events.
     */
    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }
}
