/*
 * Builds the home screen: a pager of sport and sleep pages with a page indicator, a date checkbox
 * that opens a week popup, a BLE link icon, and pulse and share buttons. Bluetooth state
 * broadcasts go through mReceiver, which connects or disconnects via BLEHandler. BLEAction
 * callbacks and openBleAndRefreshIcon keep the link icon in step with the connection to the stored
 * device address. A date picked in the popup is written into the checkbox and passed to the
 * adapter. Sharing saves a screenshot of the window and hands its path to OnekeyShare.
 */
package com.jaldano.getfit.ui.main;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.jaldano.getfit.R;
import com.jaldano.getfit.db.share.EnvShare;
import com.jaldano.getfit.service.ListenerService;
import com.jaldano.getfit.widget.CirclePageIndicator;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.zenvero.ble.core.BLEAction;
import org.zenvero.ble.core.BLEException;
import org.zenvero.ble.core.BLEHandler;
import org.zenvero.library.base.AbsFragment;
import org.zenvero.library.utils.ContextUtil;
import org.zenvero.library.utils.LogUtil;
import org.zenvero.library.utils.ToastUtil;

/**
 * 首页
 * 
 */
public class HomePageFragment extends AbsFragment implements CompoundButton.OnCheckedChangeListener,
		PopupWindow.OnDismissListener, WeekPopWindow.OnChangeDateListener,View.OnClickListener {

	private LinearLayout llayoutHeader;
	private ImageButton btnShare;
	private ImageView imgBleConnect;
	private ImageButton btnPulse;
	private CheckBox checkDate;
	private ViewPager homePage;
	private CirclePageIndicator circlePageIndicator;
	private HomePageAdapter homePageAdapter;
	private WeekPopWindow popWindow;
	/**
	 * The date when the views were built, with month 1-based. onChangeDate compares a picked date
	 * against it to decide whether to show "today".
	 */
	private int day , month , year;

	private void assignViews(View rootView) {
		popWindow = new WeekPopWindow(getContext());
		popWindow.setOnDismissListener(this);
		popWindow.setOnChangeDateListener(this);

		llayoutHeader = (LinearLayout) rootView
				.findViewById(R.id.llayoutHeader);
		checkDate = (CheckBox) rootView.findViewById(R.id.checkDate);
		homePage = (ViewPager) rootView.findViewById(R.id.homePage);
		btnPulse = (ImageButton) rootView.findViewById(R.id.btnPulse);
		btnShare = (ImageButton) rootView.findViewById(R.id.btnShare);
		imgBleConnect = (ImageView) rootView.findViewById(R.id.imgBleConnect);
		circlePageIndicator = (CirclePageIndicator) rootView
				.findViewById(R.id.circlePageIndicator);
		
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so adding 1 turns the third month from 2 into 3. This
		// matches the 1-based month that onChangeDate receives and formats.
		month = c.get(Calendar.MONTH) + 1;
		day = c.get(Calendar.DATE);
	}

	protected void initData() {
		blueadapter = BluetoothAdapter.getDefaultAdapter();
	}

	@Override
	protected void bindEvent() {
		imgBleConnect.setOnClickListener(this);
		checkDate.setOnCheckedChangeListener(this);
		btnPulse.setOnClickListener(this);
		btnShare.setOnClickListener(this);
		homePageAdapter = new HomePageAdapter(getChildFragmentManager());
		homePage.setAdapter(homePageAdapter);
		// Passing true makes the pager draw its pages in reverse order while the cube transformer
		// animates them.
		homePage.setPageTransformer(true, new CubeTransformer());
		circlePageIndicator.setViewPager(homePage);
		openBleAndRefreshIcon();
	}

	@Override
	protected View buildRootView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_home_page,
				container, false);

		// Views must be assigned before bindEvent, which attaches listeners to them; initData must
		// run before bindEvent because openBleAndRefreshIcon reads blueadapter.
		assignViews(rootView);
		initData();
		bindEvent();
		// 注册蓝牙状态监听
		getActivity().registerReceiver(mReceiver, makeFilter());
		return rootView;
	}

	/**
	 * 蓝牙状态广播过滤器
	 */
	private IntentFilter makeFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		return filter;
	}

	/**
	 * 蓝牙状态监听广播
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			// makeFilter registers only ACTION_STATE_CHANGED, so this is the only action handled.
			// Both "turning on" and "on" try to connect, and both "turning off" and "off"
			// disconnect. The EXTRA_STATE default of 0 matches no case, so a broadcast without the
			// extra does nothing.
			switch (intent.getAction()) {
			case BluetoothAdapter.ACTION_STATE_CHANGED:
				int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
						0);
				switch (blueState) {
				case BluetoothAdapter.STATE_TURNING_ON:
					LogUtil.e("onReceive---------STATE_TURNING_ON");
					connectBLE();
					break;
				case BluetoothAdapter.STATE_ON:
					LogUtil.e("onReceive---------STATE_ON");
					connectBLE();
					break;
				case BluetoothAdapter.STATE_TURNING_OFF:
					LogUtil.e("onReceive---------STATE_TURNING_OFF");
					BLEHandler.get().disconnect();
					break;
				case BluetoothAdapter.STATE_OFF:
					LogUtil.e("onReceive---------STATE_OFF");
					BLEHandler.get().disconnect();
					break;
				}
				break;
			}
		}
	};
	
	/**
	 * 蓝牙回调Action
	 */
	private BLEAction bleAction = new BLEAction() {
		// A completed descriptor write is taken as the link being up. Only a CONNECT exception
		// turns the icon off; other exception codes leave it unchanged.
		public void descriptorWriteCallback() {
			enableBLEIcon(true);
		};
		public void notifyException(int code) {
			if (code == BLEException.CONNECT) {
				enableBLEIcon(false);
			}
		}
	};
	/**
	 * Null when the device has no Bluetooth adapter. In that case openBleAndRefreshIcon only shows
	 * a toast.
	 */
	BluetoothAdapter blueadapter;
	
	@Override
	public void onResume() {
		super.onResume();
		// The callback is registered only while resumed, so BLE events arriving while paused do
		// not update the icon; openBleAndRefreshIcon re-syncs it on return.
		BLEHandler.get().registerCallback(bleAction);
		openBleAndRefreshIcon();
	}
	@Override
	public void onPause() {
		super.onPause();
		BLEHandler.get().unregisterCallback(bleAction);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Paired with the registerReceiver in buildRootView. The popup is dismissed and dropped so
		// it does not outlive the fragment.
		if (popWindow != null) {
			popWindow.dismiss();
			popWindow = null;
		}
		getActivity().unregisterReceiver(mReceiver);
	}
	
	/**
	 * 打开蓝牙并刷新连接图标
	 */
	private void openBleAndRefreshIcon(){
		if (blueadapter == null) {
			ToastUtil.show(getActivity(),getString(R.string.disable_ble));
		}else{
			if(!blueadapter.isEnabled()){
				// enable() returns before the radio is on. The icon below reflects the current
				// connection state, and the later STATE_ON broadcast makes mReceiver call
				// connectBLE.
				blueadapter.enable();
			}
			EnvShare share = new EnvShare(getActivity());
			enableBLEIcon(BLEHandler.get().isConnect(share.getBleConnectedAddr()));
		}
	}
	
	/**
	 * 设置连接图标
	 */
	private void enableBLEIcon(final boolean isConnect){
		// Posting through runOnUiThread lets callbacks on any thread change the icon; on the UI
		// thread it runs at once.
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				if (isConnect) {
					imgBleConnect.setImageResource(R.mipmap.ic_ble_link);
				} else {
					imgBleConnect.setImageResource(R.mipmap.ic_ble_unlink);
				}
			}
		});
	}
	
	/**
	 * 提示设备已连接
	 */
	private void toastConnect(){
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					ToastUtil.show(getContext(),R.string.alert_dev_connect);
				}
			});
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only checking the box opens the popup. onDismiss unchecks it, so the next tap opens it
		// again. The current page index is passed so the popup matches the visible page.
		if (isChecked) {
			popWindow.setTypeValue(homePage.getCurrentItem());
			popWindow.showWindow(buttonView);
		}
	}

	@Override
	public void onDismiss() {
		checkDate.setChecked(false);
	}

	@Override
	public void onChangeDate(int year, int month, int day) {
		// A picked date equal to the stored one shows the "today" label. Otherwise it is
		// zero-padded, so month 3 and day 5 become "-03-05".
		if (this.year == year && this.month == month && this.day == day) {
			checkDate.setText(R.string.today);
		}else {
			checkDate.setText(String.format("%d-%02d-%02d", year, month, day));
		}
		homePageAdapter.showDateDB(year, month, day, homePage.getCurrentItem());
	}
	@Override
	public void onClick(View v) {
		if (v == btnPulse) {
			//检查血压
			ContextUtil.startActivity(getContext(), PulseActivity.class);
		}else if (v == imgBleConnect) {
			//蓝牙连接
			connectBLE();
		}else if(v == btnShare){
			//分享
			toShare();
		}
	}
	
	/**
	 * 手动连接蓝牙
	 */
	private void connectBLE(){
		EnvShare share = new EnvShare(getContext());
		String addr = share.getBleConnectedAddr();
		// An address of length 0 or 1 counts as no bound device, and the user is prompted to bind
		// one. Otherwise the broadcast asks ListenerService to connect, but only when the device
		// is not already connected.
		if (addr.length() <= 1) {
			ToastUtil.shortShow(getContext(),R.string.bind_dev_please);
		}else {
			boolean connected = BLEHandler.get().isConnect(share.getBleConnectedAddr());
			if (connected) {
				ToastUtil.show(getContext(),R.string.alert_dev_connect);
			} else {
				ToastUtil.show(getContext(),R.string.alert_start_connect);
				ContextUtil.sendBroadcast(getContext(), ListenerService.ACTION_CONNECT_BLE);
			}
		}
	}
	
	/**
	 * 分享
	 */
	private void toShare(){
		try {
			// Any failure while taking the screenshot or opening the share sheet is caught and
			// printed, so tapping share cannot crash the screen.
			String path = getScreenShot();
			OnekeyShare oks = new OnekeyShare();
			oks.setImagePath(path);
			oks.setSite(getString(R.string.app_name));
			oks.show(getContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}
	
	private String getScreenShot() {
		// The file name comes from the current time to the second, so two shares within the same
		// second write to the same file.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US); // 定义数据样式
		String  fname = Environment.getExternalStorageDirectory() + "/" + sdf.format(new Date()) + ".png"; // 确定数据保存地址和数据名称
		
		int width = getActivity().getWindow().getDecorView().getRootView().getWidth(); // 获得当前screen的大小，保存图片时大小一致
		int height = getActivity().getWindow().getDecorView().getRootView().getHeight();
		Bitmap Bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		
		View view = getActivity().getWindow().getDecorView().getRootView(); // 获取当前screen的View
		// The drawing cache of the decor root view holds the whole window as drawn, including the
		// status area under the decor.
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();	
		if (bitmap != null) {
			System.out.println("bitmap got !");
			try {
				FileOutputStream out = new FileOutputStream(fname);
				// PNG is lossless, so the quality argument of 100 has no effect on the output.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}			
		} else {
			System.out.println("bitmapis NULL !");
		}
		// The cached bitmap belongs to the view, so it must be written before the cache is
		// destroyed here. The path is returned even when the bitmap was null or writing failed.
		view.destroyDrawingCache(); 
		return fname;
	}
}
