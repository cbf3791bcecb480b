/*
 * Lists credit card applications in a vertical RecyclerView and opens the chosen one in
 * WebActivity. initfunction wires the adapter to the shared models list and posts the token to the
 * card apply list endpoint. The reply is parsed by CardApplyListInfoResponse, its items are
 * appended to models, and that list is handed to the adapter again. A tap reads the item at that
 * position from the same list.
 */
package com.pelvelin.jyd.app.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvelin.jyd.app.R;
import com.pelvelin.jyd.app.activity.WebActivity;
import com.pelvelin.jyd.app.adapter.BaseRecyclerViewAdapter;
import com.pelvelin.jyd.app.adapter.CardApplyListAdapter;
import com.pelvelin.jyd.app.base.BaseFragment;
import com.pelvelin.jyd.app.base.BaseParameter;
import com.pelvelin.jyd.app.model.CardApplyModel;
import com.pelvelin.jyd.app.netcallback.DefaultHttpCallBack;
import com.pelvelin.jyd.app.parser.CardApplyListInfoResponse;
import com.pelvelin.jyd.app.parser.ResponseMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * CardApplyFragment:信用卡申请列表
 */
public class CardApplyFragment extends BaseFragment implements BaseRecyclerViewAdapter.OnItemClickListner {

	private RecyclerView rv_card_apply_list;
	/**
	 * This list is shared with the adapter and indexed by click positions, so the rows and the
	 * list entries must stay in the same order.
	 */
	private List<CardApplyModel> models = new ArrayList<>();
	private CardApplyListAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater,
							 @Nullable ViewGroup container, Bundle savedInstanceState) {
			if(mRootView == null){
				mRootView = inflater.inflate(R.layout.fragment_card_apply, null);
			}
		return mRootView;
	}

	@Override
	public void initData() {

	}

	@Override
	public void initView() {
		rv_card_apply_list = (RecyclerView) mRootView.findViewById(R.id.rv_card_apply_list);
	}

	@Override
	public void initfunction() {
		LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(mContext);
		mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		rv_card_apply_list.setLayoutManager(mLinearLayoutManager);
		// The adapter starts on the still-empty list and is refreshed when the reply arrives.
		adapter = new CardApplyListAdapter(mContext,models,R.layout.layout_card_apply_list_item);
		adapter.setOnItemClickListner(this);
		rv_card_apply_list.setAdapter(adapter);

		//获取申请页面地址列表
		HashMap<String,String> map = new HashMap<String,String>();
		map.put("token",mApp.getToken());
		startHttp("post", BaseParameter.CARD_APPLY_LIST,map,0,true);
	}

	@Override
	public void onClick(View v) {
	}


	@Override
	public void onItemClickListner(View v, int position) {
		//跳转信用卡申请页面
		//将申请链接存入bundle
		Bundle bundle = new Bundle();
		// The position comes from the adapter, so it is only valid while models holds the rows
		// that the adapter shows.
		bundle.putString("url",models.get(position).getUrl());
		bundle.putString("title",models.get(position).getName());
		launchActivity(WebActivity.class,bundle);
	}

	@Override
	public void initNetCallback() {
		mNetResponseCallback = new DefaultHttpCallBack() {
			@Override
			public void onResponse(String response, int id) {
				super.onResponse(response, id );
				closeLoadingDialog();
				CardApplyListInfoResponse r = new CardApplyListInfoResponse();
				r.parseResponse(response);
				//当前总页数
				allPage = r.getPageNum();

				// allPage is updated from the parsed reply even when the error code is not
				// SUCCESS.
				if(r.getErrorCode() == ResponseMessage.SUCCESS){
					// Items are appended, not replacing earlier ones. For example, two successful
					// replies of 10 items each leave 20 rows.
					models.addAll((List<CardApplyModel>) r.getResult());
					//刷新界面
					adapter.setData(models);
				}else{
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
