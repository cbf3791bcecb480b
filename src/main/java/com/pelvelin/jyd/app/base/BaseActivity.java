/*
 * Gives the app's screens a shared base. onCreate locks portrait orientation, asks the subclass
 * for its layout, caches the application, creates the loading dialog and tints the status bar. It
 * then calls initData, initView and initFunction in that order. Subclasses send requests through
 * startHttp, which builds an OkHttpUtils GET or POST, tags it with a caller-chosen id and shows
 * the loading dialog; the subclass's callback closes the dialog. Helpers cover launching
 * activities, a toolbar with a back arrow, tab pages and a snackbar, and onResume/onPause report
 * to the analytics agent.
 */
package com.pelvelin.jyd.app.base;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.pelvelin.jyd.app.R;
import com.pelvelin.jyd.app.utils.DialogAlertUtil;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.OkHttpRequestBuilder;

import java.util.HashMap;

/**
 * 
 * Activity 基类 
 *
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    protected static final String HTTP_POST = "post";
    protected static final String HTTP_GET = "get";
    /**
     * One callback serves every request; startHttp creates it lazily through initNetCallback, so a
     * subclass must assign this field inside that method.
     */
    protected com.zhy.http.okhttp.callback.Callback mNetResponseCallback;
    public MyApplication mApp;
    /**
     * Paging counters for subclasses; page starts at 1 and nothing in this class changes either
     * value.
     */
    public int page = 1;
    public int allPage;

    private DialogAlertUtil mLoadingDialo;//正在加载对话框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//设置为竖屏

        // The subclass must call setContentView here, because the later steps and the toolbar and
        // tab helpers look up views that only exist once the layout is set.
        initContentView(savedInstanceState);

        mApp=(MyApplication) getApplication();

        mLoadingDialo=new DialogAlertUtil(this);

        setStatusBarColor();

        initData();

        initView();

        initFunction();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 状态栏着色方法
     * 实现沉浸式状态栏
     */
    private void setStatusBarColor() {
        Window window = getWindow();
        // Dropping the translucent flag and requesting system-bar backgrounds lets the window
        // paint the status bar with the colour below.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor exists only from API 21, so older devices keep their default bar
            // colour.
            window.setStatusBarColor(getResources().getColor(R.color.main_style_color));
        }
    }

    //设置布局
    public abstract void initContentView(Bundle savedInstanceState);

    public abstract void initView();

    //请求网络回调
    public abstract void initNetCallback();

    public abstract void initFunction();//方法

    public abstract void initData();//数据处理
    /********************************
     * 代码复用
     ********************************/
    //跳转activity
    public void launchActivity(Class<?> cls) {
        // A null Bundle means the target activity starts with no extras.
        launchActivity(cls, null);
    }

    public void launchActivity(Class<?> cls, Bundle param) {
        Intent intent = new Intent(BaseActivity.this, cls);
        if (param != null) {
            intent.putExtras(param);
        }
        startActivity(intent);
    }

    /**
     * 创建title
     * 返回/标题
     */
    public void initToolBar(String title) {
        // The current layout must contain a view with id toolbar, otherwise findViewById returns
        // null and setTitle throws.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        // The up arrow shown here reaches onOptionsItemSelected as android.R.id.home, which closes
        // the screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    /**
     * 标签页：标题与Fragment一一对应
     */
    public void initTabs(final String[] titles, final Fragment... fragments) {
        // Titles and fragments pair by index, and getCount uses fragments.length, so titles needs
        // at least as many entries; the layout must hold vp_content and tl_tabs.
        ViewPager vp_content = (ViewPager) findViewById(R.id.vp_content);
        vp_content.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        ((TabLayout) findViewById(R.id.tl_tabs)).setupWithViewPager(vp_content);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res;
        // The home/up item finishes the activity and returns true to mark the event handled; all
        // other items go to the default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            res = true;
        } else {
            res = super.onOptionsItemSelected(item);
        }
        return res;
    }

    /**
     * 网络访问
     */
    protected void startHttp(String httpWay, String url, HashMap<String, String> params, int what) {
        // This overload always shows the loading dialog.
        startHttp(httpWay, url, params, what, true);
    }

    protected void startHttp(String httpWay, String url, HashMap<String, String> params, int what, boolean isShowDialog) {
        // A null map is swapped for an empty one, so no parameters are sent.
        if (params == null) {
            params = new HashMap<>();
        }
        OkHttpRequestBuilder builder = null;
        // httpWay is matched exactly against "post" or "get".
        if (HTTP_POST.equals(httpWay)) {
            OkHttpUtils.getInstance();
            builder = OkHttpUtils.post().params(params);
        } else if (HTTP_GET.equals(httpWay)) {
            OkHttpUtils.getInstance();
            builder = OkHttpUtils.get().params(params);
        }

        // The callback is built on the first request and reused after that.
        if (mNetResponseCallback == null) {
            initNetCallback();
        }
        // The id travels to the shared callback so it can tell responses apart; for example,
        // what=1 for a banner request and 2 for a list request lets the callback switch on the id.
        builder.id(what).url(url).build().execute(mNetResponseCallback);

        // The dialog opens after the request is queued and stays up until the subclass calls
        // closeLoadingDialog.
        if (isShowDialog) {
            showLoadingDialog();
        }
    }

    //文字提示框
    public void showSnackbar(String content) {
        // setDuration(5000) replaces LENGTH_SHORT, so the bar stays for five seconds; its close
        // action has an empty listener, and tapping the action still dismisses the bar.
        Snackbar.make(findViewById(android.R.id.content), content, Snackbar.LENGTH_SHORT).setDuration(5000).setAction("关闭", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
    }

    //显示加载数据的对话框
    protected void showLoadingDialog(){
        // The dialog is normally created in onCreate; this check rebuilds it if the field is null.
        if (mLoadingDialo==null){
            mLoadingDialo=new DialogAlertUtil(this);
        }
        mLoadingDialo.showLodingDialog(this);
    }

    //取消加载数据的对话框
    protected void closeLoadingDialog(){
        if (mLoadingDialo!=null){
            mLoadingDialo.closeLodingDialog(this);
        }
    }
}
