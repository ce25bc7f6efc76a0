/*
 * Dialog-sized login Activity that shows SpalshFragment in its activity_login container and cannot
 * be closed by the back key or by a touch outside the window.
 */
package com.weltetro.activity;

import android.view.Window;

import com.weltetro.fragment.SpalshFragment;
import com.weltetro.util.LTResUtil;
import com.weltetro.util.SDKUtils;

public class LTLoginActivity extends BaseActivity {
	
	public static final String TAG = "LTLoginActivity";
	public static final String FAST_LOGIN = "fastLogin"; //快速登录


	@Override
	protected void initData() {
		// Needs the activity_login container from the layout set in initView; replace puts the
		// fragment there under the tag "flag".
		getFragmentManager()
		.beginTransaction()
		.replace(LTResUtil.getResId("activity_login", "id"), new SpalshFragment(),
				"flag").commit();
	}

	@Override
	public void initView() {
		// requestWindowFeature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(LTResUtil.getResId("activity_login", "layout"));
		this.setFinishOnTouchOutside(false); //点击窗口外不关闭
		SDKUtils.setDisplayPartams(this, 0.35, 0.9);	

	}

	@Override
	public void onBackPressed() {
	}
}
