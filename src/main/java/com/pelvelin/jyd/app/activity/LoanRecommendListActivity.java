/*
 * Shows loan products matching the amount, term and identity code passed in the launch Intent.
 * initData reads those extras and sends them as string parameters in a GET request to
 * BaseParameter.GET_LOAN_RECOMMEND. The callback built in initNetCallback parses the reply and
 * gives the product list to the adapter. Tapping a row opens ProductDetailActivity with that
 * product's id and name. The models field is shared by the adapter setup, the response handler and
 * the click handler.
 */
package com.pelvelin.jyd.app.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelvelin.jyd.app.R;
import com.pelvelin.jyd.app.adapter.BaseRecyclerViewAdapter;
import com.pelvelin.jyd.app.adapter.DefaultListAdapter;
import com.pelvelin.jyd.app.base.BaseActivity;
import com.pelvelin.jyd.app.base.BaseParameter;
import com.pelvelin.jyd.app.model.ProductModel;
import com.pelvelin.jyd.app.netcallback.DefaultHttpCallBack;
import com.pelvelin.jyd.app.parser.DefaultListInfoResponse;
import com.pelvelin.jyd.app.parser.ResponseMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * 贷款推荐列表
 */

public class LoanRecommendListActivity extends BaseActivity implements BaseRecyclerViewAdapter.OnItemClickListner {
    private RecyclerView rv_loan_list;
    /**
     * Starts empty so the adapter can be created before any reply arrives.
     */
    private List<ProductModel> models = new ArrayList<>();
    private DefaultListAdapter adapter;
    private int money;
    private int range;
    private int identity;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_loan_recommend_list);
    }

    @Override
    public void initData() {
        // The defaults 5000, 1 and 1 apply only when the launcher put no such extra.
        money = this.getIntent().getIntExtra("money", 5000);
        range = this.getIntent().getIntExtra("range", 1);
        identity = this.getIntent().getIntExtra("identity", 1);

        HashMap<String, String> hm = new HashMap<>();
        hm.put("money", String.valueOf(money));
        hm.put("range", String.valueOf(range));
        hm.put("identity", String.valueOf(identity));
        startHttp("get", BaseParameter.GET_LOAN_RECOMMEND, hm, 0, true);
    }

    @Override
    public void initView() {
        initToolBar("贷款推荐");
        rv_loan_list = (RecyclerView) findViewById(R.id.rv_loan_list);
    }

    @Override
    public void initFunction() {
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_loan_list.setLayoutManager(mLinearLayoutManager);
        adapter = new DefaultListAdapter(this, models, R.layout.layout_default_list_item);
        adapter.setOnItemClickListner(this);
        rv_loan_list.setAdapter(adapter);
    }

    @Override
    public void initNetCallback() {
        mNetResponseCallback = new DefaultHttpCallBack() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                // The loading dialog is closed on both the success and the error path.
                closeLoadingDialog();
                DefaultListInfoResponse resultResponse = new DefaultListInfoResponse();
                resultResponse.parseResponse(response);
                if (resultResponse.getErrorCode() == ResponseMessage.SUCCESS) {
                    // Replacing models as well as the adapter data keeps the click handler
                    // indexing the same list that is on screen.
                    models = (List<ProductModel>) resultResponse.getResult();
                    adapter.setData(models);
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

    @Override
    public void onItemClickListner(View view, int position) {
        Bundle bundle = new Bundle();
        // position indexes models, which holds the rows from the last successful reply.
        bundle.putString("id", models.get(position).getId());
        bundle.putString("name", models.get(position).getName());
        launchActivity(ProductDetailActivity.class, bundle);
    }
}
