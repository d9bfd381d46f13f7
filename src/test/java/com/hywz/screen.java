/*
 * Test helpers that walk the view tree depth-first. find collects the views of one type, and texts
 * joins the shown TextViews' texts one per line. click taps a label's nearest clickable ancestor
 * and then drains the main looper, and waitfor polls a condition.
 */
package com.hywz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Looks at and acts on a screen's views as a user would. */
public class screen {
	public static View root(Activity act) {
		return act.getWindow().getDecorView();
	}

	public static <T extends View> List<T> find(View v, Class<T> c) {
		List<T> ls = new ArrayList<T>();
		// The view is checked before its children, so results come in pre-order.
		if (c.isInstance(v))
			ls.add(c.cast(v));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				ls.addAll(find(((ViewGroup) v).getChildAt(i), c));
		return ls;
	}

	public static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		for (TextView tv : find(v, TextView.class))
			if (tv.isShown())
				sb.append(tv.getText()).append('\n');
		return sb.toString();
	}

	/** Taps the clickable view that shows text. */
	public static void click(View root, String text) {
		for (TextView tv : find(root, TextView.class))
			if (tv.getText().toString().equals(text)) {
				View v = tv;
				// Climbs the parents until one is clickable, since a label inside a button row may
				// not be clickable itself.
				while (!v.isClickable())
					v = (View) v.getParent();
				v.performClick();
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		// The failure lists the shown texts, to make clear what was on screen.
		throw new AssertionError("no " + text + " in " + texts(root));
	}

	/** Lets background work and the main looper run until b holds. */
	public static void waitfor(BooleanSupplier b) throws InterruptedException {
		// At most 500 rounds of 20 ms, about 10 s; each round idles the main looper so that
		// results posted by background tasks get delivered.
		for (int i = 0; i < 500 && !b.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		if (!b.getAsBoolean())
			throw new AssertionError("timed out");
	}
}
