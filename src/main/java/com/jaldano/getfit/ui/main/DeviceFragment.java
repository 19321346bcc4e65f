/*
 * Device screen for the bound band: it shows battery, firmware version, MAC address and name,
 * three switches, and rows that open the alert, clock, water, camera and notification screens.
 * assignViews finds the views and restores the switch states, and bindEvent creates the preference
 * stores and DAO and wires the click listeners. onResume refreshes the rows from stored settings,
 * but only while the band is connected. Battery and version live in static fields and are
 * repainted by the Handler passed to MainActivity on attach, using message codes 1 and 2.
 * Unbinding goes through UnbindBLEFragment, whose callback wipes stored sport, sleep and device
 * records and clears the saved address.
 */
package com.jaldano.getfit.ui.main;

import android.content.Context;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldano.getfit.GetFit;
import com.jaldano.getfit.R;
import com.jaldano.getfit.ble.BleCmd;
import com.jaldano.getfit.ble.BleDecode;
import com.jaldano.getfit.db.BleDeviceDao;
import com.jaldano.getfit.db.SleepDao;
import com.jaldano.getfit.db.SportDao;
import com.jaldano.getfit.db.bean.BleDevice;
import com.jaldano.getfit.db.share.EnvShare;
import com.jaldano.getfit.db.share.MyEnvShare;
import com.jaldano.getfit.db.share.WaterShare;
import com.jaldano.getfit.ui.MainActivity;
import com.jaldano.getfit.ui.ScanBLEActivity;
import com.jaldano.getfit.ui.dev.CallAlertActivity;
import com.jaldano.getfit.ui.dev.CallNtfStatueActivity;
import com.jaldano.getfit.ui.dev.CameraActivity;
import com.jaldano.getfit.ui.dev.ClockActivity;
import com.jaldano.getfit.ui.dev.LongsitActivity;
import com.jaldano.getfit.ui.dev.WaterActivity;
import com.jaldano.getfit.utils.PreferencesUtils;

import org.zenvero.ble.core.BLEAction;
import org.zenvero.ble.core.BLEHandler;
import org.zenvero.library.base.AbsFragment;
import org.zenvero.library.utils.Base64Util;
import org.zenvero.library.utils.ContextUtil;
import org.zenvero.library.utils.LogUtil;
import org.zenvero.library.utils.ToastUtil;
import org.zenvero.library.widget.CircleImage;

/**
 * One instance serves as the click listener for the rows, the delete callback of the unbind dialog
 * and the switch listener. It tells click sources apart by integer tag and switches by view
 * identity.
 */
public class DeviceFragment extends AbsFragment implements View.OnClickListener, UnbindBLEFragment.OnDeleteBLEListner, CompoundButton.OnCheckedChangeListener {
    /**
     * Last battery value; -1 means unknown, and bindEvent then shows '-' instead of a number. The
     * field is static, so it outlives any single fragment instance.
     */
    public static int FW_POWER = -1;
    /**
     * Firmware version text; bindEvent shows '--' only when it is null, so the empty default is
     * shown as an empty value.
     */
    public static String FW_VERSION = "";
    View bLight;
    PreferencesUtils mPreferences;
    View layoutPLost;
    View layoutFindPhone;
    private CircleImage imgHeader;
    private LayoutItem layoutAlertCall;
    private LayoutItem layoutAlertLongSit;
    private LayoutItem layoutAlertWater;
    private CheckBox btnFindPhone, cblayoutCallMSG, cblayoutCallNtf;
    private LayoutItem layoutAlarmClock;
    private LayoutItem layoutCapture;
    private LayoutItem layoutUpdateDevice;
    private LayoutItem layoutCallNtf;
    private Button btnBindDev;
    private TextView txtDevSync;
    private TextView txtDevVersion;
    private TextView txtDevBattery;
    private TextView txtDevMac;
    private EditText txtDevName;
    private ImageView editNameImage;
    private ImageView saveNameImage;
    private CheckBox btnLost;
    private CheckBox btnBLight;

