/*
 * Shows one loan product's details with a repayment calculator and an apply button. initFunction,
 * which uses the views bound in initView and the id read in initData, requests the product detail
 * with request id 0. Its response fills the header, the ranges, the apply-flow steps and the term
 * list, and it sets the shared minLoanSize, maxLoanSize, rate, nowDate and rateTypeStr that every
 * calculation reads. Repayment and total interest are recomputed when the soft keyboard closes,
 * after the amount is clamped into range, and when a term is confirmed in the picker dialog. The
 * upper floating button posts an apply request with id 1, whose URL reply opens WebActivity;
 * without a token it sends the user to login instead.
 */
package com.pelvelin.jyd.app.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.pelvelin.jyd.app.R;
import com.pelvelin.jyd.app.base.BaseActivity;
import com.pelvelin.jyd.app.base.BaseParameter;
import com.pelvelin.jyd.app.netcallback.DefaultHttpCallBack;
import com.pelvelin.jyd.app.parser.ResponseMessage;
import com.pelvelin.jyd.app.utils.SoftKeyboardStateHelper;
import com.pelvelin.jyd.app.wight.percent.PercentLinearLayout;

import java.math.BigDecimal;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailActivity extends BaseActivity {

    private Toolbar toolbar;
    private CollapsingToolbarLayout collapsingToolbar;
    private FloatingActionButton floatingActionButton;
    private TextView tv_people_num, rate_range, tv_loan_rang, date_range, tv_apply_condition, tv_apply_detail;
    private PercentLinearLayout pll_apply_flow;
    private TextView tv_product_detail;
    private LinearLayout ll_open_loan_input, ll_rate, ll_interest, ll_repayment;
    private LinearLayout ll_top;
    private FloatingActionButton fab_up;
    /**
     * Product id from the intent, sent in both the detail and apply requests. Inside the network
     * callback a parameter of the same name is the request id instead.
     */
    private String id;
    /**
     * Term labels with the unit appended, one per whole term from the response's start term to its
     * end term. Stays null until the detail response arrives.
     */
    private String[] dateArray;
    private EditText et_loan_size;
    private String title;
    /**
     * minLoanSize and maxLoanSize bound the amount field. nowDate is the term count the calculator
     * uses, starting at the shortest term. pickDate holds the dialog's choice until it is
     * confirmed.
     */
    private int minLoanSize, maxLoanSize, nowDate, pickDate;
    private TextView tv_repayment_type, tv_repayment, tv_all_interest, tv_rate_type, tv_rate, tv_money;
    private LinearLayout ll_select_date;
    /**
     * 1 means a daily rate with terms counted in days; any other value means monthly.
     */
    private int rateType;
    /**
     * url holds the page address from a successful apply reply. rateTypeStr is the unit suffix
     * appended to term counts and stripped again when a picked label is parsed.
     */
    private String url, rateTypeStr;
    /**
     * Per-period rate as a percent, taken from the lower end of the product's rate range.
     */
    private float rate;
    /**
     * Loaded once in initFunction and replayed on ll_top whenever the results change.
     */
    private Animation listOpenAnimation = null;
    private Animation listCloseAnimation = null;
    private CoordinatorLayout main_content;
    private int screenHeight = 0;//屏幕高度
    private int keyHeight = 0; //软件盘弹起后所占高度阀值

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_product_detail);
    }

    @Override
    public void initData() {
        // Used as the term picker's dialog title and as the page title passed on to WebActivity.
        title = getIntent().getStringExtra("name");
        id = getIntent().getStringExtra("id");
    }

    @Override
    public void initView() {
        //获取屏幕高度
        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
        //阀值设置为屏幕高度的1/3
        keyHeight = screenHeight / 3;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Makes the toolbar the action bar so that the home-as-up arrow can be enabled on the next
        // line.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        floatingActionButton = (FloatingActionButton) findViewById(R.id.floatingActionButton);
        tv_people_num = (TextView) findViewById(R.id.tv_people_num);
        rate_range = (TextView) findViewById(R.id.rate_range);
        tv_loan_rang = (TextView) findViewById(R.id.tv_loan_rang);
        date_range = (TextView) findViewById(R.id.date_range);
        tv_apply_condition = (TextView) findViewById(R.id.tv_apply_condition);
        tv_apply_detail = (TextView) findViewById(R.id.tv_apply_detail);
        pll_apply_flow = (PercentLinearLayout) findViewById(R.id.pll_apply_flow);
        tv_product_detail = (TextView) findViewById(R.id.tv_product_detail);
        ll_open_loan_input = (LinearLayout) findViewById(R.id.ll_open_loan_input);
        ll_rate = (LinearLayout) findViewById(R.id.ll_rate);
        ll_interest = (LinearLayout) findViewById(R.id.ll_interest);
        ll_repayment = (LinearLayout) findViewById(R.id.ll_repayment);
        ll_top = (LinearLayout) findViewById(R.id.ll_top);
        fab_up = (FloatingActionButton) findViewById(R.id.fab_up);
        main_content = (CoordinatorLayout) findViewById(R.id.main_content);
        et_loan_size = (EditText) findViewById(R.id.et_loan_size);
        tv_repayment_type = (TextView) findViewById(R.id.tv_repayment_type);
        tv_repayment = (TextView) findViewById(R.id.tv_repayment);
        tv_all_interest = (TextView) findViewById(R.id.tv_all_interest);
        tv_rate_type = (TextView) findViewById(R.id.tv_rate_type);
        tv_rate = (TextView) findViewById(R.id.tv_rate);
        tv_money = (TextView) findViewById(R.id.tv_money);
        ll_select_date = (LinearLayout) findViewById(R.id.ll_select_date);
    }


    @Override
    public void initFunction() {
        // The token may be empty here. The detail request is sent either way, while the apply
        // action checks for it first.
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("token", mApp.getToken());
        // Request id 0 routes the reply to the detail branch of onResponse, which sets every
        // calculator input.
        startHttp("get", BaseParameter.GET_LOAN_DETAIL, map, 0, true);
        // The description text comes from the intent, not from the detail response.
        tv_product_detail.setText(getIntent().getStringExtra("content"));
        //初始化显示动画
        listOpenAnimation = AnimationUtils.loadAnimation(ProductDetailActivity.this, R.anim.rank_list_open);
        listCloseAnimation = AnimationUtils.loadAnimation(ProductDetailActivity.this, R.anim.rank_list_close);
        fab_up.setOnClickListener(this);
        ll_select_date.setOnClickListener(this);
        ll_open_loan_input.setOnClickListener(this);
        // Watches the root layout so that keyboard show and hide can be observed; only the close
        // event does any work.
        SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(main_content);
        softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                Log.d("", "");
            }

            @Override
            public void onSoftKeyboardClosed() {
                //每次收起输入法最终实现方法
                String input = et_loan_size.getText().toString();
                // Clamps the amount into the product's range. With range 1000-5000, an empty field
                // or 500 becomes 1000, 7000 becomes 5000, and values in range stay as typed.
                // isEmpty short-circuits, so an empty field is never parsed.
                if (TextUtils.isEmpty(input) || Integer.parseInt(input) < minLoanSize) {
                    et_loan_size.setText(String.valueOf(minLoanSize));
                } else {
                    if (Integer.parseInt(input) > maxLoanSize) {
                        et_loan_size.setText(String.valueOf(maxLoanSize));
                    }
                }
                // Read again after clamping so that the calculation uses the corrected amount.
                int loanSize = Integer.parseInt(et_loan_size.getText().toString());
                // A hundredth of loanSize times rate, plus loanSize / nowDate, both without
                // dropping remainders. For example, 1050 at rate 0.5 over 12 gives 5.25 + 87.5 =
                // 92.75. A nowDate of 0 throws NumberFormatException.
                BigDecimal b = new BigDecimal((loanSize * rate / 100) + ((float) loanSize / nowDate));
                // The float sum is widened to double, rounded half up to two places, then narrowed
                // back to float for display. For example, 1000 at 0.5 over 12 gives 5.0 +
                // 83.333336, which shows as 88.33元.
                float hk = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                tv_repayment.setText(hk + "元");
                // Total interest is loanSize * rate / 100 * nowDate. For example, 1000 at rate 0.5
                // over 12 gives 10 * 0.5 * 12 = 60.0.
                BigDecimal c = new BigDecimal(loanSize * rate / 100 * nowDate);
                float r = c.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                tv_all_interest.setText(r + "元");
                // Replays the open animation on the results row so that the changed figures are
                // drawn with it.
                ll_top.startAnimation(listOpenAnimation);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_select_date:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(title);
                // dateArray is built only by the detail response, and the first term is
                // preselected. A tapped term counts only once it is confirmed.
                pickDate = 0;
                builder.setSingleChoiceItems(dateArray, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Strips the unit suffix to get the count, so "4个月" becomes 4. The choice
                        // is only stored here, not applied.
                        pickDate = Integer.parseInt(dateArray[which].replace(rateTypeStr, ""));
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With no tap, pickDate is still 0 from the reset above and falls back to
                        // the first label, which is the shortest term.
                        if (pickDate == 0) {
                            pickDate = Integer.parseInt(dateArray[0].replace(rateTypeStr, ""));
                        }
                        // Commits the term, then recomputes with the same formulas as the
                        // keyboard-close listener and the detail response. All three copies must
                        // change together.
                        nowDate = pickDate;
                        tv_money.setText(nowDate + rateTypeStr);
                        dialog.dismiss();
                        int loanSize = Integer.parseInt(et_loan_size.getText().toString());
                        BigDecimal b = new BigDecimal((loanSize * rate / 100) + ((float) loanSize / nowDate));
                        float hk = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                        tv_repayment.setText(hk + "元");
                        BigDecimal c = new BigDecimal(loanSize * rate / 100 * nowDate);
                        float r = c.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                        tv_all_interest.setText(r + "元");
                        ll_top.startAnimation(listOpenAnimation);
                    }
                });
                builder.show();
                break;
            case R.id.ll_open_loan_input:
                // Makes the field editable and focused, puts the cursor after the current amount,
                // then toggles the soft keyboard. Closing that keyboard later triggers the clamp
                // and the recalculation.
                et_loan_size.setFocusable(true);
                et_loan_size.setFocusableInTouchMode(true);
                et_loan_size.requestFocus();
                et_loan_size.setSelection(et_loan_size.getText().toString().length());
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            case R.id.fab_up:
                // Applying needs a token. Without one the user is sent to login with a toast, and
                // nothing is posted.
                if (TextUtils.isEmpty(mApp.getToken())){
                    launchActivity(LoginActivity.class);
                    Toast.makeText(this,"请先登录",Toast.LENGTH_LONG).show();
                }else {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("id", id);
                    // The source parameter is the fixed value 3, and request id 1 routes the reply
                    // to the apply branch.
                    map.put("source", String.valueOf(3));
                    map.put("token", mApp.getToken());
                    startHttp("post", BaseParameter.NOW_APPLY, map, 1, true);
                }
                break;
        }
    }


    @Override
    public void initNetCallback() {
        mNetResponseCallback = new DefaultHttpCallBack() {

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                // The loading dialog is closed before parsing, so it also goes away when the reply
                // is malformed.
                closeLoadingDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    // A non-200 code shows the message. The detail branch below still runs, the
                    // apply branch does not. A missing data field ends in the JSONException handler.
                    if (code != ResponseMessage.SUCCESS) {
                        showSnackbar(jsonObject.getString("msg"));
                    }
                    // id here is the request id given to startHttp, which shadows the product id
                    // field. 0 is the detail call, and any other id is treated as the apply call.
                    if (id == 0) {
                        JSONObject json = jsonObject.getJSONObject("data");
                        collapsingToolbar.setTitle(json.getString("name"));
                        Glide.with(ProductDetailActivity.this).load(json.getString("litpic")).centerCrop().into(floatingActionButton);
                        tv_people_num.setText("申请人数:" + json.getString("num") + "人");
                        rate_range.setText("利率范围:" + json.getString("rates") + "%-" + json.getString("ratee") + "%");
                        tv_loan_rang.setText("贷款范围:" + json.getString("ranges") + "-" + json.getString("rangee") + "元");
                        // The range bounds arrive as strings and are parsed as ints. The field
                        // starts at the minimum, so the first calculation uses the smallest
                        // amount.
                        minLoanSize = Integer.parseInt(json.getString("ranges"));
                        maxLoanSize = Integer.parseInt(json.getString("rangee"));
                        et_loan_size.setText(String.valueOf(minLoanSize));
                        int dateStart = Integer.parseInt(json.getString("terms"));
                        int dateEnd = Integer.parseInt(json.getString("terme"));
                        rate = Float.parseFloat(json.getString("rates"));
                        tv_rate.setText(String.valueOf(rate) + "%");
                        rateType = Integer.parseInt(json.getString("rate"));
                        // The calculator starts at the shortest term, which is also the picker's
                        // first item.
                        nowDate=dateStart;
                        tv_apply_condition.setText(json.getString("condition"));
                        tv_apply_detail.setText(json.getString("explain"));
                        // Sets the unit suffix before it is used in the range text, the term
                        // display and dateArray below.
                        if (rateType == 1) {
                            rateTypeStr = "天";
                            tv_repayment_type.setText("日还款");
                            tv_rate_type.setText("日利率");
                        } else {
                            rateTypeStr = "个月";
                            tv_repayment_type.setText("月还款");
                            tv_rate_type.setText("月利率");
                        }
                        date_range.setText("期限范围:" + dateStart + "-" + dateEnd + rateTypeStr);
                        tv_money.setText(nowDate + rateTypeStr);
                        // Adds one item per apply-flow step in response order. The arrow is hidden
                        // on the last item, so arrows sit only between steps.
                        JSONArray jsonArray = json.getJSONArray("arr");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            LayoutInflater inflater = LayoutInflater.from(ProductDetailActivity.this);
                            View view = inflater.inflate(R.layout.layout_detail_item, null);
                            ImageView img_icon = (ImageView) view.findViewById(R.id.img_icon);
                            ImageView img_arrow = (ImageView) view.findViewById(R.id.img_arrow);
                            TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                            Glide.with(ProductDetailActivity.this).load(object.getString("litpic")).centerCrop().into(img_icon);
                            tv_name.setText(object.getString("name"));
                            if (i == jsonArray.length() - 1) {
                                img_arrow.setVisibility(View.GONE);
                            }
                            pll_apply_flow.addView(view);
                        }
                        // One label per whole term, counting both ends. For a monthly product with
                        // terms 3 to 6, n is 4 and the labels run from 3个月 to 6个月.
                        int n = dateEnd - dateStart + 1;
                        dateArray = new String[n];
                        for (int i = 0; i < n; i++) {
                            dateArray[i] = String.valueOf(dateStart + i) + rateTypeStr;
                        }
                        // The first calculation uses the minimum amount and the shortest term just
                        // set.
                        int loanSize = Integer.parseInt(et_loan_size.getText().toString());
                        BigDecimal b = new BigDecimal((loanSize * rate / 100) + ((float) loanSize / nowDate));
                        float hk = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                        tv_repayment.setText(hk + "元");
                        BigDecimal c = new BigDecimal(loanSize * rate / 100 * nowDate);
                        float r = c.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                        tv_all_interest.setText(r + "元");
                        ll_top.startAnimation(listOpenAnimation);
                    } else if (code == ResponseMessage.SUCCESS) {
                        url = jsonObject.getString("data");
                        Bundle bundle = new Bundle();
                        bundle.putString("url", url);
                        bundle.putString("title", title);
                        launchActivity(WebActivity.class, bundle);
                    }
                } catch (JSONException e) {
                    // Any missing or mistyped field in either branch ends here, after whatever
                    // views were already filled.
                    e.printStackTrace();
                    showSnackbar("服务器返回数据异常,请稍后再试！");
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // A network failure shows the same message as a malformed reply, and the handler
                // changes no other view.
                super.onError(call, e, id);
                closeLoadingDialog();
                showSnackbar("服务器返回数据异常,请稍后再试！");
            }

        };

    }
}
