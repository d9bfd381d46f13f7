package com.landerex;

import android.app.Application;
import android.content.Context;

/**
 * The application: keeps its context for database and the screen width for the list's dialog.
 */
public class stat extends Application {
	public static int width;
	public static Context ctx;

	@Override
	public void onCreate() {
		super.onCreate();
		ctx = this;
		width = getResources().getDisplayMetrics().widthPixels;
	}
}
