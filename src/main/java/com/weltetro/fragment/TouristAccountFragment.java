/*
 * Shows the account and password that the server issued for a tourist login, and lets the player
 * bind a phone, read the agreement or start the game. onCreateView fills the fields from the
 * WelteTroUser argument and, while the stored SP_SAVE_ALBUM flag is false, asks to save a
 * screenshot to the album; stored flags then choose the status line. When AppInfo.IDCARD is "0",
 * starting the game goes through a real-name check: checkUserRealname posts the uid, and
 * handlerCheckUserResult either opens the real-name step or starts the game.
 */
package com.weltetro.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltetro.activity.UserCenterActivity;
import com.weltetro.conts.WelteTroCanstant;
import com.weltetro.modle.AppInfo;
import com.weltetro.modle.WelteTroUser;
import com.weltetro.modle.UserCenterInfo;
import com.weltetro.uploadlog.BuriedPointUtil;
import com.weltetro.util.Debug;
import com.weltetro.util.LTResUtil;
import com.weltetro.util.LoginSuccUtil;
import com.weltetro.util.SDKUtils;
import com.weltetro.util.SPUtil;
import com.weltetro.util.ScreenUtils;
import com.weltetro.util.http.HttpUtil;
import com.weltetro.util.http.IHttpCallback;

import java.util.HashMap;

import org.json.JSONObject;

public class TouristAccountFragment extends BaseFragment {
	
	/**
	 * Argument key under which SpalshFragment passes the tourist user into this fragment.
	 */
	public static final String TOURIST_LOGIN_USER = "tourist_login_user";
	public static final String PAGE_NAME = "您的账号密码";
	
	private TextView mTouristAccountEt;
	private TextView mTouristPwdEt;
	private TextView mSaveBitmapAlbum;
	private WelteTroUser mWelteTroUser;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(LTResUtil.getResId("fragment_tourist_account", "layout"), container, false);
		initView(view);
		initData();
		
		// SP_SAVE_ALBUM is set as soon as the dialog is built, so the dialog appears at most once;
		// later visits show the failure text instead.
		if(!SPUtil.getBoolean(WelteTroCanstant.SP_SAVE_ALBUM)){
			initDialog();
		}else{
			mSaveBitmapAlbum.setText("保存至相册失败，请牢记账号密码！！");
		}
		
