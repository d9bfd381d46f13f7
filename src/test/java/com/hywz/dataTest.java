/*
 * Checks the data helpers under Robolectric: str's cutting of values between markers, sf's mapping
 * between province names and codes, and the database storing, listing and deleting vehicles.
 */
package com.hywz;

import static org.junit.Assert.assertEquals;

import com.landerex.database;
import com.landerex.sf;
import com.landerex.str;
import com.landerex.vehicle;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class dataTest {
	@Test
	public void strCutsValuesOutOfPages() {
		str s = new str();
		assertEquals("b", s.getStr("a[b]c[d]", "[", "]"));
		// A begin marker with no end, or an end with no begin, gives "" rather than an exception.
		assertEquals("", s.getStr("a[b", "[", "]"));
		assertEquals("", s.getStr("a]b", "[", "]"));
		// The trailing "[f" has no end marker, so the scan stops after "d".
		assertEquals(Arrays.asList("b", "d"), s.getArrayStr("a[b]c[d]e[f", "[", "]"));
		// Every tag except </td> and all white space go, so "1 2&nbsp;3" becomes "123".
		assertEquals("</td>123</td>记分</td>3</td>",
				s.getSimpleStr2("</td>\n <td class='v'>1 2&nbsp;3</td><td><b>记分</b></td><td>3</td></tr>"));
	}

	@Test
	public void sfMapsProvinceNamesAndCodes() {
		sf p = new sf(RuntimeEnvironment.getApplication());
		assertEquals("35", p.getNumber("闽A"));
		assertEquals("65", p.getNumber("新B"));
		assertEquals("闽A", p.getRealValue("35A"));
		assertEquals("京C", p.getRealValue("11C"));
		p.setValue("35");
		assertEquals("35", p.getValue());
	}

	@Test
	public void vehiclesAreStoredAndDeletedById() {
		database db = new database();
		// getvehicles orders by id, so index 0 is this first insert.
		db.exec("insert into r_vehicle(sf,zs,hpzl,hphm,engine) values(?,?,?,?,?)", "35A", "z", "02", "12345", "1234");
		db.exec("insert into r_vehicle(sf,zs,hpzl,hphm,engine) values(?,?,?,?,?)", "11B", "", "01", "54321", "5678");
		List<vehicle> vs = db.getvehicles();
		vehicle v = vs.get(0);
		assertEquals("35A z 02 12345 1234", v.sf + " " + v.zs + " " + v.hpzl + " " + v.hphm + " " + v.engine);
		db.exec("delete from r_vehicle where id=" + v.id);
		vs = db.getvehicles();
		assertEquals(1, vs.size());
		assertEquals("11B", vs.get(0).sf);
	}
}
