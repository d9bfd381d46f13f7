package com.landerex;

/**
 * A driving licence: jszh the licence number, dabh the file number, the rest as the site answers.
 */
public class driver {
	public String jszh, dabh, cookie, info, zjcx, lzrq, yxqs, yxqz, tjrq, ljjf, zt;
	public int state;
}
