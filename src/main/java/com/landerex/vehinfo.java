/*
 * Panel text for one queried vehicle: plate, the plate type's display name, the vehicle type only
 * when set, and the violation count, in white on the plate background.
 */
package com.landerex;

import android.app.Activity;
import android.graphics.Color;
import android.widget.TextView;

/**
 * The queried vehicle's panel: plate, plate type, vehicle type when known, violation count.
 */
public class vehinfo extends TextView {
	/**
	 * Kept to build the hpzl view that turns the plate type code into its name.
	 */
	private Activity act;

	public vehinfo(Activity act) {
		super(act);
		this.act = act;
		setPadding(10, 10, 10, 10);
		setTextSize(18);
		setTextColor(Color.WHITE);
		setBackgroundDrawable(act.getResources().getDrawable(com.hywz.R.drawable.hphmbg));
	}

	public void setvalue(vehicle v) {
		StringBuilder sb = new StringBuilder();
		sb.append("号牌号码:").append(v.号牌号码);
		sb.append("\n号牌种类:").append(new hpzl(act).getValuezhw(v.hpzl));
		if (v.车辆类型 != null && v.车辆类型.length() > 0)
			sb.append("\n车辆类型:").append(v.车辆类型);
		sb.append("\n违法记录:").append(v.wfs);
		setText(sb.toString());
	}
}
