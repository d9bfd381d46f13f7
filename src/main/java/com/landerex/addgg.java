package com.landerex;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the ad banner: ad services are not rebuilt here, so this only holds the banner's place.
 */
public class addgg extends LinearLayout {
	public addgg(Context ctx) {
		super(ctx);
		TextView tv = new TextView(ctx);
		tv.setText("广告");
		tv.setTextColor(Color.GRAY);
		addView(tv);
	}
}
