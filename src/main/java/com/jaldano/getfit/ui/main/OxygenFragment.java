/*
 * Shows blood oxygen readings from the band. The checkbox sends getHOP(48,48,49) when checked and
 * getHOP(48,48,48) when unchecked. onHiddenChanged sends the same two commands as the tab is
 * hidden or shown again. Raw BLE packets reach bleAction only while the fragment is resumed, go to
 * BleDecode, and come back through sendDate. sendDate then updates the percentage text and the
 * line chart on the UI thread.
 */
package com.jaldano.getfit.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.jaldano.getfit.R;
import com.jaldano.getfit.ble.BleCmd;
import com.jaldano.getfit.ble.BleDecode;
import com.jaldano.getfit.ble.listener.IBleDataListener;
import com.jaldano.getfit.widget.LineChartView;

import org.zenvero.ble.core.BLEAction;
import org.zenvero.ble.core.BLEHandler;
import org.zenvero.library.base.AbsFragment;
import org.zenvero.library.utils.ByteUtil;

/**
 * 血氧
 */
public class OxygenFragment extends AbsFragment implements IBleDataListener,CompoundButton.OnCheckedChangeListener{

	private CheckBox checkBox;//开关
	private TextView percent;//显示百分比
	private LineChartView myView;//绘图

	// 蓝牙数据解析
	private BleDecode bleDecode = new BleDecode();

	private void assignViews(View view) {
		myView = (LineChartView) view.findViewById(R.id.myView);
		checkBox = (CheckBox) view.findViewById(R.id.oxygen_checkbox);
		percent = (TextView) view.findViewById(R.id.oxygen);
	}
	
	private void initEvent(){
		checkBox.setOnCheckedChangeListener(this);
	}
	@Override
	protected void bindEvent() {
		bleDecode.setDataListener(this);
	}

	@Override
	protected View buildRootView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.oxygen_fragment, container, false);
		assignViews(view);
		bindEvent();
		initEvent();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Setting the same listener again on resume replaces it and has no further effect.
		initEvent();
		BLEHandler.get().registerCallback(bleAction);
	}

	@Override
	public void onPause() {
		super.onPause();
		BLEHandler.get().unregisterCallback(bleAction);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Acts only when the box is checked. Hiding sends the command the unchecked box sends, and
		// showing again sends the checked-box command.
		if (hidden) {
			if (checkBox.isChecked()) {
				BLEHandler.get().sendCMD(BleCmd.get().getHOP(48, 48, 48));
			}
		}else if (checkBox.isChecked()) {
			BLEHandler.get().sendCMD(BleCmd.get().getHOP(48, 48, 49));
		}
		

	}

	private BLEAction bleAction = new BLEAction(){
		public void receiveCMD(byte[] value) {
			ByteUtil.print(value);
			bleDecode.decode(value);
		};
	};

	@Override
	public void sendDate(int heart, int dPressure, int sPressure, int oxygen) {
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// The values 0 and 255 are skipped, so the text and chart change only for other
				// readings.
				if (oxygen != 0 && oxygen != 255) {
					percent.setText(oxygen+"%");
					myView.setOxygenDataValue(oxygen);
				}
			}
		});
		
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			BLEHandler.get().sendCMD(BleCmd.get().getHOP(48, 48, 49));
		}else{
			BLEHandler.get().sendCMD(BleCmd.get().getHOP(48, 48, 48));
		}

	}
}
