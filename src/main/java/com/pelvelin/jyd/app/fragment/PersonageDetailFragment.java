/*
 * Lets the user view and edit personal details and save them to the server. Initial values are
 * read from the static MyDetailActivity.model; name and ID number are typed, the city comes back
 * from CityPickerActivity through onActivityResult, and marital state and education are picked
 * from dialogs. Marital state and education are stored as numeric codes and shown as labels:
 * initfunction maps code to label, and the save branch of onClick maps label back to code. Save
 * posts the token and fields with startHttp, and the reply is read as JSON carrying a code and a
 * msg.
 */
package com.pelvelin.jyd.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvelin.jyd.app.R;
import com.pelvelin.jyd.app.activity.CityPickerActivity;
import com.pelvelin.jyd.app.activity.MyDetailActivity;
import com.pelvelin.jyd.app.base.BaseFragment;
import com.pelvelin.jyd.app.base.BaseParameter;
import com.pelvelin.jyd.app.netcallback.DefaultHttpCallBack;
import com.pelvelin.jyd.app.parser.ResponseMessage;
import com.pelvelin.jyd.app.utils.DialogAlertUtil;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonageDetailFragment extends BaseFragment {

    private CardView cv_save;

    private RelativeLayout rl_name;
    private RelativeLayout rl_identity_card;
    private RelativeLayout rl_select_city;
    private RelativeLayout rl_marriage_state;
    private RelativeLayout rl_culture_state;

    private EditText et_name;
    private EditText et_identity_card;

    private TextView tv_select_city, tv_phone_num;
    private TextView tv_marriage_state;
    private TextView tv_culture_state;

    /**
     * Request code for the city picker; onActivityResult acts only on results carrying this code.
     */
    private final int REQUEST_CODE_PICK_CITY = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated once and kept, so a later call returns the same view tree with its current
        // field values.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_personage, null);
        }
        return mRootView;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {

        cv_save = (CardView) mRootView.findViewById(R.id.cv_save);

        rl_name = (RelativeLayout) mRootView.findViewById(R.id.rl_name);
        et_name = (EditText) mRootView.findViewById(R.id.et_name);
        tv_phone_num = (TextView) mRootView.findViewById(R.id.tv_phone_num);

        tv_phone_num = (TextView) mRootView.findViewById(R.id.tv_phone_num);

        rl_identity_card = (RelativeLayout) mRootView.findViewById(R.id.rl_identity_card);
        et_identity_card = (EditText) mRootView.findViewById(R.id.et_identity_card);

        rl_select_city = (RelativeLayout) mRootView.findViewById(R.id.rl_select_city);
        tv_select_city = (TextView) mRootView.findViewById(R.id.tv_select_city);

        rl_marriage_state = (RelativeLayout) mRootView.findViewById(R.id.rl_marriage_state);
        tv_marriage_state = (TextView) mRootView.findViewById(R.id.tv_marriage_state);

        rl_culture_state = (RelativeLayout) mRootView.findViewById(R.id.rl_culture_state);
        tv_culture_state = (TextView) mRootView.findViewById(R.id.tv_culture_state);
    }

    @Override
    public void initfunction() {
        // Every row and the save card route to this fragment's onClick.
        rl_name.setOnClickListener(this);
        rl_identity_card.setOnClickListener(this);
        rl_marriage_state.setOnClickListener(this);
        rl_culture_state.setOnClickListener(this);
        rl_select_city.setOnClickListener(this);
        cv_save.setOnClickListener(this);

        // Fields are filled from MyDetailActivity.model, which must already be set when this runs;
        // city, marital and education labels change color only when the model holds a value, so
        // unset ones keep the layout's placeholder look.
        et_name.setText(MyDetailActivity.model.getName());
        tv_phone_num.setText(MyDetailActivity.model.getUsername());
        et_identity_card.setText(MyDetailActivity.model.getIdentity());
        if (!TextUtils.isEmpty(MyDetailActivity.model.getCity())) {
            tv_select_city.setText(MyDetailActivity.model.getCity());
            tv_select_city.setTextColor(getResources().getColor(R.color.detaile_text_color));
        }
        if (!TextUtils.isEmpty(MyDetailActivity.model.getMarital())) {
            // Marital code 1 shows "未婚" and any other number shows "已婚"; a non-numeric value
            // throws NumberFormatException.
            tv_marriage_state.setText(Integer.parseInt(MyDetailActivity.model.getMarital()) == 1 ? "未婚" : "已婚");
            tv_marriage_state.setTextColor(getResources().getColor(R.color.detaile_text_color));
        }
        if (!TextUtils.isEmpty(MyDetailActivity.model.getEducation())) {
            // Education codes 1 to 5 each map to one label; any other number leaves the text as it
            // was but still switches the color.
            int ed = Integer.parseInt(MyDetailActivity.model.getEducation());
            if (ed == 1) {
                tv_culture_state.setText("高中");
            } else if (ed == 2) {
                tv_culture_state.setText("大专");
            } else if (ed == 3) {
                tv_culture_state.setText("本科");
            } else if (ed == 4) {
                tv_culture_state.setText("硕士");
            } else if (ed == 5) {
                tv_culture_state.setText("博士");
            }
            tv_culture_state.setTextColor(getResources().getColor(R.color.detaile_text_color));
        }
    }


    /**
     * Returns the field's text, with an empty field yielding "".
     */
    private String strEtResult(EditText et) {
        String str = et.getText().toString();
        if (TextUtils.isEmpty(str)) {
            str = "";
        }
        return str;
    }

    private String strTvResult(TextView tv) {
        String str = tv.getText().toString();
        // The placeholder "请选择" means nothing was chosen and is turned into an empty string.
        if (str.equals("请选择")) {
            str = "";
        }
        return str;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cv_save:
                HashMap<String, String> map = new HashMap<>();
                map.put("token", mApp.getToken());
                map.put("name", strEtResult(et_name));
                map.put("identity", strEtResult(et_identity_card));
                // An unchosen city is sent as "", whereas marital and education keys are left out
                // of the map entirely when no known label is showing.
                map.put("city", strTvResult(tv_select_city));

                // Labels map back to the same codes initfunction reads: "已婚" to 2 and "未婚" to 1.
                if (strTvResult(tv_marriage_state).equals("已婚")) {
                    map.put("marital", "2");
                } else if (strTvResult(tv_marriage_state).equals("未婚")) {
                    map.put("marital", "1");
                }
                // Education labels map back to codes 1 to 5 in the same order initfunction uses to
                // display them.
                if (strTvResult(tv_culture_state).equals("高中")) {
                    map.put("education", "1");
                } else if (strTvResult(tv_culture_state).equals("大专")) {
                    map.put("education", "2");
                } else if (strTvResult(tv_culture_state).equals("本科")) {
                    map.put("education", "3");
                } else if (strTvResult(tv_culture_state).equals("硕士")) {
                    map.put("education", "4");
                } else if (strTvResult(tv_culture_state).equals("博士")) {
                    map.put("education", "5");
                }
                startHttp("post", BaseParameter.CHANGE_USER_DETAIL, map, 0, true);
                break;
            case R.id.rl_name:
                // Tapping a row moves focus into its text field and opens the keyboard, so the
                // whole row acts as the edit target.
                getFocusable(et_name);
                break;
            case R.id.rl_identity_card:
                getFocusable(et_identity_card);
                break;
            case R.id.rl_select_city:
                Intent intent = new Intent(mContext, CityPickerActivity.class);
                startActivityForResult(intent, REQUEST_CODE_PICK_CITY);
                break;
            case R.id.rl_marriage_state:
                showDialog(mContext, "婚姻状况", R.array.marriage, tv_marriage_state);
                break;
            case R.id.rl_culture_state:
                showDialog(mContext, "文化程度", R.array.culture, tv_culture_state);
                break;
        }
    }

    /**
     * Makes the field focusable in both modes, requests focus, then asks the input method service
     * to show the keyboard with SHOW_FORCED.
     */
    private void getFocusable(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Unlike the loan list's picker, this only writes the chosen label and its color and sends
     * nothing; the value is read back from the label at save time.
     */
    private void showDialog(Context mContext, String title, int itemsId, final TextView textView) {
        DialogAlertUtil dialogAlertUtil = new DialogAlertUtil(mContext, title, itemsId);
        dialogAlertUtil.showDialog(new DialogAlertUtil.AlertDialogCallBack() {
            @Override
            public void onResult(String result) {
                textView.setTextColor(getResources().getColor(R.color.detaile_text_color));
                textView.setText(result);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes, a cancelled pick or a null intent leave the city label
        // unchanged; the picked name arrives in the "picked_city" extra.
        if (requestCode == REQUEST_CODE_PICK_CITY) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                String city = data.getStringExtra("picked_city");
                tv_select_city.setTextColor(getResources().getColor(R.color.detaile_text_color));
                tv_select_city.setText(city);
            }
        }
    }

    @Override
    public void initNetCallback() {
        mNetResponseCallback = new DefaultHttpCallBack() {

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                closeLoadingDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The reply's "code" decides between a success message and the server's own
                    // "msg"; a missing key or a non-JSON body falls into the catch and shows the
                    // generic error.
                    if (jsonObject.getInt("code") == ResponseMessage.SUCCESS) {
                        showSnackbar("保存成功");
                    } else {
                        showSnackbar(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showSnackbar("服务器返回数据异常,请稍后再试！");
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // A network failure only closes the dialog and shows the generic error; the edited
                // fields keep their values, so save can be tapped again.
                super.onError(call, e, id);
                closeLoadingDialog();
                showSnackbar("服务器返回数据异常,请稍后再试！");
            }
        };
    }
}
