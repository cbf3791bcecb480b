/*
 * Second step of the password reset. It takes the phone and verification code passed in by
 * ForgetPasswordActivity, reads a new password and posts all three to UPLOAD_PASSWORD. The
 * callback reports the result with a Toast and closes the screen.
 */
package com.pelvelin.jyd.app.activity;

import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.pelvelin.jyd.app.R;
import com.pelvelin.jyd.app.base.BaseActivity;
import com.pelvelin.jyd.app.base.BaseParameter;
import com.pelvelin.jyd.app.netcallback.DefaultHttpCallBack;
import com.pelvelin.jyd.app.parser.ResponseMessage;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置新密码
 */
public class ForgetPasswordNextActivity extends BaseActivity {
    /**
     * Read from the Intent extras in initData and sent unchanged alongside the new password.
     */
    private String phone,code;
    private CardView cv_next;
    private EditText et_mobile;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_forget_password_next);
    }

    @Override
    public void initData() {
        phone = getIntent().getStringExtra("phone");
        code = getIntent().getStringExtra("code");
    }

    @Override
    public void initView() {
        initToolBar("密码重置");
        et_mobile = (EditText)findViewById(R.id.et_mobile);
        cv_next = (CardView)findViewById(R.id.cv_next);
    }

    @Override
    public void initFunction() {
        cv_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The handler ignores which view was clicked, since only cv_next registers it. The text
        // read from et_mobile is sent as the new password.
        String paw = et_mobile.getText().toString();
        if (!TextUtils.isEmpty(paw)) {
            HashMap<String,String> params = new HashMap<>();
            params.put("phone",phone);
            params.put("code",code);
            params.put("password",paw);
            startHttp("post",BaseParameter.UPLOAD_PASSWORD,params,0,true);
        } else {
            showSnackbar("请输入新的密码");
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
                    // This local code is the response status and hides the verification-code field
                    // within this method.
                    int code = json.getInt("code");
                    // The msg value is not used, but getString throws if msg is absent, which
                    // sends the reply to the catch branch.
                    json.getString("msg");
                    // SUCCESS, 300 and 500 each get a message. Any other code shows nothing before
                    // the screen closes.
                    if (code == ResponseMessage.SUCCESS) {
                        // A Toast is used because it stays visible after finish() closes this
                        // screen.
                        Toast toast = Toast.makeText(ForgetPasswordNextActivity.this,"密码修改成功，请重新登录",Toast.LENGTH_LONG);
                        toast.show();
                    } else if ( code == 300) {
                        Toast toast = Toast.makeText(ForgetPasswordNextActivity.this, "身份验证过期", Toast.LENGTH_LONG);
                        toast.show();
                    } else if (code == 500) {
                        Toast toast = Toast.makeText(ForgetPasswordNextActivity.this, "密码修改失败", Toast.LENGTH_LONG);
                        toast.show();
                    }
                    // Any reply that parses closes the screen, whatever its code, returning the
                    // user to the screen below.
                    finish();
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
}
