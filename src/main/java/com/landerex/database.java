/*
 * Wraps the app's SQLite file. It creates the vehicle, query-log and counter tables on first open,
 * and its read, write and counter helpers each open and close their own connection. stat.ctx must
 * be set by the Application before any instance is built, since the constructor hands it to the
 * helper.
 */
package com.landerex;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's SQLite database: the vehicles, the query log and the counters.
 */
public class database extends SQLiteOpenHelper {
	public database() {
		super(stat.ctx, "hywz.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table r_vehicle(id integer primary key autoincrement,sf text,zs text,hpzl text,hphm text,engine text)");
		db.execSQL("create table r_log(hphm text,wfs integer,time integer)");
		db.execSQL("create table r_count(name text primary key,n integer)");
		// Seeds a row at 0 for each counter, so add's update has a row to change; an unseeded name
		// would update nothing.
		for (String name : new String[] { "query", "fail", "wfs" })
			db.execSQL("insert into r_count(name,n) values(?,0)", new Object[] { name });
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public List<vehicle> getvehicles() {
		List<vehicle> vs = new ArrayList<vehicle>();
		SQLiteDatabase db = getReadableDatabase();
		// Ordering by the autoincrement id keeps the list in insertion order.
		Cursor c = db.rawQuery("select id,sf,zs,hpzl,hphm,engine from r_vehicle order by id", null);
		while (c.moveToNext()) {
			vehicle v = new vehicle();
			// The integer id is read as a string; callers pass it back in extras and SQL.
			v.id = c.getString(0);
			v.sf = c.getString(1);
			v.zs = c.getString(2);
			v.hpzl = c.getString(3);
			v.hphm = c.getString(4);
			v.engine = c.getString(5);
			vs.add(v);
		}
		c.close();
		db.close();
		return vs;
	}

	/**
	 * args bind to the ? placeholders in order.
	 */
	public void exec(String sql, Object... args) {
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL(sql, args);
		db.close();
	}

	public void showmsg(String text) {
		Toast.makeText(stat.ctx, text, Toast.LENGTH_SHORT).show();
	}

	public void addquery() {
		add("query", 1);
	}

	public void addfail() {
		add("fail", 1);
	}

	/**
	 * n is added as given, so addwfs(3) raises the wfs counter by 3.
	 */
	public void addwfs(int n) {
		add("wfs", n);
	}

	private void add(String name, int n) {
		exec("update r_count set n=n+? where name=?", n, name);
	}
}
