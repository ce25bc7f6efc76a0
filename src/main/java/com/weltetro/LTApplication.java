/*
 * Application subclass whose onCreate only calls the superclass and adds no setup of its own.
 */
package com.weltetro;

import android.app.Application;

public class LTApplication extends Application{
	
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
}
