/*
 * Registration screen built on BaseActivity: initUI binds the three inputs and the button,
 * initEvent wires the button, and onClick validates the trimmed input before posting it. Checks
 * run in order (non-empty user name, email pattern, password of 6 to 12 characters), and only the
 * first failure is shown. The server's answer is parsed as RequestStatus: ret 0 closes the screen,
 * and anything else shows the failure text with the server's message.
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
 * 注册
 */
public class RegistActivity extends BaseActivity implements View.OnClickListener {

	private EditText etUsername, etEmail, etPassword;
	private Button btnRegist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// BaseActivity's setContentView finds the title views and runs initUI and initEvent, so
		// the fields and bar exist before setLeftViewWillBack and setTitle use them.
		setContentView(R.layout.activity_regist);
		setLeftViewWillBack();
		setTitle(getString(R.string.regist));
	}

	@Override
	protected void parserIntent(Intent intent) {
	}

	@Override
	protected void initUI() {
		etUsername = (EditText) findViewById(R.id.etUsername);
		etEmail = (EditText) findViewById(R.id.etEmail);
		etPassword = (EditText) findViewById(R.id.etPassword);
		btnRegist = (Button) findViewById(R.id.btnRegist);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initEvent() {
		btnRegist.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String username = etUsername.getText().toString().trim();
		String email = etEmail.getText().toString().trim();
		String password = etPassword.getText().toString().trim();
		if (username.length() == 0) {
			ToastUtil.shortShow(context, getString(R.string.input_user_name));
		} else if (!RuleUtil.isEmail(email)) {
			ToastUtil.shortShow(context, getString(R.string.input_right_mail));
		} else if (!RuleUtil.isAccordWith(password, 6, 12)) {
			ToastUtil.shortShow(context, getString(R.string.input_password));
		} else {
			regist(username, email, password);
		}
	}

	private void regist(String username, String email, String password) {
		// The dialog is dismissed in both callbacks, so it closes whether the server answers or
		// the request fails.
		LoadingDialog.show(context, getString(R.string.regist_ing));
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		params.put("email", email);
		params.put("password", password);
		VolleyHelper.get().execute(new StrPostRequest(DefaultConstant.URL_TOURISM_REGIST, new BaseResponse() {
			@Override
			public void onResponse(Object response) {
				LoadingDialog.dismiss();
				RequestStatus rs = new Gson().fromJson(response.toString(), RequestStatus.class);
				if (rs.getRet() == 0) {
					ToastUtil.shortShow(RegistActivity.this, getString(R.string.regist_ok));
					finish();
				} else {
					// The server's reason is appended straight after the local failure text.
					ToastUtil.shortShow(RegistActivity.this, getString(R.string.regist_fail) + rs.getMessage());
				}
			}

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// Network and HTTP errors arrive here with no server message, so only the generic
				// failure text is shown after logging.
				LogUtil.e(volleyError.toString());
				LoadingDialog.dismiss();
				ToastUtil.shortShow(RegistActivity.this, getString(R.string.regist_fail));
			}
		}, params));
	}
}
