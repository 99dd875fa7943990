/*
 * The app's Application class, named in the manifest. It keeps its own context in a static field
 * so that code with no Activity at hand, such as Global.LogError, can still show a Toast.
 */
package com.alvenor.moviedroid;

import android.app.Application;
import android.content.Context;

public class MyApp extends Application {

	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}
}
