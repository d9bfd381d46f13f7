/*
 * Drives the query screens end to end against the local sites server. Each test builds infolist or
 * infobase from a vehicle's extras and waits for the captcha cookie. It then types the right
 * captcha (read from the server by cookie) or a wrong one, taps 查询, and checks the texts, the
 * result images and the zoom dialog. Further tests cover a short captcha, back, and the details,
 * help and customer-service screens.
 */
package com.hywz;

import static com.hywz.screen.click;
import static com.hywz.screen.find;
import static com.hywz.screen.root;
import static com.hywz.screen.texts;
import static com.hywz.screen.waitfor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.webkit.WebView;

import com.landerex.chat;
import com.landerex.infobase;
import com.landerex.infolist;
import com.landerex.yzm;
import com.wz.openurl;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import sites.server;

@RunWith(RobolectricTestRunner.class)
public class queryTest {
	@BeforeClass
	public static void sites() throws Exception {
		server.start();
	}

	/**
	 * The plate type is fixed at "02"; sf is code plus city letter, as stored.
	 */
	private <T extends Activity> T open(Class<T> c, String sf, String hphm, String engine) throws Exception {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), c);
		it.putExtra("sf", sf).putExtra("hpzl", "02").putExtra("hphm", hphm).putExtra("engine", engine);
		return start(c, it);
	}

	private <T extends Activity> T start(Class<T> c, Intent it) throws Exception {
		T act = Robolectric.buildActivity(c, it).setup().get();
		yzm y = find(root(act), yzm.class).get(0);
		// The captcha loads on a background task; querying before its cookie arrives would send no
		// session.
		waitfor(() -> y.getCookie().length() > 0);
		return act;
	}

	/** The result images that open the zoom dialog (the captcha row is hidden by then). */
	private List<ImageView> images(Activity act) {
		// Keeps only shown, clickable images, which leaves out the hidden captcha image.
		return find(root(act), ImageView.class).stream().filter(v -> v.isShown() && v.hasOnClickListeners())
				.collect(Collectors.toList());
	}

	/** Types the captcha (the right one, read from the site, or the given text) and taps 查询. */
	private String query(Activity act, String typed, String until) throws Exception {
		yzm y = find(root(act), yzm.class).get(0);
		// A null typed value means the right answer for this cookie.
		find(y, EditText.class).get(0).setText(typed != null ? typed : server.code(y.getCookie()));
		click(root(act), "查询");
		waitfor(() -> texts(root(act)).contains(until));
		// After the wanted text shows, this lets work the screen posted with a delay run for one
		// more second.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return texts(root(act));
	}

	@Test
	public void violationsShowWithTheirImagesAndZoom() throws Exception {
		infolist act = open(infolist.class, "35A", "12345", "1234");
		query(act, null, "目前有交通违法记录[2]");
		// the summary, the header and one image per violation
		assertEquals(4, images(act).size());
		zoom(act, 4);
	}

	/** Opens the dialog from the first result image, zooms in and out and closes it, twice. */
	private void zoom(Activity act, int n) {
		// Each pass reopens the dialog from the same image, so the second pass checks that a new
		// dialog starts again at the base size.
		ImageView iv = images(act).get(0);
		for (int i = 0; i < 2; i++) {
			iv.performClick();
			AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
			View dialog = ad.getWindow().getDecorView();
			assertEquals(n, find(dialog, ImageView.class).size());
			click(dialog, "放大");
			// One 放大 gives 2.4 times the result image's width; the 缩小 after it gives 1.44, which
			// is 2.4 × 0.6. Both are checked within one pixel.
			assertEquals(2.4f * iv.getDrawable().getIntrinsicWidth(), find(dialog, ImageView.class).get(0).getDrawable().getIntrinsicWidth(), 1f);
			click(dialog, "缩小");
			assertEquals(1.44f * iv.getDrawable().getIntrinsicWidth(), find(dialog, ImageView.class).get(0).getDrawable().getIntrinsicWidth(), 1f);
			click(dialog, "返回");
			assertTrue(!ad.isShowing());
		}
	}

	@Test
	public void vehicleWithoutViolations() throws Exception {
		infolist act = open(infolist.class, "35B", "54321", "5678");
		assertTrue(query(act, null, "目前没有交通违法记录").contains("违法记录:0"));
	}

	@Test
	public void siteErrorsAreShownInTheResultsAndADialog() throws Exception {
		infolist act = open(infolist.class, "35A", "12345", "1234");
		query(act, "ZZZZZ", "请输入正确的验证码");
		// A wrong captcha shows the site's message both in the results and in a dialog.
		assertEquals("请输入正确的验证码", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// Each case opens a fresh screen, so each has its own captcha session.
		assertTrue(query(open(infolist.class, "35A", "12345", "9999"), null, "发动机号后4位输入错误").length() > 0);
		assertTrue(query(open(infolist.class, "35A", "99999", "1234"), null, "暂无此车牌信息").length() > 0);
	}

	@Test
	public void aShortCaptchaStartsNoQuery() throws Exception {
		infolist act = open(infolist.class, "35A", "12345", "1234");
		// The first EditText under the root is the captcha box; two characters are too short.
		find(root(act), EditText.class).get(0).setText("AB");
		click(root(act), "查询");
		assertEquals("请输入验证码后查询", ShadowToast.getTextOfLatestToast());
		// The 查询 label is still shown, so no query started.
		assertTrue(texts(root(act)).contains("查询\n"));
	}

	@Test
	public void backFinishesTheScreen() throws Exception {
		infolist act = open(infolist.class, "35A", "12345", "1234");
		click(root(act), "返回");
		assertTrue(act.isFinishing());
	}

	@Test
	public void vehicleDetailsShowTheVehicleType() throws Exception {
		infolist list = open(infolist.class, "35A", "12345", "1234");
		click(root(list), "车辆信息");
		// The details screen is built from the intent infolist started, and waits for its own
		// captcha.
		infobase act = start(infobase.class, shadowOf(list).getNextStartedActivity());
		assertTrue(query(act, null, "车辆类型:小型普通客车").contains("号牌号码:闽A12345"));
		// Two images here, against four on the list screen.
		assertEquals(2, images(act).size());
		zoom(act, 2);
	}

	@Test
	public void helpOpensTheHelpPage() throws Exception {
		infobase act = open(infobase.class, "35A", "12345", "1234");
		click(root(act), "帮助");
		Intent it = shadowOf(act).getNextStartedActivity();
		openurl page = Robolectric.buildActivity(openurl.class, it).setup().get();
		WebView wv = find(root(page), WebView.class).get(0);
		// The help button opens openurl with the help page as its url extra.
		assertEquals("http://m.wzhelp.example/help/add.asp", shadowOf(wv).getLastLoadedUrl());
	}

	@Test
	public void customerServiceShowsTheConversation() throws Exception {
		infolist act = open(infolist.class, "35A", "12345", "1234");
		click(root(act), "联系客服");
		Intent it = shadowOf(act).getNextStartedActivity();
		// The plate is passed in display form: province name, city letter and number.
		assertEquals("闽A12345", it.getStringExtra("str"));
		chat c = Robolectric.buildActivity(chat.class, it).setup().get();
		find(root(c), EditText.class).get(0).setText("罚款在哪里交？");
		click(root(c), "发送");
		// The shown conversation carries the plate and the message, so the send went through with
		// both.
		waitfor(() -> texts(root(c)).contains("闽A12345: 罚款在哪里交？"));
	}
}
