/*
 * Shows the details of one loan application and lets the user act on it according to its review
 * status. The application id, name, time and picture come from the launching Intent; the header is
 * filled from them at once, and a detail request is sent whose reply fills resultMap and relabels
 * the cards. onClick reads the status stored in resultMap to decide what each card does, so every
 * card except help does nothing until that reply has arrived. Status changes and the urgent flag
 * are posted back to the server, and the call card first checks the CALL_PHONE permission before
 * dialing.
 */
package com.pelvelin.jyd.app.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.pelvelin.jyd.app.R;
import com.pelvelin.jyd.app.base.BaseActivity;
import com.pelvelin.jyd.app.base.BaseParameter;
import com.pelvelin.jyd.app.netcallback.DefaultHttpCallBack;
import com.pelvelin.jyd.app.parser.ResponseMessage;
import com.pelvelin.jyd.app.utils.DialogAlertUtil;
import com.pelvelin.jyd.app.wight.percent.PercentRelativeLayout;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class LoanApplyDetailActivity extends BaseActivity{


    private ImageView img_icon;
    private TextView tv_name;
    private TextView tv_create_time;
    private TextView tv_states;
    private TextView tv_states_content;
    private CardView cv_tow;
    private CardView cv_one;
    private CardView cv_three;
    private TextView tv_urgent;
    private CardView cv_four;
    private CardView cv_five;
    /**
     * Extras from the launching Intent; id is sent with every request and the other three fill the
     * header without waiting for the server.
     */
    private String id,name,time,litpic;
    /**
     * Holds the fields of the detail reply as strings; whether it has a "status" key is how
     * onClick tells if the detail has loaded, and the urgent handler updates its "urgent" entry
     * directly.
     */
    private HashMap<String,String> resultMap = new HashMap<>();
    private TextView tv_no;
    private TextView tv_ok;
    private CardView cv_loan_frame;
    private TextView tv_one;
    private PercentRelativeLayout pll_apply_call;
    private TextView tv_four;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_loan_apply_detail);
    }

    @Override
    public void initData() {
        id = getIntent().getStringExtra("id");
        name = getIntent().getStringExtra("name");
        time = getIntent().getStringExtra("time");
        litpic = getIntent().getStringExtra("litpic");
    }

    @Override
    public void initView() {
        initToolBar(name);
        img_icon = (ImageView) findViewById(R.id.img_icon);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_create_time = (TextView) findViewById(R.id.tv_create_time);
        tv_states = (TextView) findViewById(R.id.tv_states);
        tv_states_content = (TextView) findViewById(R.id.tv_states_content);
        cv_tow = (CardView) findViewById(R.id.cv_tow);
        cv_one = (CardView) findViewById(R.id.cv_one);
        cv_three = (CardView) findViewById(R.id.cv_three);
        tv_urgent = (TextView) findViewById(R.id.tv_urgent);
        cv_four = (CardView) findViewById(R.id.cv_four);
        cv_five = (CardView) findViewById(R.id.cv_five);
        tv_no = (TextView) findViewById(R.id.tv_no);
        tv_ok = (TextView) findViewById(R.id.tv_ok);
        cv_loan_frame = (CardView) findViewById(R.id.cv_loan_frame);
        tv_one = (TextView) findViewById(R.id.tv_one);
        pll_apply_call = (PercentRelativeLayout) findViewById(R.id.pll_apply_call);
        tv_four = (TextView) findViewById(R.id.tv_four);
    }

    @Override
    public void initFunction() {
        cv_tow.setOnClickListener(this);
        cv_three.setOnClickListener(this);
        cv_one.setOnClickListener(this);
        cv_four.setOnClickListener(this);
        cv_five.setOnClickListener(this);
        tv_no.setOnClickListener(this);
        tv_ok.setOnClickListener(this);
        // Requests the application detail with tag 0; the callback matches that tag to fill
        // resultMap and relabel the cards.
        HashMap<String,String> map = new HashMap<>();
        map.put("id",id);
        map.put("token",mApp.getToken());
        startHttp("post",BaseParameter.GET_LOAN_APPLY_DETAIL,map,0,true);
        // The header is drawn from the Intent extras here, so it shows even if the detail request
        // fails.
        Glide.with(this).load(litpic).centerCrop().into(img_icon);
        tv_name.setText(name);
        tv_create_time.setText(time);

    }

    @Override
    public void onClick(View v) {
        // Until the detail has arrived there is no status, and only the help centre opens.
        if (!resultMap.containsKey("status") && v.getId() != R.id.cv_five) {
            return;
        }
        // For example, with status "3" loaded sta is 3; the "0" fallback is only reached for
        // cv_five, which ignores sta.
        int sta = Integer.parseInt(resultMap.containsKey("status") ? resultMap.get("status") : "0");
        switch (v.getId()){
            // cv_one and cv_four swap roles: for status 1 or 2, cv_one leads to other loan
            // products and cv_four to the progress page, while for any other status it is the
            // reverse.
            case R.id.cv_one:
                if (sta == 1 || sta == 2){
                    launchActivity(TopspeedLoanActivity.class);
                }else {
                    Bundle bundle = new Bundle();
                    bundle.putString("url",resultMap.get("applyurl"));
                    // The title means "application progress query", the same page cv_four opens.
                    bundle.putString("title","申请进度查询");
                    launchActivity(WebActivity.class,bundle);
                }
                break;
            case R.id.cv_tow:
                startCall();
                break;
            // For status 1 or 2 this card is relabelled as the service hotline, so it dials;
            // otherwise it is the expedite button.
            case R.id.cv_three:
                if (sta == 1 || sta == 2){
                    startCall();
                }else {
                    // Expediting happens only once: the label, the server flag (request tag 1) and
                    // the local "urgent" entry are all set, so a second tap finds "1" and does
                    // nothing.
                    if (resultMap.get("urgent").equals("0")){
                        tv_urgent.setText("已加急");
                        tv_urgent.setTextColor(getResources().getColor(R.color.detaile_text_color));
                        HashMap<String,String> map = new HashMap<String, String>();
                        map.put("id",id);
                        map.put("token", mApp.getToken());
                        map.put("urgent","1");
                        startHttp("post",BaseParameter.CHANGE_LOAN_APPLY_DETAIL,map,1,true);
                        // Updated locally rather than by refetching, because the tag 1 reply only
                        // shows a "submitted" message.
                        resultMap.put("urgent","1");
                    }
                }
                break;
            case R.id.cv_four:
                if (sta == 1 || sta == 2){
                    Bundle bundle = new Bundle();
                    bundle.putString("url",resultMap.get("applyurl"));
                    bundle.putString("title","申请进度查询");
                    launchActivity(WebActivity.class,bundle);
                }else {
                    launchActivity(TopspeedLoanActivity.class);
                }

                break;
            case R.id.cv_five:
                Bundle b = new Bundle();
                b.putString("url",BaseParameter.HELP_CENTER);
                b.putString("title","帮助中心");
                launchActivity(WebActivity.class,b);
                break;
            case  R.id.tv_no:
                // Confirming "not approved" posts status 2; cancelling does nothing.
                DialogAlertUtil d = new DialogAlertUtil(this,"未通过审核","您确定没有通过审核？","点错了","没有通过");
                d.showDefaultDialog(new DialogAlertUtil.DefaultAlertDialogCallBack() {
                    @Override
                    public void confirm() {
                        HashMap<String,String> m = new HashMap<String, String>();
                        m.put("id",id);
                        m.put("token", mApp.getToken());
                        m.put("status","2");
                        startHttp("post",BaseParameter.CHANGE_LOAN_APPLY_DETAIL,m,0,true);
                        // Rerunning initFunction registers the same listeners again and sends a
                        // fresh detail request, which relabels the page with the new status.
                        initFunction();
                    }
                });
                break;
            case  R.id.tv_ok:
                DialogAlertUtil dd = new DialogAlertUtil(this,"已收到贷款","您确定已经收到贷款？","还没有","收到了");
                dd.showDefaultDialog(new DialogAlertUtil.DefaultAlertDialogCallBack() {
                    @Override
                    public void confirm() {
                        HashMap<String,String> map = new HashMap<String, String>();
                        map.put("id",id);
                        map.put("token", mApp.getToken());
                        // Confirming "loan received" posts status 1, which the server's status
                        // codes treat as approved.
                        map.put("status","1");
                        startHttp("post",BaseParameter.CHANGE_LOAN_APPLY_DETAIL,map,0,true);
                        initFunction();
                    }
                });
                break;
        }
    }

    /**
     * Reached only after the detail has loaded, so resultMap already holds "servicephone".
     */
    private void startCall() {
        final DialogAlertUtil dialogAlertUtil = new DialogAlertUtil(this, "客服电话", getString(R.string.service_call), "取消", "拨打电话");
        dialogAlertUtil.showDefaultDialog(new DialogAlertUtil.DefaultAlertDialogCallBack() {
            @Override
            public void confirm() {
                if (ContextCompat.checkSelfPermission(LoanApplyDetailActivity.this,
                        Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    // If the user has already refused once, a toast asks for permission and the
                    // app settings page is opened instead of asking again.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(LoanApplyDetailActivity.this,Manifest.permission.CALL_PHONE)) {
                        Toast.makeText(LoanApplyDetailActivity.this, "请授权！", Toast.LENGTH_LONG).show();
                        //打开APP设置界面
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    } else {
                        // The dialog does not dial after this request; the user must tap the card
                        // again once permission is granted.
                        ActivityCompat.requestPermissions(LoanApplyDetailActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                    }
                } else {
                    // ACTION_CALL dials straight away, which is why the permission check above is
                    // needed.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + resultMap.get("servicephone")));
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void initNetCallback() {
        mNetResponseCallback = new DefaultHttpCallBack(){
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                closeLoadingDialog();
                try {
                    JSONObject json = new JSONObject(response);
                    // Any code other than SUCCESS shows the server's msg and leaves resultMap and
                    // the labels unchanged.
                    if (json.getInt("code") != ResponseMessage.SUCCESS){
                        showSnackbar(json.getString("msg"));
                    }else {
                        if (id == 0){
                            // Each field is read with getString, so a missing key throws
                            // JSONException and ends in the generic error snackbar below, possibly
                            // after some entries were already stored.
                            JSONObject jsonObject = json.getJSONObject("data");
                                resultMap.put("name",jsonObject.getString("name"));
                                resultMap.put("id",jsonObject.getString("id"));
                                resultMap.put("applyurl",jsonObject.getString("applyurl"));
                                resultMap.put("litpic",jsonObject.getString("litpic"));
                                resultMap.put("servicephone",jsonObject.getString("servicephone"));
                                resultMap.put("status",jsonObject.getString("status"));
                                resultMap.put("urgent",jsonObject.getString("urgent"));
                                resultMap.put("time",jsonObject.getString("time"));

                            // status: 1 approved, 2 rejected, 3 under review
                            int status = Integer.parseInt(resultMap.get("status"));
                            if (status == 1){
                                tv_states.setText("已通过");
                                tv_states_content.setText("本次申请审核成功");
                                tv_one.setText("申请其他贷款产品");
                                // Once reviewed, the urgent-call row and the received or
                                // not-approved frame are hidden, because both are only for
                                // applications under review.
                                pll_apply_call.setVisibility(View.GONE);
                                cv_loan_frame.setVisibility(View.GONE);
                                tv_urgent.setText("客服咨询热线");
                                tv_four.setText("申请进度查询");
                            }else if (status == 2){
                                tv_states.setText("未通过");
                                tv_states_content.setText("本次申请审核失败，请换个产品申请");
                                pll_apply_call.setVisibility(View.GONE);
                                cv_loan_frame.setVisibility(View.GONE);
                                tv_one.setText("申请其他贷款产品");
                                tv_four.setText("申请进度查询");
                                tv_urgent.setText("客服咨询热线");
                            }else if (status == 3){
                                tv_states.setText("审核中");
                                tv_states_content.setText("请耐心等待，可登录网页查询结果");
                                cv_loan_frame.setVisibility(View.VISIBLE);
                                pll_apply_call.setVisibility(View.VISIBLE);
                                // The urgent label shows whether the server already has the
                                // application marked as expedited.
                                if (resultMap.get("urgent").equals("0")){
                                    tv_urgent.setText("加急处理");
                                }else {
                                    tv_urgent.setText("已加急");
                                }
                            }
                        }else if (id == 1){
                            showSnackbar("提交成功");
                        }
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
