/*
 * Keeps a static handle to the application, set in onCreate before the SDK is initialised with it.
 * It also keeps a list of registered activities, which AppExit finishes and then empties.
 */
package com.melvovio.zombie;

import android.app.Activity;
import android.app.Application;

import com.zenvono.pay.ZenvoNoSDK;

import java.util.LinkedList;
import java.util.List;

public class MyApplication extends Application {
	private static MyApplication instance;
	private final List<Activity> activityList = new LinkedList<Activity>();

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ZenvoNoSDK.init(this);
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void AppExit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
	}
}
