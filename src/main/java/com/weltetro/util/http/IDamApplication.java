/*
 * Holds one lazily created cached thread pool, built under double-checked locking, on which
 * HttpUtil runs its requests.
 */
package com.weltetro.util.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class IDamApplication {
	private static volatile IDamApplication sInstance;

	private ExecutorService executorService = Executors.newCachedThreadPool();

	public static IDamApplication getInstance() {
		if (sInstance == null) {
			synchronized(IDamApplication.class) {
				if (sInstance == null) {
					sInstance = new IDamApplication();
				}
			}
		}
		return sInstance;
	}

	public ExecutorService getExecutorService() {
		return executorService;
	}

}
