/*
 * Form for one vehicle: province spinner, plate, plate type and the last four engine digits.
 * Started without an "id" extra, it inserts a row; with one, it fills the form from the extras and
 * updates that row. A valid save returns RESULT_OK and finishes, which lets the caller reload its
 * list.
 */
package com.landerex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Adds a vehicle, or edits the one whose extras (id, sf, hpzl, hphm, engine) it is started with.
 */
public class vehicleadd extends Activity {
	private Activity act = this;
	private sf sf1;
	private hpzl hpzl1;
	private EditText ethphm;
	private EditText etengine;
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		sf1 = new sf(act);
		hpzl1 = new hpzl(act);
		ethphm = new EditText(act);
		ethphm.setHint("如A12345");
		etengine = new EditText(act);
		etengine.setHint("发动机号后4位");
		Intent it = getIntent();
		id = it.getStringExtra("id");
		if (id != null) {
			String s = it.getStringExtra("sf");
			// Stored sf is the province code plus the city letter, so the letter goes back in
			// front of hphm: sf "35A" and hphm "12345" show as province 35 and "A12345".
			sf1.setValue(s.substring(0, 2));
			ethphm.setText(s.substring(2) + it.getStringExtra("hphm"));
			hpzl1.setValue(it.getStringExtra("hpzl"));
			etengine.setText(it.getStringExtra("engine"));
		}
		LinearLayout ln = new LinearLayout(act);
		ln.setOrientation(LinearLayout.VERTICAL);
		ln.addView(new text(act, "省份"));
		ln.addView(sf1);
		ln.addView(new text(act, "车牌号码"));
		ln.addView(ethphm);
		ln.addView(new text(act, "号牌种类"));
		ln.addView(hpzl1);
		ln.addView(new text(act, "发动机号后4位"));
		ln.addView(etengine);
		newbutton btsave = new newbutton(act, "保存");
		btsave.setOnClickListener(new onclicksave());
		ln.addView(btsave);
		setContentView(ln);
	}

	class onclicksave implements OnClickListener {
		@Override
		public void onClick(View v) {
			String hphm = ethphm.getText().toString().trim();
			String engine = etengine.getText().toString().trim();
			database db = new database();
			// Needs a letter then exactly five characters of any kind, so "A12345" passes and
			// "12345" and "A1234" fail.
			if (!hphm.matches("[A-Za-z].{5}")) {
				db.showmsg("车牌号码应为字母加5位，如A12345");
			} else if (engine.length() != 4) {
				db.showmsg("请输入发动机号后4位");
			} else {
				// Splits the typed plate back: province 35 and "A12345" give sf "35A" and hphm
				// "12345".
				String sfv = sf1.getValue() + hphm.substring(0, 1);
				// An insert stores zs empty; an update leaves zs unchanged.
				if (id == null)
					db.exec("insert into r_vehicle(sf,zs,hpzl,hphm,engine) values(?,'',?,?,?)", sfv,
							hpzl1.getValue(), hphm.substring(1), engine);
				else
					db.exec("update r_vehicle set sf=?,hpzl=?,hphm=?,engine=? where id=?", sfv,
							hpzl1.getValue(), hphm.substring(1), engine, id);
				setResult(RESULT_OK);
				finish();
			}
		}
	}
}
