/*
 * Account-center Activity whose four tab labels switch a CustomViewPager between pages 0 to 3. The
 * starting page comes from the UserCenterInfo extra read in initData. initView then uses it to
 * build the adapter and select the matching tab. Clicks update the shared index field, move the
 * pager and restyle the labels through setSelect. The back key is ignored, and the go-back button
 * returns to LTLoginActivity.
 */
package com.weltetro.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.weltetro.adapter.UserCenterPagerAdapter;
import com.weltetro.modle.UserCenterInfo;
import com.weltetro.util.LTResUtil;
import com.weltetro.util.SDKUtils;
import com.weltetro.view.CustomViewPager;

public class UserCenterActivity extends BaseActivity implements
		OnClickListener {
	
	public static final String TAG = "UserCenterActivity";
	/**
	 * Selected page, 0 to 3 for the four tabs; it stays 0 when no info extra arrives.
	 */
	private int index = 0;
	private CustomViewPager mViewPager;
	private UserCenterPagerAdapter mUserCenterPagerAdapter;
	private TextView mModifyPwdTv, mFindPwdTv, mBindPhoneTv,
			mServeiceCenterTv;

	private UserCenterInfo mUserCenterInfo;

	/**
	 * No new-task flag is added, so context should be an Activity; the info is stored under TAG,
	 * where initData reads it back.
	 */
	public static void startActivity(Context context, UserCenterInfo info) {
		Intent intent = new Intent(context, UserCenterActivity.class);
		intent.putExtra(TAG, info);
		context.startActivity(intent);
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		if (null != intent) {
			// 得到用户信息
			mUserCenterInfo = (UserCenterInfo) intent.getSerializableExtra(TAG);
			// A missing extra leaves mUserCenterInfo null and index 0; the null info is still
			// passed to the adapter in initView.
			if (mUserCenterInfo != null) {
				index = mUserCenterInfo.getIndex();
			}
		}
	}

	@Override
	public void initView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(LTResUtil.getResId("activity_usercenter", "layout"));
		this.setFinishOnTouchOutside(false);
		SDKUtils.setDisplayPartams(this, 0.35, 0.9);
		findViewById(LTResUtil.getResId("user_center_goback_rl", "id")).setOnClickListener(this);

		mModifyPwdTv = (TextView) findViewById(LTResUtil.getResId("user_center_modify_pwd", "id"));
		mFindPwdTv = (TextView) findViewById(LTResUtil.getResId("user_center_find_pwd", "id"));
		mBindPhoneTv = (TextView) findViewById(LTResUtil.getResId("user_center_bind_phone", "id"));
		mServeiceCenterTv = (TextView) findViewById(LTResUtil.getResId("user_center_bind_service_center", "id"));

		mModifyPwdTv.setOnClickListener(this);
		mFindPwdTv.setOnClickListener(this);
		mBindPhoneTv.setOnClickListener(this);
		mServeiceCenterTv.setOnClickListener(this);

		mViewPager = (CustomViewPager) findViewById(LTResUtil.getResId("user_center_viewPager", "id"));
		mUserCenterPagerAdapter = new UserCenterPagerAdapter(
				getSupportFragmentManager(), mUserCenterInfo);
		mViewPager.setAdapter(mUserCenterPagerAdapter);
		// Both the pager and the tab styling use the index set in initData, so initData has to run
		// before this.
		mViewPager.setCurrentItem(index);
		setSelect(index);
	}

	/*
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The go-back button opens LTLoginActivity and finishes this one, then still falls through
		// to the pager update below with index unchanged.
		if (id == LTResUtil.getResId("user_center_goback_rl", "id")) {
			Intent intent = new Intent(this, LTLoginActivity.class);
			startActivity(intent);
			finish();
		} else if (id == LTResUtil.getResId("user_center_modify_pwd", "id")) {
			index = 0;
		} else if (id == LTResUtil.getResId("user_center_find_pwd", "id")) {
			index = 1;
		} else if (id == LTResUtil.getResId("user_center_bind_phone", "id")) {
			index = 2;
		} else if (id == LTResUtil.getResId("user_center_bind_service_center", "id")) {
			index = 3;
		}
		// Tapping the bind-phone label, for example, sets index 2, moves the pager to page 2, and
		// setSelect styles that label as selected and the other three as plain.
		mViewPager.setCurrentItem(index);
		setSelect(index);
		mUserCenterPagerAdapter.notifyDataSetChanged();
	}

	/*
	 * 修改UI
	 */
	private void setSelect(int index) {
		// Exactly one label gets the selected style and the other three get the plain one; an
		// index outside 0 to 3 matches no case and leaves all styles as they were.
		switch (index) {
		case 0:
			setTextViewStatuSelect(mModifyPwdTv);
			setTextView(mFindPwdTv);
			setTextView(mBindPhoneTv);
			setTextView(mServeiceCenterTv);
			break;
		case 1:
			setTextViewStatuSelect(mFindPwdTv);
			setTextView(mModifyPwdTv);
			setTextView(mBindPhoneTv);
			setTextView(mServeiceCenterTv);
			break;
		case 2:
			setTextViewStatuSelect(mBindPhoneTv);
			setTextView(mModifyPwdTv);
			setTextView(mFindPwdTv);
			setTextView(mServeiceCenterTv);
			break;
		case 3:
			setTextViewStatuSelect(mServeiceCenterTv);
			setTextView(mModifyPwdTv);
			setTextView(mFindPwdTv);
			setTextView(mBindPhoneTv);
			break;
		}
	}


	/*
	 * 设置TextView的背景颜色
	 */
	private void setTextView(TextView tv) {
		// Plain tab style: text in the sdk_blue_color resource on the user_center_shape
		// background, the opposite of setTextViewStatuSelect.
		tv.setTextColor(getResources().getColor(LTResUtil.getResId("sdk_blue_color", "color")));
		tv.setBackgroundResource(LTResUtil.getResId("user_center_shape", "drawable"));
	}

	/*
	 * 设置TextView的背景颜色
	 */
	private void setTextViewStatuSelect(TextView tv) {
		tv.setTextColor(Color.WHITE);
		tv.setBackgroundResource(LTResUtil.getResId("user_center_shape_select", "drawable"));
	}


	@Override
	public void onBackPressed() {
		// Returns without calling super, so the back key never closes this Activity.
		return;
	}
}
