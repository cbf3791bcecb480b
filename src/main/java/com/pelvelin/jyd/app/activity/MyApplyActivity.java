/*
 * Shows the user's applications in two tabs, loan applications and credit card applications, each
 * handled by its own fragment on the shared tab layout; the activity itself has no clicks or
 * requests.
 */
package com.pelvelin.jyd.app.activity;

import android.os.Bundle;
import android.view.View;

import com.pelvelin.jyd.app.R;
import com.pelvelin.jyd.app.base.BaseActivity;
import com.pelvelin.jyd.app.fragment.CardApplyFragment;
import com.pelvelin.jyd.app.fragment.LoanApplyFragment;

/**
 * 我的申请：贷款申请、信用卡申请
 */
public class MyApplyActivity extends BaseActivity {

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tabs);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        initToolBar("我的申请");
    }

    @Override
    public void initFunction() {
        // Titles and fragments pair by order: loan applications first, credit card applications
        // second.
        initTabs(new String[]{"贷款申请", "信用卡申请"}, new LoanApplyFragment(), new CardApplyFragment());
    }

    @Override
    public void initNetCallback() {

    }

    @Override
    public void onClick(View v) {

    }
}
