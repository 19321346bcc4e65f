/*
 * Shows the user's groups in a pull-to-refresh list and lets them join or create one.
 * requestRefreshGroupList fetches the list with the stored access token on every resume and on
 * each pull, and replaces the adapter contents on success. The add button offers three routes:
 * scan a QR code, type a group id, or open CreateGroupActivity. The first two end in requestJoin,
 * which refreshes the list after a successful join. Tapping a row opens the IM tribe chat for that
 * group, and a reply with the RESPONSE_STATUS code sends the user to LoginActivity and closes this
 * screen.
 */
package com.jaldano.getfit.aliim.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshBase;
import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshListView;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jaldano.getfit.GetFit;
import com.jaldano.getfit.R;
import com.jaldano.getfit.aliim.adapter.GroupListAdapter;
import com.jaldano.getfit.aliim.entity.GroupList;
import com.jaldano.getfit.aliim.entity.RequestStatus;
import com.jaldano.getfit.aliim.qrc.CaptureActivity;
import com.jaldano.getfit.aliim.ui.base.BaseActivity;
import com.jaldano.getfit.aliim.ui.dialog.LoadingDialog;
import com.jaldano.getfit.aliim.utils.DefaultConstant;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.zenvero.library.utils.LogUtil;
import org.zenvero.library.utils.ToastUtil;
import org.zenvero.library.volley.BaseResponse;
import org.zenvero.library.volley.StrGetRequest;
import org.zenvero.library.volley.StrPostRequest;
import org.zenvero.library.volley.VolleyHelper;

