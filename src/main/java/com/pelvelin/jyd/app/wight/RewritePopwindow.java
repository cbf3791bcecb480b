/*
 * A full-width share popup inflated from a layout. The two share items pass their clicks to the
 * caller's listener, and cancel only dismisses. Showing through showAtLocation dims the host
 * activity's window to half alpha. Any dismissal runs the dismiss listener, which sets it back to
 * full alpha.
 */
package com.pelvelin.jyd.app.wight;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.pelvelin.jyd.app.R;

/**
 * 分享弹窗：微信好友、朋友圈交给调用者处理，显示时窗口变暗
 */
public class RewritePopwindow extends PopupWindow {
    /**
     * Both showAtLocation and the dismiss listener use this activity, so the window that is dimmed
     * is the same one that is restored.
     */
    private final Activity mContext;

    public RewritePopwindow(final Activity context, View.OnClickListener itemsOnClick) {
        super(LayoutInflater.from(context).inflate(R.layout.layout_share_pop, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mContext = context;
        View view = getContentView();
        view.findViewById(R.id.weixinghaoyou).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.pengyouquan).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.white)));
        setOutsideTouchable(true);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(mContext, 1f);
            }
        });
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        backgroundAlpha(mContext, 0.5f);
        super.showAtLocation(parent, gravity, x, y);
    }

    //设置窗口透明度
    public void backgroundAlpha(Activity context, float bgAlpha) {
        // The alpha applies to the whole activity window: 0.5 makes it half transparent behind the
        // popup, and 1 makes it fully opaque again.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().setAttributes(lp);
    }
}
