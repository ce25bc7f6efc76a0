/*
 * Runs the phone-number sign-up screen. It collects the phone number, SMS code and password, then
 * posts them with a signature to the register endpoint. Requesting a code first checks that the
 * number can be bound, and it moves on to the inherited code-sending overload only when that check
 * returns result 0. On a successful register, the response data becomes a WelteTroUser, the
 * password typed here is attached, and the user is handed to checkServerIDCard. isConfirm and
 * isShowPassword keep the agreement and visibility toggles between clicks, and phonePwd carries
 * the password from the request into the asynchronous success callback.
 */
package com.weltetro.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltetro.conts.WelteTroCanstant;
import com.weltetro.modle.AppInfo;
import com.weltetro.modle.WelteTroUser;
import com.weltetro.uploadlog.BuriedPointUtil;
import com.weltetro.util.Debug;
import com.weltetro.util.LTResUtil;
import com.weltetro.util.LoginSuccUtil;
import com.weltetro.util.SDKUtils;
import com.weltetro.util.SystemUtil;
import com.weltetro.util.UIUtils;
import com.weltetro.util.http.HttpUtil;
import com.weltetro.util.http.IHttpCallback;
import com.ss.android.common.lib.EventUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe 手机号注册
 */
public class PhoneRegistFragment extends BaseFragment {

	/**
	 * Page label sent with each upload of the register button event.
	 */
	public static final String PAGE_NAME = "手机号注册";
	
	private EditText mPhoneNum;
	private EditText mVerifNum;
	private TextView mGetVerifNumTv;
	private ImageView mUserAgreementIv;
	private ImageView mShowPasswordIv;
	private EditText mPhonePwd;
	private Button mPhoneRegistCommitBtn;
	/**
	 * Starts false to match a masked password field, and is flipped only when the field holds
	 * text.
	 */
	private boolean isShowPassword = false;
	/**
	 * The agreement starts accepted, and startRegistPhone refuses to send while this is false.
	 */
	private boolean isConfirm = true;
	private String phonePwd;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The handler is created here so that handlerPhoneRegistResult can later remove
		// timingRunnable from it.
		mHandler = new Handler();
		View view = inflater.inflate(LTResUtil.getResId("fragment_phone_regist", "layout"), container,false);
		initView(view);
		
