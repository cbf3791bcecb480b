/*
 * Fills a product card row from a ProductModel with its picture, name, description, number of
 * people, rate value and rate label, then passes taps on the card to the listener set on the base
 * adapter. Items reach bindData only when the list is non-empty, and the position it receives is
 * the index in the data, with any header offset already removed.
 */
package com.pelvelin.jyd.app.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvelin.jyd.app.R;
import com.pelvelin.jyd.app.model.ProductModel;
import com.pelvelin.jyd.app.utils.BaseViewHolderUtil;

import java.util.List;

public class DefaultListAdapter extends BaseRecyclerViewAdapter<ProductModel> {

    public DefaultListAdapter(Context context, List<ProductModel> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    protected void bindData(final BaseViewHolderUtil holder, final ProductModel data, final int position) {
        CardView cv_layout = (CardView) holder.getView(R.id.cv_layout);
        ImageView img_product_header = (ImageView) holder.getView(R.id.img_product_header);
        TextView tv_name = (TextView) holder.getView(R.id.tv_name);
        TextView tv_describe = (TextView) holder.getView(R.id.tv_describe);
        TextView tv_person_num = (TextView) holder.getView(R.id.tv_person_num);
        TextView tv_day_rate = (TextView) holder.getView(R.id.tv_day_rate);
        TextView tv_rate_type = (TextView) holder.getView(R.id.tv_rate_type);

        Glide.with(context).load(data.getLitpic()).centerCrop().into(img_product_header);
        tv_name.setText(data.getName());
        tv_describe.setText(data.getDesc());
        tv_person_num.setText(data.getNum());
        // A rate flag of 1 selects the daily-rate label; every other value, such as 0 or 2, falls
        // through to the monthly-rate label.
        if(data.getRate() == 1){
            tv_rate_type.setText("日利率");
        }else{
            tv_rate_type.setText("月利率");
        }
        // The percent sign is appended as text, so a rate of 0.05 shows as 0.05%.
        tv_day_rate.setText(data.getRates() + "%");

        // The position given to the listener is the data index fixed at bind time, not the adapter
        // row, so with a header the card in row 3 reports 2.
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
