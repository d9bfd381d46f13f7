/*
 * Shows a spinner of nine fixed labels and converts between the selected label and a two-digit
 * code kept in a label-to-code map. The constructor fills the map and the adapter with the same
 * label strings, so getValue can look up the selected item's text directly. getValuezhw and
 * setValue search the map in reverse by code, and getValuezhw returns the empty string when no
 * entry holds that code.
 */
package com.landerex;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.util.HashMap;
import java.util.Map;

public class hpzl extends LinearLayout {
	/**
	 * Keys must match the adapter entries character for character; a label in the adapter but not
	 * in this map makes getValue return null.
	 */
	private Map<String,String> map=new HashMap<String,String>();
	private Spinner spinner;
	private Context ctx ;
	public hpzl(Context context) {
		super(context);
		ctx=context;
		map.put("大型汽车", "01");
		map.put("小型汽车", "02");
		map.put("两、三轮摩托车", "07");
		map.put("轻便摩托车", "08");
		map.put("农用运输车", "13");
		map.put("挂车", "15");
		map.put("教练汽车", "16");
		map.put("教练摩托车", "17");
		
		map.put("原农用车号牌", "25");
		spinner = new Spinner(ctx);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(ctx,
				android.R.layout.simple_spinner_item);
		adapter.add("大型汽车");
		adapter.add("小型汽车");
		adapter.add("两、三轮摩托车");
		adapter.add("轻便摩托车");
		adapter.add("农用运输车");
		adapter.add("挂车");
		adapter.add("教练汽车");
		adapter.add("教练摩托车");
		adapter.add("原农用车号牌");
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setPrompt("请选择号牌种类");
		// Index 1 is the second label added, so a new widget starts on the code "02".
		spinner.setSelection(1);	
		addView(spinner);
	}
	public String getValue(){
		String s=spinner.getSelectedItem().toString();
		return map.get(s);
	}
	public String getValuezhw(String value){
		String s="";
		for(Map.Entry<String, String> entry : map.entrySet()){
			if(value.equals(entry.getValue())){
				s=entry.getKey();
				break;
			}
		}
		return s;
	}
	public void setValue(String value){
		String s="";
		for(Map.Entry<String, String> entry : map.entrySet()){
			if(value.equals(entry.getValue())){
				s=entry.getKey();
				break;
			}
		}
		// With no matching code s stays empty, no item equals it, and the current selection is
		// kept.
		for (int i = 0; i < spinner.getCount(); i++) {
			if(s.equals(spinner.getItemAtPosition(i).toString())){
				spinner.setSelection(i);
			}
		}
	}
	
}
