/*
 * Shows and edits five of the user's asset answers: credit card, property, vehicle, loan record
 * and credit standing. initfunction reads numeric codes, held as strings, from the static
 * MyDetailActivity.model and turns them into Chinese labels. Each row opens a choice dialog that
 * writes a label back into that row's TextView. The save button turns the labels back into codes
 * and posts them with the token. The TextViews are the only state between loading and saving, so
 * the labels in both mappings and in the choice arrays must match exactly.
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

public class AssetDetailFragment extends BaseFragment {
	private RelativeLayout	rl_card;
	private TextView	tv_card;
	private RelativeLayout	rl_house;
	private TextView	tv_house;
	private RelativeLayout	rl_car;
	private TextView	tv_car;
	private RelativeLayout	rl_loan;
	private TextView	tv_loan;
	private RelativeLayout	rl_credit;
	private TextView	tv_credit;
	private CardView	cv_save;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, Bundle savedInstanceState) {
			if(mRootView == null){
				mRootView = inflater.inflate(R.layout.fragment_asset, null);
			}
		return mRootView;
	}

	@Override
	public void initData() {

	}

	@Override
	public void initView() {
		cv_save = (CardView) mRootView.findViewById(R.id.cv_save);
		rl_card = (RelativeLayout) mRootView.findViewById(R.id.rl_card);
		tv_card = (TextView) mRootView.findViewById(R.id.tv_card);
		rl_house = (RelativeLayout) mRootView.findViewById(R.id.rl_house);
		tv_house = (TextView) mRootView.findViewById(R.id.tv_house);
		rl_car = (RelativeLayout) mRootView.findViewById(R.id.rl_car);
		tv_car = (TextView) mRootView.findViewById(R.id.tv_car);
		rl_loan = (RelativeLayout) mRootView.findViewById(R.id.rl_loan);
		tv_loan = (TextView) mRootView.findViewById(R.id.tv_loan);
		rl_credit = (RelativeLayout) mRootView.findViewById(R.id.rl_credit);
		tv_credit = (TextView) mRootView.findViewById(R.id.tv_credit);
	}

	@Override
	public void initfunction() {
		cv_save.setOnClickListener(this);

		rl_card.setOnClickListener(this);
		rl_house.setOnClickListener(this);
		rl_car.setOnClickListener(this);
		rl_loan.setOnClickListener(this);
		rl_credit.setOnClickListener(this);
		
		// An empty field keeps the layout's default text. A code with no matching label, such as 2
		// here, also leaves that text but still switches it to the filled-in colour.
		if (!TextUtils.isEmpty(MyDetailActivity.model.getIscredit())) {
			int iscredit = Integer.parseInt(MyDetailActivity.model.getIscredit());
			if (iscredit==1) {
				tv_card.setText("是");
			}else if (iscredit==0) {
				tv_card.setText("否");
			}
			tv_card.setTextColor(getResources().getColor(R.color.detaile_text_color));
		}

		if (!TextUtils.isEmpty(MyDetailActivity.model.getProperty())) {
			// Codes 1 to 6 map to labels. For example, "4" becomes 办公楼, which the save step maps
			// back to "4".
			int Property = Integer.parseInt(MyDetailActivity.model.getProperty());
			switch (Property) {
			case 1:
				tv_house.setText("无房产");
				break;
			case 2:
				tv_house.setText("商品住宅");
				break;
			case 3:
				tv_house.setText("商铺");
				break;
			case 4:
				tv_house.setText("办公楼");
				break;
			case 5:
				tv_house.setText("厂房");
				break;
			case 6:
				tv_house.setText("宅基地/自建房");
				break;
			default:
				break;
			}
			tv_house.setTextColor(getResources().getColor(R.color.detaile_text_color));
			}
		
			if (!TextUtils.isEmpty(MyDetailActivity.model.getVehicle())) {
				// Vehicle codes 1 to 3 follow the same code-to-label pattern; any other code
				// leaves the default text.
				int vehicle = Integer.parseInt(MyDetailActivity.model.getVehicle());
				switch (vehicle) {
				case 1:
					tv_car.setText("无车产");
					break;
				case 2:
					tv_car.setText("名下有车");
					break;
				case 3:
					tv_car.setText("有车但车已被抵押");
					break;
				default:
					break;
				}
				tv_car.setTextColor(getResources().getColor(R.color.detaile_text_color));
			}
			
			// The loan record uses the same 1/0 to 是/否 mapping as the credit card field.
			if (!TextUtils.isEmpty(MyDetailActivity.model.getLoanrecord())) {
				int loanrecord = Integer.parseInt(MyDetailActivity.model.getLoanrecord());
				if (loanrecord==1) {
					tv_loan.setText("是");
				}else if (loanrecord==0) {
					tv_loan.setText("否");
				}
				tv_loan.setTextColor(getResources().getColor(R.color.detaile_text_color));
			}
			
			
			// Reputation codes 1 to 4 pair with the labels that the save step turns back into "1"
			// to "4".
			if (!TextUtils.isEmpty(MyDetailActivity.model.getReputation())) {
				int reputation = Integer.parseInt(MyDetailActivity.model.getReputation());
				switch (reputation) {
				case 1:
					tv_credit.setText("无信用记录");
					break;
				case 2:
					tv_credit.setText("信用记录良好");
					break;
				case 3:
					tv_credit.setText("少量逾期");
					break;
				case 4:
					tv_credit.setText("征信较差");
					break;
				default:
					break;
				}
				tv_credit.setTextColor(getResources().getColor(R.color.detaile_text_color));
			}
	}

	/**
	 * strTvResult:获取textview的值，未选择时返回空串.
	 */
	private String strTvResult(TextView tv){
		// Only the exact placeholder 请选择 is blanked. The blank matches no label in onClick, so
		// that field is left out of the request.
		String str = tv.getText().toString();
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
				// Only the token is always sent. Each asset key is added only when its TextView
				// holds one of the known labels, so unanswered or unrecognised fields are left out
				// rather than sent empty.
				map.put("token", mApp.getToken());
				// For example, tv_card showing 否 adds iscredit=0, while showing 请选择 adds nothing.
				if (strTvResult(tv_card).equals("是")) {
					map.put("iscredit", "1");
				}else if (strTvResult(tv_card).equals("否")) {
					map.put("iscredit", "0");
				}
				
				// This chain mirrors the switch in initfunction and must keep the same label for
				// each code; otherwise a saved choice is dropped.
				if (strTvResult(tv_house).equals("无房产")) {
					map.put("property", "1");
				}else if (strTvResult(tv_house).equals("商品住宅")) {
					map.put("property", "2");
				}else if (strTvResult(tv_house).equals("商铺")) {
					map.put("property", "3");
				}else if (strTvResult(tv_house).equals("办公楼")) {
					map.put("property", "4");
				}else if (strTvResult(tv_house).equals("厂房")) {
					map.put("property", "5");
				}else if (strTvResult(tv_house).equals("宅基地/自建房")) {
					map.put("property", "6");
				}
				
				if (strTvResult(tv_car).equals("无车产")) {
					map.put("vehicle", "1");
				}else if (strTvResult(tv_car).equals("名下有车")) {
					map.put("vehicle", "2");
				}else if (strTvResult(tv_car).equals("有车但车已被抵押")) {
					map.put("vehicle", "3");
				}
				
				if (strTvResult(tv_loan).equals("是")) {
					map.put("loanrecord", "1");
				}else if (strTvResult(tv_loan).equals("否")) {
					map.put("loanrecord", "0");
				}
				
				if (strTvResult(tv_credit).equals("无信用记录")) {
					map.put("reputation", "1");
				}else if (strTvResult(tv_credit).equals("信用记录良好")) {
					map.put("reputation", "2");
				}else if (strTvResult(tv_credit).equals("少量逾期")) {
					map.put("reputation", "3");
				}else if (strTvResult(tv_credit).equals("征信较差")) {
					map.put("reputation", "4");
				}
				startHttp("post", BaseParameter.CHANGE_USER_DETAIL_ASSETS, map, 0, true);
			break;
		case R.id.rl_card:
			// The chosen entry of the array resource is written straight into the TextView, so its
			// text must equal one of the labels recognised on save. Both yes/no rows share
			// R.array.yesorno.
			showDialog(mContext,"是否有信用卡", R.array.yesorno, tv_card);
			break;
		case R.id.rl_house:
			showDialog(mContext,"名下房产", R.array.house, tv_house);
			break;
		case R.id.rl_car:
			showDialog(mContext,"名下车产", R.array.car, tv_car);
			break;
		case R.id.rl_loan:
			showDialog(mContext,"是否有成功贷款记录", R.array.yesorno, tv_loan);
			break;
		case R.id.rl_credit:
			showDialog(mContext,"信用情况", R.array.credit, tv_credit);
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * showDialog:弹出选择框，选中结果写入textView.
	 */
	private void showDialog(Context mContext,String title,int itemsId,final TextView textView){
		// The context passed in shadows the field of the same name. The callback sets the
		// filled-in colour before the text, matching how loaded values are shown.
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
	public void initNetCallback() {
		mNetResponseCallback = new DefaultHttpCallBack() {
			@Override
			public void onResponse(String response, int id) {
				super.onResponse(response, id);
				closeLoadingDialog();
				try {
					JSONObject jsonObject = new JSONObject(response);
					// Saving only reports the outcome; the TextViews already show the new values
					// and nothing is reloaded.
					if (jsonObject.getInt("code")==ResponseMessage.SUCCESS) {
						showSnackbar("保存成功");
					}else{
						// If the msg key is missing, a JSONException is thrown and handled by the
						// generic message below.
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
