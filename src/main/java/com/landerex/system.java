/*
 * Small helpers: debug logging under one tag, an activity's screen width in pixels, and a
 * query-log row per vehicle.
 */
package com.landerex;

import android.app.Activity;
import android.util.Log;

/**
 * Logging, screen size and the query log.
 */
public class system {
	public void p(String s) {
		Log.d("test1", s);
	}

	public int getScreenWidth(Activity act) {
		return act.getResources().getDisplayMetrics().widthPixels;
	}

	public void saveLog(vehicle v) {
		new database().exec("insert into r_log(hphm,wfs,time) values(?,?,?)", v.号牌号码, v.wfs,
				System.currentTimeMillis());
	}
}
