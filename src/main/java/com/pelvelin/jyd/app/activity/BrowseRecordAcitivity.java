/*
 * Lists the user's browse records in a vertical RecyclerView, fetched page by page from
 * GET_SEE_RECORD with the user's token. initFunction wires the adapter, an end-of-list scroll
 * listener and pull-to-refresh, then requests page 1. Later pages come from startGetData when
 * scrolling stops at the bottom. One shared callback handles every response: it stores the
 * server's page count in allPage and appends the page's items to models, the list the adapter
 * shows. Tapping an item opens ProductDetailActivity with that record's id, name and description.
 */
package com.pelvelin.jyd.app.activity;

import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelvelin.jyd.app.R;
import com.pelvelin.jyd.app.adapter.BaseRecyclerViewAdapter;
import com.pelvelin.jyd.app.adapter.MyBrowseRecordListAdapter;
import com.pelvelin.jyd.app.base.BaseActivity;
import com.pelvelin.jyd.app.base.BaseParameter;
import com.pelvelin.jyd.app.model.BrowsRecordModel;
import com.pelvelin.jyd.app.netcallback.DefaultHttpCallBack;
import com.pelvelin.jyd.app.parser.BrowseRecordListInfoResponse;
import com.pelvelin.jyd.app.parser.ResponseMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * 浏览记录
 */
public class BrowseRecordAcitivity extends BaseActivity implements BaseRecyclerViewAdapter.OnItemClickListner,SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView rv_loan_apply_list;
    private SwipeRefreshLayout srl_pull_frame;
    private MyBrowseRecordListAdapter adapter;
    /**
     * Backing list shared with the adapter. Responses append to it and onRefresh empties it.
     */
    private List<BrowsRecordModel> models = new ArrayList<>();
    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_browse_record_acitivity);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        initToolBar("浏览记录");
        srl_pull_frame = (SwipeRefreshLayout) findViewById(R.id.srl_pull_frame);
        rv_loan_apply_list = (RecyclerView) findViewById(R.id.rv_loan_apply_list);

        srl_pull_frame.setColorSchemeResources(
                android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

    }

    @Override
    public void initFunction() {
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_loan_apply_list.setLayoutManager(mLinearLayoutManager);
        adapter = new MyBrowseRecordListAdapter(this, models, R.layout.layout_browse_record_list_item);
        adapter.setOnItemClickListner(this);
        rv_loan_apply_list.setAdapter(adapter);

        // Loads more only when scrolling has settled and the list cannot scroll further down
        // (direction 1), so a fling to the bottom triggers one request rather than one per scroll
        // event.
        rv_loan_apply_list.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
                        // page is incremented before the call, so startGetData checks the page
                        // being asked for. From page 2, this requests page 3.
                        startGetData(++page);
                    }
                }
            }
        });

        srl_pull_frame.setOnRefreshListener(this);
        // The first load asks for page 1 directly, without the allPage bound, because the page
        // count only arrives with a response.
        HashMap<String, String> map = new HashMap<>();
        map.put("page", "1");
        map.put("token", mApp.getToken());
        startHttp("post",
                BaseParameter.GET_SEE_RECORD,
                map, 0, true);
    }
    private void startGetData(int page){
        // Requests a page only while it is within the server's page count. With allPage 3, pages 1
        // to 3 are fetched and page 4 is not. Page 1 is always allowed, so a refresh works
        // whatever allPage holds.
        if (allPage >= page || page == 1) {
            HashMap<String, String> map = new HashMap<>();
            map.put("page", String.valueOf(page));
            map.put("token", mApp.getToken());
            startHttp("post",
                    BaseParameter.GET_SEE_RECORD,
                    map, 0, true);
        }
    }



    @Override
    public void initNetCallback() {
        mNetResponseCallback = new DefaultHttpCallBack() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                closeLoadingDialog();
                srl_pull_frame.setRefreshing(false);
                BrowseRecordListInfoResponse mResponse = new BrowseRecordListInfoResponse();
                mResponse.parseResponse(response);
                // allPage is overwritten by every parsed response, even one whose error code is
                // not SUCCESS.
                allPage = mResponse.getPageNum();
                if (mResponse.getErrorCode() == ResponseMessage.SUCCESS) {
                    // Items are appended, not replaced, so pages accumulate in scroll order.
                    models.addAll((List) mResponse.getResult());
                    adapter.setData(models);
                } else {
                    showSnackbar("服务器返回数据异常,请稍后再试！");
                }
            }
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                closeLoadingDialog();
                srl_pull_frame.setRefreshing(false);
                showSnackbar("服务器返回数据异常,请稍后再试！");
            }
        };
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onItemClickListner(View v, int position) {
        Bundle bundle = new Bundle();
        bundle.putString("id",models.get(position).getTid());
        bundle.putString("name",models.get(position).getName());
        bundle.putString("content",models.get(position).getDesc());
        launchActivity(ProductDetailActivity.class,bundle);
    }

    @Override
    public void onRefresh() {
        // Resets paging and empties the list before reloading page 1, so refreshed rows are not
        // appended after the old ones.
        page = 1;
        models.clear();
        startGetData(page);
    }
}
