/*
 * Shows the stored vehicles as a vertical list of buttons below an addgg view and an add button,
 * and lets the user open, edit or delete each one. flash rebuilds the rows from
 * database.getvehicles, one line per vehicle, and a delete calls it again. Adding and editing both
 * start vehicleadd for a result with request code 1, so the hosting Activity must handle that
 * result, and ctx must be an Activity for the casts to succeed.
 */
package com.wz;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hywz.R;
import com.landerex.addgg;
import com.landerex.database;
import com.landerex.infolist;
import com.landerex.newbutton;
import com.landerex.sf;
import com.landerex.stat;
import com.landerex.vehicle;
import com.landerex.vehicleadd;

import java.util.List;

public class vehiclelist extends LinearLayout {
	public vehiclelist(Context ctx) {
		super(ctx);
		this.ctx = ctx;
		// thislnvehicle holds only the vehicle rows, so flash can clear and refill it without
		// removing the ad view or the add button.
		thislnvehicle = new LinearLayout(this.ctx);
		this.setOrientation(LinearLayout.VERTICAL);
		
		thislnvehicle.setOrientation(LinearLayout.VERTICAL);
		
		addgg ad = new addgg(this.ctx);
		
		// thisln and lpLineAdd are field initializers, which Java runs after super(ctx) and before
		// this body, so they are already set here; thisln is this layout itself.
		thisln.addView(ad);
		
		newbutton tjbutton = new newbutton(this.ctx, "增加车辆信息");

		thisln.addView(tjbutton, lpLineAdd);

		thisln.addView(thislnvehicle, lpLineAdd);

		// 各个点击事件绑定
		tjbutton.setOnClickListener(new onclickTj());
	}
	
	/**
	 * Starts vehicleadd for a result with request code 1; the cast throws ClassCastException if
	 * ctx is not an Activity.
	 */
	private void addvehicle(){
		Intent intent3 = new Intent();
		intent3.setClass(ctx, vehicleadd.class);
		((Activity) ctx).startActivityForResult(intent3, 1);
	}
	
	public void flash() {
		thislnvehicle.removeAllViews();
		database tempd = new database();
		List<vehicle> vs = tempd.getvehicles();
		
		// With no stored vehicles nothing is listed and the add screen opens instead, so deleting
		// the last vehicle leads straight to vehicleadd.
		if(vs.size()==0){
			addvehicle();
		}else{
			for (int i = 0; i < vs.size(); i++) {
				thislnvehicle.addView(new line(ctx, vs.get(i)));
			}
		}
	}
	
	// 一行显示的车辆信息
	class line extends LinearLayout {
		public vehicle vehicle;
		public String xm, dabh, jsz;
		
		public String id;
		
		public String sf;
		public String sfcode;
		public String hphm;
		public String engine;
		
		public String d_table;
		
		public LinearLayout lntemp = null;
		public line(Context ctx, vehicle vs) {
			super(ctx);
			
			// Mutates the passed vehicle: a two-character sf becomes sheng.getNumber of it
			// followed by its second character.
			if(vs.sf.length()==2){
				sf sheng = new sf(vehiclelist.this.ctx);
				vs.sf = sheng.getNumber(vs.sf)+vs.sf.substring(1);
			}
			
			// A five-character engine value loses its first character, so "12345" becomes "2345";
			// other lengths are kept.
			if(vs.engine.length()==5){
				vs.engine = vs.engine.substring(1);
			}
			
			this.vehicle = vs;
			
			sf temp = new sf(vehiclelist.this.ctx);
			
			// The label is the display value of sf from getRealValue followed by the plate number
			// hphm.
			lntemp = new newbutton(this.getContext(),temp.getRealValue(vehicle.sf)+vehicle.hphm,"");

			this.addView(lntemp, lpLineAdd);

			lntemp.setOnClickListener(new myonclick());
			lntemp.setOnLongClickListener(new mylongonclick());
		}
		
		
		class mylongonclick implements OnLongClickListener{
			/**
			 * Keeps the dialog from the latest long click so the delete, edit and cancel listeners
			 * can dismiss it.
			 */
			private AlertDialog ad = null;
			private View view = null;
			
