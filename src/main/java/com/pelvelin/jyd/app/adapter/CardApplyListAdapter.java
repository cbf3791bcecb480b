/*
 * Binds one card-application item to a recycled card row: its picture goes into the icon view, its
 * name into the text view, and a tap on the card is passed to the click listener held by the base
 * adapter. The base adapter calls bindData only for real items, so the placeholder and header rows
 * never reach this code.
 */
package com.pelvelin.jyd.app.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvelin.jyd.app.R;
import com.pelvelin.jyd.app.model.CardApplyModel;
import com.pelvelin.jyd.app.utils.BaseViewHolderUtil;

import java.util.List;

public class CardApplyListAdapter extends BaseRecyclerViewAdapter<CardApplyModel> {


    public CardApplyListAdapter(Context context, List<CardApplyModel> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    protected void bindData(final BaseViewHolderUtil holder, CardApplyModel data, final int position) {
        CardView cv_layout = (CardView) holder.getView(R.id.cv_layout);
        ImageView img_icon = (ImageView) holder.getView(R.id.img_icon);
        TextView tv_name = (TextView) holder.getView(R.id.tv_name);

        Glide.with(context).load(data.getLitpic()).centerCrop().into(img_icon);
        tv_name.setText(data.getName());

        // Each bind replaces the card's single click listener, so a reused row reports the index
        // of the item last bound to it.
        cv_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onItemClickListner != null){
                    onItemClickListner.onItemClickListner(holder.getRootView(),position);
                }
            }
        });
    }
}
