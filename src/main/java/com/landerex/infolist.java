/*
 * Shows one vehicle's violation query screen. onCreate reads the vehicle from the launching
 * Intent, builds a title bar with back, help and query buttons, and stacks the captcha view, the
 * vehicle summary and a results area. Pressing query runs chaxun, which starts a Task that sends
 * the captcha text and cookie through http on a background thread and then lists the returned
 * bitmaps. While a query runs, ThreadTime and handler tick once per second to update a counter on
 * the query button and the progress bar. The wfquery flag shared by chaxun, handler and Task marks
 * whether a query is in flight, and actExit stops UI updates once the screen is leaving.
 */
package com.landerex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.hywz.R;
import com.wz.newb;
import com.wz.openurl;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class infolist extends Activity {

	private LinearLayout ln = null;
	private progressBar progressbar;
	private LinearLayout lnvehicleinfo;
	private vehinfo vehinfo;
	/**
	 * Results area: chaxun clears it when a query starts and Task.onPostExecute fills it.
	 */
	private LinearLayout lnwf;

	private AlertDialog ad = null;
	private boolean infoquery = false;
	/**
	 * True when no query is running. chaxun only starts a query while it is true and then clears
	 * it, and Task.onPostExecute sets it back, which also ends the one-second ticking.
	 */
	private boolean wfquery = true;
	/**
	 * Set by exitact. Once it is true, handler stops rescheduling, and qfinish and onPostExecute
	 * leave the views alone.
	 */
	private boolean actExit = false;

	/**
	 * Shared with the background Task. onPreExecute fills in cookie and yzm, the background call
	 * receives it, and onPostExecute then reads its state, info, tjinfo and wfs.
	 */
	private vehicle vehicle = new vehicle();
	private EditText et = null;
	/**
	 * Seconds elapsed in the current query. chaxun resets it and handler raises it once per tick.
	 */
	private int queryTime = 0;
	private Activity act = this;

	private yzm captchaView;
	
	private newb buttoncenter = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.infolist);

		// 标题头
		RelativeLayout rltitle = (RelativeLayout) findViewById(R.id.rlmaintitle);
		// Back and help each take a quarter of the screen width at the two ends, and the query
		// button takes the middle half, so a 480-pixel-wide screen gives 120, 120 and 240 pixels.
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				new system().getScreenWidth(act) / 4,
				RelativeLayout.LayoutParams.FILL_PARENT);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		newb newbback = new newb(act, "返回", 1);
		rltitle.addView(newbback, rlp);
		newbback.setOnClickListener(new onclickback());

		RelativeLayout.LayoutParams rlpright = new RelativeLayout.LayoutParams(
				new system().getScreenWidth(act) / 4,
				RelativeLayout.LayoutParams.FILL_PARENT);
		rlpright.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlpright.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		newb newbhelp = new newb(act, "帮助", 2);
		rltitle.addView(newbhelp, rlpright);
		newbhelp.setOnClickListener(new onclickhelp());
		
		
		RelativeLayout.LayoutParams rlpcenter = new RelativeLayout.LayoutParams(
				new system().getScreenWidth(act) / 2,
				RelativeLayout.LayoutParams.FILL_PARENT);
		rlpcenter.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rlpcenter.addRule(RelativeLayout.CENTER_VERTICAL);
		buttoncenter = new newb(act, "查询", 3);
		rltitle.addView(buttoncenter, rlpcenter);
		buttoncenter.setOnClickListener(new myclick());
		

		try {
			captchaView = new yzm(act);

			// Copies the plate data from the launching Intent into vehicle before any query can
			// read it.
			getvehicle();
			
			// lpsnr is one LayoutParams object shared by every view added with it below, so this
			// 1-pixel margin applies to all of them. It is a field initialized before onCreate
			// runs, so it is not null here even though it is declared further down.
			lpsnr.setMargins(1, 1, 1, 1);

			ln = (LinearLayout) findViewById(R.id.ln);
			lnvehicleinfo = new LinearLayout(act);
			lnvehicleinfo.setOrientation(LinearLayout.VERTICAL);
			lnvehicleinfo.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.buttonbg));

			ln.addView(new addgg(act));
			progressbar = new progressBar(act);
			ln.addView(progressbar);
			ln.addView(captchaView);
			vehinfo = new vehinfo(act);

			ln.addView(vehinfo, lpsnr);

			ln.addView(new text(act, "机动车违法查询", "数据同步:"
					+ getResources().getString(R.string.jjwebname)), lpsnr);
			lnwf = new LinearLayout(act);
			lnwf.setOrientation(LinearLayout.VERTICAL);
			lnwf.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.wfbg));

			ln.addView(lnwf, lpsnr);

			newbutton btgz = new newbutton(act, "联系客服");
			btgz.setOnClickListener(new onclickgz());
			ln.addView(btgz, lpsnr);
			newbutton btjb = new newbutton(act, "车辆信息");
			btjb.setOnClickListener(new onclickjb());
			ln.addView(btjb, lpsnr);
			ln.addView(
					new text(act, getResources().getString(R.string.changeyzm)),
					lpsnr);

		} catch (Exception e) {
			// Any failure while building the content closes the screen instead of leaving it half
			// built.
			e.printStackTrace();
			exitact();
		}

	}

	/**
	 * Starts a query only when the captcha input is exactly 5 characters long and no query is
	 * running.
	 */
	public void chaxun() {
		if (captchaView.getYZM().length() != 5)
			new database().showmsg("请输入验证码后查询");
		else if (wfquery) {
			// Hides the captcha view and the soft keyboard so the results area is visible while
			// the query runs.
			captchaView.setnone();
			InputMethodManager imm = (InputMethodManager) getApplicationContext()
					.getSystemService(INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);

			// Resets the counter and the results, then clears wfquery, so a second press is
			// ignored until Task.onPostExecute sets it again.
			queryTime = 0;
			this.lnwf.removeAllViews();
			wfquery = false;
			// ThreadTime sends only the first tick from this thread; after that, handler reposts
			// it on the main thread every second until wfquery is true again.
			new Thread(ThreadTime).start();
			new Task().execute("wfquery");

		}
	}

	/**
	 * Removes pending tick and test-query callbacks and sets actExit before finish(). A message
	 * that still arrives then does not reschedule ticks, and a late Task result is dropped.
	 */
	public void exitact() {
		handler.removeCallbacks(ThreadTime);
		handler.removeCallbacks(Threadtestquery);
		actExit = true;
		finish();

	}

	public void getvehicle() {
		Intent it = act.getIntent();
		vehicle.sf = it.getStringExtra("sf");
		vehicle.hpzl = it.getStringExtra("hpzl");
		vehicle.hphm = it.getStringExtra("hphm");
		vehicle.engine = it.getStringExtra("engine");
		
		// The sf extra goes through mapper.getRealValue, and the result is prefixed to hphm to
		// form the full plate string that onclickgz passes on.
		sf mapper = new sf(act);
		String sfstr = mapper.getRealValue(vehicle.sf);
		vehicle.号牌号码 = sfstr + vehicle.hphm;
	}

	/**
	 * Only messages with the "msg" key advance the counter shown on the query button. Any message
	 * that arrives while wfquery is false schedules another tick 1 s later, so ticking stops once
	 * wfquery is set or the screen exits.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			if (msg.getData().get("msg") != null) {
				queryTime++;
				buttoncenter.settitle("查询("+queryTime+")");
			}

			// Once wfquery is true again, the next tick shows vehicle.info in a dialog only when
			// it is longer than 4 characters, hides the progress bar and does not reschedule,
			// which ends the loop.
			if (wfquery) {
				if (vehicle.info.length() > 4)
					new showAlertDialog().show(act, vehicle.info);
				progressbar.setnone();

			} else if (!actExit) {
				handler.postDelayed(ThreadTime, 1000);
				progressbar.setlight(queryTime);
			}

		};
	};

	/**
	 * Only sends a tick message. chaxun runs it once on a plain thread, and afterwards it runs on
	 * the main thread through handler.postDelayed.
	 */
	Runnable ThreadTime = new Runnable() {

		@Override
		public void run() {
			sendmsg("msg", "start");

		}

	};
	/**
	 * Runs http.queryok on the shared vehicle off the main thread and hands the trimmed result to
	 * handler under the "query" key, which does not advance the counter.
	 */
	Runnable Threadtestquery = new Runnable() {

		@Override
		public void run() {
			http myhttpclient = new http();
			String testval = myhttpclient.queryok(vehicle).trim();
			Log.d("test1", "检查结果" + testval);
			sendmsg("query", testval);

		}
	};
	Runnable ThreadgetCookie = new Runnable() {

		@Override
		public void run() {

		}

	};

	/**
	 * Ends a query as failed: hides progress, marks no query running, counts a failure and shows
	 * vehicle.info in the results area. It does nothing after exitact.
	 */
	public void qfinish() {
		if (!actExit) {
			progressbar.setnone();

			wfquery = true;
			new database().addfail();
			lnwf.addView(new t(act, vehicle.info), lpsnr);
		}
	}

	/**
	 * Puts str under the key option in a Bundle and sends it to handler. A call from a worker
	 * thread is therefore handled on the thread that created handler, which is the main thread for
	 * an activity field.
	 */
	public void sendmsg(String option, String str) {
		Bundle bundle = new Bundle();
		bundle.putString(option, str);
		Message msg = handler.obtainMessage();
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	class myclick implements OnClickListener {

		@Override
		public void onClick(View v) {
			chaxun();
		}

	}

	/**
	 * Runs one query. onPreExecute on the main thread copies the captcha cookie and text into
	 * vehicle, doInBackground calls http.checkcode and takes its bitmaps, and onPostExecute on the
	 * main thread shows the outcome.
	 */
	class Task extends AsyncTask<String, Integer, String> {
		String updateDataTime = "";
		List<Bitmap> bitmaps = new ArrayList<Bitmap>();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		List<wfinfo> objs = null;
		String cookies = "";
		List<wfinfo> wdwfs = new ArrayList<wfinfo>();
		List<wfinfo> bswfs = new ArrayList<wfinfo>();

		vehicle vehicle_this = new vehicle();
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		ProgressDialog m_pDialog = new ProgressDialog(infolist.this);

		@Override
		protected void onPreExecute() {
			new database().addquery();
			vehicle.cookie = captchaView.getCookie();
			vehicle.yzm = captchaView.getYZM();
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
			// Results that arrive after exitact are dropped. Otherwise wfquery is reset first so
			// the next handler tick stops the timer.
			if (!actExit) {
				wfquery = true;

				// State 8 is handled as a failure: a failure is counted and vehicle.info is shown
				// as text instead of images.
				if (vehicle.state == 8) {
					new database().addfail();
					lnwf.addView(new t(act, vehicle.info),lpsnr);

				} else {
					// Bitmaps beyond the first two count as violation records, with a floor of
					// zero. 5 bitmaps give wfs 3, while 0 to 2 bitmaps give 0 and the no-record
					// message below.
					if (bitmaps.size() - 2 < 0)
						vehicle.wfs = 0;
					else
						vehicle.wfs = bitmaps.size() - 2;
					if (bitmaps.size() <= 2) {
						lnwf.addView(new t(act, "目前没有交通违法记录"),lpsnr);
						vehicle.wfs = 0;
						new system().saveLog(vehicle);
						vehinfo.setvalue(vehicle);
					} else {
						// addwfs receives the whole bitmap count, the first two included, not wfs.
						new database().addwfs(bitmaps.size());
						lnwf.addView(new t(act, "目前有交通违法记录[" + vehicle.wfs + "]"),lpsnr);
						lnwf.addView(new t(act, vehicle.tjinfo),lpsnr);
						vehinfo.setvalue(vehicle);
						new system().saveLog(vehicle);
						// Every bitmap, the first two included, is shown in order, and tapping any
						// of them opens the same viewer of all of them.
						for (int i = 0; i < bitmaps.size(); i++) {
							ImageView iv = new ImageView(act);
							iv.setScaleType(ScaleType.MATRIX);
							iv.setImageBitmap(bitmaps.get(i));
							iv.setOnClickListener(new imageclick());
							lnwf.addView(iv);
						}
					}

				}
			}

		}

		@Override
		protected String doInBackground(String... params) {

			http myhttpclient = new http();

			myhttpclient.checkcode(vehicle);

			// Replaces the empty list created with the Task, so onPostExecute and imageclick use
			// whatever getBitmaps returned.
			bitmaps = myhttpclient.getBitmaps();

			return "";
		}

		/**
		 * Opens a dialog showing all result bitmaps stacked on black, with a return button at the
		 * bottom and zoom-in and zoom-out buttons in the top corners. scaleWidth and scaleHeight
		 * hold the cumulative zoom for that dialog.
		 */
		class imageclick implements OnClickListener {
			private AlertDialog ad;
			private LinearLayout lnimage = null;
			private float scaleWidth = 1.0f;
			private float scaleHeight = 1.0f;

			@Override
			public void onClick(View v) {
				Button bt1 = new Button(act);
				bt1.setText("返回");

				Button bt2 = new Button(act);
				bt2.setText("放大");
				// onclickbig tells the two buttons apart by this tag, not by their text.
				bt2.setTag("放大");

				Button bt3 = new Button(act);
				bt3.setText("缩小");
				bt3.setTag("缩小");

				RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp3.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
				lp3.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);

				RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp4.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
				lp4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);

				RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT,
						RelativeLayout.LayoutParams.FILL_PARENT);
				lp1.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
				lp1.addRule(RelativeLayout.ALIGN_TOP, bt1.getId());

				RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);

				// Each opening starts at the original size, because the image views below are
				// built from the unscaled bitmaps.
				scaleWidth = scaleHeight = 1;

				// show() creates and displays the dialog first; setContentView at the end then
				// replaces its content with rl.
				ad = new AlertDialog.Builder(act).show();

				RelativeLayout rl = new RelativeLayout(act);
				rl.setBackgroundColor(Color.BLACK);

				lnimage = new LinearLayout(act);
				lnimage.setOrientation(LinearLayout.VERTICAL);

				rl.removeAllViews();
				lnimage.removeAllViews();
				View vg = (View) lnimage.getParent();
				if (vg != null && vg instanceof RelativeLayout) {
					((RelativeLayout) vg).removeAllViews();
				}

				lnimage.setPadding(0, 0, 0, 0);

				rl.addView(lnimage, lp1);

				rl.addView(bt1, lp2);

				rl.addView(bt2, lp3);
				rl.addView(bt3, lp4);

				// Child i of lnimage holds bitmap i, and onclickbig relies on that when it
				// rescales by index.
				for (int i = 0; i < bitmaps.size(); i++) {
					ImageView iv1 = new ImageView(act);
					iv1.setScaleType(ScaleType.MATRIX);
					iv1.setImageBitmap(bitmaps.get(i));

					lnimage.addView(iv1);
				}

				bt1.setOnClickListener(new onclickclose());
				bt2.setOnClickListener(new onclickbig());
				bt3.setOnClickListener(new onclickbig());
				lnimage.setOnTouchListener(new mydrag());

				ad.setContentView(rl);

			}

			/**
			 * Pans the image column by moving its top-left padding along with the finger.
			 */
			class mydrag implements OnTouchListener {

				private int x1 = 0;
				private int y1 = 0;
				private int x2 = 0;
				private int y2 = 0;

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					LinearLayout ln = (LinearLayout) v;
					int left = ln.getPaddingLeft();
					int top = ln.getPaddingTop();

					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: {

						x1 = (int) event.getX();
						y1 = (int) event.getY();
						break;
					}
					case MotionEvent.ACTION_MOVE: {
						x2 = (int) event.getX();
						y2 = (int) event.getY();
						// Each move adds the change since the last event to the current padding
						// and then makes this point the new reference. With left padding at 0, a
						// touch down at x=100 and a move to x=130 give a left padding of 30.
						ln.setPadding(left + (x2 - x1), top + (y2 - y1), 0, 0);

						x1 = (int) event.getX();
						y1 = (int) event.getY();
						break;
					}

					}
					// Returning true consumes the DOWN event, which keeps the following MOVE
					// events coming to this listener.
					return true;
				}

			}

			class onclickbig implements OnClickListener {

				@Override
				public void onClick(View v) {

					// Zoom-out multiplies the cumulative scale by 0.6 and zoom-in by 2.4. Zoom-in
					// then hides its own button, so it works once per dialog; 2.4 followed by two
					// zoom-outs gives 1.44, then 0.864.
					double scale = 0.6;
					if (v.getTag().equals("放大")) {
						v.setVisibility(View.GONE);
						scale = 2.4;
					}

					scaleWidth = (float) (scaleWidth * scale);
					scaleHeight = (float) (scaleHeight * scale);

					int i = 0;
					for (; i < bitmaps.size(); i++) {
						ImageView iv = (ImageView) lnimage.getChildAt(i);
						try {
							int width = bitmaps.get(i).getWidth();
							int height = bitmaps.get(i).getHeight();
							// On zoom-out, the first bitmap narrower than 100 pixels stops the
							// loop, leaving it and later images at their previous size even though
							// the cumulative scale has already changed.
							if (width < 100 && scale == 0.6)
								break;

							// Every resize starts from the original bitmap with the cumulative
							// factor, so repeated zooming never resamples an already scaled image.
							Matrix matrix = new Matrix();

							matrix.postScale(scaleWidth, scaleHeight); // 长和宽放大
							Bitmap resizeBmp = Bitmap.createBitmap(
									bitmaps.get(i), 0, 0, width, height, matrix,
									true);
							// Detaches the old drawable's callback before the view gets the new
							// bitmap.
							iv.getDrawable().setCallback(null);
							iv.setImageBitmap(resizeBmp);
						} catch (OutOfMemoryError e) {
							e.printStackTrace();
							break;
						}

					}
				}

			}

			class onclickclose implements OnClickListener {

				@Override
				public void onClick(View v) {
					// Removes the image views, then closes the dialog.
					lnimage.removeAllViews();
					ad.dismiss();
				}

			}

		}

	}

	/**
	 * Same effect as onclickback: leaves the screen through exitact.
	 */
	class onclick implements OnClickListener {

		@Override
		public void onClick(View v) {
			exitact();
		}

	}

	/**
	 * Fills the width, wraps the height and has weight 1; onCreate adds a 1-pixel margin to it.
	 */
	private LinearLayout.LayoutParams lpsnr = new LinearLayout.LayoutParams(
			LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);

	class onclickcancel implements OnClickListener {

		@Override
		public void onClick(View v) {
			ad.dismiss();
		}
	}

	class onclickhelp implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Opens the help page in openurl, passing its address under "url" with request code 1.
			Intent intent3 = new Intent();
			intent3.setClass(act, openurl.class);
			intent3.putExtra("url", "http://help.example/help/add.asp");
			act.startActivityForResult(intent3, 1);
		}

	}

	class onclickback implements OnClickListener {

		@Override
		public void onClick(View v) {
			exitact();
		}

	}

	class onclickgz implements OnClickListener {

		@Override
		public void onClick(View v) {
			Intent it = new Intent();
			// Starts chat with the full plate string built by getvehicle under the "str" extra.
			it.putExtra("str", vehicle.号牌号码);
			it.setClass(act, chat.class);
			act.startActivity(it);
		}

	}

	class onclickjb implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Copies the launching Intent with its extras and retargets it at infobase, so that
			// screen receives the same vehicle data.
			Intent it = new Intent(act.getIntent());
			it.setClass(act, infobase.class);
			act.startActivity(it);
		}

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back without auto-repeat goes through exitact. Returning false leaves the key to the
		// default handling as well, and every other key is passed on unchanged.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			exitact();
		}
		return false;
	}

}