public class GroupListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * Request code matched in onActivityResult to pick out the scanner's result.
	 */
	private static final int REQUEST_SCANNER_QRC = 0x12;
	private ListView lvGroupList;
	private PullToRefreshListView lvGroupRefreshList;
	private GroupListAdapter groupListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_list);
		setLeftViewWillBack();
		setTitle(getString(R.string.travel_list));
	}

	@Override
	protected void initUI() {
		lvGroupRefreshList = (PullToRefreshListView) findViewById(R.id.lvGroupRefreshList);
		lvGroupRefreshList.setShowIndicator(false);
		lvGroupRefreshList.setDisableScrollingWhileRefreshing(false);
		lvGroupRefreshList.setRefreshingLabel(getString(R.string.sync_travel_ing));
		lvGroupRefreshList.setReleaseLabel(getString(R.string.sync_travel_start));
		lvGroupRefreshList.setDisableRefresh(false);
		lvGroupRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				requestRefreshGroupList();
			}
		});
		// Item clicks and the adapter are attached to the inner ListView returned here, not to the
		// refresh wrapper.
		lvGroupList = (ListView) lvGroupRefreshList.getRefreshableView();
	}

	@Override
	protected void parserIntent(Intent intent) {

	}

	@Override
	protected void initData() {
		groupListAdapter = new GroupListAdapter(this);
		// initData relies on lvGroupList from initUI, so initUI must run before it.
		lvGroupList.setAdapter(groupListAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing on every resume picks up a group created in CreateGroupActivity once that
		// screen finishes and this one comes back.
		requestRefreshGroupList();
	}

	private void requestRefreshGroupList() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("access_token",
				GetFit.get().mDataObject.getData().getAccess_token());
		VolleyHelper
				.get()
				.execute(
						new StrGetRequest(DefaultConstant.URL_TOURISM_LIST, params,
								new BaseResponse() {

									@Override
									public void onResponse(Object response) {
										String json = response.toString();
										LogUtil.i(json);
										GroupList gl = new Gson().fromJson(json,
												GroupList.class);
										// A ret of 0 marks success; any other value shows the
										// server message.
										if (gl.getRet() == 0) {
											List<GroupList.DataEntity> datas = gl
													.getData();
											LogUtil.e("size:" + datas.size());
											// The list is cleared before adding, so each
											// successful reply replaces the rows rather than
											// appending to them; an empty data list leaves the
											// list empty.
											groupListAdapter.clearItems();
											groupListAdapter.addAllItem(datas);
										} else {
											ToastUtil
													.shortShow(
															GroupListActivity.this,
															getString(R.string.get_list_fail)
																	+ gl.getMessage());
											if (gl.getRet() == DefaultConstant.RESPONSE_STATUS) {
												startToActivity(LoginActivity.class);
												finish();
											}
										}
										// Called after both the success and the failure handling,
										// and again in onErrorResponse, so the refresh header
										// stops on both the reply path and the error path.
										lvGroupRefreshList
												.onRefreshComplete(false, true);
									}

									@Override
									public void onErrorResponse(
											VolleyError volleyError) {
										// Network errors are only logged; no toast is shown and
										// the current rows stay.
										LogUtil.e(getString(R.string.get_list_fail)
												+ volleyError.toString());
										lvGroupRefreshList.onRefreshComplete(
												false, true);
									}
								}));
	}

	@Override
	protected void initEvent() {
		getRightView(null, R.mipmap.ic_add, this);
		getRightImageView().setPadding(10, 10, 10, 10);
		lvGroupList.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnTitleRight:// 添加
		{

			AlertDialog.Builder alerDialogBuilder = new AlertDialog.Builder(this);
			String[] strings = new String[]{getString(R.string.join_to_group_hx),getString(R.string.join_to_group_num),getString(R.string.create_group)};
			alerDialogBuilder.setItems(strings, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
							// The index follows the strings array: 0 scans a QR code, 1 asks for a
							// group id, and 2 opens group creation.
							switch (which) {
								case 0:
									startActivityForResult(new Intent(GroupListActivity.this, CaptureActivity.class), REQUEST_SCANNER_QRC);
									break;
								case 1:
									requestJoinDialog();
									break;
								case 2:
									startToActivity(CreateGroupActivity.class);
									break;
							}
				}
			}).setPositiveButton(R.string.cancel,null).show();

		}
			break;
		default:
			break;
		}
	}

	private void requestJoinDialog() {
		final EditText et = new EditText(context);

		new AlertDialog.Builder(context).setView(et)
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						final String input = et.getText().toString();
						// An empty entry only shows a toast; the standard dialog button still
						// closes the dialog, so the user must open it again.
						if (TextUtils.isEmpty(input)) {
							ToastUtil.shortShow(context,getString(R.string.input_group_id));
						} else {
							requestJoin(input);
						}
					}
				}).setNegativeButton(R.string.cancel, null)
				.setTitle(getString(R.string.group_id)).show();
	}

	private void requestJoin(String family_id) {
		// The loading dialog is shown before the request and dismissed in both the reply callback
		// and the error callback.
		LoadingDialog.show(GroupListActivity.this, getString(R.string.join_ing));

		Map<String, String> params = new HashMap<String, String>();
		params.put("access_token",
				GetFit.get().mDataObject.getData().getAccess_token());
		// family_id carries the typed or scanned group id unchanged.
		params.put("family_id", family_id);
		VolleyHelper
				.get()
				.execute(
						new StrPostRequest(DefaultConstant.URL_TOURISM_JOIN,new BaseResponse() {

											@Override
											public void onResponse(Object response) {
												String json = response
														.toString();
												LogUtil.i(json);
												RequestStatus rs = new Gson()
														.fromJson(json,
																RequestStatus.class);
												if (rs.getRet() == 0) {
													ToastUtil.shortShow(
															GroupListActivity.this,
															getString(R.string.join_ok));
													// A successful join triggers a fresh list fetch so
													// the new group appears.
													requestRefreshGroupList();
												} else {
													ToastUtil
															.shortShow(
																	GroupListActivity.this,
																	getString(R.string.join_fail)
																			+ rs.getMessage());
													if (rs.getRet() == DefaultConstant.RESPONSE_STATUS) {
														startToActivity(LoginActivity.class);
														finish();
													}
												}
												LoadingDialog.dismiss();
											}

											@Override
											public void onErrorResponse(
													VolleyError volleyError) {
												LogUtil.e(getString(R.string.join_fail)
														+ volleyError
																.toString());
												LoadingDialog.dismiss();

											}
										}, params));

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The clicked position is shifted down by one before lookup, so row 1 maps to adapter item
		// 0.
		GroupList.DataEntity item = (GroupList.DataEntity) groupListAdapter
				.getItem(position - 1);
		 YWIMKit mIMKit = (YWIMKit) YWAPI.getIMKitInstance();
		 // The tribe id arrives as a string and is parsed to a long; a non-numeric value throws
		 // NumberFormatException.
		 Intent intent = mIMKit.getTribeChattingActivityIntent(Long.parseLong(item.getTribe_id()));
		 // The group id goes into a static field of ChattingUICustom before the chat starts, so
		 // that field holds the last group opened.
		 ChattingUICustom.GROUP_ID = item.getId();//记录群组id
		 intent.putExtra("title", item.getTitle());
		 startActivity(intent);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode,Intent intent) {
		if (requestCode == REQUEST_SCANNER_QRC && resultCode == Activity.RESULT_OK) {
			// The scanner returns its text under the RESULT extra. Surrounding spaces are trimmed,
			// so " 42 " becomes "42", and blank results are ignored.
			String result = intent.getStringExtra("RESULT");
			if (result != null && result.trim().length() > 0) {
				requestJoin(result.trim());
			}
		}
	}
}
