/*
 * Checks a server-supplied update model and, when it has a download address and a higher version
 * number than the installed app, asks the user with a two-button dialog. On confirmation it hands
 * the package download to the system DownloadManager. Control runs UpdateSoft, then
 * UpdateRightNow, then DownLoad, and the last step is reached only through the dialog's confirm
 * callback.
 */
package com.pelvelin.jyd.app.utils;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.pelvelin.jyd.app.model.AppUpdateModel;

public class ApkUpdateUtil {
    private static String baseFilePath = Environment.getExternalStorageDirectory().toString() + "/jyd";
    private Context mContext;
    private Dialog dialog;
    private AppUpdateModel model;
    private int version;

    public ApkUpdateUtil(Context context, AppUpdateModel model1) {
        mContext = context;
        model = model1;
    }


    /**
     * Does nothing when the URL is null or empty, or when the server number is not greater than
     * the installed one. For example, server "12" against installed 11 shows the dialog, but "11"
     * does not. A non-numeric number makes Integer.parseInt throw NumberFormatException out of
     * this method.
     */
    public void UpdateSoft() {
        if (!TextUtils.isEmpty(model.getUrl())) {//如果有下载地址
            if (Integer.parseInt(model.getVnumber()) > FunctionHelperUtil.getNowVersionCode(mContext)) {//服务器版本号高于当前版本号
                version = Integer.parseInt(model.getVnumber());
                UpdateRightNow();
            }
        }
    }


    /**
     * Only the positive button starts the download; the negative button just dismisses the dialog.
     */
    private void UpdateRightNow() {
        DialogAlertUtil dMessage = new DialogAlertUtil(mContext, "新版本更新", model.getContent(), "以后再说", "现在下载");
        dMessage.showDefaultDialog(new DialogAlertUtil.DefaultAlertDialogCallBack() {
            @Override
            public void confirm() {
                DownLoad();
            }
        });
    }


    private void DownLoad() {
        DownloadManager.Request request;
        try {
            //1,获取downloadmanager
            DownloadManager dManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
            //2,指定下载地址
            Uri uri = Uri.parse(model.getUrl());
            request = new DownloadManager.Request(uri);
            //3,设置下载目录和文件名
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "jyd.apk");
            request.setTitle("金银贷版本更新");
            request.setDescription("新版本下载");
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            //设置下载的文件为apk
            request.setMimeType("application/vnd.android.package-archive");
            //允许媒体扫描器扫描下载的文件
            request.allowScanningByMediaScanner();
            //4,在系统下载管理界面中显示
            request.setVisibleInDownloadsUi(true);
            //5,进行下载
            long id = dManager.enqueue(request);//进行下载，并且返回此次下载的id
            //保存这次下载的id
            SharedPreferences sp = mContext.getSharedPreferences("downloadcomplete", 0);
            // commit() writes synchronously, and each new download overwrites the id stored under
            // "refernece".
            sp.edit().putLong("refernece", id).commit();
        } catch (Exception e) {
            // Any exception during setup or enqueue ends here as a long toast, not a crash; one
            // example is the IllegalArgumentException that Request raises for a non-HTTP(S) URI.
            Toast.makeText(mContext, "下载失败，请稍后再试", Toast.LENGTH_LONG).show();
        }
    }

}
