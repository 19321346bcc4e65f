/*
 * Signs a user in with two steps: a POST to the login URL, then a login to the IM service with the
 * id and IM password from that reply. On server success, the parsed DataObject is stored on GetFit
 * so other screens can read the access token. The typed name and password are saved through
 * TourismSave and restored into the fields by initData. Only the IM success callback sets the
 * login flag and opens GroupListActivity. Each time the screen resumes, it logs out of IM first.
 */
package com.jaldano.getfit.aliim.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.mobileim.IYWLoginService;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jaldano.getfit.GetFit;
import com.jaldano.getfit.R;
import com.jaldano.getfit.aliim.entity.DataObject;
import com.jaldano.getfit.aliim.entity.RequestStatus;
import com.jaldano.getfit.aliim.ui.base.BaseActivity;
import com.jaldano.getfit.aliim.ui.dialog.LoadingDialog;
import com.jaldano.getfit.aliim.utils.DefaultConstant;
import com.jaldano.getfit.aliim.utils.RuleUtil;
import com.jaldano.getfit.aliim.utils.TourismSave;

import java.util.HashMap;
import java.util.Map;

import org.zenvero.library.utils.LogUtil;
import org.zenvero.library.utils.ToastUtil;
import org.zenvero.library.volley.BaseResponse;
import org.zenvero.library.volley.StrPostRequest;
import org.zenvero.library.volley.VolleyHelper;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private Button btnLogin;
	private static final int QR_REQUEST = 37;
	private TextView tvRegist, tvFind;
	private EditText etUsername, etPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		setLeftViewWillBack();
		setTitle(getString(R.string.login_group));
	}

	@Override
	protected void initEvent() {
		btnLogin.setOnClickListener(this);
		tvRegist.setOnClickListener(this);
		tvFind.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// Prefills both fields with the last credentials saved after a successful server login;
		// initUI must already have found these views.
		etPassword.setText(TourismSave.getInstance(context).getLoginPassword());
		etUsername.setText(TourismSave.getInstance(context).getLoginName());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Logging out on every resume means that returning here ends the current IM session; the
		// flag is cleared only if logout succeeds.
		loginOut();
	}

	@Override
	protected void initUI() {
		tvRegist = (TextView) findViewById(R.id.tvRegist);
		etUsername = (EditText) findViewById(R.id.etUsername);
		etPassword = (EditText) findViewById(R.id.etPassword);
		btnLogin = (Button) findViewById(R.id.btnLogin);
		tvFind = (TextView) findViewById(R.id.tvFind);
	}

	@Override
	protected void parserIntent(Intent intent) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLogin:// 登录
			String username = etUsername.getText().toString().trim();
			String password = etPassword.getText().toString().trim();
			// The checks run in order and stop at the first failure: an empty name, then a name
			// with @ that is not a valid email, then the password rule with bounds 6 and 12.
			if (username.length() == 0) {
				ToastUtil.shortShow(context, getString(R.string.input_user_mail));
				return;
			} else if (username.contains("@")
					&& !RuleUtil.isEmail(username)) {
				ToastUtil.shortShow(context,getString(R.string.input_right_mail));
				return;
			} else if (!RuleUtil.isAccordWith(password, 6, 12)) {
				ToastUtil.shortShow(context, getString(R.string.input_password));
				return;
			} else {
				// Reached only when all three checks pass; a name without @, such as bob, never
				// meets the email check.
				login(username, password);
			}
			break;
		case R.id.tvFind:// 找回密码
			startToActivity(ResetPasswordActivity.class);
			break;
		case R.id.tvRegist:// 注册
			startToActivity(RegistActivity.class);
			break;
		default:
			break;
		}

	}

	private void loginIM(String userid, final String password) {
		YWIMKit mIMKit = (YWIMKit) YWAPI.getIMKitInstance();
		// 获取登录管理
		IYWLoginService loginService = mIMKit.getLoginService();
		// 调用登陆方法
		YWLoginParam loginParam = YWLoginParam.createLoginParam(userid,
				password);
		// The callback decides the outcome; the loading dialog shown in login stays up until
		// onSuccess or onError dismisses it.
		loginService.login(loginParam, new IWxCallback() {

			@Override
			public void onSuccess(Object... result) {
				ToastUtil.shortShow(LoginActivity.this,getString(R.string.login_ok));
				// The app-wide login flag is set here, only after both the server login and the IM
				// login have succeeded.
				GetFit.get().setLogin(true);
				startActivity(new Intent(LoginActivity.this,GroupListActivity.class));
				finish();
				LoadingDialog.dismiss();
			}

			@Override
			public void onProgress(int progress) {
			}

			@Override
			public void onError(int errCode, String description) {
				ToastUtil.shortShow(LoginActivity.this,getString(R.string.login_fail)+description);
				LoadingDialog.dismiss();
			}
		});
	}

	private void login(final String userNameOrEmail, final String password) {
		LoadingDialog.show(LoginActivity.this, getString(R.string.login_ing));
		Map<String, String> params = new HashMap<String, String>();
		params.put("login_name", userNameOrEmail);
		params.put("password", password);
		VolleyHelper.get()
				.execute(
						new StrPostRequest(DefaultConstant.URL_TOURISM_LOGIN,
								new BaseResponse() {
									@Override
									public void onResponse(Object response) {
										// the response carries the access token and IM password, so it is not logged
										String json = response.toString();
										Gson gson = new Gson();
										// The reply is parsed twice: first as RequestStatus to
										// read ret, then as DataObject for the user data when ret
										// is 0.
										RequestStatus requestStatus = gson
												.fromJson(json,
														RequestStatus.class);
										if (requestStatus.getRet() == 0) {
											DataObject dataObject = new Gson()
													.fromJson(json,
															DataObject.class);
											GetFit.get().mDataObject = dataObject;
											// The IM login is keyed by the numeric user id
											// converted to a string; for example, id 15 gives
											// "15".
											loginIM(String.valueOf(dataObject
													.getData().getId()),
													dataObject.getData()
															.getIm_password());
											// Credentials are saved as soon as the server accepts
											// them and before the IM login reports back, so they
											// are kept even if the IM login fails.
											TourismSave
													.getInstance(context)
													.setLoginName(
															userNameOrEmail);
											TourismSave
													.getInstance(context)
													.setLoginPassword(
															password);
										}else{
											ToastUtil.shortShow(LoginActivity.this, getString(R.string.login_fail)+requestStatus.getMessage());
											LoadingDialog.dismiss();
										}
									}

									@Override
									public void onErrorResponse(
											VolleyError volleyError) {
										// Network failures show a generic failure toast without
										// any server message.
										LogUtil.i(volleyError.toString());
										ToastUtil.shortShow(LoginActivity.this, getString(R.string.login_fail));
										LoadingDialog.dismiss();
									}
								}, params));

	}

	private void loginOut() {
		// 获取IMKit对象
		YWIMKit mIMKit = (YWIMKit) YWAPI.getIMKitInstance();
		// 获取登录管理
		IYWLoginService loginService = mIMKit.getLoginService();
		// Errors from logout are ignored and leave the login flag unchanged.
		loginService.logout(new IWxCallback() {

			@Override
			public void onSuccess(Object... objects) {
				GetFit.get().setLogin(false);
			}

			@Override
			public void onProgress(int progress) {

			}

			@Override
			public void onError(int errCode, String description) {

			}
		});
	}
}
