/*
 * First step of resetting a password: the user requests a verification code for a phone number,
 * then submits the number and code for checking. Both requests go through startHttp with different
 * ids: 1 for sending the code and 0 for checking it. The single callback branches on that id. A
 * successful check opens ForgetPasswordNextActivity with the phone and code and closes this
 * screen. TimeCount runs a one-minute cooldown after each code request, during which the button
 * and the phone field are locked.
 */
package com.pelvelin.jyd.app.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.text.method.KeyListener;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvelin.jyd.app.R;
import com.pelvelin.jyd.app.base.BaseActivity;
import com.pelvelin.jyd.app.base.BaseParameter;
import com.pelvelin.jyd.app.netcallback.DefaultHttpCallBack;
import com.pelvelin.jyd.app.parser.ResponseMessage;
import com.pelvelin.jyd.app.utils.FunctionHelperUtil;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码
 */
public class ForgetPasswordActivity extends BaseActivity {
    private CardView cv_get_code,cv_next;
    private EditText et_mobile,et_password;
    private TextInputLayout til_mobile,til_password;
    private TextView tv_code;
    /**
     * Cooldown timer, created once in initFunction and reused for each code request. onDestroy
     * cancels it.
     */
    private TimeCount time;
    /**
     * The phone field's original key listener, saved so TimeCount can restore editing after the
     * lock.
     */
    private KeyListener mobileKeyListener;
    /**
     * Captured when the check request is sent, so the callback forwards the same phone and code
     * even if the fields change meanwhile.
     */
    String number,code;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_forget_password);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        initToolBar("密码重置");
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        et_password = (EditText) findViewById(R.id.et_password);
        cv_get_code = (CardView)findViewById(R.id.cv_get_code);
        cv_next = (CardView)findViewById(R.id.cv_next);
        til_mobile = (TextInputLayout) findViewById(R.id.til_mobile);
        til_password = (TextInputLayout) findViewById(R.id.til_password);
        tv_code = (TextView)findViewById(R.id.tv_code);
    }

    @Override
    public void initFunction() {
        // 60 000 ms in total with a 1000 ms tick, so one tick per second for one minute.
        time = new TimeCount(60 * 1000, 1000);
        mobileKeyListener = et_mobile.getKeyListener();
        cv_next.setOnClickListener(this);
        cv_get_code.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so onTick and onFinish do not touch this screen's views after it is
        // destroyed.
        time.cancel();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cv_get_code:
                final String numStr = et_mobile.getText().toString();
                // Only a number that passes isPhoneLegal is sent. Otherwise the error shows on the
                // phone's TextInputLayout and no timer starts.
                boolean isLegal = FunctionHelperUtil.isPhoneLegal(numStr);
                if (isLegal) {
                    HashMap<String,String> params = new HashMap<>();
                    params.put("phone",numStr);
                    startHttp("post",
                            BaseParameter.CHANGE_PASSWORD_GET_CODE,
                            params,1,true);
                    // The cooldown starts as soon as the request is sent, not when the server
                    // confirms it.
                    time.start();
                } else {
                    til_mobile.setErrorEnabled(true);
                    til_mobile.setError("请输入正确的手机号码");
                }
                break;
            case R.id.cv_next:
                number = et_mobile.getText().toString();
                code = et_password.getText().toString();
                // Only the phone is validated here. The code is sent as typed, even if empty.
                if (FunctionHelperUtil.isPhoneLegal(number)) {
                    HashMap<String,String> params = new HashMap<>();
                    params.put("phone",number);
                    params.put("code",code);
                    startHttp("post",
                            BaseParameter.FORGET_PASSWORD_CHECK_CODE,
                            params,0,true);

                }else {
                    til_mobile.setErrorEnabled(true);
                    til_mobile.setError("请输入正确的手机号码");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void initNetCallback() {
        mNetResponseCallback = new DefaultHttpCallBack(){
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                closeLoadingDialog();
                try {
                    JSONObject json = new JSONObject(response);
                    int resultCode = json.getInt("code");
                    String msg = json.getString("msg");
                    // id 0 is the code check and any other id is the code request, matching the
                    // ids passed to startHttp in onClick.
                    if (id == 0) {
                        if (resultCode == ResponseMessage.SUCCESS) {
                            Bundle bundle = new Bundle();
                            bundle.putString("phone",number);
                            bundle.putString("code",String.valueOf(code));
                            launchActivity(ForgetPasswordNextActivity.class, bundle);
                            // finish() takes this screen off the back stack, so Back from the next
                            // screen does not return here.
                            finish();
                        }else{
                            showSnackbar(msg);
                        }
                    } else {
                        if (!TextUtils.isEmpty(response)) {
                            if (resultCode == ResponseMessage.SUCCESS) {
                                showSnackbar("验证码已发送");
                            } else {
                                showSnackbar(json.getString("msg"));
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    showSnackbar("服务器返回数据异常,请稍后再试！");
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                closeLoadingDialog();
                showSnackbar("服务器返回数据异常,请稍后再试！");
            }
        };
    }

    /*
   定义一个倒计时的内部类
    */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            tv_code.setText("获取验证码");
            cv_get_code.setClickable(true);
            et_mobile.setKeyListener(mobileKeyListener);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            cv_get_code.setClickable(false);
            et_mobile.setKeyListener(null);
            tv_code.setText((millisUntilFinished / 1000) + "s");
        }
    }

}
