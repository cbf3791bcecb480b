/*
 * Shows one loan application in a card row with its creation time, product name, icon and service
 * phone number, and passes taps on the card to the base adapter's item click listener. The base
 * adapter supplies only real items and their data indexes, never the placeholder or header row.
 */
package com.pelvelin.jyd.app.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvelin.jyd.app.R;
import com.pelvelin.jyd.app.model.LoanApplyListModel;
import com.pelvelin.jyd.app.utils.BaseViewHolderUtil;

import java.util.List;

public class LoanApplyListAdapter extends BaseRecyclerViewAdapter<LoanApplyListModel> {

    public LoanApplyListAdapter(Context context, List<LoanApplyListModel> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    protected void bindData(final BaseViewHolderUtil holder, final LoanApplyListModel data, final int position) {
        CardView cv_layout = holder.getView(R.id.cv_layout);
        ImageView img_icon = holder.getView(R.id.img_icon);
        TextView tv_name = holder.getView(R.id.tv_name);
        TextView tv_server_phone_num = holder.getView(R.id.tv_server_phone_num);
        TextView tv_create_time = holder.getView(R.id.tv_create_time);

        tv_create_time.setText(data.getTime());
        tv_name.setText(data.getName());
        // Glide loads the picture asynchronously and centre-crops it to fill the icon view.
        Glide.with(context).load(data.getLitpic()).centerCrop().into(img_icon);
        tv_server_phone_num.setText(data.getServicephone());

        // Setting the listener on every bind replaces the one left by the row's previous item, so
        // a reused card reports the new index.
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
