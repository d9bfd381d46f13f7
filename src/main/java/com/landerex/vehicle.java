package com.landerex;

/**
 * One stored vehicle and the state of its query. sf is the 2-digit province code followed by the
 * plate's city letter ("35A"); hphm is the rest of the plate.
 */
public class vehicle {
	public String id, sf, zs, hpzl, hphm, engine;
	public String yzm, cookie, Referer, imageUrl, resultUrl, Qid, querycode;
	public String info = "";
	public String tjinfo = "";
	public String 车辆类型, 号牌号码;
	public int state, wfs;
}
