/*
 * Fills one message row with its title, content and time, and passes taps on the card to the item
 * click listener held by the base adapter. Unlike the other adapters, it loads no image, and
 * bindData only ever receives real messages.
 */
package com.pelvelin.jyd.app.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import com.pelvelin.jyd.app.R;
import com.pelvelin.jyd.app.model.MyMessageModel;
import com.pelvelin.jyd.app.utils.BaseViewHolderUtil;

import java.util.List;

public class MyMessageListAdapter extends BaseRecyclerViewAdapter<MyMessageModel> {

    public MyMessageListAdapter(Context context, List<MyMessageModel> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    protected void bindData(final BaseViewHolderUtil holder, MyMessageModel data, final int position) {
        CardView cv_layout = holder.getView(R.id.cv_layout);
        TextView tv_message_name = holder.getView(R.id.tv_message_name);
        TextView tv_content = holder.getView(R.id.tv_content);
        TextView tv_time = holder.getView(R.id.tv_time);

        tv_message_name.setText(data.getTitle());
        tv_content.setText(data.getContent());
        tv_time.setText(data.getTime());

        // The reported position is the message's index in the data list, captured when the row was
        // bound.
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
