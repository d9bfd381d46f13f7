/*
 * Robolectric tests that drive the main activity's vehicle list and the vehicleadd screen it
 * starts, then check both the r_vehicle rows and the text on screen. Each test builds main through
 * start, which can first insert one row so that setup reads it. For adding and editing, save
 * builds vehicleadd from the intent main started and fills it in. It hands the result back to main
 * only when the add screen finishes, so main refreshes its list. Long presses and taps go through
 * touch, which sends real down and up events and runs the main looper between them.
 */
package com.hywz;

import static com.hywz.screen.click;
import static com.hywz.screen.find;
import static com.hywz.screen.root;
import static com.hywz.screen.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.landerex.database;
import com.landerex.newbutton;
import com.landerex.vehicle;
import com.landerex.vehicleadd;
import com.wz.main;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class vehiclelistTest {
	private main start(String sf, String hphm) {
		// When sf is null no row is written, and anEmptyListOpensTheAddScreen relies on this to
		// see the add screen start.
		if (sf != null)
			new database().exec("insert into r_vehicle(sf,zs,hpzl,hphm,engine) values(?,'',?,?,?)", sf, "02", hphm, "1234");
		return Robolectric.buildActivity(main.class).setup().get();
	}

	/** Fills and saves the add screen that act started; the list then gets its result. */
	private vehicleadd save(main act, String plate, String engine) {
		// This takes the intent off the queue, so any later getNextStartedActivity call sees only
		// activities started after this one.
		Intent it = shadowOf(act).getNextStartedActivity();
		vehicleadd add = Robolectric.buildActivity(vehicleadd.class, it).setup().get();
		fill(add, plate, engine);
		// A refused entry leaves the add screen open, so main gets no result and the test can call
		// fill again on the same add.
		if (add.isFinishing())
			shadowOf(act).receiveResult(it, shadowOf(add).getResultCode(), null);
		return add;
	}

	private void fill(vehicleadd add, String plate, String engine) {
		// The first EditText found is taken as the plate field and the second as the engine field.
		List<EditText> ets = find(root(add), EditText.class);
		ets.get(0).setText(plate);
		ets.get(1).setText(engine);
		click(root(add), "保存");
	}

	/** Holds a finger on the first row past the long-press time, then lifts it: only the dialog opens. */
	private AlertDialog longpress(main act) {
		touch(find(root(act), newbutton.class).get(1), 1000);
		// A long press must open only the dialog, without also starting an activity as a plain tap
		// on a row would.
		assertNull(shadowOf(act).getNextStartedActivity());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void touch(View v, long ms) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// Running the looper for ms lets a delayed long-press callback fire before the up event
		// arrives; with ms 0 it cannot fire, so the touch acts as a tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + ms, MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startShowsTheStoredVehicles() {
		// The stored sf 35A with plate 12345 is shown as 闽A·12345, right after the add entry's
		// text.
		assertTrue(texts(root(start("35A", "12345"))).contains("增加车辆信息\n闽A·12345"));
	}

	@Test
	public void anEmptyListOpensTheAddScreen() {
		main act = start(null, null);
		assertEquals(vehicleadd.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anAddedVehicleIsStoredAndListed() {
		main act = start(null, null);
		assertEquals(Activity.RESULT_OK, shadowOf(save(act, "A54321", "5678")).getResultCode());
		vehicle v = new database().getvehicles().get(0);
		// The entered plate A54321 is stored as sf 11A and hphm 54321, with hpzl 02 and the engine
		// as typed.
		assertEquals("11A 54321 02 5678", v.sf + " " + v.hphm + " " + v.hpzl + " " + v.engine);
		assertTrue(texts(root(act)).contains("京A·54321"));
	}

	@Test
	public void aPlateOrEngineOfTheWrongLengthIsRefused() {
		// A1234 has only four digits, and 567 has only three engine digits; each is refused with
		// its own toast, and nothing is stored.
		vehicleadd add = save(start(null, null), "A1234", "5678");
		assertFalse(add.isFinishing());
		assertEquals("车牌号码应为字母加5位，如A12345", ShadowToast.getTextOfLatestToast());
		fill(add, "A12345", "567");
		assertFalse(add.isFinishing());
		assertEquals("请输入发动机号后4位", ShadowToast.getTextOfLatestToast());
		assertEquals(0, new database().getvehicles().size());
	}

	@Test
	public void editingChangesTheSameRow() {
		main act = start("35A", "12345");
		// The id is kept so the test can show that editing updated this row instead of inserting a
		// new one.
		String id = new database().getvehicles().get(0).id;
		click(longpress(act).getWindow().getDecorView(), "编辑");
		// Peeking leaves the intent queued, so save can still take it.
		Intent it = shadowOf(act).peekNextStartedActivity();
		assertEquals("35A", it.getStringExtra("sf"));
		vehicleadd add = save(act, "B67890", "4321");
		List<vehicle> vs = new database().getvehicles();
		assertEquals(1, vs.size());
		// The edit keeps the 35 of sf and replaces only the letter, so 35A 12345 becomes 35B
		// 67890.
		assertEquals(id + " 35B 67890 4321", vs.get(0).id + " " + vs.get(0).sf + " " + vs.get(0).hphm + " " + vs.get(0).engine);
		assertTrue(texts(root(act)).contains("闽B·67890"));
		assertTrue(add.isFinishing());
	}

	@Test
	public void deleteRemovesTheRowAndCancelOnlyCloses() {
		main act = start("35A", "12345");
		AlertDialog ad = longpress(act);
		newbutton cancel = find(ad.getWindow().getDecorView(), newbutton.class).get(2);
		// Zero hold time makes this a plain tap on the third button of the dialog.
		touch(cancel, 0);
		assertFalse(ad.isShowing());
		assertEquals(R.drawable.hphmbg, shadowOf(cancel.getBackground()).getCreatedFromResId());
		assertEquals(1, new database().getvehicles().size());
		click(longpress(act).getWindow().getDecorView(), "删除");
		assertEquals(0, new database().getvehicles().size());
		assertFalse(texts(root(act)).contains("闽A·12345"));
	}
}
