/*
 * Lists the loan products of one category chosen by the launching Intent, in a vertical
 * RecyclerView. The category number selects both the request parameter and the toolbar title. The
 * reply replaces the list held by the activity and the adapter, and tapping a row opens the
 * product's detail page with its id and name.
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

public class LoanListActivity extends BaseActivity implements BaseRecyclerViewAdapter.OnItemClickListner{


    private RecyclerView rv_loan_list;
    private int type;
    private List<ProductModel> models = new ArrayList<>();
    private DefaultListAdapter adapter;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_loan_list);
    }

    @Override
    public void initData() {
        // The category comes from the "tag" extra and defaults to 1 when none is given.
        type = getIntent().getIntExtra("tag",1);
        HashMap<String,String> map = new HashMap<>();
        map.put("type", String.valueOf(type));
        // The same category number is sent as the "type" parameter, so the title and the list come
        // from the same value.
        startHttp("post", BaseParameter.GET_TOPSPEED_LOAN,map,0,true);
    }

    @Override
    public void initView() {
        // Only categories 1 to 4 have titles; any other value leaves the toolbar without an
        // initToolBar call.
        if (type == 1){
            initToolBar(getString(R.string.loan_speed));
        }else if (type == 2){
            initToolBar(getString(R.string.loan_hot));
        }else if (type == 3){
            initToolBar(getString(R.string.loan_card));
        }else if (type == 4){
            initToolBar(getString(R.string.loan_car));
        }

        rv_loan_list = (RecyclerView) findViewById(R.id.rv_loan_list);
    }

    @Override
    public void initFunction() {

        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_loan_list.setLayoutManager(mLinearLayoutManager);
        // The adapter starts on the empty models list and is given the parsed list later in the
        // response callback.
        adapter = new DefaultListAdapter(this, models, R.layout.layout_default_list_item);
        adapter.setOnItemClickListner(this);
        rv_loan_list.setAdapter(adapter);

    }

    /**
     * Required by BaseActivity, but this screen has no clickable views of its own; rows are
     * handled by onItemClickListner.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClickListner(View v, int position) {
        Bundle bundle = new Bundle();
        // The position is looked up in models, which works because models is always the same list
        // that was last given to the adapter.
        bundle.putString("id",models.get(position).getId());
        bundle.putString("name",models.get(position).getName());
        launchActivity(ProductDetailActivity.class,bundle);
    }

    @Override
    public void initNetCallback() {
        mNetResponseCallback = new DefaultHttpCallBack(){
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                closeLoadingDialog();
                DefaultListInfoResponse r = new DefaultListInfoResponse();
                r.parseResponse(response);
                if (r.getErrorCode() == ResponseMessage.SUCCESS){
                    // models is replaced before setData so that item clicks look up positions in
                    // the list the adapter is showing.
                    models = (List<ProductModel>) r.getResult();
                    adapter.setData(models);
                }else {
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
