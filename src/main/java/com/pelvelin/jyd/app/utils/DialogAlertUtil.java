/*
 * Builds AlertDialogs from the fields set by whichever constructor was used: a single-choice list
 * from a string-array resource, a message with caller-labelled buttons, or a loading dialog reused
 * across calls. Results return through the two callback interfaces, which only the positive
 * buttons invoke, so cancelling reports nothing to the caller.
 */
package com.pelvelin.jyd.app.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.pelvelin.jyd.app.R;

public class DialogAlertUtil {
    private Context mContext;
    /**
     * result carries the tapped list item from the item listener to the positive button.
     */
    private String title, result, negativeButton, positiveButton, message;
    private int itemsId;
    /**
     * Created on first use and kept, so show and close act on one dialog instance.
     */
    private AlertDialog loading;

    public DialogAlertUtil(Context context) {
        mContext = context;
    }

    /**
     * For showDialog; resourceId must name a string-array resource.
     */
    public DialogAlertUtil(Context context, String title, int resourceId) {
        this.title = title;
        this.itemsId = resourceId;
        mContext = context;
    }

    /**
     * For showDefaultDialog; the button labels come from the caller.
     */
    public DialogAlertUtil(Context context, String title, String content, String negativeStr, String positiveStr) {
        this.title = title;
        mContext = context;
        negativeButton = negativeStr;
        positiveButton = positiveStr;
        message = content;
    }

    public void showDialog(final AlertDialogCallBack alertDialogCallBack) {
        // Each showing starts with the first item checked, whatever was picked before.
        result = null;
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setTitle(title);
        // Index 0 is drawn as checked, but result is only set when an item is tapped, which is why
        // the positive button falls back.
        alertDialog.setSingleChoiceItems(itemsId, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String[] arrayResult = mContext.getResources().getStringArray(itemsId);
                result = arrayResult[which];
            }
        });
        alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // If the user confirms without tapping, item 0 is reported, matching what is shown
                // checked; for an untouched array {"A","B"}, onResult gets "A".
                if (TextUtils.isEmpty(result)) {
                    String[] arrayResult = mContext.getResources().getStringArray(itemsId);
                    result = arrayResult[0];
                }
                // The callback runs before the dialog is dismissed.
                alertDialogCallBack.onResult(result);
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    public void showDefaultDialog(final DefaultAlertDialogCallBack callBack) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setTitle(title);
        // The leading newline puts a blank line above the message text.
        alertDialog.setMessage("\n" + message);
        alertDialog.setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callBack.confirm();
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * The first call inflates the layout and shows it; later calls re-show the same dialog.
     * Because it is not cancelable, only closeLodingDialog removes it.
     */
    public void showLodingDialog(Context context) {
        if (loading == null) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_loding_dialog_xml, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setView(view);
            builder.setCancelable(false);
            loading = builder.show();
        } else {
            loading.show();
        }
    }

    /**
     * Does nothing if showLodingDialog was never called; the dialog is kept for reuse.
     */
    public void closeLodingDialog(Context context) {
        if (loading != null) {
            loading.dismiss();
        }
    }

    public interface AlertDialogCallBack {
        void onResult(String result);
    }

    public interface DefaultAlertDialogCallBack {
        void confirm();
    }
}
