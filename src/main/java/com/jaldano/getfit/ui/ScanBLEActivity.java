/*
 * Shows a BLE scan list from which the user binds a device or skips straight to MainActivity.
 * ScanBLEPresenterImpl drives scanning and binding and calls back through the ScanBLEView methods,
 * several of which move to the UI thread with runOnUiThread. Each resume adds the scan callback
 * and starts a fresh search, and each pause removes the callback. Found devices are collected,
 * sorted and listed; picking one enables the bind button, and openNext stores the chosen address
 * and opens MainActivity.
 */
package com.jaldano.getfit.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaldano.getfit.GetFit;
import com.jaldano.getfit.R;
import com.jaldano.getfit.db.UserDao;
import com.jaldano.getfit.db.bean.User;
import com.jaldano.getfit.db.share.EnvShare;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.zenvero.ble.mode.BLEDevice;
import org.zenvero.library.base.AbsActivity;
import org.zenvero.library.utils.ContextUtil;
import org.zenvero.library.utils.LogUtil;

public class ScanBLEActivity extends AbsActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, ScanBLEView {
    private ListView listBLE;
    private TextView txtAlertSearch, txtTitle, txtNotice;
    private ImageView imgSearchFailure;
    private ProgressBar progressSearch;
    private LinearLayout llayoutTemp;
    private Button btnDevBind, btnRefresh, btnSkipBind;

    private ScanBLEPresenter scanBLEPresenter;
    private ScanBLEAdapter bleAdapter;
    /**
     * Backing list handed to the adapter; addScanBLE appends to it and sorts it by BLEDevice's
     * natural ordering.
     */
    private List<BLEDevice> devices = new ArrayList<>();

    private void assignViews() {
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtTitle.setText(R.string.title_add_device);
        txtAlertSearch = (TextView) findViewById(R.id.txtAlertSearch);
        imgSearchFailure = (ImageView) findViewById(R.id.imgSearchFailure);
        progressSearch = (ProgressBar) findViewById(R.id.progressSearch);
        llayoutTemp = (LinearLayout) findViewById(R.id.llayoutTemp);
        btnDevBind = (Button) findViewById(R.id.btnDevBind);
        btnRefresh = (Button) findViewById(R.id.btnRefresh);
        btnSkipBind = (Button) findViewById(R.id.btnSkipBind);
        txtNotice = (TextView) findViewById(R.id.txtNotice);
        listBLE = (ListView) findViewById(R.id.listBLE);
    }

    @Override
    protected void bindEvent() {
        bleAdapter = new ScanBLEAdapter(this);
        listBLE.setAdapter(bleAdapter);
        listBLE.setOnItemClickListener(this);
        btnSkipBind.setOnClickListener(this);
        btnRefresh.setOnClickListener(this);
        btnDevBind.setOnClickListener(this);
        // Created after the adapter and listeners exist, and before onResume uses it to add the
        // scan callback.
        scanBLEPresenter = new ScanBLEPresenterImpl(this, this);
        loadUserIfMissing();

    }

    /**
     * Makes sure a current user is held before binding by loading it by the stored name when none
     * is; otherwise it only logs the held user.
     */
    private void loadUserIfMissing() {
        if (null == GetFit.get().getCurrentUser()) {
            EnvShare envShare = new EnvShare(this);
            UserDao userDao = new UserDao(this);
            User user = userDao.getUserByName(envShare.getGetfitUser());
            GetFit.get().setUser(user);
        } else LogUtil.e(GetFit.get().getCurrentUser().toString());
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.translucentStyle();
        setContentView(R.layout.activity_scan_ble);
        assignViews();
        bindEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        scanBLEPresenter.addScanCallback();
        // performClick runs the refresh branch of onClick, so every resume starts a new search.
        btnRefresh.performClick();
    }

    @Override
    protected void onPause() {
        super.onPause();
        scanBLEPresenter.removeScanCallback();
    }

