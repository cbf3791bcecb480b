/*
 * Fetches the logged-in user's detail with the saved token as soon as the page is set up, stores
 * the parsed MyDetailModel in the static model, and only then builds the three detail tabs. A
 * failed parse or a network error closes the loading dialog and shows a snackbar, leaving the page
 * without tabs.
 */
package com.pelvelin.jyd.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.pelvelin.jyd.app.R;
import com.pelvelin.jyd.app.base.BaseActivity;
import com.pelvelin.jyd.app.base.BaseParameter;
import com.pelvelin.jyd.app.fragment.AssetDetailFragment;
import com.pelvelin.jyd.app.fragment.IdentityDetailFragment;
import com.pelvelin.jyd.app.fragment.PersonageDetailFragment;
import com.pelvelin.jyd.app.model.MyDetailModel;
import com.pelvelin.jyd.app.netcallback.DefaultHttpCallBack;
import com.pelvelin.jyd.app.parser.MyDetailInfoResponse;

import java.util.HashMap;

import okhttp3.Call;

/**
 * 我的资料：先取回个人信息，再显示基本、身份、资产三个标签页
 */
public class MyDetailActivity extends BaseActivity {
    /**
     * Static and replaced on each successful fetch, so it is null before the first success and
     * keeps the last fetched data until the next one.
     */
    public static MyDetailModel model;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tabs);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        initToolBar("我的资料");
    }

    @Override
    public void initFunction() {
        HashMap<String, String> map = new HashMap<>();
        map.put("token", mApp.getToken());
        // Request id 0 goes unchecked because this page makes only one request.
        startHttp("post", BaseParameter.GET_USER_DETAIL, map, 0, true);
    }

    @Override
    public void initNetCallback() {
        mNetResponseCallback = new DefaultHttpCallBack() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                // The dialog is closed on every outcome, both here and in onError.
                closeLoadingDialog();
                MyDetailInfoResponse r = new MyDetailInfoResponse();
                r.parseResponse(response);
                if (r.isSuccess()) {
                    // Assigned before initTabs, so the tab fragments are created after model holds
                    // the fresh data.
                    model = (MyDetailModel) r.getResult();
                    initTabs(new String[]{"基本信息", "身份信息", "资产信息"},
                            new PersonageDetailFragment(), new IdentityDetailFragment(), new AssetDetailFragment());
                } else {
                    // Falls back to a generic server-error text when the reply carries no message.
                    showSnackbar(TextUtils.isEmpty(r.getMessage()) ? "服务器返回数据异常,请稍后再试！" : r.getMessage());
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

    @Override
    public void onClick(View v) {

    }
}
