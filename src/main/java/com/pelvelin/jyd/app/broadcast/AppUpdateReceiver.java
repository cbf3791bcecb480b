/*
 * Reacts to a download broadcast. When the broadcast's download ID equals the one saved under
 * "refernece" in the "downloadcomplete" preferences, it opens the package installer on jyd.apk in
 * the public Downloads folder; if launching fails, a toast points the user to that folder.
 */
package com.pelvelin.jyd.app.broadcast;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;

public class AppUpdateReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
	    long myDwonloadID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
		// The stored default 0 differs from the -1 used when the intent carries no ID, so a
		// broadcast without an ID never matches an unset preference.
		long refernece =context.getSharedPreferences("downloadcomplete", Context.MODE_PRIVATE).
        getLong("refernece", 0);
        if(refernece==myDwonloadID){
            String serviceString = Context.DOWNLOAD_SERVICE;
            DownloadManager dManager = (DownloadManager) context.getSystemService(serviceString);
            try {
                Uri uri;
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "jyd.apk");
                    uri = FileProvider.getUriForFile(context, "com.pelvelin.jyd.app.provider", file);
                } else {
                    uri = Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "jyd.apk"));
                }
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // NEW_TASK is needed because a receiver's context is not an activity.
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                install.setDataAndType(uri, "application/vnd.android.package-archive");
                context.startActivity(install);
            } catch (Exception e) {
                Toast.makeText(context, "安装失败，请到下载目录手动安装", Toast.LENGTH_LONG).show();
            }
        }
	}
}
