/*
 * Does the same job as BaseActivity for fragments. In onActivityCreated it casts the host activity
 * to BaseActivity, caches it and the application, then runs initData, initView and initfunction.
 * Requests, activity launches, snackbars and the loading dialog work as in the activity base but
 * go through the cached host.
 */
package com.pelvelin.jyd.app.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.View;

import com.pelvelin.jyd.app.utils.DialogAlertUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.OkHttpRequestBuilder;
import com.zhy.http.okhttp.callback.Callback;

import java.util.HashMap;

/**
 * Fragment 基类
 **/
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    public int page = 1;
    public int allPage;
    protected static final String HTTP_POST = "post";
    protected static final String HTTP_GET = "get";
    protected Callback mNetResponseCallback;
    public MyApplication mApp;
    /**
     * Set only in onActivityCreated, so it is null before then; the host must be a BaseActivity or
     * the cast throws ClassCastException.
     */
    public BaseActivity mContext;
    /**
     * Never assigned here; subclasses are left to set it.
     */
    public View mRootView;
    private DialogAlertUtil mLoadingDialo;//正在加载对话框

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = (BaseActivity) getActivity();
        mApp = (MyApplication) mContext.getApplication();

        // Runs only after the host activity exists, so subclass setup can rely on mContext and
        // mApp.
        initData();

        initView();

        initfunction();
    }

    //数据处理
    public abstract void initData();
    //初始化控件
    public abstract void initView();
    //初始化网络回调
    public abstract void initNetCallback();
    //初始化方法
    public abstract void initfunction();

    /********************************
     * 代码复用
     ********************************/
    //跳转activity
    public void launchActivity(Class<?> cls) {
        launchActivity(cls, null);
    }

    public void launchActivity(Class<?> cls, Bundle param) {
        // Uses the cached host as context, so this works only after onActivityCreated.
        Intent intent = new Intent(mContext, cls);
        if (param != null) {
            intent.putExtras(param);
        }
        startActivity(intent);
    }

    /**
     * 网络访问
     */
    protected void startHttp(String httpWay, String url, HashMap<String, String> params, int what) {
        startHttp(httpWay, url, params, what, true);
    }

    protected void startHttp(String httpWay, String url, HashMap<String, String> params, int what, boolean isShowDialog) {
        if (params == null) {
            params = new HashMap<>();
        }
        OkHttpRequestBuilder builder = null;
        if (HTTP_POST.equals(httpWay)) {
            OkHttpUtils.getInstance();
            builder = OkHttpUtils.post().params(params);
        } else if (HTTP_GET.equals(httpWay)) {
            OkHttpUtils.getInstance();
            builder = OkHttpUtils.get().params(params);
        }
        // The callback is created lazily on the first request, as in BaseActivity.
        if (mNetResponseCallback == null) {
            initNetCallback();
        }
        // The what id lets the single callback tell which request answered.
        builder.id(what).url(url).build().execute(mNetResponseCallback);
        if (isShowDialog){
            showLoadingDialog();
        }
    }

    public void showSnackbar(String content) {
        // The snackbar anchors on the host's content view and shows for five seconds.
        Snackbar.make(mContext.findViewById(android.R.id.content), content, Snackbar.LENGTH_SHORT).setDuration(5000).setAction("关闭", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
    }

    //显示加载数据的对话框
    protected void showLoadingDialog(){
        if (mLoadingDialo==null){
            // The dialog is created on first use, bound to the host activity.
            mLoadingDialo=new DialogAlertUtil(mContext);
        }
        mLoadingDialo.showLodingDialog(mContext);
    }

    //取消加载数据的对话框
    protected void closeLoadingDialog(){
        if (mLoadingDialo!=null){
            mLoadingDialo.closeLodingDialog(mContext);
        }
    }
}
