/*
 * Builds the home screen: a vertical product list whose header holds a banner carousel, shortcut
 * tiles and an animated GIF. initData sends two GET requests, and the one callback made in
 * initNetCallback tells their responses apart by request id, filling bannerModels for the carousel
 * or productModels for the list. Clicks on banners, tiles and list rows pack the chosen model's
 * fields or a fixed URL into a Bundle and open a detail or web screen; the refresh tile asks for a
 * random page of products. The callback writes into bl_banner and adapter, which initfunction
 * creates.
 */
package com.pelvelin.jyd.app.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bartoszlipinski.recyclerviewheader.RecyclerViewHeader;
import com.pelvelin.jyd.app.R;
import com.pelvelin.jyd.app.activity.LoanRecommendActivity;
import com.pelvelin.jyd.app.activity.ProductDetailActivity;
import com.pelvelin.jyd.app.activity.TopspeedLoanActivity;
import com.pelvelin.jyd.app.activity.WebActivity;
import com.pelvelin.jyd.app.adapter.BaseRecyclerViewAdapter;
import com.pelvelin.jyd.app.adapter.DefaultListAdapter;
import com.pelvelin.jyd.app.base.BaseFragment;
import com.pelvelin.jyd.app.base.BaseParameter;
import com.pelvelin.jyd.app.model.BannerModel;
import com.pelvelin.jyd.app.model.ProductModel;
import com.pelvelin.jyd.app.netcallback.DefaultHttpCallBack;
import com.pelvelin.jyd.app.parser.BannerInfoResponse;
import com.pelvelin.jyd.app.parser.DefaultListInfoResponse;
import com.pelvelin.jyd.app.parser.ResponseMessage;
import com.pelvelin.jyd.app.wight.BannerLayout;
import com.pelvelin.jyd.app.wight.GifView;
import com.pelvelin.jyd.app.wight.percent.PercentLinearLayout;
import com.pelvelin.jyd.app.wight.percent.PercentRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import okhttp3.Call;

