/*
 * One-button welcome page: tapping the start card records in shared preferences that the first
 * launch is over, then opens MainActivity and finishes.
 */
package com.pelvelin.jyd.app.activity;

import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.View;

import com.pelvelin.jyd.app.R;
import com.pelvelin.jyd.app.base.BaseActivity;
import com.pelvelin.jyd.app.base.BaseParameter;

/**
 * 引导页：点击开始后不再显示
 */
public class GuideActivity extends BaseActivity {
    private CardView cv_start;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_guide);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        cv_start = (CardView) findViewById(R.id.cv_start);
    }

    @Override
    public void initFunction() {
        cv_start.setOnClickListener(this);
    }

    @Override
    public void initNetCallback() {

    }

    @Override
    public void onClick(View v) {
        // commit writes synchronously, so the flag is stored before MainActivity starts.
        getSharedPreferences(BaseParameter.SHARE_PREFERENCES_NAME, MODE_PRIVATE).edit()
                .putBoolean(BaseParameter.IS_FIRST_LAUNCH, false).commit();
        launchActivity(MainActivity.class);
        // Finishing removes this page from the back stack, so Back from MainActivity does not
        // return here.
        finish();
    }
}
