package com.landerex;

import android.content.Context;
import android.widget.TextView;

/**
 * A block of text on a screen, with an optional title line.
 */
public class text extends TextView {
	public text(Context ctx, String body) {
		super(ctx);
		setPadding(10, 10, 10, 10);
		setTextSize(16);
		setText(body);
	}

	public text(Context ctx, String title, String body) {
		this(ctx, title + "\n" + body);
	}
}
