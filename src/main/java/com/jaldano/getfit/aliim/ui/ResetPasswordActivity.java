/*
 * Password reset screen with one email field. If the address matches RuleUtil's pattern, it is
 * posted to the reset address while a loading dialog shows. It relies on BaseActivity's
 * setContentView order, so the views and click listener are ready before the title bar is set up.
 */
package com.jaldano.getfit.aliim.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jaldano.getfit.R;
import com.jaldano.getfit.aliim.entity.RequestStatus;
import com.jaldano.getfit.aliim.ui.base.BaseActivity;
import com.jaldano.getfit.aliim.ui.dialog.LoadingDialog;
import com.jaldano.getfit.aliim.utils.DefaultConstant;
import com.jaldano.getfit.aliim.utils.RuleUtil;

import java.util.HashMap;
import java.util.Map;

import org.zenvero.library.utils.LogUtil;
import org.zenvero.library.utils.ToastUtil;
import org.zenvero.library.volley.BaseResponse;
import org.zenvero.library.volley.StrPostRequest;
import org.zenvero.library.volley.VolleyHelper;

/**
 * 找回密码: 服务器把新密码发到注册邮箱
 */
public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener {

	private EditText etEmail;
	private Button btnReset;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password);
		setLeftViewWillBack();
		setTitle(getString(R.string.reset_password));
	}

	@Override
	protected void parserIntent(Intent intent) {
	}

	@Override
	protected void initUI() {
		etEmail = (EditText) findViewById(R.id.etEmail);
		btnReset = (Button) findViewById(R.id.btnReset);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initEvent() {
		btnReset.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String email = etEmail.getText().toString().trim();
		if (!RuleUtil.isEmail(email)) {
			ToastUtil.shortShow(context, getString(R.string.input_right_mail));
			// Returning early keeps an invalid address from reaching the server or opening the
			// dialog.
			return;
		}
		LoadingDialog.show(context, getString(R.string.reset_ing));
		Map<String, String> params = new HashMap<String, String>();
		params.put("email", email);
		VolleyHelper.get().execute(new StrPostRequest(DefaultConstant.URL_RESET_PASSWORD, new BaseResponse() {
			@Override
			public void onResponse(Object response) {
				LoadingDialog.dismiss();
				RequestStatus rs = new Gson().fromJson(response.toString(), RequestStatus.class);
				if (rs.getRet() == 0) {
					// On success, the server's own message is shown as is rather than a local
					// string, then the screen closes.
					ToastUtil.shortShow(ResetPasswordActivity.this, rs.getMessage());
					finish();
				} else {
					// Any ret other than 0 joins the local failure text with the server's reason.
					ToastUtil.shortShow(ResetPasswordActivity.this, getString(R.string.reset_fail) + rs.getMessage());
				}
			}

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// Transport failures carry no server reason, so only the local text follows the
				// log line.
				LogUtil.e(volleyError.toString());
				LoadingDialog.dismiss();
				ToastUtil.shortShow(ResetPasswordActivity.this, getString(R.string.reset_fail));
			}
		}, params));
	}
}
