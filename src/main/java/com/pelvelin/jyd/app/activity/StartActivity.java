/*
 * Splash screen that plays a start-page GIF, then after five seconds opens the guide or the main
 * screen and closes itself. The choice comes from the "is_first_launch" flag in the "userInfo"
 * preferences. initFunction reads it once before the timer is scheduled, and a missing key
 * defaults to true.
 */
package com.pelvelin.jyd.app.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.pelvelin.jyd.app.R;
import com.pelvelin.jyd.app.base.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 启动页
 */
public class StartActivity extends BaseActivity {

    private int duration;
    private boolean isFirstLaunch;//是否第一次进入
    private SharedPreferences setting;
    /**
     * Cancelled in onDestroy, so leaving the splash early stops the scheduled jump.
     */
    private Timer timer = new Timer();
    private TimerTask task;
    private ImageView img_gif;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_start);
    }

    @Override
    public void initData() {
    }



    @Override
    public void initView() {
        img_gif=(ImageView) findViewById(R.id.img_gif);
    }

    @Override
    public void initFunction() {
        // Mode 0 is MODE_PRIVATE.
        setting = getSharedPreferences("userInfo", 0);
        // Only read here, never written, so the branch below depends on some other screen having
        // stored false.
        isFirstLaunch = setting.getBoolean("is_first_launch", true);
        Glide.with(this)
                .load(R.raw.ic_start_page)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(img_gif);
        //显示 GIF 只显示一遍
        Glide.with(this).load(R.raw.ic_start_page).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new GlideDrawableImageViewTarget(img_gif,1));
        task=new TimerTask() {
            @Override
            public void run() {
                // A TimerTask runs on the timer's background thread, so starting the next screen
                // is posted to the UI thread.
                StartActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        if(isFirstLaunch){
                            launchActivity(GuideActivity.class);
                        }else{
                            launchActivity(MainActivity.class);
                        }
                        finish();
                    }
                });
            }
        };
        // A single run after 5000 ms, not repeated.
        timer.schedule(task, 5000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }



    @Override
    public void initNetCallback() {
    }


    @Override
    public void onClick(View v) {

    }


}
