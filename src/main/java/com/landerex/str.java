package com.landerex;

import java.util.ArrayList;
import java.util.List;

/**
 * Cuts values out of the sites' pages.
 */
public class str {
	public String getStr(String s, String begin, String end) {
		List<String> ls = getArrayStr(s, begin, end);
		return ls.size() > 0 ? ls.get(0) : "";
	}

	public List<String> getArrayStr(String s, String begin, String end) {
		List<String> ls = new ArrayList<String>();
		int i = s.indexOf(begin);
		while (i > -1) {
			int j = s.indexOf(end, i + begin.length());
			if (j < 0)
				break;
			ls.add(s.substring(i + begin.length(), j));
			i = s.indexOf(begin, j + end.length());
		}
		return ls;
	}

	/**
	 * Drops every tag but </td>, white space and &nbsp;, so each cell ends with </td>.
	 */
	public String getSimpleStr2(String s) {
		return s.replaceAll("<(?!/td>)[^>]*>", "").replace("&nbsp;", "").replaceAll("\\s", "");
	}
}