    @Override
    public void onClick(View view) {
        if (view == btnRefresh) {
            scanBLEPresenter.startSearch();
        } else if (view == btnDevBind) {
            // getCheckedIndex is -1 until a row is chosen (clearBLEList resets it to -1), so
            // nothing is bound before a row is picked.
            int position = bleAdapter.getCheckedIndex();
            if (-1 != position) {
                BLEDevice ble = bleAdapter.getItemByPos(position);
                // The adapter's progress stays on until enableBtn or clearBLEList turns it off.
                bleAdapter.setShowProgress(true);
                scanBLEPresenter.bindBLEDevice(ble);
            }

        } else if (view == btnSkipBind) {
            ContextUtil.startActivity(this, MainActivity.class);
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        scanBLEPresenter.setBleListChecked(position);
    }

    @Override
    public void startSearchShow() {
        btnRefresh.setEnabled(false);
        // The searching views replace the list only while the list is visible; otherwise only the
        // steps below run.
        if (View.VISIBLE == listBLE.getVisibility()) {
            txtAlertSearch.setVisibility(View.VISIBLE);
            progressSearch.setVisibility(View.VISIBLE);
            txtNotice.setVisibility(View.VISIBLE);
            listBLE.setVisibility(View.INVISIBLE);
            imgSearchFailure.setVisibility(View.INVISIBLE);
        }
        btnDevBind.setEnabled(false);
        llayoutTemp.setVisibility(View.INVISIBLE);
        imgSearchFailure.setVisibility(View.INVISIBLE);
        progressSearch.setVisibility(View.VISIBLE);
    }

    @Override
    public void stopSearchShow() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                btnRefresh.setEnabled(true);
                scanStopShow();
            }
        });
    }

    private void scanStopShow() {

        // With at least one device listed only the spinner is hidden; with none the failure icon
        // is shown instead. The bottom layout becomes visible in both cases.
        if (bleAdapter.getCount() > 0) {
            //旋转图标消失
            imgSearchFailure.setVisibility(View.INVISIBLE);
            progressSearch.setVisibility(View.INVISIBLE);
        } else {
            // 未搜索到设备,显示失败图标
            imgSearchFailure.setVisibility(View.VISIBLE);
            progressSearch.setVisibility(View.INVISIBLE);
        }
        llayoutTemp.setVisibility(View.VISIBLE);
    }

    @Override
    public void addScanBLE(final BLEDevice bleDevice) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The first device found swaps the searching views for the list; later calls skip
                // that, since txtAlertSearch is by then invisible.
                showBLESpace();
                devices.add(bleDevice);
                // The whole list is sorted again on each add, so the shown order does not depend
                // on the order devices were found in.
                Collections.sort(devices);
                bleAdapter.setDataList(devices);
                bleAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void setBleListChecked(int position) {
        // Ignored while the list is empty, so the bind button stays disabled.
        if (bleAdapter.getCount() > 0) {
            bleAdapter.setCheckedIndex(position);
            btnDevBind.setEnabled(true);
            llayoutTemp.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void clearBLEList() {
        bleAdapter.clearItems();
        bleAdapter.setCheckedIndex(-1);
        bleAdapter.setShowProgress(false);
        llayoutTemp.setVisibility(View.INVISIBLE);
    }

    @Override
    public void disenableBtn() {
        btnDevBind.setEnabled(false);
        btnRefresh.setEnabled(false);
    }

    @Override
    public void enableBtn() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                btnDevBind.setEnabled(true);
                btnRefresh.setEnabled(true);
                bleAdapter.setShowProgress(false);
            }
        });
    }

    @Override
    public void openNext(final String address) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Stores the address that MainActivity.initEnv and getNetMessage read as the
                // connected device, then replaces this screen with MainActivity.
                EnvShare envShare = new EnvShare(ScanBLEActivity.this);
                envShare.setBleConnectedAddr(address);
                ContextUtil.startActivity(ScanBLEActivity.this, MainActivity.class);
                finish();
            }
        });
    }


    private void showBLESpace() {
        if (View.VISIBLE == txtAlertSearch.getVisibility()) {
            txtAlertSearch.setVisibility(View.INVISIBLE);
            imgSearchFailure.setVisibility(View.INVISIBLE);
            progressSearch.setVisibility(View.INVISIBLE);
            txtNotice.setVisibility(View.INVISIBLE);
            listBLE.setVisibility(View.VISIBLE);
        }
    }


}
