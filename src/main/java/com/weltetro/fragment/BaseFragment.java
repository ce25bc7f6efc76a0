/*
 * Shared base for the login-flow fragments: it keeps the hidden flag across recreation, wraps
 * fragment transactions, validates input with toasts, and drives the phone verification-code
 * request. getPhoneVerifParamas stores the triggering view in mVerifTv, posts a signed request,
 * and on success starts timingRunnable on mHandler, which counts down on that view. onDestroy
 * cancels the runnable and clears mHandler, so no further ticks are posted after destruction.
 * checkServerIDCard chooses between the real-name screen and starting the game.
 */
package com.weltetro.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.weltetro.conts.WelteTroCanstant;
import com.weltetro.listener.ListenerManager;
import com.weltetro.modle.AppInfo;
import com.weltetro.modle.WelteTroUser;
import com.weltetro.util.LTResUtil;
import com.weltetro.util.LoginSuccUtil;
import com.weltetro.util.SDKUtils;
import com.weltetro.util.http.HttpUtil;
import com.weltetro.util.http.IHttpCallback;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseFragment extends Fragment implements View.OnClickListener {
    
  private static final String STATE_SAVE_IS_HIDDEN = "STATE_SAVE_IS_HIDDEN";
  
  public static final String NETWORK_OK = "0";
  
  /**
   * Seconds left on the verification countdown; set back to 60 whenever it reaches zero.
   */
  private int index = 60;
  
  private TextView mVerifTv;
  protected Handler mHandler;
  
  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
  	super.onCreate(savedInstanceState);
  	mHandler = new Handler();
      // After recreation, the hidden or visible flag written in onSaveInstanceState is re-applied,
      // so a fragment that was hidden before stays hidden.
      if (savedInstanceState != null) {
         boolean isSupportHidden = savedInstanceState.getBoolean(STATE_SAVE_IS_HIDDEN);
         FragmentTransaction ft = getFragmentManager().beginTransaction();
         if (isSupportHidden) {
            ft.hide(this);
         } else {
            ft.show(this);
         }
         ft.commit();
     }
  }
  
  @Override
  public void onSaveInstanceState(Bundle outState) {
      outState.putBoolean(STATE_SAVE_IS_HIDDEN, isHidden());
  }
  
  protected FragmentTransaction beginTransaction() {
      return getActivity().getFragmentManager().beginTransaction();
  }

  protected void replaceFragment(int layoutId,BaseFragment fragment){
  	FragmentTransaction fragmentTransaction = beginTransaction();
  	fragmentTransaction.replace(layoutId, fragment);
  	// Placed on the back stack, so Back brings back the fragment that was replaced.
  	fragmentTransaction.addToBackStack(null);
  	fragmentTransaction.commit();
  }
  
  protected void addFragment(int layoutId,BaseFragment fragment,String tag){
  	FragmentTransaction fragmentTransaction = beginTransaction();
  	// Unlike replaceFragment, the current fragment stays underneath, and the tag is what
  	// removeFragment later looks up.
  	fragmentTransaction.add(layoutId, fragment,tag);
  	fragmentTransaction.addToBackStack(null);
  	fragmentTransaction.commit();
  }
  
  protected void removeFragment(String tag){
      FragmentManager fragmentManager = getFragmentManager();
      // The fragment is found in this fragment's manager, but the removal is committed through the
      // activity's manager.
      Fragment fragment = fragmentManager.findFragmentByTag(tag);
  	beginTransaction().remove(fragment).commit();
  }
  
	@Override
	public void onClick(View v) {
		
	}
	
	protected void showToast(String msg){
		if(!TextUtils.isEmpty(msg)){
			Toast.makeText(getActivity(),msg, Toast.LENGTH_SHORT).show();
		}
	}
	 
    protected void getPhoneVerifParamas(TextView textView,String mPhoneNumber,String page_name,String ctrl_key) {
    	mVerifTv = textView;
    	if (TextUtils.isEmpty(mPhoneNumber)) {
    		showToast("请输入手机号码");
    		return;
    	} else if (!SDKUtils.isCellphone(mPhoneNumber)) {
    		showToast("请输入正确的手机号码");
    		return;
    	}
    	HashMap<String, String> signParams = SDKUtils.getHashMapParams();
    	signParams.put("mobile", mPhoneNumber);
    	// The sign is computed over the base parameters plus mobile and only then added, so it is
    	// not part of its own input.
    	String sign = SDKUtils.createSign(signParams, WelteTroCanstant.NORMAL_SIGN);
    	signParams.put("sign", sign);
    	HttpUtil.getInstance(getActivity()).post("https://sdk.game-service.example/api/user/mobilecode/send", signParams,
    			 new IHttpCallback() {
					@Override
					public void onSuccess(JSONObject obj) {
						// A result of 0 means the code was sent: the button is made unclickable
						// and the countdown starts. Otherwise the data field holds a JSON string
						// whose msg is shown, and a parse error is only printed.
						if (obj.optInt("result") == 0) {
							mVerifTv.setClickable(false);
							if (mHandler != null) {
								mHandler.post(timingRunnable);
							}
						} else {
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(obj.optString("data"));
								showToast(jsonObject.optString("msg"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					@Override
					public void onFailure(String failure) {
						showToast("发送失败，请重试！");
					}
				});
    }
    
    protected boolean verifAccountPwd(String account,String pwd) {
    	if (!SDKUtils.verifAccount(account)) {
    		showToast("请输入6-16位账号");
    		return false;
    	} else if (!SDKUtils.verifPwd(pwd)) {
    		showToast("请输入6-16位密码");
    		return false;
    	}
    	return true;
    }
    
    // Counts down once a second on the verification code button, then re-enables it
    protected Runnable timingRunnable = new Runnable() {
		
		@Override
		public void run() {
			// Example: the first tick shows "发送成功 60s" and leaves index at 59, and each later tick
			// a second apart shows one less. The tick that shows 1s drops index to 0, so the
			// button is re-enabled and relabelled, index is reset to 60, and the next tick just
			// posted is cancelled.
			if (mVerifTv != null) {
				mVerifTv.setText("发送成功 " + index + "s");
			    index--;
			    mHandler.postDelayed(timingRunnable, 1000);
			    if (index == 0) {
			    	mVerifTv.setClickable(true);
			    	mVerifTv.setText("重新获取验证码");
			    	index = 60;
			    	mHandler.removeCallbacks(timingRunnable);
			    }
			    mVerifTv.setGravity(Gravity.CENTER_VERTICAL);
			}
		}
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mHandler != null) {
			mHandler.removeCallbacks(timingRunnable);
			mHandler = null;
		}
	}
	
	protected void loginFail(String str){
		// Passes str as the failure message to the shared login listener, with false as the first
		// argument.
		ListenerManager.LoginListenerManager.onLoginFail(false, str);
	}
	
	protected void checkServerIDCard(WelteTroUser user) {
		// An IDCARD of "0" sends the user to real-name entry. Any other value, null included,
		// starts the game directly.
		if ("0".equals(AppInfo.IDCARD)){
			openRealname(user);
		} else {
			LoginSuccUtil.startGame(getActivity(), user);
		}
	}
	
	protected void openRealname(WelteTroUser user) {
		Bundle args = new Bundle();
		// The user is handed to RealNameFragment as a Serializable argument keyed by its TAG, and
		// that fragment replaces the activity_login container.
		args.putSerializable(RealNameFragment.TAG, user);
		BaseFragment fragment = new RealNameFragment();
		fragment.setArguments(args);
		replaceFragment(LTResUtil.getResId("activity_login", "id"), fragment);
	}
	
}
