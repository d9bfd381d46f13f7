package com.wz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.ScrollView;

/**
 * The launcher: the vehicle list, shown again when the add or edit screen saved.
 */
public class main extends Activity {
	private vehiclelist list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		list = new vehiclelist(this);
		ScrollView sv = new ScrollView(this);
		sv.addView(list);
		setContentView(sv);
		list.flash();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1 && resultCode == RESULT_OK)
			list.flash();
	}
}
