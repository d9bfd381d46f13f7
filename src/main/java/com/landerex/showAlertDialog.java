package com.landerex;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * A message in a dialog that one button closes.
 */
public class showAlertDialog {
	public void show(Activity act, String msg) {
		new AlertDialog.Builder(act).setMessage(msg).setPositiveButton("确定", null).show();
	}
}
