/*
 * Shows a paged list of loan applications. initfunction loads page 1. Stopping a scroll at the
 * bottom asks for the next page, and pull-to-refresh clears the list and reloads page 1. Each
 * successful response is appended to models and handed to the adapter. Tapping an item opens
 * LoanApplyDetailActivity with that item's id, litpic, time and name. The page and allPage
 * counters decide whether another page is requested.
 */
package com.pelvelin.jyd.app.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvelin.jyd.app.R;
import com.pelvelin.jyd.app.activity.LoanApplyDetailActivity;
import com.pelvelin.jyd.app.adapter.BaseRecyclerViewAdapter;
import com.pelvelin.jyd.app.adapter.LoanApplyListAdapter;
import com.pelvelin.jyd.app.base.BaseFragment;
import com.pelvelin.jyd.app.base.BaseParameter;
import com.pelvelin.jyd.app.model.LoanApplyListModel;
import com.pelvelin.jyd.app.netcallback.DefaultHttpCallBack;
import com.pelvelin.jyd.app.parser.LoanApplyListResponse;
import com.pelvelin.jyd.app.parser.ResponseMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class LoanApplyFragment extends BaseFragment implements BaseRecyclerViewAdapter.OnItemClickListner, SwipeRefreshLayout.OnRefreshListener{
	private RecyclerView rv_loan_apply_list;
    public SwipeRefreshLayout srl_pull_frame;
	private LoanApplyListAdapter adapter;
    /**
     * The same list object is passed to the adapter and used for item lookups. Responses append to
     * it, and refresh clears it.
     */
    private List<LoanApplyListModel> models = new ArrayList<LoanApplyListModel>();
    
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		if (mRootView == null) {
			// The view is inflated once and reused on later onCreateView calls.
			mRootView = inflater.inflate(R.layout.fragment_loan_apply, null);
		}
		return mRootView;
	}
	
	@Override
	public void initData() {	
	}

	@Override
	public void initView() {
		rv_loan_apply_list = (RecyclerView) mRootView.findViewById(R.id.rv_loan_apply_list);
		srl_pull_frame = (SwipeRefreshLayout) mRootView.findViewById(R.id.srl_pull_frame);
		// 设置下拉进度的主题颜色
        srl_pull_frame.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
	}

	@Override
	public void initfunction() {
		LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(mContext);
        // 设置布局管理器
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_loan_apply_list.setLayoutManager(mLinearLayoutManager);
        
        adapter = new LoanApplyListAdapter(mContext, models, R.layout.layout_loan_apply_list_item);
        adapter.setOnItemClickListner(this);
        rv_loan_apply_list.setAdapter(adapter);
        //加载更多
        rv_loan_apply_list.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //当不滚动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //判断是否滚动到底部
                    if (!ViewCompat.canScrollVertically(recyclerView,1)) {
                    	// page is incremented first, and the new value is then checked against
                    	// allPage in startGetData.
                    	startGetData(++page);
                    }
                }
            }
        });
        srl_pull_frame.setOnRefreshListener(this);
        
        // The first load asks for page 1 directly, since allPage is not yet known from any
        // response.
        HashMap<String, String> map = new HashMap<>();
		map.put("page", "1");
		map.put("token", mApp.getToken());
        startHttp("post", BaseParameter.GET_LOAN_APPLY_LIST, map, 0, true);
	}
	
	private void startGetData(int page) {
		// Page 1 always passes; any other page is requested only while it is at most allPage. With
		// allPage = 3, page 4 sends nothing.
		if(allPage>=page || page == 1) {
			HashMap<String, String> map = new HashMap<>();
			map.put("page", String.valueOf(page));
			map.put("token", mApp.getToken());
	        startHttp("post", BaseParameter.GET_LOAN_APPLY_LIST, map, 0, true);
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onItemClickListner(View v, int position) {
		Bundle bundle = new Bundle();
		// position indexes models, the same list the adapter displays, so the extras belong to the
		// tapped row.
		bundle.putString("id", models.get(position).getId());
		bundle.putString("litpic", models.get(position).getLitpic());
		bundle.putString("time", models.get(position).getTime());
		bundle.putString("name", models.get(position).getName());
		launchActivity(LoanApplyDetailActivity.class, bundle);	
	}
	
	@Override
	public void initNetCallback() {
		mNetResponseCallback = new DefaultHttpCallBack() {

			@Override
			public void onResponse(String response, int id) {
				super.onResponse(response, id);
				closeLoadingDialog();
				// Stops the refresh spinner on both success and error.
				srl_pull_frame.setRefreshing(false);
				LoanApplyListResponse r = new LoanApplyListResponse();
				r.parseResponse(response);
				// allPage is taken from every response, before the error code is checked.
				allPage = r.getPageNum();
				if(r.getErrorCode() == ResponseMessage.SUCCESS) {
					// New items are appended. After a refresh models was cleared first, so page 1
					// replaces the old contents.
					models.addAll((List<LoanApplyListModel>) r.getResult());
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
	public void onRefresh() {
		// page is reset before clearing, so startGetData(1) always passes its guard and refills
		// the list from the start.
		page = 1;
		models.clear();
		startGetData(page);
	}

}
