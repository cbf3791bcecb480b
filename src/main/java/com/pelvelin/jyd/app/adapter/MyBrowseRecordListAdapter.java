/*
 * Renders one browsing-history record as a product card with its icon, name, description, loan
 * amount range, rate, and whether that rate is daily or monthly, and passes card taps to the base
 * adapter's click listener. bindData is reached only for real items, with the header offset
 * already removed from the position.
 */
package com.pelvelin.jyd.app.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvelin.jyd.app.R;
import com.pelvelin.jyd.app.model.BrowsRecordModel;
import com.pelvelin.jyd.app.utils.BaseViewHolderUtil;

import java.util.List;

public class MyBrowseRecordListAdapter extends BaseRecyclerViewAdapter<BrowsRecordModel> {

    public MyBrowseRecordListAdapter(Context context, List<BrowsRecordModel> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    protected void bindData(final BaseViewHolderUtil holder, BrowsRecordModel data, final int position) {
        CardView cv_layout = holder.getView(R.id.cv_layout);
        ImageView img_icon = holder.getView(R.id.img_icon);
        TextView tv_name = holder.getView(R.id.tv_name);
        TextView tv_desc = holder.getView(R.id.tv_desc);
        TextView tv_money_range = holder.getView(R.id.tv_money_range);
        TextView tv_rate = holder.getView(R.id.tv_rate);
        TextView tv_rate_type = holder.getView(R.id.tv_rate_type);

        Glide.with(context).load(data.getLitpic()).centerCrop().into(img_icon);
        tv_name.setText(data.getName());
        tv_desc.setText(data.getDesc());
        // The lower and upper bounds are joined with a hyphen, so ranges 1000 and rangee 5000 give
        // 1000-5000.
        tv_money_range.setText(data.getRanges() + "-" + data.getRangee());

        // The rate flag is compared as text here: only the exact string 1 gives the daily label,
        // and anything else gives the monthly one.
        if(data.getRate().equals("1")){
            tv_rate_type.setText("日利率");
        }else{
            tv_rate_type.setText("月利率");
        }
        tv_rate.setText(data.getRates());
        tv_rate.setText(data.getRates() + "%");

        // With a header set, the card in row 3 reports index 2 to the listener.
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
