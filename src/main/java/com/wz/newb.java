package com.wz;

import android.app.Activity;

import com.landerex.newbutton;

/**
 * A title-row button (style 1 left, 2 right, 3 centre), the padded newbutton variant.
 */
public class newb extends newbutton {
	public newb(Activity act, String text, int style) {
		super(act, text, style);
	}

	public void settitle(String title) {
		setText(title);
	}
}
