package com.landerex;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

/**
 * One line in a query's results area.
 */
public class t extends TextView {
	public t(Context ctx, String s) {
		super(ctx);
		setPadding(10, 5, 10, 5);
		setTextSize(18);
		setTextColor(Color.BLACK);
		setText(s);
	}
}
