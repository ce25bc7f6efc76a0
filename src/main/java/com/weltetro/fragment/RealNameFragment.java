/*
 * Shows the real-name check screen for the WelteTroUser passed in its arguments under TAG. On
 * submit it checks the name and ID number locally, then posts them, signed, together with the
 * user's uid and account. When the server returns result 0, it starts the game for that user.
 * Closing the screen skips the check and starts the game for the same user.
 */
package com.weltetro.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.weltetro.conts.WelteTroCanstant;
import com.weltetro.modle.WelteTroUser;
import com.weltetro.util.Debug;
import com.weltetro.util.LTResUtil;
import com.weltetro.util.LoginSuccUtil;
import com.weltetro.util.SDKUtils;
import com.weltetro.util.http.HttpUtil;
import com.weltetro.util.http.IHttpCallback;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * @describe 防沉迷评测查询
 */
public class RealNameFragment extends BaseFragment {
	public static final String TAG = "RealNameFragment";
	private EditText mRealnameEt;
	private EditText mRealnamePwdEt;
	/**
	 * Copied from the argument user in initData, and stays null when no user was passed.
	 */
	private String uid;
	private String username;
	
	private WelteTroUser mWelteTroUser;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(LTResUtil.getResId("fragment_realname", "layout"), container,false);
		// initData runs before the view is built, so mWelteTroUser, uid and username are already
		// set before any click.
		initData();
		intiView(view);
		return view;
	}


	private void initData() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			mWelteTroUser = (WelteTroUser) bundle.getSerializable(TAG);
			if (mWelteTroUser != null) {
				uid = mWelteTroUser.getUid();
				username=mWelteTroUser.getAccount();
			}
		}
	}


	private void intiView(View view) {
		view.findViewById(LTResUtil.getResId("realname_close", "id")).setOnClickListener(this);
		mRealnameEt = (EditText) view.findViewById(LTResUtil.getResId("realname_name", "id"));
		mRealnamePwdEt = (EditText) view.findViewById(LTResUtil.getResId("realname_password", "id"));
		view.findViewById(LTResUtil.getResId("realname_commit_btn", "id")).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == LTResUtil.getResId("realname_close", "id")){
			LoginSuccUtil.startGame(getActivity(), mWelteTroUser);
		}else if(id == LTResUtil.getResId("realname_commit_btn", "id")){//防沉迷验证
			if(!SDKUtils.isFastClick()){
				startRealnameVerif();
			}
		}
	}

	/**
	 * 防沉迷验证
	 */
	private void startRealnameVerif() {
		String name = mRealnameEt.getText().toString().trim();
		if(TextUtils.isEmpty(name)){
			showToast("姓名不能为空");
			return;
		}
		String IDNum = mRealnamePwdEt.getText().toString().trim();
		if(TextUtils.isEmpty(IDNum)){
			showToast("身份证不能为空");
			return;
		}
		// After trimming, the length must be 16 to 18: 15 characters is rejected and 18 is
		// accepted, while the characters themselves are not checked.
		if(IDNum.length()>18 ||IDNum.length()<16){
			showToast("请输入正确的身份证号");
			return;
		}
		
		final HashMap<String, String> params = SDKUtils.getHashMapParams();
		params.put("idCard", IDNum);
		params.put("name", name);
		params.put("uid", uid);
		params.put("username", username);
		
		// The sign covers the base parameters plus the four fields above, and sign itself is added
		// afterwards.
		String sign = SDKUtils.createSign(params, WelteTroCanstant.NORMAL_SIGN);
		params.put("sign", sign);
		HttpUtil.getInstance(getActivity()).post("https://sdk.gameplatform.example/api/user/realname", params, new  IHttpCallback() {
			
			@Override
			public void onSuccess(JSONObject result) {
				handlerRealnameResult(result);
			}
			
			@Override
			public void onFailure(String errorMsg) {
				// Shows the error text passed in by HttpUtil as it is.
				showToast(errorMsg);
			}
		});
	}

	/**
	 *	处理防沉迷结果
	 * @param result
	 */
	private void handlerRealnameResult(JSONObject result) {
		Debug.d("result="+result);
		try {
			// optInt gives 0 when result is absent, which also leads to starting the game.
			int result_flag=result.optInt("result");
			if(result_flag==0){
				// result is 0 
				LoginSuccUtil.startGame(getActivity(), mWelteTroUser);
			}else {
				// 失败
				JSONObject res_data = new JSONObject(result.optString("data"));
				showToast(res_data.optString("msg"));
			}
		} catch (Exception e) {
			// A data value that is not a JSON object ends here, and no message is shown.
			e.printStackTrace();
		}
	}
}
