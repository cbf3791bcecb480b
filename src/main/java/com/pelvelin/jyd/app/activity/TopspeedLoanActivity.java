/*
 * Loan-category menu of four cards. Each tap opens LoanListActivity with an int "tag" in the
 * bundle that says which card was chosen.
 */
package com.pelvelin.jyd.app.activity;

import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.View;

import com.pelvelin.jyd.app.R;
import com.pelvelin.jyd.app.base.BaseActivity;

/**
 * 极速借款
 */
public class TopspeedLoanActivity extends BaseActivity {
    private CardView cv_speed_loan,cv_hot_loan,cv_card_loan,cv_car_loan;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_topspeed_loan);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        //渲染样式
        initToolBar(getString(R.string.rapidic_loan));

        cv_speed_loan=(CardView) findViewById(R.id.cv_speed_loan);
        cv_hot_loan=(CardView) findViewById(R.id.cv_hot_loan);
        cv_card_loan=(CardView) findViewById(R.id.cv_card_loan);
        cv_car_loan=(CardView) findViewById(R.id.cv_car_loan);
    }

    @Override
    public void initFunction() {
        // Only these four cards get this listener here, so their ids are the ones the switch
        // handles.
        cv_speed_loan.setOnClickListener(this);
        cv_hot_loan.setOnClickListener(this);
        cv_card_loan.setOnClickListener(this);
        cv_car_loan.setOnClickListener(this);
    }

    @Override
    public void initNetCallback() {

    }

    @Override
    public void onClick(View v) {
        // Filled by the switch; for an id not listed it stays empty, but LoanListActivity still
        // opens.
        Bundle bundle=new Bundle();
        switch (v.getId()){
            case R.id.cv_speed_loan:
                // Tags 1 to 4 follow the cards speed, hot, card and car, and the number is the
                // only thing passed on that tells them apart.
                bundle.putInt("tag",1);
                break;
            case R.id.cv_hot_loan:
                bundle.putInt("tag",2);
                break;
            case R.id.cv_card_loan:
                bundle.putInt("tag",3);
                break;
            case R.id.cv_car_loan:
                bundle.putInt("tag",4);
                break;
            default:break;
        }
        launchActivity(LoanListActivity.class, bundle);
    }
}
