/*
 * Draws a clickable bar as a LinearLayout holding an inner row with a centered white label, in two
 * constructors followed by a small icon. Each constructor builds that row with its own text size,
 * background and layout. Each also marks the inner views as neither focusable nor clickable, so
 * touches and clicks land on the outer layout, and attaches myfocus to swap in a pressed
 * background while a finger is down. setText only replaces the label.
 */
package com.landerex;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hywz.R;

public class newbutton extends LinearLayout {

	private TextView tvadd;
	LinearLayout lnme = this;
	Context thisContext = null;
	/**
	 * Background restored when a press ends. The constructor taking an int switches it to hphmbg,
	 * so releases restore that one instead.
	 */
	private int bg = R.drawable.buttonbg;
	public newbutton(Context act, String addtext) {
		super(act);

		thisContext = act;
		
		LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1.0f);
		// Keeps 4 pixels above and below the inner row.
		lps.setMargins(0, 4, 0, 4);

		LinearLayout lnin = new LinearLayout(act);

		LinearLayout.LayoutParams lps1 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1.0f);

		// Label and icon area share the row with weights 1 and 9 while both widths are
		// FILL_PARENT. LinearLayout then gives the smaller weight the larger share: on a 300-pixel
		// row the label gets 270 pixels and the icon 30.
		LinearLayout.LayoutParams lps9 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 9.0f);
		
		LinearLayout.LayoutParams lpsiv = new LinearLayout.LayoutParams(
				20, 20, 1.0f);
		
		lnme.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.buttonbg));
		
		tvadd = new TextView(act);
		tvadd.setTextSize(20);
		tvadd.setTextColor(Color.WHITE);
		tvadd.setGravity(Gravity.CENTER);
		tvadd.setText(addtext);
		
		ImageView iv = new ImageView(act);
		iv.setImageResource(R.drawable.action);
		LinearLayout lniv = new LinearLayout(thisContext);
		lniv.setGravity(Gravity.CENTER);
		lniv.addView(iv, lpsiv);
		
		lnin.addView(tvadd, lps1);
		lnin.addView(lniv, lps9);
		
		addView(lnin, lps);

		// Only the outer layout is focusable and clickable, so its OnClickListener receives taps
		// anywhere on the bar.
		lnin.setFocusable(false);
		lnin.setClickable(false);
		
		tvadd.setFocusable(false);
		tvadd.setClickable(false);
		
		setFocusable(true);
		setClickable(true);

		setOnTouchListener(new myfocus());
	}
	
	/**
	 * Label-only variant with 10-pixel padding on the hphmbg background and no icon.
	 */
	public newbutton(Context act, String addtext,int style) {
		super(act);

		thisContext = act;
		
		LinearLayout lnin = new LinearLayout(act);

		LinearLayout.LayoutParams lps1 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1.0f);

		
		bg = R.drawable.hphmbg;
		lnme.setBackgroundDrawable(getResources().getDrawable(bg));
		
		tvadd = new TextView(act);
		tvadd.setPadding(10, 10, 10, 10);
		tvadd.setTextSize(20);
		tvadd.setTextColor(Color.WHITE);
		tvadd.setGravity(Gravity.CENTER);
		tvadd.setText(addtext);
		
		lnin.addView(tvadd, lps1);
		
		addView(lnin, lps1);

		lnin.setFocusable(false);
		lnin.setClickable(false);
		
		tvadd.setFocusable(false);
		tvadd.setClickable(false);
		
		setFocusable(true);
		setClickable(true);

		setOnTouchListener(new myfocus());
	}
	/**
	 * Variant with a size-38 label and the icon; a 7-character text gets a separator inserted.
	 */
	public newbutton(Context act, String addtext,String buttontext) {
		super(act);

		thisContext = act;
		
		LinearLayout lnin = new LinearLayout(act);

		LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1.0f);

		lps.setMargins(0, 0, 0, 0);
		LinearLayout.LayoutParams lps1 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1.0f);

		LinearLayout.LayoutParams lps9 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 9.0f);
		
		LinearLayout.LayoutParams lpsiv = new LinearLayout.LayoutParams(
				20, 20, 1.0f);
		
		lnme.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.buttonbg));
		
		tvadd = new TextView(act);
		tvadd.setTextSize(38);
		tvadd.setTextColor(Color.WHITE);
		tvadd.setGravity(Gravity.CENTER);
		tvadd.setText(addtext);
		
		// 七位号牌在前两位后插入分隔点
		if (addtext.length() == 7) {
			// The char with code 183 goes after the first two characters, so "AB12345" becomes
			// "AB", the separator, then "12345". Text of any other length is shown as given.
			char ds = (char) 183;
			tvadd.setText(new StringBuilder().append(addtext.substring(0, 2))
					.append(ds).append(addtext.substring(2, 7)).toString());

		} else
			tvadd.setText(addtext);
		
		ImageView iv = new ImageView(act);
		iv.setImageResource(R.drawable.action);
		LinearLayout lniv = new LinearLayout(thisContext);
		lniv.setGravity(Gravity.CENTER);
		lniv.addView(iv, lpsiv);
		
		lnin.addView(tvadd, lps1);
		lnin.addView(lniv, lps9);
		
		addView(lnin, lps);

		lnin.setFocusable(false);
		lnin.setClickable(false);
		
		tvadd.setFocusable(false);
		tvadd.setClickable(false);
		
		setFocusable(true);
		setClickable(true);

		setOnTouchListener(new myfocus());
	}

	/**
	 * Sets the label directly, without the 7-character separator that the constructor taking a
	 * String adds.
	 */
	public void setText(String testvalue){
		tvadd.setText(testvalue);
	}
	
	class myfocus implements OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// DOWN sets the pressed background. UP and CANCEL restore the button's own, so a drag
			// that leaves the view still resets it.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				lnme.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.buttonoverbg));
				break;
			}
			case MotionEvent.ACTION_MOVE: {

				break;
			}
			case MotionEvent.ACTION_UP:
				lnme.setBackgroundDrawable(getResources().getDrawable(bg));
				break;
			case MotionEvent.ACTION_CANCEL: {
				lnme.setBackgroundDrawable(getResources().getDrawable(bg));
				break;
			}
			}
			// Returning false leaves the event unconsumed, so the view's own touch handling still
			// performs the click.
			return false;
		}
	}

}
