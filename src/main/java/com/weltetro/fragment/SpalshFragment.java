/*
 * Login screen fragment that pre-fills the last stored account, then signs in by account and
 * password or as a tourist through signed POST requests to the SDK server. onCreateView inflates
 * the layout, wires the buttons to onClick and loads stored credentials. onClick routes each tap
 * to a login call, a move to another fragment or activity, or the account drop-down. The drop-down
 * uses mAccountSelectDatas and index, which queryAccountPosition fills, and reports picks back
 * through selectAccountPosition. Server replies reach IHttpCallback methods that hand off to the
 * handler methods, which start the game, open the tourist account page or show the server's
 * message.
 */
package com.weltetro.fragment;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.weltetro.activity.UserCenterActivity;
import com.weltetro.adapter.AccountSelectAdapter;
import com.weltetro.conts.WelteTroCanstant;
import com.weltetro.db.UserDao;
import com.weltetro.listener.IAccountSelectListener;
import com.weltetro.modle.AppInfo;
import com.weltetro.modle.WelteTroUser;
import com.weltetro.modle.UserAccountPwd;
import com.weltetro.modle.UserCenterInfo;
import com.weltetro.uploadlog.BuriedPointUtil;
import com.weltetro.util.Debug;
import com.weltetro.util.LTResUtil;
import com.weltetro.util.LoginSuccUtil;
import com.weltetro.util.SDKUtils;
import com.weltetro.util.SPUtil;
import com.weltetro.util.SystemUtil;
import com.weltetro.util.http.HttpUtil;
import com.weltetro.util.http.IHttpCallback;
import com.ss.android.common.lib.EventUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class SpalshFragment extends BaseFragment implements IAccountSelectListener{
	private EditText mLoginNameEt;
	private EditText mLoginPwdEt;
	private AlertDialog mAccountSelectDialog;
	/**
	 * Saved account and password pairs read through SPUtil; they are loaded only when UserDao
	 * returns a user, so the field stays null otherwise.
	 */
	private ArrayList<UserAccountPwd> mAccountSelectDatas;
	/**
	 * Position in mAccountSelectDatas of the account shown in the name field, passed to the
	 * adapter as the current entry; it stays 0 when no entry matches.
	 */
	private int index;
	private final static String PAGE_NAME = "主界面";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout and all view ids are looked up by name through LTResUtil, so the names used
		// here must match the resource names exactly.
		View view = inflater.inflate(LTResUtil.getResId("fragment_login1", "layout"), container, false);
		intiView(view);
		// Must run after intiView, because it writes into the EditText fields that intiView finds.
		initData();
		return view;
	}
	
	private void initData(){
    	UserDao userDao = UserDao.getInstance(getActivity());
    	UserDao.User user = userDao.query();
    	if(user!=null){
    		mLoginNameEt.setText(user.account);
    		mLoginPwdEt.setText(user.password);
    		// Runs only after the name field is filled, because it matches saved entries against
    		// that text.
    		queryAccountPosition();
    	}
    }
	
	/**
     * 查询选中的账号位置
     */
    private void queryAccountPosition() {
		mAccountSelectDatas = (ArrayList<UserAccountPwd>) SPUtil.getListData(WelteTroCanstant.SPTAG, UserAccountPwd.class);
		// The loop never breaks, so with duplicate accounts the last match wins; entries [a, b, a]
		// with the field set to "a" give index 2.
		if(mAccountSelectDatas.size()!=0){
    		for(int i =0;i<mAccountSelectDatas.size();i++){
        		String account = mAccountSelectDatas.get(i).getAccount();
        		if(account.equals(mLoginNameEt.getText().toString().trim())){
        			index = i;
        		}
        	}
		}
	}

	private void intiView(View view){
	    mLoginNameEt = (EditText) view.findViewById(LTResUtil.getResId("spalash_login_name", "id"));
	    mLoginPwdEt = (EditText) view.findViewById(LTResUtil.getResId("spalash_login_pwd", "id"));
	    view.findViewById(LTResUtil.getResId("spalash_login_fogot_pwd", "id")).setOnClickListener(this);
	    view.findViewById(LTResUtil.getResId("splash_login_btn", "id")).setOnClickListener(this);
	    view.findViewById(LTResUtil.getResId("splash_tourist_login_commit_btn", "id")).setOnClickListener(this);
	    view.findViewById(LTResUtil.getResId("splash_account_regist_tv", "id")).setOnClickListener(this);
	    view.findViewById(LTResUtil.getResId("splash_user_center", "id")).setOnClickListener(this);
	    view.findViewById(LTResUtil.getResId("splash_change_account_xiala", "id")).setOnClickListener(this);
	}
	
	public void onClick(View v) {
	    int resId = v.getId();
	    if(resId==LTResUtil.getResId("spalash_login_fogot_pwd", "id")){
	    	UserCenterInfo userCenterInfo = new UserCenterInfo();
	    	userCenterInfo.setIndex(1);
	    	UserCenterActivity.startActivity(getActivity(), userCenterInfo);
	    	// The activity is finished after the user center starts, so leaving the user center
	    	// does not return to this screen.
	    	getActivity().finish();
	    }else if(resId==LTResUtil.getResId("splash_login_btn", "id")){
	    	 // Only the login button is guarded by SDKUtils.isFastClick; the tourist button sends
	    	 // a request on every tap.
	    	 if(!SDKUtils.isFastClick()){
	    		 doLogin();
	    	 }
	    	
	    }else if(resId==LTResUtil.getResId("splash_tourist_login_commit_btn", "id")){
	    	doTouristLogin();
	    }else if(resId==LTResUtil.getResId("splash_account_regist_tv", "id")){
	    	BuriedPointUtil.uploadBuriedPointLog(getActivity(), PAGE_NAME, "button", "账号注册", 3);
	    	// Replaces the content of the container with id activity_login; every fragment swap in
	    	// this class uses that same container.
	    	replaceFragment(LTResUtil.getResId("activity_login", "id"), new AccountRegistFragment());
	    }else if(resId==LTResUtil.getResId("splash_user_center", "id")){
	    	BuriedPointUtil.uploadBuriedPointLog(getActivity(), PAGE_NAME, "button", "用户中心", 3);
	    	UserCenterActivity.startActivity(getActivity(), null);
	    	getActivity().finish();
	    }else if(resId==LTResUtil.getResId("splash_change_account_xiala", "id")){
	    	startSelectAccoutDialog();
	    }
	}
	
	/**
     * 弹出切换账号列表框.
     */
    private void startSelectAccoutDialog(){
    	View view = getActivity().getLayoutInflater().inflate(LTResUtil.getResId("account_select_dialog", "layout"), null);
    	ListView account_select_listview = (ListView) view.findViewById(LTResUtil.getResId("account_select_listview", "id"));
    	account_select_listview.setDivider(new ColorDrawable(getActivity().getResources().getColor(LTResUtil.getResId("top_bg", "color"))));
    	account_select_listview.setDividerHeight(2);
    	AccountSelectAdapter accountSelectAdapter = new AccountSelectAdapter(getActivity(), mAccountSelectDatas,index);
    	accountSelectAdapter.setListener(this);
    	account_select_listview.setAdapter(accountSelectAdapter);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(true);
        mAccountSelectDialog = builder.create();
        mAccountSelectDialog.getWindow().setGravity(Gravity.CENTER);
        // setContentView and setLayout come after show(), once the dialog has built its own window
        // content, so they replace that content rather than being overwritten by it.
        mAccountSelectDialog.show();
        mAccountSelectDialog.setContentView(view);
        // 250 by 200 dp, converted to pixels for the current screen density.
        mAccountSelectDialog.getWindow().setLayout(SDKUtils.dp2px(getActivity(), 250.0F), SDKUtils.dp2px(getActivity(), 200.0F));
    }
	
	private void doTouristLogin(){
		Debug.d("开始游客登录");
		try {
			BuriedPointUtil.uploadBuriedPointLog(getActivity(), PAGE_NAME, "button", "游客登录", 3);
			HashMap<String, String> hashMap = getTouristLoginHashMap();
			// The signature is computed over the map before "sign" is added, so it does not cover
			// itself, and any field added after this line is not covered by it.
			String sign = SDKUtils.createSign(hashMap, WelteTroCanstant.NORMAL_SIGN);
			hashMap.put("sign", sign);
			
			HttpUtil.getInstance(getActivity()).post("https://sdk.game.example/api/defaultaccount", hashMap, new IHttpCallback() {
				
				public void onSuccess(JSONObject msg) {
					handlerTouristResult(msg);
				}
				
				public void onFailure(String errMsg) {
					loginFail(errMsg);
				}
			});
		} catch (Exception e) {
			// Exceptions while building or sending the request are only printed, and the user sees
			// no message.
			e.printStackTrace();
		}
	}
	
	private void handlerTouristResult(JSONObject msg){
		try {
			// Success here is the string "0" in result; data holds a nested JSON string that is
			// parsed a second time.
			if("0".equals(msg.optString("result"))){
				JSONObject jsonStr = new JSONObject(msg.optString("data"));
				WelteTroUser user = LoginSuccUtil.getWelteTroUser(jsonStr);
				// The password comes from the reply's data, not from the form, because this path
				// reads no input fields.
				user.setPassword(jsonStr.optString("password"));
				Bundle bundle = new Bundle();
				// The user is passed to TouristAccountFragment as a Serializable argument under
				// TOURIST_LOGIN_USER, which that fragment reads in initData.
				bundle.putSerializable(TouristAccountFragment.TOURIST_LOGIN_USER, user);
				TouristAccountFragment touristAccountFragment = new TouristAccountFragment();
				touristAccountFragment.setArguments(bundle);
				replaceFragment(LTResUtil.getResId("activity_login", "id"), touristAccountFragment);
				
				// The registration event is reported only when AppInfo.open_ttsdk is "1".
				if("1".equals(AppInfo.open_ttsdk)){
					Debug.d("头条tourist_regist");
					EventUtils.setRegister("tourist_regist", true);
				}
				
			}else{
				// The error text is read from data.msg, so data must parse as a JSON object; if it
				// does not, the exception is printed and no toast appears.
				showToast(new JSONObject(msg.optString("data")).optString("msg"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private HashMap<String, String> getTouristLoginHashMap(){
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("device", SystemUtil.getDeviceId(getActivity()));
		hashMap.put("mac", SystemUtil.getMac());
		hashMap.put("device_type", "android");
		hashMap.put("aid", AppInfo.aid);
		hashMap.put("mark", AppInfo.mark);
		hashMap.put("version", SystemUtil.getSystemVersion());
		hashMap.put("time", String.valueOf(System.currentTimeMillis()));
		return hashMap;
	}

	
	private void doLogin() {
		final String account = mLoginNameEt.getText().toString().trim();
		final String password = mLoginPwdEt.getText().toString().trim();

		// verifAccountPwd decides whether the inputs are acceptable; when it rejects them, no
		// request is sent.
		if (!verifAccountPwd(account, password))
			return;
		
		// Unlike the tourist path, the base parameters come from SDKUtils.getHashMapParams, and
		// account and password are added on top before signing.
		HashMap<String, String> hashMap = SDKUtils.getHashMapParams();
		hashMap.put("account", account);
		hashMap.put("password", password);
		String sign = SDKUtils.createSign(hashMap, WelteTroCanstant.NORMAL_SIGN);
		hashMap.put("sign", sign);
		
		HttpUtil.getInstance(getActivity()).post("https://sdk.game.example/api/login", hashMap, new IHttpCallback() {
			
			@Override
			public void onSuccess(JSONObject msg) {
				// The click is logged in both callbacks, so it is recorded only after the server
				// answers or the request fails.
				BuriedPointUtil.uploadBuriedPointLog(getActivity(), PAGE_NAME, "button", "登录", 3);
				// The typed password is passed along because the reply is not read for one; it is
				// set on the user before the game starts.
				handlerAccountLogin(msg, password);				
			}
			
			@Override
			public void onFailure(String errMsg) {
				BuriedPointUtil.uploadBuriedPointLog(getActivity(), PAGE_NAME, "button", "登录", 3);
				loginFail(errMsg);
			}
		});
	}
	
	private void handlerAccountLogin(JSONObject msg, String password){
		try {
			// optInt also turns a string "0" into 0, so either form of result counts as success
			// here.
			if(msg.optInt("result")==0){
				JSONObject jsonObject = new JSONObject(msg.optString("data"));
				WelteTroUser welteTroUser = LoginSuccUtil.getWelteTroUser(jsonObject);
				welteTroUser.setPassword(password);
				LoginSuccUtil.startGame(getActivity(), welteTroUser);
			}else{
				String msgStr = new JSONObject(msg.optString("data")).optString("msg");
				showToast(msgStr);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called back from AccountSelectAdapter with a position into mAccountSelectList, the list the
	 * adapter currently holds.
	 */
	@Override
	public void selectAccountPosition(int index,
			ArrayList<UserAccountPwd> mAccountSelectList) {
		
		if(mAccountSelectList.size()!=0){
			UserAccountPwd userAccountPwd = mAccountSelectList.get(index);
			mLoginNameEt.setText(userAccountPwd.getAccount());
			// The password is looked up by account in this fragment's own mAccountSelectDatas, not
			// taken from the picked entry.
			mLoginPwdEt.setText(getPassword(userAccountPwd.getAccount()));

		}else{
			// An empty list means no saved accounts remain, so the dialog closes and a fresh
			// SpalshFragment replaces this one, reloading stored data from scratch.
			dismissCustomDialog();
			replaceFragment(LTResUtil.getResId("activity_login", "id"), new SpalshFragment());
		}
		
	}
	
	/**
	 * Returns the password of the last entry whose account equals the given one, or an empty
	 * string when none match.
	 */
	private String getPassword(String account){
		String password = "";
		for(int i = 0;i<mAccountSelectDatas.size();i++){
    		UserAccountPwd userAccountPwd = mAccountSelectDatas.get(i);
    		if(account.equals(userAccountPwd.getAccount())){
    			password = userAccountPwd.getPassword();
    		}
    	}
		return password;
		
	}
	
	public void dismissCustomDialog() {
		// The dialog exists only after the drop-down has been opened once, hence the null check
		// before isShowing.
		if(mAccountSelectDialog!=null){
			if (mAccountSelectDialog.isShowing()) {
				mAccountSelectDialog.dismiss();
			}
		}
	}
}
