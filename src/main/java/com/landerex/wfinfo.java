package com.landerex;

/**
 * One traffic violation as the detail page lists it.
 */
public class wfinfo {
	public String 通知书号, 违法记分, 号牌种类, 号牌号码, 违法时间, 采集方式, 处理标记, 处理时间, 罚款金额,
			交款标记, 违法信息采集单位, 违法地点, 违法行为, imageid;
}
