/*
 * Collects user feedback: a text body, a contact value and any number of labels toggled by tapping
 * six cards. Each card tap goes through changeColor, which flips that label's colors and its
 * "0"/"1" tag; textViewList keeps the selected labels in tap order. Saving checks that both text
 * fields are filled, joins the selected label texts with commas and posts them with source "3" to
 * USER_FEEDBACK. On a success code the callback clears both fields and resets every selected
 * label; otherwise it shows the server's msg.
 */
package com.pelvelin.jyd.app.activity;

import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvelin.jyd.app.R;
import com.pelvelin.jyd.app.base.BaseActivity;
import com.pelvelin.jyd.app.base.BaseParameter;
import com.pelvelin.jyd.app.netcallback.DefaultHttpCallBack;
import com.pelvelin.jyd.app.parser.ResponseMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity {

    /**
     * Labels currently selected, in the order they were chosen. changeColor adds and removes
     * entries, and a successful submit clears the list.
     */
    private List<TextView> textViewList = new ArrayList<>();
    private CardView cv_one,cv_tow,cv_three,cv_four,cv_five,cv_six,cv_save;
    private TextView tv_six,tv_five,tv_four,tv_three,tv_tow,tv_one;
    private EditText et_input_content,et_input_phone;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_feed_back);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        initToolBar("用户反馈");
        tv_one = (TextView) findViewById(R.id.tv_one);
        tv_tow = (TextView) findViewById(R.id.tv_tow);
        tv_three = (TextView) findViewById(R.id.tv_three);
        tv_four = (TextView) findViewById(R.id.tv_four);
        tv_five = (TextView) findViewById(R.id.tv_five);
        tv_six = (TextView) findViewById(R.id.tv_six);

        cv_four = (CardView) findViewById(R.id.cv_four);
        cv_six = (CardView) findViewById(R.id.cv_six);
        cv_five = (CardView) findViewById(R.id.cv_five);
        cv_three = (CardView) findViewById(R.id.cv_three);
        cv_tow = (CardView) findViewById(R.id.cv_tow);
        cv_one = (CardView)findViewById(R.id.cv_one);
        cv_save = (CardView)findViewById(R.id.cv_save);

        //反馈内容
        et_input_content = (EditText)findViewById(R.id.et_input_content);
        //联系方式
        et_input_phone = (EditText)findViewById(R.id.et_input_phone);
    }

    @Override
    public void initFunction() {
        //保存
        cv_save.setOnClickListener(this);

        cv_four.setOnClickListener(this);
        cv_six.setOnClickListener(this);
        cv_five.setOnClickListener(this);
        cv_three.setOnClickListener(this);
        cv_tow.setOnClickListener(this);
        cv_one.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cv_one:
                changeColor(tv_one);
                break;
            case R.id.cv_tow:
                changeColor(tv_tow);
                break;
            case R.id.cv_three:
                changeColor(tv_three);
                break;
            case R.id.cv_four:
                changeColor(tv_four);
                break;
            case R.id.cv_five:
                changeColor(tv_five);
                break;
            case R.id.cv_six:
                changeColor(tv_six);
                break;
            case R.id.cv_save:
                String content = et_input_content.getText().toString();
                String phone = et_input_phone.getText().toString();
                // Content is checked before contact, so with both empty only the content prompt
                // shows and nothing is sent.
                if (TextUtils.isEmpty(content)) {
                    showSnackbar("请输入反馈内容");
                    return ;
                }
                if (TextUtils.isEmpty(phone)) {
                    showSnackbar("请输入联系方式");
                    return ;
                }
                HashMap<String,String> map = new HashMap<>();
                map.put("phone",phone);
                map.put("desc",content);
                // Builds a comma-separated label string with no trailing comma. Selecting "A" then
                // "B" gives "A,B"; with nothing selected the value stays empty.
                String lable = "";
                for (int i = 0 ; i < textViewList.size() ; i++){
                    if (i == textViewList.size() - 1) {
                        lable = lable + textViewList.get(i).getText().toString();
                    } else {
                        lable = lable + textViewList.get(i).getText().toString()+",";
                    }
                }
                map.put("label",lable);
                map.put("source","3");
                startHttp("post",
                        BaseParameter.USER_FEEDBACK,
                        map , 0 , true);
                break;
        }
    }

    /**
     * Toggles one label using its tag as the state flag, so every label view needs a String tag of
     * "0" or "1". A null tag makes the equals call throw.
     */
    private void changeColor(TextView textView){
        if(((String)textView.getTag()).equals("0")){
            textView.setBackgroundColor(getResources().getColor(R.color.item_red_text_color));
            textView.setTextColor(getResources().getColor(R.color.white));
            textView.setTag("1");
            // Selection order is kept, so the submitted label string follows tap order, not card
            // order.
            textViewList.add(textView);
        }else{
            textView.setBackgroundColor(getResources().getColor(R.color.white));
            textView.setTextColor(getResources().getColor(R.color.detaile_text_color));
            textView.setTag("0");
            // Deselecting removes the matching view by identity, so only that label drops out of
            // the submitted list.
            for (int i = 0 ; i < textViewList.size() ; i++){
                if (textViewList.get(i) == textView) {
                    textViewList.remove(i);
                }
            }
        }
    }

    @Override
    public void initNetCallback() {
        mNetResponseCallback = new DefaultHttpCallBack(){
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                closeLoadingDialog();
                try {
                    // The reply is read as raw JSON with a code and, on failure, a msg field. A
                    // body that is not JSON or lacks either field lands in the catch and shows the
                    // generic error.
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == ResponseMessage.SUCCESS) {
                        showSnackbar("提交成功");
                        et_input_content.setText(null);
                        et_input_phone.setText(null);
                        // Only selected labels need resetting, because unselected ones already
                        // carry tag "0" and the default colors.
                        for (int i = 0 ; i < textViewList.size() ; i++){
                            TextView textView = textViewList.get(i);
                            textView.setBackgroundColor(getResources().getColor(R.color.white));
                            textView.setTextColor(getResources().getColor(R.color.detaile_text_color));
                            textView.setTag("0");
                        }
                        // Cleared after the loop so the next submission starts with no labels.
                        textViewList.clear();
                    }else{
                        showSnackbar(jsonObject.getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    showSnackbar("服务器返回数据异常,请稍后再试！");
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                closeLoadingDialog();
                showSnackbar("服务器返回数据异常,请稍后再试！");
            }
        };
    }
}
