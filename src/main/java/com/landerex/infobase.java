/*
 * Runs a one-screen query for the vehicle passed in the starting intent: the title bar's centre
 * button checks the captcha and starts a background Task, while a once-a-second tick loop counts
 * seconds on that button and drives the progress bar. Two shared flags tie these together: wfquery
 * is false only while a query runs, and actExit, set by exitact, stops the tick loop and keeps
 * late results out of the layout. A finished query lists the returned images, and tapping one
 * opens a dialog where they can be zoomed and dragged.
 */
package com.landerex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.hywz.R;
import com.wz.newb;
import com.wz.openurl;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class infobase extends Activity {
	private LinearLayout ln = null;
	private AlertDialog ad = null;
	private boolean infoquery = false;
	/**
	 * True when no query is running; chaxun clears it and onPostExecute sets it back, which both
	 * blocks a second query and ends the tick loop.
	 */
	private boolean wfquery = true;
	private boolean actExit = false;
	private progressBar progressbar;
	private yzm yzm;
	private vehicle vehicle = new vehicle();
	private EditText et = null;
	/**
	 * Seconds elapsed in the current query, reset by chaxun and incremented by each tick message.
	 */
	private int queryTime = 0;
	private Activity act = this;
	private vehinfo vehinfo;
	private LinearLayout lnvehicleinfo;
	private LinearLayout lnwf;
	private newb buttoncenter = null;
	/**
	 * Weight-1 full-width params shared by the blocks stacked in ln; onCreate gives them 1-pixel
	 * margins.
	 */
	private LinearLayout.LayoutParams lpsnr = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
	/**
	 * Each "msg" message is one once-a-second tick shown on the centre button. While wfquery is
	 * false, every message schedules another tick, so the loop stops itself once a result sets
	 * wfquery or the screen exits.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only tick messages carry the "msg" key; messages sent under any other key skip the
			// counter but still run the checks below.
			if (msg.getData().get("msg") != null) {
				queryTime++;
				buttoncenter.settitle("查询(" + queryTime + ")");
			}
			if (wfquery) {
				// Texts of four characters or fewer are not shown in a dialog.
				if (vehicle.info.length() > 4) {
					new showAlertDialog().show(act, vehicle.info);
				}
				progressbar.setnone();
			} else if (!actExit) {
				// Posting ThreadTime on this handler runs it on the main thread a second later,
				// and it sends the next tick message.
				handler.postDelayed(ThreadTime, 1000);
				progressbar.setlight(queryTime);
			}
		}
	};
	Runnable ThreadTime = new Runnable() {
		@Override
		public void run() {
			sendmsg("msg", "start");
		}
	};
	Runnable Threadtestquery = new Runnable() {
		@Override
		public void run() {
			String s = new http().queryok(vehicle).trim();
			sendmsg("query", s);
		}
	};
	Runnable ThreadgetCookie = new Runnable() {
		@Override
		public void run() {
			

		}
	};

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.infolist);
		RelativeLayout rltitle = (RelativeLayout) findViewById(R.id.rlmaintitle);
		// The title bar gets back and help buttons a quarter of the screen wide at its edges and a
		// half-width query button centred between them.
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				new system().getScreenWidth(act) / 4, RelativeLayout.LayoutParams.FILL_PARENT);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		newb newbback = new newb(act, "返回", 1);
		rltitle.addView(newbback, rlp);
		newbback.setOnClickListener(new onclickback());
		RelativeLayout.LayoutParams rlpright = new RelativeLayout.LayoutParams(
				new system().getScreenWidth(act) / 4, RelativeLayout.LayoutParams.FILL_PARENT);
		rlpright.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlpright.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		newb newbhelp = new newb(act, "帮助", 2);
		rltitle.addView(newbhelp, rlpright);
		newbhelp.setOnClickListener(new onclickhelp());
		RelativeLayout.LayoutParams rlpcenter = new RelativeLayout.LayoutParams(
				new system().getScreenWidth(act) / 2,RelativeLayout.LayoutParams.FILL_PARENT);
		rlpcenter.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rlpcenter.addRule(RelativeLayout.CENTER_VERTICAL);
		buttoncenter = new newb(act, "查询", 3);
		rltitle.addView(buttoncenter, rlpcenter);
		buttoncenter.setOnClickListener(new myclick());
		// Any exception while building the body prints its trace and closes the screen.
		try {
			yzm = new yzm(act);
			// Fills vehicle from the intent extras that the Task and the contact button read
			// later.
			getvehicle();
			lpsnr.setMargins(1, 1, 1, 1);
			ln = (LinearLayout) findViewById(R.id.ln);
			lnvehicleinfo = new LinearLayout(act);
			lnvehicleinfo.setOrientation(LinearLayout.VERTICAL);
			lnvehicleinfo.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.buttonbg));
			ln.addView(new addgg(act));
			progressbar = new progressBar(act);
			ln.addView(progressbar);
			ln.addView(yzm);
			vehinfo = new vehinfo(act);
			ln.addView(vehinfo, lpsnr);
			lnwf = new LinearLayout(act);
			lnwf.setOrientation(LinearLayout.VERTICAL);
			lnwf.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.wfbg));
			ln.addView(lnwf, lpsnr);
			newbutton btgz = new newbutton(act, "联系客服");
			btgz.setOnClickListener(new onclickgz());
			ln.addView(btgz, lpsnr);
			ln.addView(new text(act,this.getResources().getString(R.string.changeyzm)), lpsnr);
		} catch (Exception e) {
			e.printStackTrace();
			exitact();
		}
	}
	class onclickhelp implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			Intent intent3=new Intent();
			intent3.setClass(act, openurl.class);
			intent3.putExtra("url","http://m.wzhelp.example/help/add.asp");
			act.startActivityForResult(intent3, 1);
		}
	}
	public void chaxun() {
		// A query starts only with a captcha of exactly five characters, and not while one runs.
		if (yzm.getYZM().length() != 5) {
			new database().showmsg("请输入验证码后查询");
		} else if (wfquery) {
			yzm.setnone();	
			InputMethodManager imm = (InputMethodManager)getApplicationContext().getSystemService(
				      Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
			// The counter is reset and earlier results cleared, then wfquery is set false before
			// the tick loop and the Task start, so the first tick already sees a running query and
			// schedules the next one.
			queryTime = 0;
			lnwf.removeAllViews();
			wfquery = false;
			// The first tick is sent from a new thread; the handler still handles it on the thread
			// that created it.
			new Thread(ThreadTime).start();
			new Task().execute("wfquery");
		}
	}

	public void exitact() {
		// Removes pending posts; actExit then keeps any tick already queued from posting another
		// and makes onPostExecute skip the layout.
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
		sf sf1 = new sf(act);
		String sfstr = sf1.getRealValue(vehicle.sf);
		// The value returned for the sf extra is prefixed to hphm, and the result is what the
		// contact button sends.
		vehicle.号牌号码 = sfstr + vehicle.hphm;

	}

	public void qfinish() {
		if (!actExit) {
			progressbar.setnone();
			wfquery = true;
			new database().addfail();
			lnwf.addView(new t(act, vehicle.info), lpsnr);
		}
	}

	/**
	 * Wraps str under the key option in a Bundle and hands it to the handler.
	 */
	public void sendmsg(String option, String str) {
		Bundle data = new Bundle();
		data.putString(option, str);
		Message msg = handler.obtainMessage();
		msg.setData(data);
		handler.sendMessage(msg);
	}

	class onclick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			exitact();
		}
	}
	class onclickback implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			exitact();
		}
	}
	class onclickcancel implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			ad.dismiss();
		}
	}

	class onclickgz implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent it= new Intent();
			// Passes the combined plate string built in getvehicle to the chat screen.
			it.putExtra("str", vehicle.号牌号码);
			it.setClass(act, chat.class);
			act.startActivity(it);
		}
	}

	class myclick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			chaxun();
		}
	}

	class Task extends AsyncTask<String, Integer, String> {
		String updateDataTime = "";
		List<Bitmap> bitmaps = new ArrayList<Bitmap>();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		List<wfinfo> objs = null;
		String cookies = "";
		List<wfinfo> wdwfs = new ArrayList<wfinfo>();
		List<wfinfo> bswfs = new ArrayList<wfinfo>();
		vehicle vehicle_this = new vehicle();
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		ProgressDialog m_pDialog = new ProgressDialog(act);

		@Override
		protected void onPreExecute() {
			new database().addquery();
			// Copies the cookie and captcha onto the shared vehicle before doInBackground reads it
			// on the worker thread.
			vehicle.cookie = yzm.getCookie();
			vehicle.yzm = yzm.getYZM();
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Skips all layout work if the screen has exited while the query ran.
			if (!actExit) {
				// Setting wfquery ends the tick loop at its next message and allows another query.
				wfquery = true;
				// A state of 8 shows only vehicle.info; any other state shows tjinfo, the vehicle
				// details and every returned image.
				if (vehicle.state == 8) {
					lnwf.addView(new t(act, vehicle.info), lpsnr);
				} else {
					new database().addwfs(bitmaps.size());
					lnwf.addView(new t(act, vehicle.tjinfo), lpsnr);
					// Two of the returned bitmaps are not counted, so 5 images give wfs = 3.
					vehicle.wfs = bitmaps.size() - 2;
					vehinfo.setvalue(vehicle);
					new system().saveLog(vehicle);
					for (int i = 0; i < bitmaps.size(); i++) {
						ImageView iv = new ImageView(act);
						iv.setScaleType(ImageView.ScaleType.MATRIX);
						iv.setImageBitmap(bitmaps.get(i));
						iv.setOnClickListener(new imageclick());
						lnwf.addView(iv);
					}
				}
			}
		}

		@Override
		protected String doInBackground(String... params) {
			http h = new http();
			// Fills vehicle on the worker thread; the bitmaps read back here are what
			// onPostExecute lists.
			h.getvehiclebase(vehicle);
			bitmaps = h.getBitmaps();
			return "";
		}

		/**
		 * Opens a dialog with every bitmap in a vertical column, a close button at the bottom,
		 * zoom-in at the top left and zoom-out at the top right.
		 */
		class imageclick implements View.OnClickListener {
			@Override
			public void onClick(View v) {
				Button bt1 = new Button(act);
				bt1.setText("返回");
				Button bt2 = new Button(act);
				bt2.setText("放大");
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
				
				RelativeLayout.LayoutParams lp1=new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT,
						RelativeLayout.LayoutParams.FILL_PARENT);
				lp1.addRule(RelativeLayout.ALIGN_PARENT_TOP,1);
				lp1.addRule(RelativeLayout.ALIGN_TOP,bt1.getId());
				RelativeLayout.LayoutParams lp2=new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,1);
				// Zoom starts again from the original size in each opened dialog.
				scaleWidth = scaleHeight = 1;
				ad = new AlertDialog.Builder(act).show();
				
				RelativeLayout rl=new RelativeLayout(act);
				rl.setBackgroundColor(Color.BLACK);
				lnimage = new LinearLayout(act);
				lnimage.setOrientation(LinearLayout.VERTICAL);
				rl.removeAllViews();
				lnimage.removeAllViews();
				View layout=(View)lnimage.getParent();
				if (layout != null && layout instanceof  RelativeLayout ) {
					((RelativeLayout)layout).removeAllViews();
				}
				lnimage.setPadding(0, 0, 0, 0);
				rl.addView(lnimage,lp1);
				rl.addView(bt1,lp2);
				rl.addView(bt2, lp3);
				rl.addView(bt3, lp4);
				for (int i = 0; i < bitmaps.size(); i++) {
					ImageView iv = new ImageView(act);
					iv.setScaleType(ImageView.ScaleType.MATRIX);
					iv.setImageBitmap(bitmaps.get(i));
					lnimage.addView(iv);
				}
				bt1.setOnClickListener(new onclickclose());
				bt2.setOnClickListener(new onclickbig());
				bt3.setOnClickListener(new onclickbig());
				lnimage.setOnTouchListener(new mydrag());
				ad.setContentView(rl);
			}
			private AlertDialog ad;
			private LinearLayout lnimage = null;
			/**
			 * Cumulative zoom factors, applied to the original bitmaps on each zoom click.
			 */
			private float scaleWidth = 1;
			private float scaleHeight = 1;
			
			// Drags the image column by shifting its padding
			class mydrag implements View.OnTouchListener{
				private int x1=0;
				private int y1=0;
				private int x2=0;
				private int y2=0;
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					LinearLayout ln=(LinearLayout) v;
					// Padding is read on every event, so each move adds to the offset already
					// applied.
					int left=ln.getPaddingLeft();
					int top=ln.getPaddingTop();
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
					    x1 = (int)event.getX();
					    y1 = (int)event.getY();
					    break;
					case MotionEvent.ACTION_MOVE:
						x2 = (int) event.getX();
					    y2 = (int) event.getY();
						// x1 and y1 are reset after each move, so padding changes by the step
						// since the last event: moving from (100,200) to (110,190) adds 10 to the
						// left padding and takes 10 from the top.
						ln.setPadding(x2-x1+left, y2-y1+top, 0, 0);
						x1=(int) event.getX();
				        y1=(int) event.getY();
						break;
					}
					// Returning true consumes the touch so the view keeps receiving the move
					// events.
					return true;
				}		
			}
			class onclickbig implements View.OnClickListener {
				@Override
				public void onClick(View v) {
					// Zoom-in multiplies by 2.4 and hides its own button, so it works once per
					// dialog; zoom-out multiplies by 0.6. From 1, one zoom-in then two zoom-outs
					// give 2.4, 1.44 and 0.864.
					double scale=2.4;
					if(v.getTag().equals("放大")){
						v.setVisibility(View.GONE);
					}else{
						scale=0.6;
					}
					scaleWidth*=scale;
					scaleHeight*=scale;
					for (int i = 0; i < bitmaps.size(); i++) {
						ImageView iv0 = (ImageView) lnimage
								.getChildAt(i);
						try {
							int bmpWidth = bitmaps.get(i).getWidth();
							int bmpHeight = bitmaps.get(i).getHeight();
							// On zoom-out the loop stops at the first bitmap narrower than 100
							// pixels, leaving that image and the later ones at their previous
							// size.
							if (bmpWidth < 100 && scale==0.6) {
								break;
							}
							Matrix matrix = new Matrix();
							matrix.postScale(scaleWidth, scaleHeight);
							// Each resize starts from the original bitmap, so repeated zooming
							// does not compound resampling.
							Bitmap resizeBmp = Bitmap.createBitmap(bitmaps.get(i),
									0, 0, bmpWidth, bmpHeight, matrix, true);
							iv0.getDrawable().setCallback(null);
							iv0.setImageBitmap(resizeBmp);
						} catch (OutOfMemoryError e) {
							e.printStackTrace();
							break;
						}
					}

				}
			}

			class onclickclose implements View.OnClickListener {
				@Override
				public void onClick(View v) {
					// The image views are removed from the column before the dialog is dismissed.
					lnimage.removeAllViews();
					ad.dismiss();
				}
			}
		}
	}
	//我点的返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back exits through exitact so pending ticks stop; false is returned, so the event is not
		// marked handled.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			exitact();
		}
		return false;
	}

}
