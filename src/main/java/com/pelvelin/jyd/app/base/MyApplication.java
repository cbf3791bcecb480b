/*
 * Sets up the process-wide application object. It initialises the WeChat API and analytics only
 * when running in the app's main process, and it reads and writes the login token in
 * SharedPreferences.
 */
package com.pelvelin.jyd.app.base;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class MyApplication extends Application {
    private SharedPreferences setting;
    /**
     * Assigned only in the main process, so it stays null in any other process of the app.
     */
    public static IWXAPI iwxapi;

    @Override
    public void onCreate() {
        super.onCreate(); // 获取当前进程的名字
        // The current pid is matched against the running processes to find this process's name.
        String processName = getProcessName(this, android.os.Process.myPid());
        // If the name can't be found, no SDK setup runs.
        if (processName != null) {
            // The main process is named after the package, while secondary processes carry extra
            // suffixes, so only the main one matches.
            boolean defaultProcess = processName.equals(getPackageName());
            if (defaultProcess) {
                // 仅在主进程中初始化
                initAppForMainProcess();
            }
        }
    }

    private void initAppForMainProcess() {
        initWXSDK();//微信
        initUmeng();
    }

    private void initUmeng() {
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);//友盟统计
    }

    //初始化微信SDK并注册应用
    public void initWXSDK() {
        iwxapi = WXAPIFactory.createWXAPI(this, BaseParameter.WECHAT_APP_ID, true);
        iwxapi.registerApp(BaseParameter.WECHAT_APP_ID);
    }

    //从文件中获取用户token
    public String getToken(){
        String mToken="";
        // Reads fresh each call; a missing key yields "".
        setting=getSharedPreferences(BaseParameter.SHARE_PREFERENCES_NAME, MODE_PRIVATE);
        mToken=setting.getString(BaseParameter.USER_TOKEN,"");
        return mToken;
    }

    //把用户token保存至文件
    public void setToken(String mToken){
        setting=getSharedPreferences(BaseParameter.SHARE_PREFERENCES_NAME, MODE_PRIVATE);
        // commit writes synchronously, so a getToken call straight after sees the new value.
        setting.edit().putString(BaseParameter.USER_TOKEN,mToken).commit();
    }

    public static String getProcessName(Context cxt, int pid) {
        ActivityManager am = ((ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        // A null list from the system yields a null name.
        if (runningApps == null) {
            return null;
        }
        // A linear scan returns the first entry whose pid matches, or null if none does.
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }
}
