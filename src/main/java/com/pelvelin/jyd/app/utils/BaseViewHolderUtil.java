/*
 * RecyclerView holder that looks up each child view by id once and caches it, so rebinding a
 * recycled row avoids repeated findViewById calls.
 */
package com.pelvelin.jyd.app.utils;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * 列表通用 ViewHolder：按 id 查找并缓存子控件
 */
public class BaseViewHolderUtil extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public BaseViewHolderUtil(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // A cached null, meaning the id is not in this row, is looked up again on every call.
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // Unchecked cast: a wrong target type fails with ClassCastException where the caller
        // assigns the result.
        return (T) view;
    }

    public View getRootView() {
        return itemView;
    }
}
