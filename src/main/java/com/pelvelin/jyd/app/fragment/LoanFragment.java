/*
 * Shows a paged list of loan products filtered by amount, term, identity and type, and reloads it
 * from the first page whenever a filter changes. The identity, amount and term filters sit in a
 * list header as a radio group and two picker rows, while type arrives as a message on myHandler,
 * which initData hands to MainActivity. Every request goes through startHttp with the same five
 * query keys, and each reply is appended to models and pushed to the adapter. Reset paths clear
 * models and set page to 1 before requesting, so a first-page reply replaces the list, while
 * scrolling to the bottom asks for the next page.
 */
package com.pelvelin.jyd.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bartoszlipinski.recyclerviewheader.RecyclerViewHeader;
import com.pelvelin.jyd.app.R;
import com.pelvelin.jyd.app.activity.MainActivity;
import com.pelvelin.jyd.app.activity.ProductDetailActivity;
import com.pelvelin.jyd.app.adapter.BaseRecyclerViewAdapter;
import com.pelvelin.jyd.app.adapter.DefaultListAdapter;
import com.pelvelin.jyd.app.base.BaseFragment;
import com.pelvelin.jyd.app.base.BaseParameter;
import com.pelvelin.jyd.app.model.ProductModel;
import com.pelvelin.jyd.app.netcallback.DefaultHttpCallBack;
import com.pelvelin.jyd.app.parser.DefaultListInfoResponse;
import com.pelvelin.jyd.app.parser.ResponseMessage;
import com.pelvelin.jyd.app.utils.DialogAlertUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class LoanFragment extends BaseFragment implements BaseRecyclerViewAdapter.OnItemClickListner, SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView rv_result_list;
    public SwipeRefreshLayout srl_pull_frame;

    private DefaultListAdapter adapter;

    /**
     * Backing list shared with the adapter; cleared on every filter change or refresh and filled
     * only in onResponse.
     */
    private List<ProductModel> models = new ArrayList<>();
    private RadioGroup radioGroupID;
    private LinearLayout ll_money, ll_date;
    private TextView tv_money, tv_date;

    /**
     * Current filter values sent with every request: identity comes from the radio group, money
     * and term are reparsed from the header labels after a picker choice, and type comes from
     * myHandler.
     */
    private int identity = 1;
    private int money = 500;
    private int term = 1;
    private int type = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated once and kept, so a later call returns the same view tree with
        // its listeners and list state.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_loan, null);
        }
        return mRootView;
    }

    @Override
    public void initData() {
        ((MainActivity) getActivity()).setHandler(myHandler);
    }

    @Override
    public void initView() {
        rv_result_list = (RecyclerView) mRootView.findViewById(R.id.rv_result_list);
        srl_pull_frame = (SwipeRefreshLayout) mRootView.findViewById(R.id.srl_pull_frame);
        srl_pull_frame.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

    }

    @Override
    public void initfunction() {

        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(mContext);
        rv_result_list.setLayoutManager(mLinearLayoutManager);
        // The filter controls looked up below live in this header layout, so they are found on
        // header rather than on mRootView.
        RecyclerViewHeader header = RecyclerViewHeader.fromXml(mContext, R.layout.layout_loac_header_view);
        header.attachTo(rv_result_list);
        // The adapter gets the same models list that replies fill, and setData is called again
        // after each successful reply.
        adapter = new DefaultListAdapter(mContext, models, R.layout.layout_default_list_item);
        rv_result_list.setAdapter(adapter);
        adapter.setOnItemClickListner(this);

        radioGroupID = (RadioGroup) header.findViewById(R.id.radioGroupID);
        ll_money = (LinearLayout) header.findViewById(R.id.ll_money);
        ll_date = (LinearLayout) header.findViewById(R.id.ll_date);
        tv_money = (TextView) header.findViewById(R.id.tv_money);
        tv_date = (TextView) header.findViewById(R.id.tv_date);

        radioGroupID.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // The checked button is found by id through mContext and identified by its label:
                // the text "上班族" gives identity 1 and any other button gives 2. Any change resets
                // to page 1 and clears the list before the new request.
                int radioButtonId = group.getCheckedRadioButtonId();
                RadioButton rb = (RadioButton) mContext.findViewById(radioButtonId);
                if (rb.getText().toString().equals("上班族")) {
                    identity = 1;
                } else {
                    identity = 2;
                }
                page = 1;
                models.clear();
                HashMap<String, String> map = new HashMap<>();
                map.put("page", String.valueOf(page));
                map.put("money", String.valueOf(money));
                map.put("type", String.valueOf(type));
                map.put("identity", String.valueOf(identity));
                map.put("term", String.valueOf(term));
                startHttp("get", BaseParameter.GET_LOAN_SEREEN_LIST, map, 0, true);
            }
        });

        // Each time scrolling stops with no room left to scroll down, page is incremented and
        // startGameData decides whether to request it; the increment happens even when
        // startGameData sends nothing because the page is past allPage.
        rv_result_list.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    boolean isBottom = !ViewCompat.canScrollVertically(recyclerView, 1);
                    if (isBottom) {
                        startGameData(++page);
                    }
                }
            }
        });

        srl_pull_frame.setOnRefreshListener(this);
        // Both header rows route to this fragment's onClick, which opens the matching picker.
        ll_money.setOnClickListener(this);
        ll_date.setOnClickListener(this);

        // First load with the field defaults: page 1, money 500, term 1, identity 1, type 1.
        HashMap<String, String> map = new HashMap<>();
        map.put("page", "1");
        map.put("money", String.valueOf(money));
        map.put("type", String.valueOf(type));
        map.put("identity", String.valueOf(identity));
        map.put("term", String.valueOf(term));
        startHttp("get", BaseParameter.GET_LOAN_SEREEN_LIST, map, 0, true);

    }

    private void startGameData(int page) {
        // allPage comes from the last response. With allPage 3, page 4 sends no request. Page 1 is
        // always sent, even after an empty result.
        if (allPage >= page || page == 1) {
            HashMap<String, String> map = new HashMap<>();
            map.put("page", String.valueOf(page));
            map.put("money", String.valueOf(money));
            map.put("type", String.valueOf(type));
            map.put("identity", String.valueOf(identity));
            map.put("term", String.valueOf(term));
            startHttp("get", BaseParameter.GET_LOAN_SEREEN_LIST, map, 0, true);
        }
    }

    private void showDialog(Context mContext, String title, int itemsId, final TextView textView) {
        // Opens a list picker built from the array resource and writes the choice into textView.
        // Both labels are then reparsed, not only the one that changed: tv_money must hold a plain
        // integer and tv_date an integer followed by "个月", so "6个月" becomes term 6. A label that
        // doesn't parse throws NumberFormatException.
        DialogAlertUtil dialogAlertUtil = new DialogAlertUtil(mContext, title, itemsId);
        dialogAlertUtil.showDialog(new DialogAlertUtil.AlertDialogCallBack() {
            @Override
            public void onResult(String result) {
                textView.setText(result);
                money = Integer.parseInt(tv_money.getText().toString());
                term = Integer.parseInt(tv_date.getText().toString().replace("个月",""));
                page = 1;
                models.clear();
                HashMap<String, String> map = new HashMap<>();
                map.put("page", String.valueOf(page));
                map.put("money", String.valueOf(money));
                map.put("type", String.valueOf(type));
                map.put("identity", String.valueOf(identity));
                map.put("term", String.valueOf(term));
                startHttp("get", BaseParameter.GET_LOAN_SEREEN_LIST, map, 0, true);
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_money:
                showDialog(mContext, "选择金额", R.array.loan_size_list, tv_money);
                break;
            case R.id.ll_date:
                showDialog(mContext, "选择期限", R.array.date, tv_date);
                break;
        }
    }

    @Override
    public void onItemClickListner(View v, int position) {
        Bundle bundle = new Bundle();
        // position is used directly as an index into models, the same list the adapter was given.
        bundle.putString("id", models.get(position).getId());
        bundle.putString("name", models.get(position).getName());
        bundle.putString("content", models.get(position).getDesc());
        launchActivity(ProductDetailActivity.class, bundle);
    }

    @Override
    public void initNetCallback() {
        mNetResponseCallback = new DefaultHttpCallBack() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                closeLoadingDialog();
                // Both the reply and the error path stop the refresh spinner and close the loading
                // dialog, whichever request started them.
                srl_pull_frame.setRefreshing(false);
                DefaultListInfoResponse listResponse = new DefaultListInfoResponse();
                listResponse.parseResponse(response);
                // allPage is taken from every reply, before the error code is checked, and is the
                // bound startGameData compares the next page against.
                allPage = listResponse.getPageNum();
                if (listResponse.getErrorCode() == ResponseMessage.SUCCESS) {
                    // Results are appended; reset paths clear models beforehand, so a first page
                    // replaces the old list while later pages extend it.
                    models.addAll((List<ProductModel>) listResponse.getResult());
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
        // A pull-to-refresh reloads page 1 through startGameData, whose reply stops the spinner.
        page = 1;
        models.clear();
        startGameData(page);
    }

    public Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Reloads page 1 with a new type: msg.what values 1 to 4 set type to that number, and
            // any other value keeps the previous type.
            page = 1;
            models.clear();
            HashMap<String, String> map = new HashMap<>();
            map.put("page", String.valueOf(page));
            map.put("money", String.valueOf(money));
            map.put("identity", String.valueOf(identity));
            map.put("term", String.valueOf(term));
            switch (msg.what) {
                case 1:
                    type = 1;
                    break;
                case 2:
                    type = 2;
                    break;
                case 3:
                    type = 3;
                    break;
                case 4:
                    type = 4;
                    break;
            }
            // type is put only after the switch so the map carries the updated value.
            map.put("type", String.valueOf(type));
            startHttp("get", BaseParameter.GET_LOAN_SEREEN_LIST, map, 0, true);
            super.handleMessage(msg);
        }
    };
}