public class HomeFragment extends BaseFragment implements BannerLayout.OnBannerItemClickListener, BaseRecyclerViewAdapter.OnItemClickListner {
    private RecyclerView rv_recommend_list;//推荐产品列表
    private PercentRelativeLayout prl_rapidic_loan, prl_loan_recommend, prl_credit_report;//速贷专区,贷款推荐,征信报告
    private PercentLinearLayout pll_refresh, pll_capturing;//换一批,新手指南
    private BannerLayout bl_banner;//轮播图
    private GifView gv_gif;//gif图
    /**
     * Both lists are replaced outright by parsed responses rather than filled in place.
     */
    private List<ProductModel> productModels=new ArrayList<ProductModel>();
    private List<BannerModel> bannerModels=new ArrayList<BannerModel>();
    /**
     * Page count from the last successful list response; it stays 0 until then, so refresh asks
     * for page 1.
     */
    public int allPageNum;
    private DefaultListAdapter adapter;
    private int scrollY = 0;
    private int scrollX = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView=inflater.inflate(R.layout.fragment_home,null);
        }
        return mRootView;
    }

    @Override
    public void initData() {
        // Both requests share mNetResponseCallback; the int argument comes back as the id in
        // onResponse to route each response. The first list request sends no page parameter.
        startHttp("get", BaseParameter.GET_BANNER_LIST, null, GET_BANNER,true);
        startHttp("get", BaseParameter.GET_HOME_LIST, null, GET_HOME_LIST,true);
    }

    @Override
    public void initView() {
        rv_recommend_list= (RecyclerView) mRootView.findViewById(R.id.rv_recommend_list);
    }

    @Override
    public void initfunction() {
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(mContext);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_recommend_list.setLayoutManager(mLinearLayoutManager);
        // The header is inflated from its own layout, so its views are found through header and
        // not through mRootView.
        RecyclerViewHeader header= RecyclerViewHeader.fromXml(mContext,R.layout.layout_home_header_view);
        header.attachTo(rv_recommend_list);
        bl_banner= (BannerLayout) header.findViewById(R.id.bl_banner);
        prl_rapidic_loan= (PercentRelativeLayout) header.findViewById(R.id.prl_rapidic_loan);
        prl_loan_recommend= (PercentRelativeLayout) header.findViewById(R.id.prl_loan_recommend);
        prl_credit_report= (PercentRelativeLayout) header.findViewById(R.id.prl_credit_report);
        pll_capturing= (PercentLinearLayout) header.findViewById(R.id.pll_capturing);
        pll_refresh= (PercentLinearLayout) header.findViewById(R.id.pll_refresh);
        gv_gif= (GifView) header.findViewById(R.id.gv_gif);
        gv_gif.setMovieResource(R.raw.home_ad_pic1);
        // The adapter starts with the empty productModels list; responses later replace its
        // contents through clear and setData.
        adapter=new DefaultListAdapter(mContext,productModels,R.layout.layout_default_list_item);
        adapter.setOnItemClickListner(this);
        rv_recommend_list.setAdapter(adapter);
        rv_recommend_list.setFocusable(false);
        bl_banner.setOnBannerItemClickListener(this);
        prl_credit_report.setOnClickListener(this);
        prl_rapidic_loan.setOnClickListener(this);
        prl_loan_recommend.setOnClickListener(this);
        pll_refresh.setOnClickListener(this);
        pll_capturing.setOnClickListener(this);
    }

    @Override
    public void onItemClick(int position) {
        // position indexes bannerModels, whose order matches the URLs given to setViewUrls. Type 1
        // opens the product detail by pid; any other type opens the banner's url in WebActivity.
        if(bannerModels.get(position).getType()==1){
            Bundle bundle=new Bundle();
            bundle.putSerializable("id",bannerModels.get(position).getPid());
            launchActivity(ProductDetailActivity.class,bundle);
        }else{
            Bundle b=new Bundle();
            b.putString("url",bannerModels.get(position).getUrl());
            b.putString("title",bannerModels.get(position).getPid());
            launchActivity(WebActivity.class,b);
        }
    }
   @Override
    public void onClick(View v) {
       // Handles the header tiles registered in initfunction; each case opens a screen, except
       // refresh, which reloads the list.
       switch (v.getId()){
           case R.id.prl_rapidic_loan://急速贷款
               launchActivity(TopspeedLoanActivity.class);
               break;
           case R.id.prl_loan_recommend://贷款推荐
               launchActivity(LoanRecommendActivity.class);
               break;
           case R.id.prl_credit_report://信用报告
               Bundle b=new Bundle();
               b.putString("url",BaseParameter.CREDIT_REPORT);
               b.putString("title","征信报告");
               launchActivity(WebActivity.class,b);
               break;
           case R.id.pll_capturing://新手指南
               Bundle bundle=new Bundle();
               bundle.putString("url",BaseParameter.HELP_CENTER);
               bundle.putString("title","新手指南");
               launchActivity(WebActivity.class,bundle);
               break;
           case R.id.pll_refresh://换一换
               Random random = new Random();
               // 页数未知时取第一页
               int result=allPageNum>0?random.nextInt(allPageNum):0;
               // Random page in 1..allPageNum: with allPageNum 5, nextInt gives 0 to 4 and the
               // request asks for page 1 to 5.
               HashMap<String,String> map=new HashMap<>();
               map.put("page",String.valueOf(result+1));
               startHttp("get", BaseParameter.GET_HOME_LIST, map, GET_HOME_LIST,true);
               break;
           default:
               break;

       }
    }

    @Override
    public void onItemClickListner(View v, int position) {
        // position indexes productModels, which is the list last passed to adapter.setData.
        Bundle bundle=new Bundle();
        bundle.putString("id",productModels.get(position).getId());
        bundle.putString("name",productModels.get(position).getName());
        bundle.putString("content",productModels.get(position).getDesc());
        launchActivity(ProductDetailActivity.class,bundle);

    }

    /**
     * Request ids compared in onResponse; they must differ for the routing to work.
     */
    public final int GET_BANNER=1101; //获取轮播图
    public final int GET_HOME_LIST=1102;//获取列表
    @Override
    public void initNetCallback() {
        mNetResponseCallback=new DefaultHttpCallBack(){
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                // The dialog is closed for either request id before parsing, whatever the result.
                closeLoadingDialog();

                if(id==GET_BANNER){
                    BannerInfoResponse bannerInfoResponse = new BannerInfoResponse();
                    bannerInfoResponse.parseResponse(response);
                    if(bannerInfoResponse.getErrorCode() == ResponseMessage.SUCCESS){
                        // A null or empty result leaves the carousel showing its previous images.
                        bannerModels = (List<BannerModel>) bannerInfoResponse.getResult();
                        if(bannerModels==null||bannerModels.size()==0){
                        }else{
                            // URLs are collected in list order so carousel item i stays matched to
                            // bannerModels entry i for onItemClick.
                            List<String> urls=new ArrayList<String>();
                            for (int i=0;i<bannerModels.size();i++){
                                BannerModel model=bannerModels.get(i);
                                urls.add(model.getLitpic());
                            }
                            bl_banner.setViewUrls(urls);
                        }

                    }else{
                        showSnackbar("服务器返回数据异常,请稍后再试！");
                    }
                }else if (id==GET_HOME_LIST){
                    DefaultListInfoResponse r=new DefaultListInfoResponse();
                    r.parseResponse(response);
                    if(r.getErrorCode() == ResponseMessage.SUCCESS){
                        // Stored before the list update so the next refresh draws from the latest
                        // page count.
                        allPageNum=r.getPageNum();
                        productModels = (List<ProductModel>) r.getResult();
                        // Clearing before setData makes each response replace the shown products
                        // instead of adding to them.
                        adapter.clear();
                        adapter.setData(productModels);
                    }else{
                        showSnackbar("服务器返回数据异常,请稍后再试！");
                    }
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
