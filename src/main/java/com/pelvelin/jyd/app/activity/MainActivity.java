/*
 * Home screen where a bottom RadioGroup switches between three lazily created tab fragments and
 * the built-in "my" panel. Each resume with a saved token re-fetches the user detail to label the
 * panel and keeps the raw reply in myDetailJson; without a token both are cleared. On the loan tab
 * the options menu lists four loan types, and a chosen type is sent as a message to the Handler
 * registered through setHandler. initFunction also starts an update check whose parsed reply is
 * passed to ApkUpdateUtil.
 */
package com.pelvelin.jyd.app.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelvelin.jyd.app.BuildConfig;
import com.pelvelin.jyd.app.R;
import com.pelvelin.jyd.app.base.BaseActivity;
import com.pelvelin.jyd.app.base.BaseParameter;
import com.pelvelin.jyd.app.fragment.CardFragment;
import com.pelvelin.jyd.app.fragment.HomeFragment;
import com.pelvelin.jyd.app.fragment.LoanFragment;
import com.pelvelin.jyd.app.model.AppUpdateModel;
import com.pelvelin.jyd.app.model.MyDetailModel;
import com.pelvelin.jyd.app.netcallback.DefaultHttpCallBack;
import com.pelvelin.jyd.app.parser.MyDetailInfoResponse;
import com.pelvelin.jyd.app.utils.ApkUpdateUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * 主页：首页、贷款、信用卡三个Fragment与“我的”页面
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    //当前登录用户的个人信息（GET_USER_DETAIL 的原始返回），未登录时为空
    public static String myDetailJson = "";
    /**
     * Request ids passed to startHttp and checked in the callback to tell the two replies apart.
     */
    private static final int GET_USER_DETAIL = 0;
    private static final int APP_UPDATE = 1;
    //贷款类型 1-4，与速贷专区的标签一致
    private static final int[] LOAN_TYPES = {R.string.loan_speed, R.string.loan_hot, R.string.loan_card, R.string.loan_car};

    private RadioGroup rg_tab;
    private LinearLayout ll_my;
    private TextView tv_my_phone;
    /**
     * Slots 0, 1 and 2 hold the home, loan and card fragments; each is created on first selection
     * and afterwards only hidden or shown, never replaced.
     */
    private final Fragment[] tabFragments = new Fragment[3];
    /**
     * Receives loan type ids 1 to 4 from the options menu, so it must be set through setHandler
     * before a loan type item is picked.
     */
    private Handler handler;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        setSupportActionBar(toolbar);
        rg_tab = (RadioGroup) findViewById(R.id.rg_tab);
        ll_my = (LinearLayout) findViewById(R.id.ll_my);
        tv_my_phone = (TextView) findViewById(R.id.tv_my_phone);
    }

    @Override
    public void initFunction() {
        rg_tab.setOnCheckedChangeListener(this);
        for (int id : new int[]{R.id.rl_my_login, R.id.rl_my_detail, R.id.rl_my_apply, R.id.rl_my_record, R.id.rl_my_message, R.id.rl_my_setting}) {
            findViewById(id).setOnClickListener(this);
        }
        // The listener does not fire for the button that is already checked, so this call shows
        // the initial tab by hand.
        onCheckedChanged(rg_tab, rg_tab.getCheckedRadioButtonId());
        //检查更新
        startHttp("get", BaseParameter.APP_UPDATE + BuildConfig.FLAVOR, null, APP_UPDATE, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this page, e.g. after LoginActivity, so the "my" panel follows
        // the current login state.
        String token = mApp.getToken();
        if (TextUtils.isEmpty(token)) {
            myDetailJson = "";
            showMyPhone(null);
        } else {
            HashMap<String, String> map = new HashMap<>();
            map.put("token", token);
            startHttp("post", BaseParameter.GET_USER_DETAIL, map, GET_USER_DETAIL, false);
        }
    }

    private void showMyPhone(String phone) {
        // Null or empty shows the login/register prompt instead.
        tv_my_phone.setText(TextUtils.isEmpty(phone) ? "登录/注册" : phone);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps the checked button to a slot; any other id, such as the "my" tab, gives -1, which
        // hides every fragment and shows ll_my below.
        int index = checkedId == R.id.rb_home ? 0 : checkedId == R.id.rb_loan ? 1 : checkedId == R.id.rb_card ? 2 : -1;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Hides every existing fragment first, so at most the selected one stays visible.
        for (Fragment fragment : tabFragments) {
            if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        if (index >= 0) {
            if (tabFragments[index] == null) {
                // Index 2 falls to CardFragment because only 0, 1 and 2 reach this branch.
                tabFragments[index] = index == 0 ? new HomeFragment() : index == 1 ? new LoanFragment() : new CardFragment();
                transaction.add(R.id.fl_content, tabFragments[index]);
            } else {
                transaction.show(tabFragments[index]);
            }
        }
        transaction.commit();
        ll_my.setVisibility(index < 0 ? View.VISIBLE : View.GONE);
        // Rebuilds the options menu so the loan type items appear only while the loan tab is
        // checked.
        supportInvalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //贷款页显示产品类型
        if (rg_tab.getCheckedRadioButtonId() == R.id.rb_loan) {
            // Item id and order equal the type, 1 to 4, and the title comes from LOAN_TYPES[type -
            // 1]; e.g. type 3 takes R.string.loan_card.
            for (int type = 1; type <= LOAN_TYPES.length; type++) {
                menu.add(Menu.NONE, type, type, LOAN_TYPES[type - 1]);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only ids 1 to LOAN_TYPES.length are loan types, and the message's what equals the type.
        if (item.getItemId() >= 1 && item.getItemId() <= LOAN_TYPES.length) {
            handler.sendEmptyMessage(item.getItemId());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        Class<?> target;
        switch (v.getId()) {
            // Settings opens without a login check; the early return skips the check below.
            case R.id.rl_my_setting:
                launchActivity(SettingActivity.class);
                return;
            case R.id.rl_my_apply:
                target = MyApplyActivity.class;
                break;
            case R.id.rl_my_record:
                target = BrowseRecordAcitivity.class;
                break;
            case R.id.rl_my_message:
                target = MyMessageActivity.class;
                break;
            // rl_my_login and rl_my_detail both land here.
            default:
                target = MyDetailActivity.class;
                break;
        }
        //需要登录的页面，未登录时先登录
        launchActivity(TextUtils.isEmpty(mApp.getToken()) ? LoginActivity.class : target);
    }

    @Override
    public void initNetCallback() {
        mNetResponseCallback = new DefaultHttpCallBack() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                // Success keeps the raw reply and shows the username; failure clears the cached
                // JSON and falls back to the login prompt.
                if (id == GET_USER_DETAIL) {
                    MyDetailInfoResponse detail = new MyDetailInfoResponse();
                    detail.parseResponse(response);
                    myDetailJson = detail.isSuccess() ? response : "";
                    showMyPhone(detail.isSuccess() ? ((MyDetailModel) detail.getResult()).getUsername() : null);
                } else if (id == APP_UPDATE) {
                    try {
                        // A missing "data" object or a missing content, vnumber or url throws
                        // JSONException, so ApkUpdateUtil is not called.
                        JSONObject data = new JSONObject(response).getJSONObject("data");
                        AppUpdateModel model = new AppUpdateModel(data.getString("content"), data.getString("vnumber"), data.getString("url"));
                        new ApkUpdateUtil(MainActivity.this, model).UpdateSoft();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }
}
