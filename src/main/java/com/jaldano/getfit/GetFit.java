package com.jaldano.getfit;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.jaldano.getfit.aliim.entity.DataObject;
import com.jaldano.getfit.ble._UUID;
import com.jaldano.getfit.db.bean.User;
import com.jaldano.getfit.db.share.EnvShare;
import com.jaldano.getfit.service.ListenerService;
import com.jaldano.getfit.ui.dev.ClockDialogFragment;
import com.pgyersdk.crash.PgyCrashManager;

import org.zenvero.ble.BleSDK;
import org.zenvero.library.volley.VolleyHelper;

/**
 * The application: starts Volley, the BLE stack and the listener service, and holds the current
 * user (kept between starts by saveUser), the family login and the alarm picker's listener.
 */
public class GetFit extends Application {

    private static GetFit instance;

    private User user;
    private boolean login;
    private ClockDialogFragment.OnTimePickerListener onTimePickerListener;

    /**
     * The family server's login answer (token), set by LoginActivity.
     */
    public DataObject mDataObject;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so get() and getContext() already work for the SDKs and the service started
        // below.
        instance = this;
        PgyCrashManager.register(this);
        VolleyHelper.init(this);
        // Set up before startService, so the BLE stack is ready when ListenerService starts.
        BleSDK.initSDK(this, _UUID.SERVICE, _UUID.DESC, _UUID.WRITE, _UUID.NOTIFY);
        startService(new Intent(this, ListenerService.class));
    }

    public static GetFit get() {
        return instance;
    }

    public static GetFit getGetFit() {
        return instance;
    }

    /**
     * instance is null until onCreate has run, so a call before that throws NullPointerException.
     */
    public static Context getContext() {
        return instance.getApplicationContext();
    }

    /**
     * The current user, or null when none is held: the screens then reload it from UserDao by
     * EnvShare's user name.
     */
    public User getCurrentUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Starts a new user (default targets) and makes it the current one.
     */
    public User newUser() {
        user = new User();
        return user;
    }

    /**
     * Keeps the current user's information in EnvShare; its table row is written by the callers'
     * UserDao.
     */
    public void saveUser() {
        // With no current user, an empty string is stored in place of JSON.
        new EnvShare(this).setUserInformation(user == null ? "" : new Gson().toJson(user));
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public ClockDialogFragment.OnTimePickerListener getOnTimePickerListener() {
        return onTimePickerListener;
    }

    public void setOnTimePickerListener(ClockDialogFragment.OnTimePickerListener onTimePickerListener) {
        this.onTimePickerListener = onTimePickerListener;
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        // Volley can later cancel every request that carries the same tag.
        request.setTag(tag);
        VolleyHelper.get().execute(request);
    }
}