		// Checked after the branch above, so a screenshot taken on an earlier visit replaces the
		// failure text with the success text.
		if(SPUtil.getBoolean(WelteTroCanstant.SP_TOURIST_LOGIN)){
			mSaveBitmapAlbum.setText("账号密码截图保存至相册成功。");
		}
		return view;
	}
	
	private void initDialog(){
		// The flag is stored before the dialog is shown, so closing the dialog without choosing
		// still counts as having asked.
		SPUtil.putBoolean(WelteTroCanstant.SP_SAVE_ALBUM, true);
		AlertDialog.Builder normalDialog = new AlertDialog.Builder(getActivity()); 
		normalDialog.setMessage("游戏将要保存照片到您的相册中！"); 
		normalDialog.setPositiveButton("允许", 
		    new DialogInterface.OnClickListener() { 
		        @Override 
		        public void onClick(DialogInterface dialog, int which) { 
		        	BuriedPointUtil.uploadBuriedPointLog(getActivity(), PAGE_NAME, "button", "允许", 3);
		            boolean tourist_login_fast = SPUtil.getBoolean(WelteTroCanstant.SP_TOURIST_LOGIN);
		            // SP_TOURIST_LOGIN makes the screenshot happen at most once and is set only
		            // after saving has been attempted; the status text is not changed here, and
		            // the success text appears on the next onCreateView.
		            if(!tourist_login_fast){
		            	 startScreenshot();
		            	 SPUtil.putBoolean(WelteTroCanstant.SP_TOURIST_LOGIN, true);	
		            }
		        } 
		    }); 
		normalDialog.setNegativeButton("不允许", 
		    new DialogInterface.OnClickListener() { 
		        @Override 
		        public void onClick(DialogInterface dialog, int which) { 
		        	BuriedPointUtil.uploadBuriedPointLog(getActivity(), PAGE_NAME, "button", "不允许", 3);
		        	mSaveBitmapAlbum.setText("保存至相册失败，请牢记账号密码！！");
		        } 
		    }); 
		normalDialog.show(); 
	}
	
	private void initData(){
		Bundle arguments = getArguments();
		if(arguments!=null){
			mWelteTroUser = (WelteTroUser) arguments.getSerializable(TOURIST_LOGIN_USER);
			// If the argument or the user is missing, both text fields keep their layout defaults.
			if(mWelteTroUser!=null){
				mTouristAccountEt.setText("账号："+mWelteTroUser.getAccount());
				mTouristPwdEt.setText("密码："+mWelteTroUser.getPassword());
			}
		}
			
	}
	
	private void startScreenshot(){
		// The capture includes the status bar and the current screen, so the account and password
		// text filled in by initData ends up in the saved image.
		Bitmap shoot = ScreenUtils.snapShotWithStatusBar(getActivity());
        ScreenUtils.saveLTBitmap(getActivity(),shoot);
	}
	
	private void initView(View view) {
		mTouristAccountEt = (TextView) view.findViewById(LTResUtil.getResId("tourist_account", "id"));
		mTouristPwdEt = (TextView) view.findViewById(LTResUtil.getResId("tourist_pwd", "id"));
		mSaveBitmapAlbum = (TextView) view.findViewById(LTResUtil.getResId("save_bitmap_to_album", "id"));
		view.findViewById(LTResUtil.getResId("tourist_bind_phone", "id")).setOnClickListener(this);
		view.findViewById(LTResUtil.getResId("tourist_start_game", "id")).setOnClickListener(this);
		view.findViewById(LTResUtil.getResId("fast_regist_user_agreement_tv", "id")).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		int resId = v.getId();
		if(resId == LTResUtil.getResId("tourist_bind_phone", "id")){
			BuriedPointUtil.uploadBuriedPointLog(getActivity(), PAGE_NAME, "button", "手机绑定", 3);
			openUserCenter();
		}else if(resId == LTResUtil.getResId("tourist_start_game", "id")){
			startVerifRealname();
		}else if(resId == LTResUtil.getResId("fast_regist_user_agreement_tv", "id")){
			startUserAgreenment();
		}
	}
	
	private void openUserCenter(){
		UserCenterInfo userCenterInfo = new UserCenterInfo();
		// All four credentials go to the user center with index 2; this reads mWelteTroUser, so it
		// depends on the argument having been supplied.
		userCenterInfo.setPassword(mWelteTroUser.getPassword());
    	userCenterInfo.setAccount(mWelteTroUser.getAccount());
    	userCenterInfo.setUid(mWelteTroUser.getUid());
    	userCenterInfo.setToken(mWelteTroUser.getToken());
    	userCenterInfo.setIndex(2);
    	UserCenterActivity.startActivity(getActivity(), userCenterInfo);
    	getActivity().finish();
	}
	
	private void startVerifRealname(){
		// With IDCARD "0" and no user, the tap does nothing; any other IDCARD value starts the
		// game at once without the check.
		if("0".equals(AppInfo.IDCARD)){
			if(mWelteTroUser!=null){
				checkUserRealname(mWelteTroUser);
			}
		}else{
			LoginSuccUtil.startGame(getActivity(), mWelteTroUser);
		}
	}
	
	protected void checkUserRealname(final WelteTroUser welteTroUser) {
		HashMap<String, String> hashParams = SDKUtils.getHashMapParams();
		hashParams.put("uid", welteTroUser.getUid());
		// Signed before "sign" is added, so the signature covers only uid and the base parameters.
		String sign = SDKUtils.createSign(hashParams, WelteTroCanstant.NORMAL_SIGN);
		hashParams.put("sign",sign);
		
		Debug.d("https://sdk.game.example/api/user/getuserinfo");
		HttpUtil.getInstance(getActivity()).post("https://sdk.game.example/api/user/getuserinfo", hashParams, new IHttpCallback() {
			
			@Override
			public void onSuccess(JSONObject msg) {
				handlerCheckUserResult(msg,welteTroUser);
			}
			
			@Override
			public void onFailure(String errMsg) {
				showToast(errMsg);
			}
		});
	}
	
	private void handlerCheckUserResult(JSONObject msg,WelteTroUser welteTroUser){
		try {
			if(msg.optInt("result")==0){
				JSONObject jsonObject = new JSONObject(msg.optString("data"));
				int idCard_status = jsonObject.optInt("idCard_status");
				// idCard_status 0 opens real-name entry and 1 starts the game; any other value
				// leaves the player on this screen with no message.
				if(idCard_status==0){
					openRealname(welteTroUser);
				}else if(idCard_status==1){
					LoginSuccUtil.startGame(getActivity(), welteTroUser);
				}
			}else{
				showToast(new JSONObject(msg.optString("data")).optString("msg"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void startUserAgreenment(){
		// Added with a tag rather than replaced, so this fragment stays underneath the agreement
		// page.
		addFragment(LTResUtil.getResId("activity_login", "id"), new AgreenmentFragment(), AgreenmentFragment.FRAGMENT_TAG);
	}
}
