/*
 * Shows the About screen: a toolbar titled "关于我们" and the app version, read through
 * FunctionHelperUtil and prefixed with "V".
 */
package com.pelvelin.jyd.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelvelin.jyd.app.R;
import com.pelvelin.jyd.app.base.BaseActivity;
import com.pelvelin.jyd.app.utils.FunctionHelperUtil;

/**
 * 关于
 */
public class AboutActivity extends BaseActivity {
    private TextView tv_app_version;
    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_about);
    }
    @Override
    public void initData() {

    }
    @Override
    public void initView() {
        initToolBar("关于我们");
        tv_app_version = (TextView) findViewById(R.id.tv_app_version);

    }
    @Override
    public void initFunction() {
        // Relies on tv_app_version having been looked up in initView. A version name of "2.0.0"
        // appears as "V2.0.0".
        tv_app_version.setText("V" + FunctionHelperUtil.getNowVersionName(this));
    }
    @Override
    public void initNetCallback() {

    }
    @Override
    public void onClick(View view) {

    }
}
