/*
 * Activity base that, after super.onCreate, reads incoming data before building the view, so
 * initView can use what initData set.
 */
package com.weltetro.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public abstract class BaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		initView();
	}

	/** 读取传入的数据 */
	protected abstract void initData();

	/** 初始化界面 */
	protected abstract void initView();
}
