/*
 * Edits the user's work and income profile. initfunction wires every row to onClick and fills the
 * rows from the shared static MyDetailActivity.model. Tapping a row opens a list dialog that
 * writes the chosen label into that row's TextView. Saving reads those labels back, turns each
 * into a numeric code and posts the codes with the token. The shown labels are the only store of
 * the choices, so the label strings in the fill code and the save code must match exactly. The
 * server's reply is reported in a snackbar by the callback built in initNetCallback.
 */
package com.pelvelin.jyd.app.fragment;

import android.content.Context;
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

public class IdentityDetailFragment extends BaseFragment {

	// 声明控件
	private TextView tv_work, tv_work_time, tv_gjj, tv_sb, tv_ncome_state, tv_company_type;
	/**
	 * Each RelativeLayout is a tap target for its row; the TextView beside it shows the current
	 * choice and is what gets read back on save.
	 */
	private RelativeLayout rl_work, rl_work_time, rl_gjj, rl_sb, rl_income_state, rl_moon_income, rl_company_type;
	private EditText et_moon_income;
	private CardView cv_save;
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		// The view tree is inflated only once and cached in mRootView, so later onCreateView calls
		// return the same views with their current selections.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_identity, null);
		}
		return mRootView;
	}

	@Override
	public void initData() {
	}

	@Override
	public void initView() {
		cv_save = (CardView) mRootView.findViewById(R.id.cv_save);
		
		rl_work = (RelativeLayout) mRootView.findViewById(R.id.rl_work);
		tv_work = (TextView) mRootView.findViewById(R.id.tv_work);
				
		rl_work_time = (RelativeLayout) mRootView.findViewById(R.id.rl_work_time);
		tv_work_time = (TextView) mRootView.findViewById(R.id.tv_work_time);
				
		rl_gjj = (RelativeLayout) mRootView.findViewById(R.id.rl_gjj);
		tv_gjj = (TextView) mRootView.findViewById(R.id.tv_gjj);
		
		rl_sb = (RelativeLayout) mRootView.findViewById(R.id.rl_sb);
		tv_sb = (TextView) mRootView.findViewById(R.id.tv_sb);
		
		rl_income_state = (RelativeLayout) mRootView.findViewById(R.id.rl_income_state);
		tv_ncome_state = (TextView) mRootView.findViewById(R.id.tv_ncome_state);

		rl_moon_income = (RelativeLayout) mRootView.findViewById(R.id.rl_moon_income);
		et_moon_income = (EditText) mRootView.findViewById(R.id.et_moon_income);

		rl_company_type = (RelativeLayout) mRootView.findViewById(R.id.rl_company_type);
		tv_company_type = (TextView) mRootView.findViewById(R.id.tv_company_type);
		
		
	}

	@Override
	public void initfunction() {
		// Every listener is this fragment, so all taps are routed through the single onClick
		// switch on view id.
		cv_save.setOnClickListener(this);
		
		rl_work.setOnClickListener(this);
		rl_work_time.setOnClickListener(this);
		rl_gjj.setOnClickListener(this);
		rl_sb.setOnClickListener(this);
		rl_income_state.setOnClickListener(this);
		rl_moon_income.setOnClickListener(this);
		rl_company_type.setOnClickListener(this);
		
		//============================  开始填充用户的以前输入资料 ===================================
		if(!TextUtils.isEmpty(MyDetailActivity.model.getMincome())){
			et_moon_income.setText(MyDetailActivity.model.getMincome());
		}
		if(!TextUtils.isEmpty(MyDetailActivity.model.getOccupation())){
			// Integer.parseInt throws NumberFormatException for a non-numeric stored value. A
			// number outside 1-3, such as 4, keeps the existing text but still switches it to the
			// detail color.
			int item = Integer.parseInt(MyDetailActivity.model.getOccupation());
			if(item==1){
				tv_work.setText("上班族");
			}else if(item==2){
				tv_work.setText("个体户");
			}else if(item==3)
			{
				tv_work.setText("企业主");
			}
			tv_work.setTextColor(getResources().getColor(R.color.detaile_text_color));
		}
		if(!TextUtils.isEmpty(MyDetailActivity.model.getIncome())){
			int item = Integer.parseInt(MyDetailActivity.model.getIncome());
			if(item==1){
				tv_ncome_state.setText("银行代发");
			}else if(item==2){
				tv_ncome_state.setText("转账工资");
			}else if(item==3)
			{
				tv_ncome_state.setText("现金发放");
			}
			tv_ncome_state.setTextColor(getResources().getColor(R.color.detaile_text_color));
		}
		if(!TextUtils.isEmpty(MyDetailActivity.model.getIncome())){
			int item = Integer.parseInt(MyDetailActivity.model.getIncome());
			if(item==1){
				tv_ncome_state.setText("银行代发");
			}else if(item==2){
				tv_ncome_state.setText("转账工资");
			}else if(item==3)
			{
				tv_ncome_state.setText("现金发放");
			}
			tv_ncome_state.setTextColor(getResources().getColor(R.color.detaile_text_color));
		}
		if(!TextUtils.isEmpty(MyDetailActivity.model.getCompany())){
			// Company codes run 1 to 6 and must stay in the same order as the label checks in
			// onClick, where "事业单位" maps back to "2".
			int item = Integer.parseInt(MyDetailActivity.model.getCompany());
			if(item==1){
				tv_company_type.setText("普通企业");
			}else if(item==2){
				tv_company_type.setText("事业单位");
			}else if(item==3)
			{
				tv_company_type.setText("大型垄断国企");
			}
			else if(item==4)
			{
				tv_company_type.setText("世界500强企业");
			}
			else if(item==5)
			{
				tv_company_type.setText("上市企业");
			}
			else if(item==6)
			{
				tv_company_type.setText("其他");
			}
			tv_company_type.setTextColor(getResources().getColor(R.color.detaile_text_color));
		}
		if(!TextUtils.isEmpty(MyDetailActivity.model.getComtime())){
			// Work-time codes 1 to 6 follow the same order as the comtime mapping in onClick.
			int item = Integer.parseInt(MyDetailActivity.model.getComtime());
			if(item==1){
				tv_work_time.setText("不足3个月");
			}else if(item==2){
				tv_work_time.setText("3-5个月");
			}else if(item==3)
			{
				tv_work_time.setText("6-12个月");
			}
			else if(item==4)
			{
				tv_work_time.setText("1-3年");
			}else if(item==5)
			{
				tv_work_time.setText("4-7年");
			}else if(item==6)
			{
				tv_work_time.setText("7年以上");
			}
			tv_work_time.setTextColor(getResources().getColor(R.color.detaile_text_color));
		}
		if(!TextUtils.isEmpty(MyDetailActivity.model.getFund())){
			// Unlike the other fields, fund and security use 1 for yes and 0 for no.
			int item = Integer.parseInt(MyDetailActivity.model.getFund());
			if(item==1){
				tv_gjj.setText("是");
			}else if(item==0){
				tv_gjj.setText("否");
			}
			tv_gjj.setTextColor(getResources().getColor(R.color.detaile_text_color));
		}
		
		if(!TextUtils.isEmpty(MyDetailActivity.model.getSecurity())){
			int item = Integer.parseInt(MyDetailActivity.model.getSecurity());
			if(item==1){
				tv_sb.setText("是");
			}else if(item==0){
				tv_sb.setText("否");
			}
			tv_sb.setTextColor(getResources().getColor(R.color.detaile_text_color));
		}
	}
	
	/**
	 * Returns the typed text, or an empty string when nothing was typed, so the mincome key is
	 * always put into the request.
	 */
	private String strEtResult(EditText editText){
		String strResult = editText.getText().toString();
		if(TextUtils.isEmpty(strResult)){
			strResult = "";
		}
		return strResult;
	}
	
	/**
	 * The placeholder "请选择" becomes an empty string, which matches no label, so an untouched row
	 * adds no key to the request.
	 */
	private String strTvResult(TextView textView){
		String strResult = textView.getText().toString();
		if(strResult.equals("请选择")){
			strResult = "";
		}
		return strResult;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cv_save:
			// A new map is built on every save. Only token and mincome are always present; each
			// other key is added only when its row shows a known label. For example, tv_work
			// showing "个体户" adds occupation = "2", and an unknown label adds nothing.
			HashMap<String, String> map = new HashMap<>();
			map.put("token", mApp.getToken());
			map.put("mincome", strEtResult(et_moon_income));
			//判断职业类型
			if(strTvResult(tv_work).equals("上班族")) {
				map.put("occupation", "1");
			} else if(strTvResult(tv_work).equals("个体户")) {
				map.put("occupation", "2");
			} else if(strTvResult(tv_work).equals("企业主")) {
				map.put("occupation", "3");
			}
			//判断收入形式
			if(strTvResult(tv_ncome_state).equals("银行代发")) {
				map.put("income", "1");
			} else if(strTvResult(tv_ncome_state).equals("转账工资")){
				map.put("income", "2");
			} else if(strTvResult(tv_ncome_state).equals("现金发放")){
				map.put("income", "3");
			}
			
			//判断公司类型
			if(strTvResult(tv_company_type).equals("普通企业")) {
				map.put("company", "1");
			} else if(strTvResult(tv_company_type).equals("事业单位")){
				map.put("company", "2");
			} else if(strTvResult(tv_company_type).equals("大型垄断国企")){
				map.put("company", "3");
			} else if(strTvResult(tv_company_type).equals("世界500强企业")){
				map.put("company", "4");
			} else if(strTvResult(tv_company_type).equals("上市企业")){
				map.put("company", "5");
			} else if(strTvResult(tv_company_type).equals("其他")){
				map.put("company", "6");
			}
			//判断工作时间
			if(strTvResult(tv_work_time).equals("不足3个月")) {
				map.put("comtime", "1");
			} else if(strTvResult(tv_work_time).equals("3-5个月")){
				map.put("comtime", "2");
			} else if(strTvResult(tv_work_time).equals("6-12个月")){
				map.put("comtime", "3");
			}else if(strTvResult(tv_work_time).equals("1-3年")) {
				map.put("comtime", "4");
			} else if(strTvResult(tv_work_time).equals("4-7年")){
				map.put("comtime", "5");
			} else if(strTvResult(tv_work_time).equals("7年以上")){
				map.put("comtime", "6");
			}
			
			//判断公积金
			if(strTvResult(tv_gjj).equals("是")) {
				map.put("fund", "1");
			} else if(strTvResult(tv_gjj).equals("否")){
				map.put("fund", "0");
			}
			
			//判断社保情况
			if(strTvResult(tv_sb).equals("是")) {
				map.put("security", "1");
			} else if(strTvResult(tv_sb).equals("否")){
				map.put("security", "0");
			}
			
			// The reply comes back through mNetResponseCallback, which initNetCallback sets up.
			startHttp("post", BaseParameter.CHANGE_USER_DETAIL_IDENTITY, map, 0, true);
			break;

		case R.id.rl_work:
			// The dialog only changes tv_work; nothing is sent until the save card is tapped.
			showDialog(mContext, "职业身份", R.array.worktype, tv_work);
			break;
			
		case R.id.rl_income_state:
			showDialog(mContext, "收入形式", R.array.salary, tv_ncome_state);
			break;

		case R.id.rl_moon_income:
			// The income row has no dialog; tapping it moves focus to the edit box and toggles the
			// soft keyboard.
			getFocusable(et_moon_income);
			break;
			
		case R.id.rl_company_type:
			showDialog(mContext, "公司类型", R.array.company, tv_company_type);
			break;
			

		case R.id.rl_work_time:
			showDialog(mContext, "当前公司工作时间", R.array.worktime, tv_work_time);
			break;
			
		case R.id.rl_gjj:
			showDialog(mContext, "连续缴纳6个月以上公积金", R.array.yesorno, tv_gjj);
			break;
			
		case R.id.rl_sb:
			showDialog(mContext, "连续6个月缴纳社保", R.array.yesorno, tv_sb);
			break;

		}
	}
	
	/** 参数：1，上下文	2，标题名字	3,标题对应显示的选项内容（字符串数组）	4，点击之后回调赋值显示的控件 */
	private void showDialog(Context context, String str_title, int itemsID, final TextView tv_display) {
		
		// The callback recolors the target view from the placeholder look to the detail color and
		// sets the chosen text. That text is what the save branch later maps to a code.
		DialogAlertUtil dialogAlertUtil = new DialogAlertUtil(context, str_title, itemsID);
		dialogAlertUtil.showDialog(new DialogAlertUtil.AlertDialogCallBack() {
			@Override
			public void onResult(String result) {
				tv_display.setTextColor(getResources().getColor(R.color.detaile_text_color));
				tv_display.setText(result);				
			}
		});
	}
	
	private void getFocusable(EditText editText) {
		// The view is made focusable before requestFocus, which does nothing on a view that cannot
		// take focus.
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();

		InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput shows the keyboard when it is hidden, but hides it when it is already
		// showing.
		inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void initNetCallback() {
		mNetResponseCallback = new DefaultHttpCallBack() {

			@Override
			public void onResponse(String response, int id) {
				super.onResponse(response, id);
				// The loading dialog is closed on both the success and error paths.
				closeLoadingDialog();
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(response);
					// A reply without a "code" key, or a failure without a "msg" key, throws
					// JSONException. The catch below then shows the generic error text.
					if(jsonObject.getInt("code") == ResponseMessage.SUCCESS) {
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
				super.onError(call, e, id);
				closeLoadingDialog();
				showSnackbar("服务器返回数据异常,请稍后再试！");
			}

		};
	}
}
