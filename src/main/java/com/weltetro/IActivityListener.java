/*
 * Lifecycle callbacks that a host Activity forwards to the SDK. onCreate hands over the Activity
 * that the other callbacks then act on.
 */
package com.weltetro;

import android.app.Activity;
import android.content.Intent;

/**
 * 
 * @Description: 生命周期接口
 */
public interface IActivityListener {

	public void onCreate(Activity activity);

	public void onStart();

	public void onStop();

	public void onPause();

	public void onResume();

	public void onBackPressed();

	public void onDestroy();

	public void onActivityResult(int requestCode, int resultCode, Intent data);
}
