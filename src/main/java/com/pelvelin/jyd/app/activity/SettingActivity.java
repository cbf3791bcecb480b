/*
 * Settings screen that sends each row tap to another screen, a dialog, a share popup or sign-out.
 * onClick switches on the tapped view: about and feedback open activities, the service row offers
 * to call a hotline, the business row shows contact details, share opens a popup whose buttons
 * send a webpage message to WeChat, and sign-out clears the stored token. Calling the hotline
 * needs CALL_PHONE. When that permission is missing, the code either asks for it with request code
 * 1, answered in onRequestPermissionsResult, or opens the app's page in system settings.
 */
package com.pelvelin.jyd.app.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.pelvelin.jyd.app.R;
import com.pelvelin.jyd.app.base.BaseActivity;
import com.pelvelin.jyd.app.base.MyApplication;
import com.pelvelin.jyd.app.utils.DialogAlertUtil;
import com.pelvelin.jyd.app.wight.RewritePopwindow;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;

/**
 * 我的设置
 */
public class SettingActivity extends BaseActivity {

    private RelativeLayout rl_about,rl_feed_back,rl_service,rl_business,rl_share;
    private CardView cv_out_login;
    /**
     * Kept in a field so the popup's own click listener can reach it and dismiss it when a share
     * button is tapped.
     */
    private RewritePopwindow mPopwindow;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        initToolBar(getString(R.string.my_setting));
        rl_about=(RelativeLayout) findViewById(R.id.rl_about);
        rl_feed_back=(RelativeLayout) findViewById(R.id.rl_feed_back);
        rl_service=(RelativeLayout) findViewById(R.id.rl_service);
        rl_business=(RelativeLayout) findViewById(R.id.rl_business);
        rl_share=(RelativeLayout) findViewById(R.id.rl_share);
        cv_out_login=(CardView) findViewById(R.id.cv_out_login);
    }

    @Override
    public void initFunction() {
        rl_about.setOnClickListener(this);
        rl_feed_back.setOnClickListener(this);
        rl_service.setOnClickListener(this);
        rl_business.setOnClickListener(this);
        rl_share.setOnClickListener(this);
        cv_out_login.setOnClickListener(this);
        // Hidden when the token is empty, the same value sign-out writes, so the card is offered
        // only while a token is set as the screen starts.
        if(TextUtils.isEmpty(mApp.getToken())){
            cv_out_login.setVisibility(View.GONE);
        }
    }

    @Override
    public void initNetCallback() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_about:
                launchActivity(AboutActivity.class);
                break;
            case R.id.rl_feed_back:
                launchActivity(FeedBackActivity.class);
                break;
            case R.id.rl_service:
                DialogAlertUtil dialogAlertUtil=new DialogAlertUtil(this,"客服热线",getString(R.string.service_call),"取消","拨打热线");
                dialogAlertUtil.showDefaultDialog(new DialogAlertUtil.DefaultAlertDialogCallBack() {
                    @Override
                    public void confirm() {
                        // Without the permission the call is not placed on this tap; with it, the
                        // call starts at once.
                        if (ContextCompat.checkSelfPermission(SettingActivity.this,Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED){
                            // True after an earlier refusal. Instead of asking again, the user is
                            // sent to the app's details page in system settings and no call is
                            // made.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(SettingActivity.this,Manifest.permission.CALL_PHONE)){
                                Toast.makeText(SettingActivity.this,"请授权！",Toast.LENGTH_LONG).show();
                                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                                Uri uri = Uri.fromParts("package", SettingActivity.this.getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                            }else{
                                //申请权限
                                ActivityCompat.requestPermissions(SettingActivity.this,new String[]{Manifest.permission.CALL_PHONE},1);
                            }
                        }else{
                            // ACTION_CALL dials directly without the dialer's confirmation, which
                            // is why the permission check has to come first.
                            Intent intent=new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+getString(R.string.service_call)));
                            startActivity(intent);
                        }
                    }
                });
                break;
            case R.id.rl_business:
                // Empty negative button text and a confirm that does nothing, so this dialog only
                // displays the QQ and email strings.
                DialogAlertUtil dialog=new DialogAlertUtil(this,"商务合作","官方QQ："+getString(R.string.official_qq)+"\n\n官方邮箱："+getString(R.string.email),"","确定");
                dialog.showDefaultDialog(new DialogAlertUtil.DefaultAlertDialogCallBack() {
                    @Override
                    public void confirm() {

                    }
                });
                break;
            case R.id.rl_share:
                // Each tap builds a new popup and replaces the earlier reference.
                mPopwindow = new RewritePopwindow(SettingActivity.this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //隐藏弹出窗口
                        mPopwindow.dismiss();
                        // Restores full opacity via backgroundAlpha after dismissing, before
                        // acting on the tapped button.
                        mPopwindow.backgroundAlpha(SettingActivity.this,1f);
                        switch (v.getId()) {
                            case R.id.weixinghaoyou://微信好友
                                // Tag 1 shares to a chat and 2 to the timeline, as shareWeChat
                                // maps them.
                                shareWeChat(1);
                                break;
                            case R.id.pengyouquan://朋友圈
                                shareWeChat(2);
                                break;
                            default:
                                break;
                        }
                    }
                });
                //显示窗口
                mPopwindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.cv_out_login:
                DialogAlertUtil d=new DialogAlertUtil(this,"退出登录","您确定要退出当前账号么？","我再想想","现在退出");
                d.showDefaultDialog(new DialogAlertUtil.DefaultAlertDialogCallBack() {
                    @Override
                    public void confirm() {
                        // Writing an empty token signs the user out, matching the check in
                        // initFunction; the analytics profile is then signed off and the screen
                        // closes.
                        mApp.setToken("");
                        MobclickAgent.onProfileSignOff();
                        finish();
                    }
                });
                break;
            default :break;
        }
    }
    //分享微信
    private void shareWeChat(int tag) {
        // Builds a webpage message with a fixed title, description and the launcher icon as
        // thumbnail, and sends it through the api object held statically on MyApplication.
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "http://www.lender.example";
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "贷款宝";
        msg.description = "轻松贷款,贷款无忧,总有一款适合你！";
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        // Passing true recycles the freshly decoded icon after compression, since nothing else
        // uses it.
        msg.thumbData = SettingActivity.this.bmpToByteArray(bitmap, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage";
        req.message = msg;
        // Any tag other than 1 goes to the timeline, not just 2.
        if (tag==1){
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }else {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        MyApplication.iwxapi.sendReq(req);
    }
    /**
     * Encodes the bitmap as PNG into a byte array. With needRecycle true the bitmap is recycled
     * after compress, so the caller must not use it again. PNG is lossless, so the quality 100 has
     * no effect.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            // Closing a ByteArrayOutputStream has no effect, and the bytes were already copied
            // into result.
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,  int[] grantResults) {
        switch (requestCode){
            // Matches request code 1 passed to requestPermissions from the hotline dialog.
            case 1:
                // An empty grantResults array, which happens when the request is interrupted, is
                // treated like a denial.
                if(grantResults.length>0&&grantResults[0]==PackageManager.PERMISSION_GRANTED){
                    Intent intent=new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+getString(R.string.service_call)));
                    // Checks again so the ACTION_CALL start stays behind a granted CALL_PHONE;
                    // otherwise it returns with no message.
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return ;
                    }
                    startActivity(intent);
                }else{
                    Toast.makeText(this,"没有获取拨号权限，请手动开启",Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
}
