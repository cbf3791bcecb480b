/*
 * Collects a loan applicant's profile and preferences on one form, then opens the recommendation
 * list with the chosen amount, term and an identity code. When the JSON text in
 * MainActivity.myDetailJson is not empty, its "data" object prefills the profile fields. Picker
 * rows open a list dialog that writes the chosen entry into the paired TextView. The city row
 * starts CityPickerActivity, and the reply comes back through onActivityResult. The name and ID
 * rows move focus to their EditText, and the start button checks the fields in a fixed order,
 * stopping at the first missing one with a prompt.
 */
package com.pelvelin.jyd.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvelin.jyd.app.R;
import com.pelvelin.jyd.app.base.BaseActivity;
import com.pelvelin.jyd.app.utils.DialogAlertUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LoanRecommendActivity extends BaseActivity {
    private CardView cv_start_loan;
    private LinearLayout ll_select_loan, ll_select_date;
    /**
     * Hold the text chosen in the amount and term dialogs; both are parsed as numbers when the
     * form is submitted.
     */
    private TextView tv_loan_size, tv_date;

    private RelativeLayout rl_name, rl_card_code, rl_work, rl_city, rl_have_card, rl_phone_num;
    private EditText et_name;
    private EditText et_card_code;
    /**
     * Show either prefilled profile values or dialog and picker choices; the submit check treats
     * empty text and the placeholder "请选择" (please choose) as not chosen.
     */
    private TextView tv_work, tv_city, tv_have_card, tv_phone_num;

    /**
     * Matched in onActivityResult to recognise the city picker's reply.
     */
    private final int REQUEST_CODE_PICK_CITY =0;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_loan_recommend);
    }

    @Override
    public void initData() {
        initToolBar("贷款推荐");
    }

    @Override
    public void initView() {
        cv_start_loan = (CardView) findViewById(R.id.cv_start_loan);
        ll_select_loan = (LinearLayout) findViewById(R.id.ll_select_loan);
        ll_select_date = (LinearLayout) findViewById(R.id.ll_select_date);

        tv_loan_size = (TextView) findViewById(R.id.tv_loan_size);
        tv_date = (TextView) findViewById(R.id.tv_date);

        rl_name = (RelativeLayout) findViewById(R.id.rl_name);
        et_name = (EditText) findViewById(R.id.et_name);

        rl_card_code = (RelativeLayout) findViewById(R.id.rl_card_code);
        rl_work = (RelativeLayout) findViewById(R.id.rl_work);
        rl_city = (RelativeLayout) findViewById(R.id.rl_city);
        rl_have_card = (RelativeLayout) findViewById(R.id.rl_have_card);
        rl_phone_num = (RelativeLayout) findViewById(R.id.rl_phone_num);
        et_card_code = (EditText) findViewById(R.id.et_card_code);

        ll_select_date = (LinearLayout) findViewById(R.id.ll_select_date);

        tv_work = (TextView) findViewById(R.id.tv_work);
        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_have_card = (TextView) findViewById(R.id.tv_have_card);
        tv_phone_num = (TextView) findViewById(R.id.tv_phone_num);

    }

    @Override
    public void initFunction() {
        cv_start_loan.setOnClickListener(this);
        ll_select_date.setOnClickListener(this);
        ll_select_loan.setOnClickListener(this);

        rl_name.setOnClickListener(this);
        et_name.setOnClickListener(this);
        ll_select_date.setOnClickListener(this);
        rl_card_code.setOnClickListener(this);
        rl_work.setOnClickListener(this);
        rl_city.setOnClickListener(this);
        rl_have_card.setOnClickListener(this);
        rl_phone_num.setOnClickListener(this);
        ll_select_date.setOnClickListener(this);
        // Prefill runs only when cached profile JSON exists.
        if (!TextUtils.isEmpty(MainActivity.myDetailJson)) {
            try {
                // getString and getJSONObject throw JSONException for a missing key, so one absent
                // key stops the prefill there and leaves the later fields untouched; the catch
                // only logs it.
                JSONObject jo = new JSONObject(MainActivity.myDetailJson).getJSONObject("data");
                if (checkJson(jo.getString("name")))
                    et_name.setText(jo.getString("name"));
                if (checkJson(jo.getString("identity")))
                    et_card_code.setText(jo.getString("identity"));
                // Occupation codes map to labels: "1" office worker, "2" self-employed, "3"
                // business owner; any other code leaves the field as it was.
                if (checkJson(jo.getString("occupation"))) {
                    String str = jo.getString("occupation");
                    if (str.equals("1"))
                        tv_work.setText("上班族");
                    else if (str.equals("2"))
                        tv_work.setText("个体户");
                    else if (str.equals("3"))
                        tv_work.setText("企业主");
                }
                if (checkJson(jo.getString("city")))
                    tv_city.setText(jo.getString("city"));
                // An iscredit value of 1 shows yes ("是"); any other integer shows no ("否").
                if (checkJson(jo.getString("iscredit"))) {
                    if (jo.getInt("iscredit") == 1)
                        tv_have_card.setText("是");
                    else
                        tv_have_card.setText("否");
                }
                // Phone-usage time is set to "more than 6 months" whenever every lookup above
                // succeeded, without reading any JSON value.
                tv_phone_num.setText("6个月以上");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * True for text that is neither empty nor the literal word null, so profile values stored as
     * null are not copied into the form.
     */
    private boolean checkJson(String temp) {
        return !TextUtils.isEmpty(temp) && !temp.equals("null");
    }

    @Override
    public void initNetCallback() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Each picker row reuses showDialog with its own title and string-array resource.
            case R.id.ll_select_loan:
                showDialog(this, "贷款金额", R.array.loan_size_list, tv_loan_size);
                break;
            case R.id.ll_select_date:
                showDialog(this, "期限", R.array.date, tv_date);
                break;
            // Tapping anywhere on the row, not only inside the field, brings up the keyboard for
            // the name.
            case R.id.rl_name:
                getFocusable(et_name);
                break;
            case R.id.rl_card_code:
                getFocusable(et_card_code);
                break;
            case R.id.rl_work:
                showDialog(this, "职业身份", R.array.work, tv_work);
                break;
            case R.id.rl_city:
                // The chosen city arrives in onActivityResult under this request code.
                Intent intent = new Intent(this, CityPickerActivity.class);
                startActivityForResult(intent,REQUEST_CODE_PICK_CITY);
                break;
            case R.id.rl_have_card:
                showDialog(this, "是否持有信用卡", R.array.yesorno, tv_have_card);
                break;
            case R.id.rl_phone_num:
                showDialog(this, "手机号使用时间", R.array.phone_date, tv_phone_num);
                break;
            case R.id.cv_start_loan:
                // Checks run name, ID number, occupation, city, credit card, phone-usage time; the
                // first failure shows its own prompt and nothing is launched.
                if (!TextUtils.isEmpty(et_name.getText().toString())) {
                    if (!TextUtils.isEmpty(et_card_code.getText().toString())) {
                        if (!TextUtils.isEmpty(tv_work.getText().toString())
                                && !tv_work.getText().toString().equals("请选择")) {
                            if (!TextUtils.isEmpty(tv_city.getText().toString())
                                    && !tv_city.getText().toString().equals("请选择")) {
                                if (!TextUtils.isEmpty(tv_have_card.getText().toString())
                                        && !tv_have_card.getText().toString().equals("请选择")) {
                                    if (!TextUtils.isEmpty(tv_phone_num.getText().toString())
                                            && !tv_phone_num.getText().toString().equals("请选择")) {
                                        Bundle mBundle = new Bundle();
                                        // Expects the chosen amount text to be a plain integer
                                        // string, e.g. "5000" gives 5000.
                                        mBundle.putInt("money", Integer.parseInt(tv_loan_size.getText().toString()));
                                        // Drops the unit so a choice like "12个月" becomes 12.
                                        mBundle.putInt("range", Integer.parseInt(tv_date.getText().toString().replace("个月", "")));
                                        // Only "上班族" (office worker) gives identity 1; any other
                                        // text, e.g. "个体户", sends 2.
                                        if (tv_work.getText().equals("上班族"))
                                            mBundle.putInt("identity", 1);
                                        else
                                            mBundle.putInt("identity", 2);
                                        launchActivity(LoanRecommendListActivity.class, mBundle);
                                    } else {
                                        showSnackbar("请选择手机号码使用时间");
                                    }
                                } else {
                                    showSnackbar("请选择是否持有信用卡");
                                }
                            } else {
                                showSnackbar("请选择您的所在城市");
                            }
                        } else {
                            showSnackbar("请选择您的职业身份");
                        }
                    } else {
                        showSnackbar("请填写正确的身份证号");
                    }
                } else {
                    showSnackbar("请填写正确的真实姓名");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds a list dialog from the string array itemId and, when an item is picked, writes its
     * text into textView. Amount and term choices turn red and every other field uses the detail
     * colour. The colour is chosen by comparing the title strings, so changing those titles
     * changes the colour.
     */
    private void showDialog(Context mContext, final String title, int itemId, final TextView textView) {
        final DialogAlertUtil dialogAlertUtil = new DialogAlertUtil(mContext, title, itemId);
        dialogAlertUtil.showDialog(new DialogAlertUtil.AlertDialogCallBack() {
            @Override
            public void onResult(String msg) {
                if(title.equals("贷款金额")||title.equals("期限")){
                    textView.setTextColor(getResources().getColor(R.color.item_red_text_color));
                }else{
                    textView.setTextColor(getResources().getColor(R.color.detaile_text_color));
                }
                textView.setText(msg);
            }
        });
    }

    /**
     * Makes the field editable by touch, focuses it and toggles the soft keyboard, so a second tap
     * while the keyboard is showing can hide it again.
     */
    private void getFocusable(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the city picker's reply is handled; a cancelled pick or a null Intent leaves the
        // city text and colour unchanged.
        if (requestCode == REQUEST_CODE_PICK_CITY) {
            if (resultCode == RESULT_OK) {
                if (data == null) {
                    return;
                }
                String city = data.getStringExtra("picked_city");
                tv_city.setTextColor(getResources().getColor(R.color.detaile_text_color));
                tv_city.setText(city);
            }
        }
    }
}
