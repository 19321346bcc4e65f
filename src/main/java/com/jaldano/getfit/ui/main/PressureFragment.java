/*
 * Runs blood pressure checks and keeps a history list. The button sends getHOP(48,49,48) to a
 * connected band and shows a cancelable spinner. Packets arrive through bleAction while the
 * fragment is resumed and are decoded by BleDecode into sendDate. A usable reading sends
 * getHOP(48,48,48), closes the spinner, adds the reading to the top of the list and saves the
 * whole list as JSON in PulseShare. Cancelling the spinner also sends getHOP(48,48,48). The list
 * is loaded from PulseShare on creation and reloaded whenever the fragment is shown again.
 */
package com.jaldano.getfit.ui.main;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaldano.getfit.R;
import com.jaldano.getfit.ble.BleCmd;
import com.jaldano.getfit.ble.BleDecode;
import com.jaldano.getfit.ble.listener.IBleDataListener;
import com.jaldano.getfit.db.share.EnvShare;
import com.jaldano.getfit.db.share.PulseShare;
import com.jaldano.getfit.ui.Pressure;
import com.jaldano.getfit.ui.PressureAdapter;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.zenvero.ble.core.BLEAction;
import org.zenvero.ble.core.BLEHandler;
import org.zenvero.library.base.AbsFragment;
import org.zenvero.library.utils.ByteUtil;
import org.zenvero.library.utils.LogUtil;
import org.zenvero.library.utils.ToastUtil;

public class PressureFragment extends AbsFragment implements IBleDataListener, View.OnClickListener,DialogInterface.OnCancelListener{
	private Button button;
	private ListView listView;
	private PressureAdapter adapter;
	/**
	 * Newest entries first. The same object is held by the adapter, so later updates must change
	 * it in place, not replace it.
	 */
	private ArrayList<Pressure> list = new ArrayList<>();
    ProgressDialog dialog;

    private BleDecode bleDecode;
	
	PulseShare share;
	/**
	 * Must run before the rest of buildRootView, which reads share and listView.
	 */
	public void initView(View view){
		share = new PulseShare(getContext());
		bleDecode =new BleDecode();
		bleDecode.setDataListener(this);
		button = (Button) view.findViewById(R.id.being_check);
		listView = (ListView) view.findViewById(R.id.result_list);
		button.setOnClickListener(this);
		dialog = new ProgressDialog(getContext());
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Back press and the negative button cancel the dialog, but a touch outside does not. Each
		// cancel reaches onCancel, which sends the command that ends the check.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setTitle(getString(R.string.tip));
		dialog.setMessage(getString(R.string.tip_message));
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		dialog.setOnCancelListener(this);

	}

	@Override
	protected void bindEvent() {
		
	}
	@Override
	protected View buildRootView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.pressure_fragment, container,
				false);
		initView(view);
		String json = share.getListData();
		// An empty string means no history is saved yet. Replacing list here is fine because the
		// adapter is created only afterwards.
		if (!json.equals("")) {
			Gson gson = new Gson();
			Type type = new TypeToken<ArrayList<Pressure>>(){}.getType();
			list = gson.fromJson(json, type);
		}
		adapter = new PressureAdapter(getContext(), list);

		listView.setAdapter(adapter);
		return view;
	}
	@Override
	public void onResume() {
		super.onResume();
		BLEHandler.get().registerCallback(bleAction);
	}

	@Override
	public void onPause() {
		super.onPause();
		BLEHandler.get().unregisterCallback(bleAction);
		Log.e("onPause", "dialog1");

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Reloads the saved history whenever the fragment is shown, then refreshes the list view
		// even when nothing is stored.
		if (!hidden) {
			String json = share.getListData();
			if (!json.equals("")) {
				Gson gson = new Gson();
				Type type = new TypeToken<ArrayList<Pressure>>(){}.getType();
				// Refilled in place: the adapter holds this list object, so the refresh shows it.
				list.clear();
				list.addAll(gson.fromJson(json, type));
			}
			adapter.notifyDataSetChanged();
		}
	}

	private BLEAction bleAction = new BLEAction(){
		@Override
		public void receiveCMD(byte[] value) {
			ByteUtil.print(value);
			bleDecode.decode(value);
		}
	};
	@Override
	public void onStop() {
		super.onStop();

		// Closes a spinner that is still open when the fragment stops; cancel reports through the
		// cancel listener, onCancel.
		dialog.cancel();

	}
	
	@Override
	public void sendDate(final int heart, final int dPressure, final int sPressure, int oxygen) {
		LogUtil.e("血压数据"+" " + dPressure + " " +sPressure);
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A reading where either pressure is 0 or 255 is ignored, and the spinner stays
				// open. For a usable reading, a systolic value of 120 is stored as "120/mmHg". The
				// time text carries a line break between the date and the clock time.
				if (dPressure != 0 && sPressure != 0 && dPressure != 255 && sPressure != 255) {
					BLEHandler.get().sendCMD(BleCmd.get().getHOP(48, 48, 48));
					dialog.cancel();
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd \n HH:mm:ss");
					Date date = new Date();
					String time = simpleDateFormat.format(date);
					Pressure pressure = new Pressure();
					pressure.setDate(time);
					pressure.setsPressure(sPressure+"/mmHg");
					pressure.setdPressure(dPressure+"/mmHg");
					list.add(0, pressure);
					adapter.notifyDataSetChanged();
					if (list.size() > 0) {
						Gson gson = new Gson();
						// The whole list is written back each time, so the stored JSON always
						// mirrors the list shown.
						String saveList = gson.toJson(list);
						share.setListData(saveList);
					}
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.being_check:
				// The check starts only when the device at the stored address is connected;
				// otherwise a toast says it is not connected.
				if (!isConnectBLE()) {
					ToastUtil.show(getContext(), R.string.alert_dev_noconnect);
				}else {
					BLEHandler.get().sendCMD(BleCmd.get().getHOP(48, 49, 48));
					dialog.show();
				}
				break;
		}
	}

	private boolean isConnectBLE(){
		EnvShare share = new EnvShare(getContext());
		return BLEHandler.get().isConnect(share.getBleConnectedAddr());
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Sent for every cancel, whether from the button, the back key or onStop.
		BLEHandler.get().sendCMD(BleCmd.get().getHOP(48, 48, 48));
	}
}