		return view;
	}

	private void initView(View view) {
		view.findViewById(LTResUtil.getResId("phone_regist_back_iv", "id")).setOnClickListener(this);
		mGetVerifNumTv = (TextView) view.findViewById(LTResUtil.getResId("phone_regist_getverif_btn", "id"));
		mPhoneRegistCommitBtn = (Button) view.findViewById(LTResUtil.getResId("phone_regist_commit_btn", "id"));
		view.findViewById(LTResUtil.getResId("phone_regist_user_agreement_tv", "id")).setOnClickListener(this);
		mUserAgreementIv = (ImageView) view.findViewById(LTResUtil.getResId("phone_regist_user_agreement_iv", "id"));
		mShowPasswordIv = (ImageView) view.findViewById(LTResUtil.getResId("regist_phone_show_password_iv", "id"));
		
		mGetVerifNumTv.setOnClickListener(this);
		mUserAgreementIv.setOnClickListener(this);
		mPhoneRegistCommitBtn.setOnClickListener(this);
		
		view.findViewById(LTResUtil.getResId("regist_phone_show_password_rl", "id")).setOnClickListener(this);
		
		mPhoneNum = (EditText) view.findViewById(LTResUtil.getResId("phone_regist_et", "id"));
		mVerifNum = (EditText) view.findViewById(LTResUtil.getResId("phone_regist_verif_et", "id"));
		mPhonePwd = (EditText) view.findViewById(LTResUtil.getResId("phone_regist_pwd_et", "id"));
	}
	
	@Override
	public void onClick(View v) {
		// Ids are looked up by name at runtime through LTResUtil, so each branch compares against
		// a looked-up value rather than a constant.
		int id = v.getId();
		if(id == LTResUtil.getResId("phone_regist_back_iv", "id")){
			replaceFragment(LTResUtil.getResId("activity_login", "id"), new SpalshFragment());
		}else if(id == LTResUtil.getResId("phone_regist_getverif_btn", "id")){
			// SDKUtils.isFastClick guards both network actions against repeated taps, while the
			// toggles and navigation are not throttled.
			if(!SDKUtils.isFastClick()){
				getPhoneVerifParamas();
			}
		}else if(id == LTResUtil.getResId("phone_regist_commit_btn", "id")){
			if(!SDKUtils.isFastClick()){
				startRegistPhone();
			}
		}else if(id == LTResUtil.getResId("regist_phone_show_password_rl", "id")){
			changeShowPasswordState();
		}else if(id == LTResUtil.getResId("phone_regist_user_agreement_iv", "id")){
			changeSelectState();
		}else if(id == LTResUtil.getResId("phone_regist_user_agreement_tv", "id")){
			addFragment(LTResUtil.getResId("activity_login", "id"), new AgreenmentFragment(),AgreenmentFragment.FRAGMENT_TAG);
		}
	}
	

	/**
	 * 切换密码明文/密文显示
	 */
	private void changeShowPasswordState() {
		// An empty or all-space field leaves both the flag and the icon unchanged.
		if(!TextUtils.isEmpty(mPhonePwd.getText().toString().trim())){
			isShowPassword = !isShowPassword;
			if(isShowPassword){
				//明文
				mShowPasswordIv.setImageResource(LTResUtil.getResId("show_password", "drawable"));
				// Changing the input type swaps the text transformation, so the same text is shown
				// either plainly or masked.
				mPhonePwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			}else{
				mShowPasswordIv.setImageResource(LTResUtil.getResId("hide_password", "drawable"));
				mPhonePwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
		}
	}
	
	
	/**
	 * 手机注册接口
	 */
	private void startRegistPhone() {
		// Checks run in the order phone, code, password, agreement, and the first failure shows a
		// toast and returns without sending a request.
		String phoneNum = mPhoneNum.getText().toString().trim();
		if(!SDKUtils.isCellphone(phoneNum)){
			showToast("请输入正确的手机号码");
			return;
		}
		String verifNum = mVerifNum.getText().toString().trim();
		if(TextUtils.isEmpty(verifNum)){
			showToast("请输入验证码");
			return;
		}
		// Kept in a field because the success callback attaches this password to the WelteTroUser it
		// builds.
		phonePwd = mPhonePwd.getText().toString().trim();
		if(!SDKUtils.verifPwd(phonePwd)){
			showToast("请输入正确的6-16位密码");
			return;
		}
		
		if(!isConfirm){
			showToast("请同意用户协议");
			return;
		}
		// Base parameters come from SDKUtils.getHashMapParams, and the form and device fields are
		// added to them before signing.
		final HashMap<String, String> map = SDKUtils.getHashMapParams();
		map.put("mobile", phoneNum); // 用户输入的手机号
		map.put("code", verifNum); // 验证码
		map.put("password", phonePwd); // 密码，6-16位字符
		map.put("mac", SystemUtil.getMac()); // mac地址
		map.put("aid", AppInfo.aid);
		map.put("device", SystemUtil.getDeviceId(getActivity())); // 设备号
		map.put("device_type", "android");
		
		// The sign is computed over every field put so far and added last, so a field put after
		// this line would not be covered by it.
		String sign = SDKUtils.createSign(map, WelteTroCanstant.NORMAL_SIGN);
		map.put("sign", sign);

		HttpUtil.getInstance(getActivity())
				.post("https://sdk.gameplatform.example/api/user/mobile/register", map, new IHttpCallback() {
					@Override
					public void onSuccess(JSONObject result) {
						Debug.d("result = " + result);
						
						// The register event is uploaded on both success and failure, before the
						// result is read.
						BuriedPointUtil.uploadBuriedPointLog(getActivity(), PAGE_NAME, "button", "注册",3);
						// A JSONException from parsing data ends here with a stack trace and no
						// message to the user.
						try {
							// optInt returns 0 when the key is missing, so a response without
							// result takes the success branch.
							int r_result = result.optInt("result");
							if (r_result == 0) {
								// 成功
								handlerPhoneRegistResult(result);
							} else {
								// 失败
								JSONObject res_data = new JSONObject(result
										.optString("data"));
								showToast(res_data.optString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(String errorMsg) {
						// A transport failure only uploads the event, and no toast is shown here.
						BuriedPointUtil.uploadBuriedPointLog(getActivity(), PAGE_NAME, "button", "注册",3);
					}
				});
	}

	
	/**
	 *  手机号注册接口处理注册成功数据
	 * @param result
	 */
	private void handlerPhoneRegistResult(JSONObject result) {
		try {
			if (mHandler != null) {
				// Removes any pending timingRunnable posts, so that callback stops once
				// registration has succeeded.
				mHandler.removeCallbacks(timingRunnable);
			}
			// 调用头条注册接口
			if("1".equals(AppInfo.open_ttsdk)){
				Debug.d("头条phone_regist");
				EventUtils.setRegister("phone_regist", true);
			}
			
			UIUtils.showCustomToast(getActivity(),"注册成功");
			JSONObject res_data = new JSONObject(result.optString("data"));
			
			WelteTroUser welteTroUser = LoginSuccUtil.getWelteTroUser(res_data);
			// The account built from the server data gets the password that startRegistPhone
			// stored in phonePwd.
			welteTroUser.setPassword(phonePwd);
			checkServerIDCard(welteTroUser);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * 手机验证码参数
	 */
	public void getPhoneVerifParamas() {
		// Reads only the phone field, because the code and password are not needed to request a
		// code.
		String phoneNum = mPhoneNum.getText().toString().trim();
		checkBindPhone(phoneNum);
	}

	
	/**
	 * 判断是否可绑定
	 * @param phone
	 */
	private void checkBindPhone(final String phone) {
		if(!SDKUtils.isCellphone(phone)){
			showToast("请输入正确的手机号码");
			return;
		}
		// Only the base parameters and the mobile number are signed for the bind check.
		final HashMap<String, String> map = SDKUtils.getHashMapParams();
		map.put("mobile", phone); // 用户输入的手机号
		String sign = SDKUtils.createSign(map, WelteTroCanstant.NORMAL_SIGN);
		map.put("sign", sign);
		HttpUtil.getInstance(getActivity())
				.post("https://sdk.gameplatform.example/api/checkbind", map, new IHttpCallback() {

					@Override
					public void onSuccess(JSONObject result) {
						int r_result = result.optInt("result");
						// Result 0 means the number may be used, and the inherited four-argument
						// getPhoneVerifParamas is then called with the button, number, page name
						// and label.
						if (r_result == 0) {
							// 成功
							getPhoneVerifParamas(mGetVerifNumTv, phone,PAGE_NAME,"获取验证码");
						} else {
							//失败
							try {
								JSONObject res_data = new JSONObject(result.optString("data"));
								showToast(res_data.optString("msg"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(String errorMsg) {
						// A transport failure shows a fixed retry toast, while a rejected number
						// shows the server's msg instead.
						showToast("发送失败，请重试！");
					}
				});
	}

	/**
	 * Flips the agreement flag and restyles both the submit button and the tick icon to match. The
	 * button stays clickable either way, and startRegistPhone performs the check.
	 */
	private void changeSelectState() {
		isConfirm = !isConfirm;
		if(isConfirm){
			mPhoneRegistCommitBtn.setBackgroundResource(LTResUtil.getResId("phone_login_login_btn", "drawable"));
			mUserAgreementIv.setImageResource(LTResUtil.getResId("agreenment_yes", "drawable"));
		}else{
			mPhoneRegistCommitBtn.setBackgroundResource(LTResUtil.getResId("phone_login_login_btn_no", "drawable"));
			mUserAgreementIv.setImageResource(LTResUtil.getResId("agreenment_no", "drawable"));
		}
		
		
	}

	
}
