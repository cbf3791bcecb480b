/*
 * Hosts two login tabs on the shared tab layout, account-and-password login and phone
 * verification-code login, each as a fragment; the activity itself handles no clicks or network
 * replies.
 */
package com.pelvelin.jyd.app.activity;

import android.os.Bundle;
import android.view.View;

import com.pelvelin.jyd.app.R;
import com.pelvelin.jyd.app.base.BaseActivity;
import com.pelvelin.jyd.app.fragment.AccountLoginFragment;
import com.pelvelin.jyd.app.fragment.PhoneLoginFragment;

/**
 * 登录：账号密码登录、手机验证码登录，登录成功后由Fragment关闭本页
 */
public class LoginActivity extends BaseActivity {

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tabs);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        initToolBar("登录");
    }

    @Override
    public void initFunction() {
        // Titles pair with fragments by order: the first title goes with AccountLoginFragment and
        // the second with PhoneLoginFragment.
        initTabs(new String[]{"密码登录", "验证码登录"}, new AccountLoginFragment(), new PhoneLoginFragment());
    }

    @Override
    public void initNetCallback() {

    }

    @Override
    public void onClick(View v) {

    }
}
