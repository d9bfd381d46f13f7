/*
 * Builds one scrolling column with a title and the plate, a message box, a send button and a reply
 * area. Each non-blank message goes to the help service on a background task, keyed by the plate.
 * The service's whole reply, rendered as HTML, replaces the reply area, so the conversation shown
 * is what the server returns, not a list kept on the device.
 */
package com.landerex;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.net.URLEncoder;

/**
 * Customer service for the plate in the "str" extra: sends the typed message and shows the
 * conversation the service answers with.
 */
public class chat extends Activity {
	private Activity act = this;
	private String hphm;
	private EditText et;
	private text tvchat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// hphm is read before any view is built because the title and every request URL both use
		// it.
		hphm = getIntent().getStringExtra("str");
		LinearLayout ln = new LinearLayout(act);
		ln.setOrientation(LinearLayout.VERTICAL);
		ln.addView(new text(act, "联系客服", hphm));
		et = new EditText(act);
		et.setHint("请输入要咨询的问题");
		ln.addView(et);
		newbutton btsend = new newbutton(act, "发送");
		btsend.setOnClickListener(new onclicksend());
		ln.addView(btsend);
		tvchat = new text(act, "");
		ln.addView(tvchat);
		ScrollView sv = new ScrollView(act);
		sv.addView(ln);
		setContentView(sv);
	}

	class onclicksend implements OnClickListener {
		@Override
		public void onClick(View v) {
			String msg = et.getText().toString().trim();
			// Blank or all-space input sends nothing and leaves the box as it is.
			if (msg.length() > 0) {
				et.setText("");
				new send().execute(msg);
			}
		}
	}

	class send extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			try {
				return new http().post("http://help.example/chat.asp?hphm="
						+ URLEncoder.encode(hphm, "UTF-8"), params[0]);
			} catch (Exception e) {
				// Any failure becomes an empty string, the one error signal onPostExecute checks;
				// a server answering with an empty body gets the same toast.
				e.printStackTrace();
				return "";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			if (result.length() == 0)
				new database().showmsg("连接服务器出现错误，请稍候再试。");
			else
				tvchat.setText(Html.fromHtml(result));
		}
	}
}
