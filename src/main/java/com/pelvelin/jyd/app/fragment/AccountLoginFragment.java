/*
 * Signs a user in with a phone number and password. Each click hides the keyboard and then does
 * one of three things: opens registration, opens password recovery, or validates both fields and
 * posts them to the account login endpoint. The reply handler set up in initNetCallback stores the
 * returned token in the application object, records the sign-in with the analytics agent and
 * closes the host activity. Any failure is shown in a snackbar.
 */
package com.pelvelin.jyd.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvelin.jyd.app.R;
import com.pelvelin.jyd.app.activity.ForgetPasswordActivity;
import com.pelvelin.jyd.app.activity.RegistrActivity;
import com.pelvelin.jyd.app.base.BaseFragment;
import com.pelvelin.jyd.app.base.BaseParameter;
import com.pelvelin.jyd.app.netcallback.DefaultHttpCallBack;
import com.pelvelin.jyd.app.parser.ResponseMessage;
import com.pelvelin.jyd.app.utils.FunctionHelperUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号密码登录
 */
public class AccountLoginFragment extends BaseFragment {

	private TextInputLayout	til_mobile;
	private TextInputEditText	et_mobile;
	private TextInputLayout	til_password;
	private TextInputEditText	et_password;
	private CardView	cv_login;
	private CardView	cv_registr;
	private TextView	tv_change_password;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, Bundle savedInstanceState) {
			// The inflated root is kept and reused, so the view tree and the text in its fields
			// survive when the fragment's view is created again.
			if(mRootView == null){
				mRootView = inflater.inflate(R.layout.fragment_account_login, null);
			}
		return mRootView;
	}

	@Override
	public void initData() {
	}

	@Override
	public void initView() {
		til_mobile = (TextInputLayout) mRootView.findViewById(R.id.til_mobile);
		et_mobile = (TextInputEditText) mRootView.findViewById(R.id.et_mobile);
		til_password = (TextInputLayout) mRootView.findViewById(R.id.til_password);
		et_password = (TextInputEditText) mRootView.findViewById(R.id.et_password);
		cv_login = (CardView) mRootView.findViewById(R.id.cv_login);
		cv_registr = (CardView) mRootView.findViewById(R.id.cv_registr);
		tv_change_password = (TextView) mRootView.findViewById(R.id.tv_change_password);

	}

	@Override
	public void initfunction() {
		cv_registr.setOnClickListener(this);
		cv_login.setOnClickListener(this);
		tv_change_password.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// This runs before the switch, so the keyboard is dismissed on every click; mContext is
		// used as an activity here to get its window token.
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(mContext.getWindow().getDecorView().getWindowToken(), 0);
		}
		switch (v.getId()) {
		case R.id.cv_registr:
			launchActivity(RegistrActivity.class);
			break;
		case R.id.cv_login:
			String number = et_mobile.getText().toString();
			String passWord = et_password.getText().toString();
			// The phone is checked before the password, so when both are invalid only the phone
			// field shows an error. FunctionHelperUtil decides which formats pass; the password
			// message states 6-18 letters or digits.
			if (FunctionHelperUtil.isPhoneLegal(number)) {
				if (FunctionHelperUtil.IsPassword(passWord)) {
					HashMap<String, String> params = new HashMap<>();
					params.put("phone", number);
					params.put("password", passWord);
					startHttp("post", BaseParameter.USER_ACCOUNT_LOGIN, params, 0,true);
					}else{
						til_password.setErrorEnabled(true);
						til_password.setError("请输入正确的密码格式6-18个字母或数字");
				}
			}else{
				til_mobile.setErrorEnabled(true);
				til_mobile.setError("请输入正确的手机号码");
			}
			break;
		case R.id.tv_change_password:
			launchActivity(ForgetPasswordActivity.class);
			break;
		default:
			break;
		}
	}

	@Override
	public void initNetCallback() {
		mNetResponseCallback = new DefaultHttpCallBack() {
			@Override
			public void onResponse(String response, int id) {
				super.onResponse(response, id);
				closeLoadingDialog();
				try {
					JSONObject json= new JSONObject(response);
					int errorcode = json.getInt("code");
					if (errorcode==ResponseMessage.SUCCESS) {
						// A success code alone is not enough: the token must also be non-empty, or
						// the login is treated as failed.
						String token = json.getString("token");
						if(!TextUtils.isEmpty(token)){
							mApp.setToken(token);
							// The account id is read from the input field when the reply arrives,
							// not taken from the value that was sent.
							MobclickAgent.onProfileSignIn(et_mobile.getText().toString());
							Toast.makeText(mContext, "登录成功", Toast.LENGTH_LONG).show();
							// Finishing the host activity leaves the login screen once the token
							// is stored.
							mContext.finish();
						}else{
							showSnackbar("登录失败，服务器数据异常");
						}
					}else {
						// If the msg key is missing, a JSONException is thrown and the generic
						// message below is shown.
						showSnackbar(json.getString("msg"));
					}
				} catch (JSONException e ) {
					e.printStackTrace();
					showSnackbar("服务器返回数据异常,请稍后再试！");
				}
			}

			@Override
			public void onError(Call call, Exception e, int id) {
				super.onError(call, e, id);
				showSnackbar("服务器返回数据异常,请稍后再试！");
				closeLoadingDialog();
			}
		};
	}
}
