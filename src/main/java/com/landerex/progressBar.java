package com.landerex;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of lights: while a query runs, the light of the current second's tick is on.
 */
public class progressBar extends LinearLayout {
	private static final int lights = 10;

	public progressBar(Context ctx) {
		super(ctx);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, 8, 1);
		lp.setMargins(2, 2, 2, 2);
		for (int i = 0; i < lights; i++)
			addView(new View(ctx), lp);
		setnone();
	}

	public void setlight(int n) {
		for (int i = 0; i < lights; i++)
			getChildAt(i).setBackgroundColor(i == n % lights ? Color.GREEN : Color.DKGRAY);
	}

	public void setnone() {
		setlight(-1);
	}
}
