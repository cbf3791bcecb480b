package com.pelvelin.jyd.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvelin.jyd.app.R;
import com.pelvelin.jyd.app.utils.BaseViewHolderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter that shows a single placeholder row instead of an empty list, and can put a header view
 * at position 0.
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseViewHolderUtil> {

    public static final int DATA_NULL = -1;
    private View mHeaderView;
    public static final int TYPE_HEADER = 0x00;
    public static final int TYPE_NORMAL = 0x01;
    private boolean clickFlag = true;
    public Context context;
    private LayoutInflater inflater;
    private List<T> datas;
    private int layoutId;
    protected OnItemClickListner onItemClickListner;
    protected OnItemLongClickListner onItemLongClickListner;

    /**
     * The list always starts empty. Rows appear only after setData is called.
     */
    public BaseRecyclerViewAdapter(Context context, List<T> datas, int layoutId){
        this.context = context;
        this.datas = new ArrayList<>();
        this.layoutId = layoutId;
        this.inflater = LayoutInflater.from(context);
    }

    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, so changes made through it change what is shown.
     */
    public List getData(){
        return datas;
    }

    /**
     * Copies the items into the adapter's own list, so later edits to the caller's list are not
     * shown. A null or empty argument clears the rows and brings back the placeholder.
     */
    public void setData(List<T> data) {
        datas.clear();
        if (data != null && data.size() != 0) {
            datas.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolderUtil onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolderUtil holder = null;
        // DATA_NULL (-1) matches neither branch here and falls through to the placeholder layout.
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            holder = new BaseViewHolderUtil(mHeaderView);
            return holder;
        }else if(viewType == TYPE_NORMAL){
            holder = new BaseViewHolderUtil(inflater.inflate(layoutId, parent, false));
            return holder;
        }else{
            // placeholder row shown when there is no data
            holder = new BaseViewHolderUtil(inflater.inflate(R.layout.layout_data_null_item, parent, false));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final BaseViewHolderUtil holder, final int position) {
        // Nothing is bound to the placeholder row, so subclasses never receive an empty or missing
        // item.
        // Nor is anything bound to the header row, which comes before the first item.
        int index = mHeaderView == null ? position : position - 1;
        if (datas == null || datas.size() == 0 || index < 0) {
            return;
        }
        bindData(holder, datas.get(index), index);
    }

    @Override
    public int getItemCount() {
        // When there is no data the count is 1, so the placeholder row is still shown. A header
        // adds a row before the items.
        return datas != null && datas.size() > 0 ? datas.size() + (mHeaderView == null ? 0 : 1) : 1;
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyItemInserted(0);
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    /**
     * With no data, every position reports DATA_NULL. Position 0 reports TYPE_HEADER only while a
     * header view is set.
     */
    @Override
    public int getItemViewType(int position) {
        if (datas == null || datas.size() == 0) {
            return DATA_NULL;
        }else {
            if (mHeaderView == null) {
                return TYPE_NORMAL;
            }
            if (position == 0) {
                return TYPE_HEADER;
            }
            return TYPE_NORMAL;
        }
    }

    /**
     * Called only when the list has items. The position is the item's index in the data.
     */
    protected abstract void bindData(BaseViewHolderUtil holder, T data, final int position);


    public interface OnItemClickListner {
        void onItemClickListner(View view, int position);
    }

    public interface OnItemLongClickListner {
        void onItemLongClickListner(View view, int position);
    }

    public void setOnItemClickListner(OnItemClickListner onItemClickListner) {
        this.onItemClickListner = onItemClickListner;
    }

    public void setOnItemLongClickListner(OnItemLongClickListner onItemLongClickListner) {
        this.onItemLongClickListner = onItemLongClickListner;
    }
}
