/*
 * Handles sign-in by phone number and SMS code. Clicks on the code, login and register cards go
 * through onClick, which checks the number and posts requests through startHttp, tagging each with
 * a request id. The callback built in initNetCallback reads the JSON reply and branches on that
 * id: it either shows the server message or stores the returned token and closes the host
 * activity. A 60-second TimeCount, created in initfunction and started when a code is requested,
 * locks the get-code card and the mobile field until it finishes; onDestroy cancels it.
 */
package com.pelvelin.jyd.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.text.method.KeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvelin.jyd.app.R;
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

public class PhoneLoginFragment extends BaseFragment {
    /**
     * Request ids passed to startHttp and handed back as id in the callback. This is how
     * onResponse tells a code-request reply from a login reply, so the two values must stay
     * distinct.
     */
    private final int GET_VERIFICATION_CODE = 1001;
    private final int PHONE_NUMBER_LOGIN = 1002;
    private CardView cv_login, cv_get_code, cv_registr;
    private TextInputEditText et_mobile, et_password;
    private TextInputLayout til_mobile, til_password;
    private TextView tv_code;
    private TimeCount time;
    /**
     * The mobile field's own key listener, saved so TimeCount.onFinish can restore typing after
     * onTick has set it to null.
     */
    private KeyListener mobileKeyListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated once and kept, so a later onCreateView returns the same views
        // instead of inflating new ones.
        if (mRootView == null)
            mRootView = inflater.inflate(R.layout.fragment_phone_login, null);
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
        cv_get_code = (CardView) mRootView.findViewById(R.id.cv_get_code);
        tv_code = (TextView) mRootView.findViewById(R.id.tv_code);
        cv_registr = (CardView) mRootView.findViewById(R.id.cv_registr);
    }

    @Override
    public void initfunction() {
        // 60 * 1000 ms in total with a 1000 ms interval, so the label counts down one second at a
        // time from about 60s.
        time = new TimeCount(60 * 1000, 1000);
        // Must run after initView, because et_mobile is looked up there. It also runs before any
        // tick, so the listener captured here is the editable one.
        mobileKeyListener = et_mobile.getKeyListener();
        cv_login.setOnClickListener(this);
        cv_get_code.setOnClickListener(this);
        cv_registr.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // time is only created in initfunction, so this cancel relies on initfunction having run.
        // Cancelling stops later ticks from touching this fragment's views.
        time.cancel();
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden on every click, before the switch decides which card was tapped.
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mContext.getWindow().getDecorView().getWindowToken(), 0);
        }
        switch (v.getId()) {
            case R.id.cv_get_code:
                String numStr = et_mobile.getText().toString();
                boolean b = FunctionHelperUtil.isPhoneLegal(numStr);
                if (b) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("phone", numStr);
                    // The reply comes back to onResponse with id GET_VERIFICATION_CODE.
                    startHttp("post", BaseParameter.GET_CODE, params, GET_VERIFICATION_CODE, true);
                    // The countdown starts as soon as the request is sent, before any reply, and
                    // runs the full minute whatever the server answers.
                    time.start();
                } else {
                    // An invalid number sends no request; the error is shown under the mobile
                    // field instead.
                    til_mobile.setErrorEnabled(true);
                    til_mobile.setError("请输入正确的手机号码");

                }
                break;
            case R.id.cv_login:
                String number = et_mobile.getText().toString();
                String code = et_password.getText().toString();
                // Only the number is checked here; the code is sent exactly as typed.
                if (FunctionHelperUtil.isPhoneLegal(number)) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("phone", number);
                    params.put("code", code);
                    startHttp("post", BaseParameter.PHONE_NUMBER_LOGIN, params, PHONE_NUMBER_LOGIN, true);
                } else {
                    til_mobile.setErrorEnabled(true);
                    til_mobile.setError("请输入正确的手机号码");
                }
                break;
            case R.id.cv_registr:
                launchActivity(RegistrActivity.class);
                break;

        }
    }

    @Override
    public void initNetCallback() {
        mNetResponseCallback = new DefaultHttpCallBack() {
            @Override
            public void onResponse(String response, int id) {
                // super logs the raw reply before it is parsed.
                super.onResponse(response, id);
                // The loading dialog is closed first, so it goes away on every outcome, including
                // a JSON parse failure.
                closeLoadingDialog();
                try {
                    JSONObject json = new JSONObject(response);
                    // code is read before branching on id, so a reply without a numeric code
                    // throws JSONException and lands in the catch below.
                    int code = json.getInt("code");
                    if (id == GET_VERIFICATION_CODE) {
                        if (!TextUtils.isEmpty(response)) {
                            if (code == ResponseMessage.SUCCESS) {
                                showSnackbar("验证码已发送");
                            } else {
                                showSnackbar(json.getString("msg"));
                            }
                        }
                    } else if (id == PHONE_NUMBER_LOGIN) {
                        if (code == ResponseMessage.SUCCESS) {
                            // getString throws if the token key is missing, which also ends in the
                            // catch below.
                            String token = json.getString("token");
                            if (!TextUtils.isEmpty(token)) {
                                // The token is stored on the application object before the host
                                // activity finishes, so it outlives this screen.
                                mApp.setToken(token);
                                // The sign-in is reported to analytics under the number currently
                                // in the mobile field.
                                MobclickAgent.onProfileSignIn(et_mobile.getText().toString());
                                Toast.makeText(mContext, "登录成功", Toast.LENGTH_LONG).show();
                                mContext.finish();

                            } else {
                                showSnackbar("登录失败，服务器数据异常");
                            }
                        } else {
                            showSnackbar(json.getString("msg"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showSnackbar("服务器返回数据异常,请稍后再试！");

                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Failures for both request ids end here. The id is not checked, so both show the
                // same message.
                super.onError(call, e, id);
                closeLoadingDialog();
                showSnackbar("服务器返回数据异常,请稍后再试！");

            }
        };
    }

    /**
     * Countdown that locks requesting a new code: each tick disables the get-code card and typing
     * in the mobile field and shows the seconds left, and onFinish undoes both.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            tv_code.setText("获取验证码");
            cv_get_code.setClickable(true);
            // Puts back the listener saved in initfunction, so the mobile field accepts typing
            // again.
            et_mobile.setKeyListener(mobileKeyListener);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            cv_get_code.setClickable(false);
            // From the first tick until the countdown ends, the mobile field takes no typed input.
            et_mobile.setKeyListener(null);
            // Integer division truncates the time left, e.g. 59 600 ms left shows 59s.
            tv_code.setText(millisUntilFinished / 1000 + "s");
        }
    }
}
