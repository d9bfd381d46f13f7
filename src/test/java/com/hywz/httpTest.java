/*
 * Runs http's queries against the local sites server, started once for the class. The tests cover
 * the driving-licence lookup, the province vehicle query by query code, the result page, the check
 * code, and the parsing of a violation detail page.
 */
package com.hywz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.landerex.driver;
import com.landerex.http;
import com.landerex.vehicle;
import com.landerex.wfinfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sites.server;

@RunWith(RobolectricTestRunner.class)
public class httpTest {
	@BeforeClass
	public static void sites() throws Exception {
		server.start();
	}

	/**
	 * getdriverinfo fills d in place; the helper returns it so the asserts can read it.
	 */
	private driver licence(String jszh, String dabh) {
		driver d = new driver();
		d.jszh = jszh;
		d.dabh = dabh;
		new http().getdriverinfo(d);
		return d;
	}

	@Test
	public void driverLicenceQuery() {
		driver d = licence("350102198001011234", "350100123456");
		assertEquals("C1 2005-06-01 2011-06-01 2017-06-01 2014-06-01 3 正常",
				d.zjcx + " " + d.lzrq + " " + d.yxqs + " " + d.yxqz + " " + d.tjrq + " " + d.ljjf + " " + d.zt);
		// A file number that does not match gives state 8, with the site's message in info.
		d = licence("350102198001011234", "350100129999");
		assertEquals(8, d.state);
		assertEquals("档案编号后四位不一致！", d.info);
		assertEquals("您所查验的驾驶证号在该发证机关不存在", licence("350102198001019999", "0000").info);
	}

	@Test
	public void provinceQueryReturnsTheVehiclesResult() {
		vehicle v = new vehicle();
		v.sf = "35A";
		v.hphm = "12345";
		v.hpzl = "02";
		v.engine = "1234";
		http h = new http();
		v.querycode = h.getquerycode(v);
		// "0" is the code for a refused vehicle, as the wrong engine number below shows.
		assertNotEquals("0", v.querycode);
		String r = h.queryok(v);
		assertTrue(r, r.contains("35A12345 违法记录 2 条") && r.contains("福州市五一路"));
		// The image query reads Qid, so copying the code there must give the same result text.
		v.Qid = v.querycode;
		assertEquals(r, h.queryimageok(v));
		v.engine = "9999";
		assertEquals("0", h.getquerycode(v));
	}

	@Test
	public void resultPageIsReadFromItsStart() {
		vehicle v = new vehicle();
		v.resultUrl = "/ResultInf.aspx?p=35&c=A12345&t=02&e=1234";
		assertTrue(new http().getResult(v).startsWith("<html><head>"));
	}

	@Test
	public void checkCodeIsFresh() {
		String a = new http().getsslcode();
		assertEquals(4, a.length());
		String b = new http().getsslcode(), c = new http().getsslcode();
		// Three codes rather than two, so one chance repeat of a 4-character code does not fail
		// the test.
		assertTrue(!a.equals(b) || !a.equals(c));
	}

	@Test
	public void detailPageFillsEveryField() {
		String[] labels = { "通知书号", "违法记分", "号牌种类", "号牌号码", "违法时间", "采集方式", "处理标记", "处理时间", "罚款金额",
				"交款标记", "违法信息采集单位", "违法地点", "违法行为" };
		// Builds a page shaped like the detail page. The WFImage call carries the image id, and
		// each row pairs a label cell with a value padded by &nbsp; and spaces, which parsing must
		// strip.
		StringBuilder page = new StringBuilder("<script>WFImage(\"img42\");</script><table>\n");
		for (int i = 0; i < labels.length; i++)
			page.append("<tr><td class='l'>").append(labels[i]).append("</td>\n <td>&nbsp;v").append(i).append(" </td></tr>\n");
		page.append("</table>");
		http h = new http();
		h.detaildo(page.toString());
		wfinfo w = h.getwfdetail();
		assertEquals("v0 v1 v2 v3 v4 v5 v6 v7 v8 v9 v10 v11 v12 img42", w.通知书号 + " " + w.违法记分 + " " + w.号牌种类 + " "
				+ w.号牌号码 + " " + w.违法时间 + " " + w.采集方式 + " " + w.处理标记 + " " + w.处理时间 + " " + w.罚款金额 + " "
				+ w.交款标记 + " " + w.违法信息采集单位 + " " + w.违法地点 + " " + w.违法行为 + " " + w.imageid);
	}
}
