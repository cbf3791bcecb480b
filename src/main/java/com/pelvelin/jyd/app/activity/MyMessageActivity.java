/*
 * Lists the logged-in user's messages in a RecyclerView, reusing the loan list layout. The adapter
 * starts empty and is attached before the token request is sent, so the list exists while loading.
 * A reply whose error code equals ResponseMessage.SUCCESS replaces the adapter data, and anything
 * else, including a network error, shows the same server-error snackbar.
 */
package com.pelvelin.jyd.app.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelvelin.jyd.app.R;
import com.pelvelin.jyd.app.adapter.MyMessageListAdapter;
import com.pelvelin.jyd.app.base.BaseActivity;
import com.pelvelin.jyd.app.base.BaseParameter;
import com.pelvelin.jyd.app.model.MyMessageModel;
import com.pelvelin.jyd.app.netcallback.DefaultHttpCallBack;
import com.pelvelin.jyd.app.parser.MessageListInfoResponse;
import com.pelvelin.jyd.app.parser.ResponseMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * 我的消息
 */
public class MyMessageActivity extends BaseActivity {
    /**
     * Named after the reused layout's id; here it holds messages.
     */
    private RecyclerView rv_loan_list;
    private MyMessageListAdapter adapter;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_loan_list);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        initToolBar("我的消息");
        rv_loan_list = (RecyclerView) findViewById(R.id.rv_loan_list);
    }

    @Override
    public void initFunction() {
        rv_loan_list.setLayoutManager(new LinearLayoutManager(this));
        // Starts with an empty list so the RecyclerView has an adapter before any data arrives.
        adapter = new MyMessageListAdapter(this, new ArrayList<MyMessageModel>(), R.layout.layout_message_list_item);
        rv_loan_list.setAdapter(adapter);
        HashMap<String, String> map = new HashMap<>();
        map.put("token", mApp.getToken());
        // Request id 0 is not checked in the callback, since only one request is made.
        startHttp("post", BaseParameter.GET_MY_MESSAGE, map, 0, true);
    }

    @Override
    public void initNetCallback() {
        mNetResponseCallback = new DefaultHttpCallBack() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                // Closed on every outcome, here and in onError.
                closeLoadingDialog();
                MessageListInfoResponse r = new MessageListInfoResponse();
                r.parseResponse(response);
                // Success is judged by the error code rather than isSuccess: any other code shows
                // the error snackbar and leaves the list as it was.
                if (r.getErrorCode() == ResponseMessage.SUCCESS) {
                    // Expects the parser's result for this reply to be a List of MyMessageModel;
                    // the cast is unchecked.
                    adapter.setData((List<MyMessageModel>) r.getResult());
                } else {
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

    @Override
    public void onClick(View v) {

    }
}
