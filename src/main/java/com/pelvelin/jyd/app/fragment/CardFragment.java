/*
 * Shows one web page in the fragment: the view is inflated once and cached in mRootView, initView
 * sets up a WebView and loads BaseParameter.CARD_H5_URL, and links opened inside that page go to
 * WebActivity instead. Load progress drives the base class loading dialog until the page reports
 * completion.
 */
package com.pelvelin.jyd.app.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelvelin.jyd.app.R;
import com.pelvelin.jyd.app.activity.WebActivity;
import com.pelvelin.jyd.app.base.BaseFragment;
import com.pelvelin.jyd.app.base.BaseParameter;

public class CardFragment extends BaseFragment {
    private WebView wv_html_show;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // initView reads its views from mRootView, so this inflation has to happen before it; a
        // later call reuses the cached root.
        if (mRootView == null) {
            mRootView=inflater.inflate(R.layout.fragment_card,null);
        }
        return mRootView;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        wv_html_show = (WebView) mRootView.findViewById(R.id.wv_html_show);
        wv_html_show.getSettings().setJavaScriptEnabled(true);// 支持JS
        wv_html_show.getSettings().setSavePassword(false);
        wv_html_show.getSettings().setBlockNetworkImage(true);
        wv_html_show.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        wv_html_show.getSettings().setBuiltInZoomControls(false);
        wv_html_show.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        // This later call replaces the earlier setBlockNetworkImage(true), so network images are
        // loaded.
        wv_html_show.getSettings().setBlockNetworkImage(false);
        wv_html_show.getSettings().setDomStorageEnabled(true);
        wv_html_show.getSettings().setUseWideViewPort(true);
        wv_html_show.getSettings().setLoadWithOverviewMode(true);
        wv_html_show.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        wv_html_show.getSettings().setUseWideViewPort(true);
        wv_html_show.getSettings().setLoadWithOverviewMode(true);

        wv_html_show.loadUrl(BaseParameter.CARD_H5_URL);
        // 页内跳转的链接交给WebActivity打开
        wv_html_show.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Bundle bundle=new Bundle();
                bundle.putString("url",url);
                bundle.putString("title","信用卡办理");
                launchActivity(WebActivity.class,bundle);
                return true;
            }
        });
        wv_html_show.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Every report below 100 calls showLoadingDialog again, and only completion closes
                // it.
                if (newProgress == 100) {
                    closeLoadingDialog();
                }else{
                    showLoadingDialog();
                }
            }
        });
    }

    @Override
    public void initfunction() {

    }

    @Override
    public void initNetCallback() {

    }

    @Override
    public void onClick(View v) {

    }
}
