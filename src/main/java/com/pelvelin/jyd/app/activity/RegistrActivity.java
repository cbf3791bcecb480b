/*
 * Registers an account by phone number: the user asks for an SMS code, then submits phone, code
 * and password, and a successful reply stores the returned token and closes the screen with the
 * user already signed in. onClick checks the input and starts one of two HTTP requests, each
 * tagged with a request id, and the callback built in initNetCallback branches on that id. A
 * 60-second TimeCount started with the code request locks the code button and the phone field
 * until it ends. onDestroy cancels the timer.
 */
package com.pelvelin.jyd.app.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.text.method.KeyListener;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvelin.jyd.app.R;
import com.pelvelin.jyd.app.base.BaseActivity;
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
 * 注册账号
 */
public class RegistrActivity extends BaseActivity {
    private TextInputLayout til_mobile,til_password,til_code;
    private TextInputEditText et_mobile, et_password,et_code;
    private TextView tv_code;
    private CardView cv_register,cv_get_code;
    /**
     * Request ids passed to startHttp and compared in onResponse to tell the code reply from the
     * registration reply, so they must stay distinct.
     */
    private final int GET_VERIFICATION_CODE = 1001;
    private final int REGISTER = 1002;
    private TimeCount time;
    /**
     * Original key listener of the phone field, kept so TimeCount.onFinish can restore typing
     * after onTick clears it.
     */
    private KeyListener mobileKeyListener;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_registr);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        til_mobile=(TextInputLayout) findViewById(R.id.til_mobile);
        til_password=(TextInputLayout) findViewById(R.id.til_password);

        et_mobile = (TextInputEditText) findViewById(R.id.et_mobile);
        et_password = (TextInputEditText) findViewById(R.id.et_password);
        et_code = (TextInputEditText) findViewById(R.id.et_code);
        tv_code = (TextView) findViewById(R.id.tv_code);
        cv_register = (CardView) findViewById(R.id.cv_register);
        cv_get_code=(CardView) findViewById(R.id.cv_get_code);
        til_code=(TextInputLayout) findViewById(R.id.til_code);
    }

    @Override
    public void initFunction() {
        initToolBar("注册账号");
        //1分钟的倒计时
        time=new TimeCount(60000, 1000);
        // Captured here, before the timer can run, so the saved listener is the field's real one
        // and not the null that onTick sets.
        mobileKeyListener=et_mobile.getKeyListener();
        cv_register.setOnClickListener(this);
        cv_get_code.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending ticks and onFinish from touching the views of a screen that is going away.
        time.cancel();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cv_get_code:
                String numStr=et_mobile.getText().toString();
                boolean b= FunctionHelperUtil.isPhoneLegal(numStr);
                if (b){
                    HashMap<String,String> params=new HashMap<>();
                    params.put("phone",numStr);
                    startHttp("post",BaseParameter.GET_CODE,params,GET_VERIFICATION_CODE,true);
                    // The timer starts as soon as the request is sent, not on a success reply, so
                    // the button stays locked for the full minute whatever the server answers.
                    time.start();
                }else {
                    // A bad number only marks the field; no request is sent and the timer does not
                    // start.
                    til_mobile.setErrorEnabled(true);
                    til_mobile.setError("请输入正确的手机号码");
                }
                break;
            case R.id.cv_register:
                String number=et_mobile.getText().toString();
                String password=et_password.getText().toString();
                String code=et_code.getText().toString();
                boolean isMobile=FunctionHelperUtil.isPhoneLegal(number);
                // Checks run in the order phone, password, code. Each failure marks its own field
                // and breaks out, so only the first problem is shown and no request goes out.
                if (!isMobile){
                    til_mobile.setErrorEnabled(true);
                    til_mobile.setError("请输入正确的手机号码");
                    break;
                }
                boolean isPassword=FunctionHelperUtil.IsPassword(password);
                if (!isPassword){
                    til_password.setErrorEnabled(true);
                    til_password.setError("请输入6-18个字母或数字");
                    break;
                }
                // The code is only checked for being non-empty; whether it is right is left to the
                // server.
                if(TextUtils.isEmpty(code)){
                    til_code.setErrorEnabled(true);
                    til_code.setError("请输入正确的验证码");
                    break;
                }
                HashMap<String,String> params=new HashMap<>();
                params.put("phone",number);
                params.put("code",code);
                params.put("password",password);
                params.put("source",String.valueOf(3));
                // Registration goes to the PHONE_NUMBER_LOGIN endpoint under the REGISTER id, and
                // onResponse reads a token from its reply.
                startHttp("post",BaseParameter.PHONE_NUMBER_LOGIN,params,REGISTER,true);
                break;
            default:break;
        }
        // Reached after every click, including failed checks, because those paths only break out
        // of the switch; it hides the soft keyboard through the decor view's window token.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm!=null){
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }

    }



    @Override
    public void initNetCallback() {
        mNetResponseCallback=new DefaultHttpCallBack() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                // Closed before parsing so the dialog goes away on success, on a server error and
                // on malformed data alike.
                closeLoadingDialog();
                try {
                    // The body is parsed before the emptiness check below, so an empty or non-JSON
                    // body throws JSONException and ends in the catch with the generic message.
                    JSONObject json=new JSONObject(response);
                    // getInt throws when "code" is missing, which also lands in the catch.
                    int code=json.getInt("code");
                    if(id==GET_VERIFICATION_CODE){
                        if(!TextUtils.isEmpty(response)){
                            if(code==ResponseMessage.SUCCESS){
                                showSnackbar("验证码已发送");
                            }else{
                                showSnackbar(json.getString("msg"));
                            }
                        }
                    }else if(id==REGISTER){
                        if(code==ResponseMessage.SUCCESS){
                            // A success reply must carry "token"; without it the catch runs and
                            // nothing is stored.
                            String token=json.getString("token");
                            mApp.setToken(token);
                            // The typed phone number is used as the analytics sign-in id.
                            MobclickAgent.onProfileSignIn(et_mobile.getText().toString());
                            Toast.makeText(RegistrActivity.this, "注册成功，已直接登录", Toast.LENGTH_LONG).show();
                            finish();
                        }else{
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
                super.onError(call, e, id);
                closeLoadingDialog();
                showSnackbar("服务器返回数据异常,请稍后再试！");
            }
        };
    }




    /**
     * Counts down from the length given in initFunction, ticking once a second. The code label
     * shows the whole seconds left, and the button and phone field are released when the count
     * ends.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }
        @Override
        public void onFinish() {//计时器消失时调用
            tv_code.setText("获取验证码");
            cv_get_code.setClickable(true);
            et_mobile.setKeyListener(mobileKeyListener);
        }
        @Override
        public void onTick(long millisUntilFinished) {//每隔countDownInterval长的一段时间调用一次
            //设置不能点击
            cv_get_code.setClickable(false);
            // Removing the key listener stops typing in the mobile field, so the number can't
            // change while a code is pending. onFinish restores it.
            et_mobile.setKeyListener(null);
            // Integer division drops the fraction, so 45300 ms left shows "45s".
            tv_code.setText((millisUntilFinished / 1000)+"s");
        }
    }
}
