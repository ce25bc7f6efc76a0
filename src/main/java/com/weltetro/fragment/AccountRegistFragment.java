/*
 * Runs the screen for registering with an account name and password. onCreateView inflates the
 * layout and wires click listeners, and onClick sends each click by view id to navigation, the
 * agreement or password-visibility toggles, or submission. Submission trims both fields, validates
 * them, requires agreement, signs the parameters and posts them to the registration endpoint. A
 * result of 0 turns the returned data into a WelteTroUser that carries the typed password and
 * passes it to checkServerIDCard; any other result shows the server's message.
 */
package com.weltetro.fragment;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.weltetro.conts.WelteTroCanstant;
import com.weltetro.modle.AppInfo;
import com.weltetro.modle.WelteTroUser;
import com.weltetro.uploadlog.BuriedPointUtil;
import com.weltetro.util.Debug;
import com.weltetro.util.LTResUtil;
import com.weltetro.util.LoginSuccUtil;
import com.weltetro.util.SDKUtils;
import com.weltetro.util.SystemUtil;
import com.weltetro.util.http.HttpUtil;
import com.weltetro.util.http.IHttpCallback;
import com.ss.android.common.lib.EventUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountRegistFragment extends BaseFragment {

	private EditText mAccountName;   //账号
	private EditText mAccountPwd;    //密码
	private Button mAccountRegistCommitBtn;
	private ImageView mUserAgreement;  //用户服务协议
	/**
	 * Kept between the request and its reply so handlerRegistResult can attach the typed password
	 * to the user.
	 */
	private String accountPwd;
	/**
	 * Starts as agreed; each tap on the agreement icon flips it.
	 */
	private boolean isConfirm=true;  //是否同意用户协议
	private ImageView mShowPasswordIv;
	private boolean isShowPassword=false; //是否显示密码
	private RelativeLayout mShowPwdRl; //显示密码
	public static final String PAGE_NAME="新账号注册";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		// Resource ids come from LTResUtil.getResId by name and type, not from R fields.
		View view=inflater.inflate(LTResUtil.getResId("fragment_account_regist", "layout"), container, false);
		initView(view);
		return view;
	}

	private void initView(View view) {

		view.findViewById(LTResUtil.getResId("account_regist_back_iv", "id")).setOnClickListener(this);

		mAccountName=(EditText) view.findViewById(LTResUtil.getResId("regist_input_account_et", "id"));
		mAccountPwd=(EditText) view.findViewById(LTResUtil.getResId("regist_input_pwd_et", "id"));
		mAccountRegistCommitBtn=(Button) view.findViewById(LTResUtil.getResId("regist_commit_btn", "id"));
		mUserAgreement=(ImageView) view.findViewById(LTResUtil.getResId("regist_user_agreement_iv", "id"));
		view.findViewById(LTResUtil.getResId("regist_user_agreement_tv", "id")).setOnClickListener(this);
		view.findViewById(LTResUtil.getResId("phone_regist", "id")).setOnClickListener(this);

		view.findViewById(LTResUtil.getResId("regist_account_show_password_rl", "id")).setOnClickListener(this);
		mShowPasswordIv=(ImageView) view.findViewById(LTResUtil.getResId("regist_account_show_password_iv", "id"));

		mUserAgreement.setOnClickListener(this);

		mAccountRegistCommitBtn.setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// These ids are run-time values, not constants, so dispatch uses an if-else chain; a
		// switch would need constant case labels.
		if(id==LTResUtil.getResId("account_regist_back_iv", "id")){   //返回键
			replaceFragment(LTResUtil.getResId("activity_login", "id"), new SpalshFragment());
		}else if(id==LTResUtil.getResId("regist_commit_btn", "id")){  //确认注册
			// When SDKUtils.isFastClick returns true, the tap is dropped and no request is sent.
			if(!SDKUtils.isFastClick()){
				startAccountRegist();
			}
		}else if(id==LTResUtil.getResId("regist_user_agreement_iv", "id")){  //选中用户协议
			changeSelectState();
		}else if(id==LTResUtil.getResId("regist_user_agreement_tv", "id")){  //展示用户服务协议
			addFragment(LTResUtil.getResId("activity_login", "id"), new AgreenmentFragment(),AgreenmentFragment.FRAGMENT_TAG);
		}else if(id==LTResUtil.getResId("regist_account_show_password_rl", "id")){ //是否显示
			changeShowPwdState();
		}else if(id==LTResUtil.getResId("phone_regist", "id")){ //手机注册
			BuriedPointUtil.uploadBuriedPointLog(getActivity(),PAGE_NAME,"button","手机号注册", 3);
			replaceFragment(LTResUtil.getResId("activity_login", "id"), new PhoneRegistFragment());
		}
	}

	/**
	 * 显示密码
	 */
	private void changeShowPwdState() {
		// An empty or whitespace-only password leaves both the toggle and the icon unchanged.
		if(!TextUtils.isEmpty(mAccountPwd.getText().toString().trim())) {
			isShowPassword = !isShowPassword;
			if (isShowPassword) {
				mShowPasswordIv.setImageResource(LTResUtil.getResId("show_password", "drawable"));
				mAccountPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			} else {
				mShowPasswordIv.setImageResource(LTResUtil.getResId("hide_password", "drawable"));
				mAccountPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
		}
	}

	/**
	 * 账号注册 不验证手机号
	 */
	private void startAccountRegist() {
		String accountName=mAccountName.getText().toString().trim();
		accountPwd=mAccountPwd.getText().toString().trim();

		// Invalid input ends the attempt before the agreement check runs.
		if(!verifAccountPwd(accountName,accountPwd)){
			return;
		}

		if(!isConfirm){
			showToast("请同意用户协议");
			return;
		}
		HashMap<String,String> params= SDKUtils.getHashMapParams();
		params.put("aid", AppInfo.aid);
		params.put("device",SystemUtil.getDeviceId(getActivity()));
		params.put("device_type","android");
		params.put("account", accountName);
		params.put("password", accountPwd);
		// The sign is computed over the parameters put so far and added last, so it does not cover
		// itself, and any parameter put after this line was not in the map when createSign ran.
		String sign=SDKUtils.createSign(params,WelteTroCanstant.NORMAL_SIGN);
		params.put("sign", sign);

		HttpUtil.getInstance(getActivity()).post(WelteTroCanstant.REGIST_URL, params, new IHttpCallback() {
			@Override
			public void onSuccess(JSONObject response) {
				// Logged before the result is read, so it fires for accepted and rejected
				// registrations alike; onFailure logs the same event.
				BuriedPointUtil.uploadBuriedPointLog(getActivity(),PAGE_NAME,"button","账号注册", 3);
				try {
					// getInt throws when result is missing; the catch only prints it, so nothing
					// is shown.
					int result=response.getInt("result");
					if(result==0){
						handlerRegistResult(response);
					}else{
						// data holds a JSON string that must be parsed again to reach msg.
						JSONObject jsonObject=new JSONObject(response.optString("data"));
						showToast(jsonObject.optString("msg"));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String msg) {
				BuriedPointUtil.uploadBuriedPointLog(getActivity(),PAGE_NAME,"button","账号注册", 3);
			}
		});
	}

	private void handlerRegistResult(JSONObject response) {
		try {
			// Comparing from the literal keeps a null open_ttsdk from throwing; only the value 1
			// sends the registration event.
			if("1".equals(AppInfo.open_ttsdk)){
				Debug.d("头条account_regist");
				EventUtils.setRegister("account_regist", true);
			}
			JSONObject jsonObject=new JSONObject(response.optString("data"));
			WelteTroUser user= LoginSuccUtil.getWelteTroUser(jsonObject);
			// Attaches the password kept by startAccountRegist to the user built from the reply.
			user.setPassword(accountPwd);
			checkServerIDCard(user);
		} catch (Exception e) {
			// Any exception, including one from checkServerIDCard, is printed and the registration
			// ends with no message.
			e.printStackTrace();
		}

	}

	//用户是否同意服务协议
	private void changeSelectState() {

		// Since isConfirm starts true, the first tap unticks it: the button gets the no background
		// and the icon the agreement-no image.
		isConfirm=!isConfirm;
		if(isConfirm){
			mAccountRegistCommitBtn.setBackgroundResource(LTResUtil.getResId("phone_login_login_btn", "drawable"));
			mUserAgreement.setImageResource(LTResUtil.getResId("agreenment_yes", "drawable"));
		}else{
			mAccountRegistCommitBtn.setBackgroundResource(LTResUtil.getResId("phone_login_login_btn_no", "drawable"));
			mUserAgreement.setImageResource(LTResUtil.getResId("agreenment_no", "drawable"));
		}
	}

}
