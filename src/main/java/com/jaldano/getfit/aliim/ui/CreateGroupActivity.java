/*
 * Collects a photo, name, location and description and uploads them to create a group. Tapping the
 * picture opens a picker dialog; its returned path is stored in photoPath and previewed. Tapping
 * Done requires that path, wraps the three text fields in a Tourism entity and passes it to
 * requestCreate. requestCreate posts a multipart form with the access token on a background
 * thread, then parses the JSON reply. It closes the screen on success, or sends the user to
 * LoginActivity on the RESPONSE_STATUS code.
 */
package com.jaldano.getfit.aliim.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.jaldano.getfit.GetFit;
import com.jaldano.getfit.R;
import com.jaldano.getfit.aliim.entity.FormFile;
import com.jaldano.getfit.aliim.entity.RequestStatus;
import com.jaldano.getfit.aliim.entity.Tourism;
import com.jaldano.getfit.aliim.ui.base.BaseActivity;
import com.jaldano.getfit.aliim.ui.dialog.LoadingDialog;
import com.jaldano.getfit.aliim.ui.dialog.WheelViewSelectPictureDialog;
import com.jaldano.getfit.aliim.utils.DefaultConstant;
import com.jaldano.getfit.aliim.utils.UploadUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.zenvero.library.utils.LogUtil;
import org.zenvero.library.utils.ToastUtil;

/**
 * 创建群组
 * 
 */
public class CreateGroupActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView ivPic;
	private EditText etName, etLocal, etMessage;
	private Button btnDone;
	private String photoPath;
	/**
	 * Request code that ties the picker's result back to onActivityResult.
	 */
	private final int REQUESTCODE_PACKPIC = 31254;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_group);
		setLeftViewWillBack();
		setTitle(getString(R.string.create_travel));
	}

	@Override
	protected void initEvent() {
		// Reads views from fields set in initUI, so initUI must have run first.
		btnDone.setOnClickListener(this);
		ivPic.setOnClickListener(this);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initUI() {
		ivPic = (ImageView) findViewById(R.id.ivPic);
		etName = (EditText) findViewById(R.id.etName);
		etLocal = (EditText) findViewById(R.id.etLocal);
		etMessage = (EditText) findViewById(R.id.etMessage);
		btnDone = (Button) findViewById(R.id.btnDone);
	}

	@Override
	protected void parserIntent(Intent intent) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnDone:// 创建群组
			// Nothing is sent without a chosen photo; the text fields are not checked, so empty
			// strings are uploaded as they are.
			if (photoPath == null) {
				ToastUtil.shortShow(context, getString(R.string.choose_pic));
				return;
			} else {
				Tourism mTourism = new Tourism();
				mTourism.setData(new Tourism.DataEntity(etName.getText()
						.toString(), etLocal.getText().toString(), etMessage
						.getText().toString()));
				requestCreate(mTourism, photoPath);

			}
			break;
		case R.id.ivPic:// 图片
			startActivityForResult(new Intent(this,
					WheelViewSelectPictureDialog.class), REQUESTCODE_PACKPIC);

			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUESTCODE_PACKPIC && resultCode == Activity.RESULT_OK) {
			// The path is stored even when the file turns out to be missing; in that case only the
			// preview is skipped.
			photoPath = data.getStringExtra("filePath");
			if (photoPath != null) {
				File file = new File(photoPath);
				if (!file.exists()) {
					LogUtil.e(getString(R.string.pic_not_exits));
				} else {
					ivPic.setImageBitmap(BitmapFactory.decodeFile(photoPath));
				}
			}
		}
	}

	private void requestCreate(final Tourism mTourism, final String imgfile) {
		new AsyncTask<Void, Void, String>() {

			@Override
			protected void onPreExecute() {
				// onPreExecute runs on the UI thread before the upload, so the dialog is visible
				// for the whole request.
				LoadingDialog.show(context, getString(R.string.creating));
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {

				Map<String, String> formParams = new HashMap<String, String>();
				formParams.put("title", mTourism.getData().getTitle());
				formParams.put("location", mTourism.getData().getLocation());
				formParams.put("description", mTourism.getData()
						.getDescription());
				// The token comes from the DataObject that LoginActivity stores on GetFit after a
				// successful server login.
				formParams.put("access_token",GetFit.get().mDataObject.getData().getAccess_token());

				// The photo goes in a form part named image with a JPEG content type.
				FormFile formFiles = new FormFile(imgfile, "image",  "image/jpeg");

				return UploadUtil.post(null, DefaultConstant.URL_TOURISM_CREATE, formParams,
						formFiles);
			}

			@Override
			protected void onPostExecute(String result) {
				LogUtil.e("json=" + result);
				LoadingDialog.dismiss();
				// A null or blank reply shows nothing; the dialog is already dismissed and the
				// screen stays open for another try.
				if (result != null && result.trim().length() > 0) {
					Gson gson = new Gson();
					RequestStatus requestStatus = gson.fromJson(
							result, RequestStatus.class);
					if (requestStatus.getRet() == 0) {
						ToastUtil.shortShow(CreateGroupActivity.this,
								getString(R.string.create_ok));
						finish();
					} else {
						ToastUtil.shortShow(CreateGroupActivity.this,
								getString(R.string.create_fail)
										+ requestStatus.getMessage());
						// Only this status code leads back to login; other failures just show the
						// server message in the toast.
						if (requestStatus.getRet() == DefaultConstant.RESPONSE_STATUS) {
							startToActivity(LoginActivity.class);
							finish();
						}
					}
				}
				super.onPostExecute(result);
			}
		}.execute();

	}
}
