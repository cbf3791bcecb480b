/*
 * Shows a web page in a WebView. The URL and toolbar title come from the "url" and "title" intent
 * extras, links open in the same view, and a loading dialog stays up until progress reaches 100.
 */
package com.pelvelin.jyd.app.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelvelin.jyd.app.R;
import com.pelvelin.jyd.app.base.BaseActivity;

public class WebActivity extends BaseActivity {

    /**
     * Both come from intent extras and are null when the starting intent leaves them out.
     */
    private String web_url,name;//链接地址、标题
    private WebView wv_html_show;//浏览器

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_web);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        // Read in initView so that initFunction can use name for the toolbar, which relies on
        // initView running first.
        web_url=getIntent().getStringExtra("url");
        name=getIntent().getStringExtra("title");
        wv_html_show=(WebView) findViewById(R.id.wv_html_show);

        wv_html_show.getSettings().setJavaScriptEnabled(true);
        wv_html_show.getSettings().setSavePassword(false);//设置webview不保存密码
        // Network images are blocked here and allowed again a few lines down, so the page ends up
        // loading images.
        wv_html_show.getSettings().setBlockNetworkImage(true);
        wv_html_show.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);//设置渲染优先级最高
        wv_html_show.getSettings().setBuiltInZoomControls(false);// 取消放大缩小控件
        wv_html_show.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);// 默认使用缓存
        wv_html_show.getSettings().setBlockNetworkImage(false);// 恢复加载网络图片
        wv_html_show.getSettings().setDomStorageEnabled(true);
        // Loading starts before the clients below are set.
        wv_html_show.loadUrl(web_url);

        wv_html_show.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                return super.shouldOverrideKeyEvent(view, event);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 在当前的webview中跳转到新的url
                wv_html_show.loadUrl(url);
                // Returning true after loading the URL here keeps every link navigation inside
                // this WebView instead of passing it to another app.
                return true;
            }
        });
        wv_html_show.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                //加载未完成时显示loading对话框，完成后关闭
                if(newProgress==100){
                    closeLoadingDialog();
                }else{
                    showLoadingDialog();
                }
            }

        });
    }

    @Override
    public void initFunction() {
        //设置标题栏
        initToolBar(name);
    }

    @Override
    public void initNetCallback() {

    }

    @Override
    public void onClick(View v) {

    }
}