			@Override
			public boolean onLongClick(View v) {
				view = v;
				
				LinearLayout lntemp = new LinearLayout(ctx);
			
				// Each of the three buttons gets a third of stat.width with equal weight, so they
				// share one row.
				LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
						stat.width / 3,
						LinearLayout.LayoutParams.WRAP_CONTENT, 1);
				
				LinearLayout lntemp2 = new LinearLayout(ctx);
				lntemp2.setBackgroundDrawable(getResources().getDrawable(R.drawable.dialogbg));
				lntemp2.setOrientation(LinearLayout.VERTICAL);
				
				newbutton bt1 = new newbutton(ctx, "删除",1);
				newbutton bt2 = new newbutton(ctx, "取消",1);
				newbutton bt3 = new newbutton(ctx, "编辑",1);
				
				bt1.setOnClickListener(new onclickdelete());
				bt2.setOnClickListener(new onclickcancel());
				bt3.setOnClickListener(new onclickedit());
				
				lntemp.addView(bt1, lp2);
				lntemp.addView(bt3, lp2);
				lntemp.addView(bt2, lp2);
				
				TextView tv = new TextView(ctx);
				tv.setTextSize(20f);
				tv.setTextColor(Color.BLACK);
				tv.setText("对输入的信息可以进行删除或编辑.");
				lntemp2.addView(tv);

				lntemp2.addView(lntemp);
				
				// The dialog is shown first, then its whole content is replaced by lntemp2.
				ad = new AlertDialog.Builder(ctx).show();
				ad.setContentView(lntemp2);
				// Returning true consumes the long press, so the short-click handler that opens
				// infolist does not also run.
				return true;
			}
			class onclickdelete implements OnClickListener{
				@Override
				public void onClick(View v) {
					
					// Removes the row whose id matches this vehicle from r_vehicle; flash then
					// rebuilds every row from the database.
					String sql = "delete from r_vehicle where id="
							+ vehicle.id;

					database temp = new database();
					temp.exec(sql);

					// 重新显示
					flash();
					
					ad.dismiss();
				}				
			}
			
			class onclickcancel implements OnClickListener{
				@Override
				public void onClick(View v) {

					ad.dismiss();
				}				
			}
			
			class onclickedit implements OnClickListener{
				@Override
				public void onClick(View v) {

					Intent it =  new Intent();
					// Passes the vehicle's current fields, including the sf and engine values
					// already rewritten in the line constructor, so vehicleadd receives the same
					// values this row displays.
					it.putExtra("id", vehicle.id);
					it.putExtra("sf", vehicle.sf);
					it.putExtra("zs", vehicle.zs);
					it.putExtra("hpzl", vehicle.hpzl);
					it.putExtra("hphm", vehicle.hphm);	
					it.putExtra("engine", vehicle.engine);	
					
					it.setClass(ctx, vehicleadd.class);
					
					((Activity) ctx).startActivityForResult(it, 1);
					ad.dismiss();
				}				
			}
			
		}
		
		class myonclick implements OnClickListener {
			private AlertDialog ad = null;
			@Override
			public void onClick(View v) {
			
				
				Intent it =  new Intent();
				it.putExtra("id", vehicle.id);
				it.putExtra("sf", vehicle.sf);
				it.putExtra("hpzl", vehicle.hpzl);
				it.putExtra("zs", vehicle.zs);
				
				it.putExtra("hphm", vehicle.hphm);	
				it.putExtra("engine", vehicle.engine);	
				
				// savelog is sent to infolist as an empty string alongside the vehicle fields.
				it.putExtra("savelog", "");	
				
				it.setClass(ctx, infolist.class);
				ctx.startActivity(it);
			}//onclick
		}//myonclick
	}//line
	

	
	class onclickTj implements OnClickListener {
		@Override
		public void onClick(View v) {
			addvehicle();
		}
	}
	
	// 一些属性
	// 上下文
	private Context ctx = null;
	// 自身
	private LinearLayout thisln = this;

	private LinearLayout.LayoutParams lpLineAdd = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT, 1);
	
	private LinearLayout thislnvehicle;
}
