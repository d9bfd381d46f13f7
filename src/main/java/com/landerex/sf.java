package com.landerex;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.util.Arrays;

/**
 * Spinner of province short names; callers read and write the province's 2-digit code.
 */
public class sf extends LinearLayout {
	private static final String[] names = { "京", "津", "冀", "晋", "蒙", "辽", "吉", "黑", "沪", "苏",
			"浙", "皖", "闽", "赣", "鲁", "豫", "鄂", "湘", "粤", "桂", "琼", "渝", "川", "贵", "云", "藏",
			"陕", "甘", "青", "宁", "新" };
	private static final String[] codes = { "11", "12", "13", "14", "15", "21", "22", "23", "31",
			"32", "33", "34", "35", "36", "37", "41", "42", "43", "44", "45", "46", "50", "51", "52",
			"53", "54", "61", "62", "63", "64", "65" };
	private Spinner spinner;

	public sf(Context context) {
		super(context);
		spinner = new Spinner(context);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, names);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setPrompt("请选择省份");
		addView(spinner);
	}

	public String getValue() {
		return codes[spinner.getSelectedItemPosition()];
	}

	public void setValue(String code) {
		int i = Arrays.asList(codes).indexOf(code);
		if (i > -1)
			spinner.setSelection(i);
	}

	/**
	 * "闽A" gives "35"; "" when s starts with no province name.
	 */
	public String getNumber(String s) {
		for (int i = 0; i < names.length; i++)
			if (s.startsWith(names[i]))
				return codes[i];
		return "";
	}

	/**
	 * "35A" gives "闽A": the code becomes its name, the rest stays.
	 */
	public String getRealValue(String v) {
		int i = Arrays.asList(codes).indexOf(v.substring(0, 2));
		return (i > -1 ? names[i] : v.substring(0, 2)) + v.substring(2);
	}
}