    private MainActivity mainActivity;
    /**
     * Kept for onDeleteBLE and the rename path; it is created in bindEvent, so those paths need
     * bindEvent to have run first.
     */
    private EnvShare share;
    /**
     * Source of the name that setName shows; it is also created in bindEvent, which runs before
     * onResume calls setName.
     */
    private MyEnvShare myEnvShare;

    private BleDeviceDao deviceDao;
    /**
     * Record for the connected address, loaded or newly created in showState; the rename path
     * edits and saves it.
     */
    private BleDevice bleDevice;
    /**
     * Name loaded from the database in showState; the rename path writes only when the edited text
     * differs from it.
     */
    private String deviceName = "";

    /**
     * Receives every packet that bleAction gets while it is registered.
     */
    private BleDecode bleDecode = new BleDecode();
    /**
     * Registered with BLEHandler in onResume only when the band is connected, and unregistered in
     * onPause.
     */
    private BLEAction bleAction = new BLEAction() {
        @Override
        public void receiveCMD(byte[] value) {
            bleDecode.decode(value);
        }
    };


    /**
     * Bind button handler: it opens scanning when no address is saved, otherwise the unbind
     * dialog.
     */
    private View.OnClickListener bindDev = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            bindOrUnbindDev();
        }
    };

    /**
     * Looks up every view and wraps each settings row in a LayoutItem. Switch states are restored
     * from storage: prevent-lost from PreferencesUtils key 'btnlost', bright screen and find phone
     * from EnvShare. Each clickable row and both name icons get an integer tag from 1 to 9, which
     * onClick dispatches on.
     */
    private void assignViews(View rootView) {
        mPreferences = new PreferencesUtils();
        EnvShare envShare = new EnvShare(getActivity());

        txtDevSync = (TextView) rootView.findViewById(R.id.txtDevSync);
        txtDevVersion = (TextView) rootView.findViewById(R.id.txtDevVersion);
        txtDevBattery = (TextView) rootView.findViewById(R.id.txtDevBattery);
        txtDevMac = (TextView) rootView.findViewById(R.id.txtDevMac);

        txtDevName = (EditText) rootView.findViewById(R.id.txtDevName);
        editNameImage = (ImageView) rootView.findViewById(R.id.editNameImage);
        saveNameImage = (ImageView) rootView.findViewById(R.id.saveNameImage);
        imgHeader = (CircleImage) rootView.findViewById(R.id.imgHeader);

        View alertCall = rootView.findViewById(R.id.layoutAlertCall);
        View longSit = rootView.findViewById(R.id.layoutAlertLongSit);
        View water = rootView.findViewById(R.id.layoutAlertWater);
        View alarmClock = rootView.findViewById(R.id.layoutAlarmClock);
        View capture = rootView.findViewById(R.id.layoutCapture);
        View updateDevice = rootView.findViewById(R.id.layoutUpdateDevice);
        View callNtf = rootView.findViewById(R.id.layoutCallNtf);

        layoutPLost = rootView.findViewById(R.id.layoutPLost);
        ((TextView) layoutPLost.findViewById(R.id.txtTitle)).setText(R.string.prevent_lost);
        btnLost = (CheckBox) layoutPLost.findViewById(R.id.btnSwitch);
        // The state is set before the listener is attached, so restoring it sends no command to
        // the band.
        btnLost.setChecked(PreferencesUtils.getBoolean(getActivity(), "btnlost", false));
        btnLost.setOnCheckedChangeListener(this);

        bLight = rootView.findViewById(R.id.layoutBLight);
        ((TextView) bLight.findViewById(R.id.txtTitle)).setText(R.string.conspire_bright_screen);
        btnBLight = (CheckBox) bLight.findViewById(R.id.btnSwitch);
        btnBLight.setChecked(envShare.getBrightScreenStatue());
        btnBLight.setOnCheckedChangeListener(this);

        layoutFindPhone = rootView.findViewById(R.id.layoutFindPhone);
        ((TextView) layoutFindPhone.findViewById(R.id.txtTitle)).setText(R.string.find_phone);
        btnFindPhone = (CheckBox) layoutFindPhone.findViewById(R.id.btnSwitch);
        // Here the listener is attached before setChecked, so a stored true fires
        // onCheckedChanged. That call only writes the same value back to EnvShare and sends
        // nothing to the band.
        btnFindPhone.setOnCheckedChangeListener(this);
        btnFindPhone.setChecked(envShare.getFindPhoneStatue());

        layoutAlertCall = new LayoutItem(alertCall);
        layoutAlertCall.setTitle(R.string.alert_call);
        layoutAlertCall.setContent(R.string.no_open);

        layoutAlertLongSit = new LayoutItem(longSit);
        layoutAlertLongSit.setTitle(R.string.alert_long_sit);
        layoutAlertLongSit.setContent(R.string.no_open);

        layoutAlertWater = new LayoutItem(water);
        layoutAlertWater.setTitle(R.string.alert_water);
        layoutAlertWater.setContent(R.string.no_open);

        layoutAlarmClock = new LayoutItem(alarmClock);
        layoutAlarmClock.setTitle(R.string.alert_alarm_clock);
        layoutAlarmClock.setContent(R.string.no_open);

        layoutCapture = new LayoutItem(capture);
        layoutCapture.setTitle(R.string.capture);

        layoutUpdateDevice = new LayoutItem(updateDevice);
        layoutUpdateDevice.setTitle(R.string.update_device);
        // Hidden row; tapping its tag 5 would only show a please-wait toast.
        layoutUpdateDevice.setVisiblity(View.GONE);

        layoutCallNtf = new LayoutItem(callNtf);
        layoutCallNtf.setTitle(R.string.toast_notifier);
        layoutCallNtf.setVisiblity(View.GONE);

        btnBindDev = (Button) rootView.findViewById(R.id.btnBindDev);

        // Tags are boxed as Integer and onClick unboxes them, so every view given this fragment as
        // its click listener needs one of these tags.
        layoutAlertCall.setTag(1);
        layoutAlertLongSit.setTag(2);
        layoutAlarmClock.setTag(3);
        layoutCapture.setTag(4);
        layoutUpdateDevice.setTag(5);
        layoutAlertWater.setTag(6);
        editNameImage.setTag(7);
        saveNameImage.setTag(8);
        layoutCallNtf.setTag(9);
    }

    /**
     * Runs from buildRootView, from onActivityCreated and, when connected, from onResume, so it
     * must stay repeatable. Each run recreates the preference stores and DAO, repaints battery,
     * version and MAC, and sets the same listeners again.
     */
    @Override
    protected void bindEvent() {
        myEnvShare = new MyEnvShare(getActivity());
        this.share = new EnvShare(getActivity());
        deviceDao = new BleDeviceDao(getContext());
        // This local instance shadows the field and is used only for the MAC line below.
        EnvShare share = new EnvShare(getContext());
        txtDevSync.setText("");

        // For example, FW_POWER 80 fills the battery string with 80, while the default -1 fills it
        // with '-'.
        if (FW_POWER >= 0) {
            txtDevBattery.setText(getString(R.string.battery_value, FW_POWER));
        } else {
            txtDevBattery.setText(getString(R.string.battery_value, "-"));
        }

        if (FW_VERSION != null) {
            txtDevVersion.setText(getString(R.string.device_version, FW_VERSION));
        } else {
            txtDevVersion.setText(getString(R.string.device_version, "--"));
        }

        txtDevMac.setText("MAC  :" + share.getBleConnectedAddr());

        btnBindDev.setOnClickListener(bindDev);

        layoutAlertCall.setOnClickListener(this);
        layoutAlertLongSit.setOnClickListener(this);
        layoutAlarmClock.setOnClickListener(this);
        layoutCapture.setOnClickListener(this);
        layoutUpdateDevice.setOnClickListener(this);
        layoutAlertWater.setOnClickListener(this);
        editNameImage.setOnClickListener(this);
        saveNameImage.setOnClickListener(this);
        layoutCallNtf.setOnClickListener(this);
    }

    @Override
    protected View buildRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onActivityCreated repeats assignViews and bindEvent after this, so both must be safe to
        // run twice.
        View rootView = inflater.inflate(R.layout.fragment_device, container, false);
        assignViews(rootView);
        bindEvent();
        return rootView;
    }

    /**
     * The name is refreshed every time. The rest runs only with a live connection: settings rows,
     * header picture, bind button text and the packet callback. Without a connection, only a toast
     * appears.
     */
    @Override
    public void onResume() {
        super.onResume();

        setName();
        EnvShare envShare = new EnvShare(getActivity());

        if (!isConnectBLE()) {
            ToastUtil.show(getContext(), R.string.alert_dev_noconnect);
        } else {
            bindEvent();
            showState();

            // The stored head picture is a Base64 string decoded into a bitmap; a null user or
            // null picture leaves the current image in place.
            if (GetFit.get().getCurrentUser() != null) {
                String head = GetFit.get().getCurrentUser().getUserHead();
                if (head != null) {
                    imgHeader.setImageBitmap(Base64Util.decode2Bitmap(head));
                }
            }

            // TextUtils.isEmpty treats both null and "" as unbound, so the button offers binding;
            // any other address offers unbinding.
            if (TextUtils.isEmpty(envShare.getBleConnectedAddr())) {
                btnBindDev.setText(R.string.bind_device);
            } else {
                btnBindDev.setText(R.string.unbind_device);
            }
            BLEHandler.get().registerCallback(bleAction);

        }
    }

    /**
     * Shows the app name when MyEnvShare holds an empty name, otherwise the stored name;
     * myEnvShare must already exist, which bindEvent ensures.
     */
    private void setName() {
        if (myEnvShare.getBleConnectedName().equals("")) {
            txtDevName.setText(getString(R.string.app_name));
        } else {
            txtDevName.setText(myEnvShare.getBleConnectedName());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops packet delivery while the fragment is not in front.
        BLEHandler.get().unregisterCallback(bleAction);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A hide/show switch does not run onResume, so showing the fragment again refreshes only
        // the name here.
        if (!hidden) {
            setName();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Casts the host to MainActivity, so any other host throws ClassCastException. It then
        // hands the activity the handler that repaints battery and version.
        mainActivity = (MainActivity) context;
        mainActivity.setHandler(handler);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Repeats the view setup from buildRootView using the base class's root view.
        assignViews(rootView);
        bindEvent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Sets each settings row to 'opened' or 'not open' from its stored switch: call alert, long
     * sit and clock from EnvShare, and water from WaterShare. It then loads the device record for
     * the saved address.
     */
    private void showState() {
        //---------call 和短信提醒--------//
        EnvShare share = new EnvShare(getContext());
        boolean isCallOn = share.getCallAlert();
        if (isCallOn) {
            layoutAlertCall.setContent(R.string.opened);
        } else {
            layoutAlertCall.setContent(R.string.no_open);
        }

        //-------久坐提醒--------//
        boolean isLongsitOn = share.getLongsit();
        if (isLongsitOn) {
            layoutAlertLongSit.setContent(R.string.opened);
        } else {
            layoutAlertLongSit.setContent(R.string.no_open);
        }

        //--------闹钟---------//
        boolean isClockOn = share.getClock();
        if (isClockOn) {
            layoutAlarmClock.setContent(R.string.opened);
        } else {
            layoutAlarmClock.setContent(R.string.no_open);
        }

        //------------喝水提醒-------//
        WaterShare waterShare = new WaterShare(getContext());
        if (waterShare.isOn()) {
            layoutAlertWater.setContent(R.string.opened);
        } else {
            layoutAlertWater.setContent(R.string.no_open);
        }

        //----------设备名称--------//
        String addr = share.getBleConnectedAddr();

        // An address of zero or one character counts as unbound, and only a toast appears; a
        // longer address is looked up in the database.
        if (addr.length() <= 1) {
            ToastUtil.shortShow(getContext(), R.string.bind_dev_please);
        } else {
            LogUtil.e("addr---->>>" + addr);
            if (deviceDao == null)
                deviceDao = new BleDeviceDao(getActivity());
            bleDevice = deviceDao.getBleDeviceByAddress(addr);
            // A stored record supplies the shown name; otherwise a new, unsaved record holding
            // just the address is kept for a later rename.
            if (bleDevice != null) {
                deviceName = bleDevice.getBleName();
                txtDevName.setText(deviceName);

            } else {
                bleDevice = new BleDevice();
                bleDevice.setBleAddress(addr);
            }
        }
    }

    /**
     * A null or empty saved address opens the scan screen; otherwise UnbindBLEFragment is shown
     * with this fragment as its delete listener.
     */
    private void bindOrUnbindDev() {
        EnvShare envShare = new EnvShare(getActivity());
        if (TextUtils.isEmpty(envShare.getBleConnectedAddr())) {
            openActivity(ScanBLEActivity.class);
        } else {
            UnbindBLEFragment unbindBLEFragment = new UnbindBLEFragment();
            unbindBLEFragment.setOnDeleteBLEListner(this);
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.add(unbindBLEFragment, null);
            // commitAllowingStateLoss lets the dialog be added even after the activity has saved
            // its state, at the cost of losing it if that state is restored.
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void onDeleteBLE() {
        share.setTimeOnlyOnce(true);
        SportDao sportDao = new SportDao(getActivity());
        sportDao.clear();
        SleepDao sleepDao = new SleepDao(getActivity());
        sleepDao.clear();
        if (deviceDao == null)
            deviceDao = new BleDeviceDao(getActivity());
        deviceDao.clear();

        EnvShare envShare = new EnvShare(getActivity());
        envShare.setBleConnectedAddr("");
        envShare.setBleConnectedName("");
        envShare.setHardwareVersion(2);

        BLEHandler.get().disconnect();
        // setName reads MyEnvShare, not the EnvShare just cleared, so the name shown depends on
        // what that store holds.
        setName();
        btnBindDev.setText(R.string.bind_device);

    }

    @Override
    public void onClick(View v) {

        if (!isConnectBLE()) {
            ToastUtil.show(getContext(), R.string.alert_dev_noconnect);
        } else {
            int tag = (int) v.getTag();

            if (tag == 1) {
                ContextUtil.startActivity(getContext(), CallAlertActivity.class);
            } else if (tag == 2) {
                ContextUtil.startActivity(getContext(), LongsitActivity.class);
            } else if (tag == 3) {
                ContextUtil.startActivity(getContext(), ClockActivity.class);
            } else if (tag == 4) {
                // The camera screen opens only if a trial open of the camera succeeds.
                if (cameraIsCanUse())
                    ContextUtil.startActivity(getContext(), CameraActivity.class);
                else
                    ToastUtil.show(getContext(), getString(R.string.camera_permission));
            } else if (tag == 5) {
                ToastUtil.show(getContext(), R.string.please_wait);
            } else if (tag == 6) {
                ContextUtil.startActivity(getContext(), WaterActivity.class);
            } else if (tag == 7) {
                // Editing enables the field and swaps the edit icon for the save icon; tag 8 swaps
                // them back.
                txtDevName.setEnabled(true);
                editNameImage.setVisibility(View.GONE);
                saveNameImage.setVisibility(View.VISIBLE);
            } else if (tag == 8) {
                String newName = txtDevName.getText().toString();
                txtDevName.setEnabled(false);
                editNameImage.setVisibility(View.VISIBLE);
                saveNameImage.setVisibility(View.GONE);
                // Text that still equals the name loaded in showState writes nothing.
                if (!newName.equals(deviceName)) {
                    // The band may have connected after onResume, when showState loaded no record.
                    if (bleDevice == null) {
                        bleDevice = new BleDevice();
                        bleDevice.setBleAddress(share.getBleConnectedAddr());
                    }
                    bleDevice.setBleName(newName);
                    if (deviceDao == null)
                        deviceDao = new BleDeviceDao(getActivity());
                    // updateOrInsert covers both a record loaded from the database and one created
                    // with only an address.
                    deviceDao.updateOrInsert(bleDevice);
                }
            } else if (tag == 9) {
                ContextUtil.startActivity(getContext(), CallNtfStatueActivity.class);
            }
        }

    }

    private boolean isConnectBLE() {
        EnvShare share = new EnvShare(getActivity());
        // Connected means BLEHandler reports a connection for the saved address.
        return BLEHandler.get().isConnect(share.getBleConnectedAddr());
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Log.e("build", "Check " + buttonView.getId() + " " + isChecked);
        EnvShare share = new EnvShare(getActivity());
        if (buttonView == btnLost) {
            PreferencesUtils.putBoolean(getActivity(), "btnlost", isChecked);
            share.setLost(isChecked);
            BLEHandler.get().sendCMD(BleCmd.get().getLost(isChecked));
        } else if (buttonView == btnBLight) {
            share.setBrightScreenStatue(isChecked);
            BLEHandler.get().sendCMD(BleCmd.get().getLightScreen(isChecked));
        } else if (buttonView == btnFindPhone) {
            share.setFindPhoneStatue(isChecked);
        }
    }

    public void setPower() {
        // isAdded guards getString, which throws once the fragment is detached, because handler
        // messages can arrive at any time.
        if (isAdded()){
            txtDevBattery.setText(getString(R.string.battery_value, FW_POWER));
        }
    }

    public void setVersion() {
        if (isAdded()) {
            txtDevVersion.setText(getString(R.string.device_version, FW_VERSION));
        }
    }

    /**
     * Message code 1 repaints the battery from FW_POWER and code 2 the version from FW_VERSION;
     * other codes are ignored. It runs on the looper of the thread that created the fragment.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    setPower();
                    break;
                case 2:
                    setVersion();
                    break;
            }
        }

    };

    /**
     * Tries to open the default camera and pass its parameters back to it; any exception means the
     * camera is unusable. A camera that did open is released afterwards, and a failed release is
     * only logged without changing the result.
     */
    public static boolean cameraIsCanUse() {
        boolean isCanUse = true;
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
            Camera.Parameters mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            isCanUse = false;
        }

        if (mCamera != null) {
            try {
                mCamera.release();
            } catch (Exception e) {
                e.printStackTrace();
                return isCanUse;
            }
        }
        return isCanUse;
    }

    /**
     * Wraps a settings row whose layout holds txtTitle and txtContent. Tag and click listener go
     * on the row root, so onClick receives the root and reads its tag.
     */
    private class LayoutItem {

        private TextView txtTitle;
        private TextView txtContent;
        private View rootView;

        public LayoutItem(View rootView) {
            this.rootView = rootView;
            txtTitle = (TextView) rootView.findViewById(R.id.txtTitle);
            txtContent = (TextView) rootView.findViewById(R.id.txtContent);
        }

        public void setOnClickListener(View.OnClickListener listener) {
            rootView.setOnClickListener(listener);
        }

        public void setTag(int tag) {
            rootView.setTag(tag);
        }

        public void setTitle(int title) {
            txtTitle.setText(title);
        }

        public void setTitle(String title) {
            txtTitle.setText(title);
        }

        public void setContent(int content) {
            txtContent.setText(content);
        }

        public void setContent(String content) {
            txtContent.setText(content);
        }

        public void setVisiblity(int visiblity) {
            rootView.setVisibility(visiblity);
        }
    }
}
