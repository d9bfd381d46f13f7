/*
 * Captcha row. On construction and on each tap of the image, a background task fetches a new
 * image. The first Set-Cookie of that response becomes the cookie the query must send along with
 * the typed text. getCookie stays "" until the first load finishes, which is why callers wait for
 * it to be non-empty.
 */
package com.landerex;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * The captcha row: the violation site's captcha image, whose session cookie the query must send,
 * and the box the user types it into. Tapping the image loads a new captcha.
 */
public class yzm extends LinearLayout {
	private ImageView iv;
	private EditText et;
	private String cookie = "";

	public yzm(Activity act) {
		super(act);
		iv = new ImageView(act);
		iv.setMinimumWidth(120);
		iv.setMinimumHeight(40);
		iv.setOnClickListener(new onclickimage());
		et = new EditText(act);
		et.setHint("验证码");
		et.setSingleLine();
		addView(iv);
		addView(et, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		new load().execute();
	}

	public String getYZM() {
		return et.getText().toString().trim();
	}

	public String getCookie() {
		return cookie;
	}

	public void setnone() {
		setVisibility(View.GONE);
	}

	class onclickimage implements OnClickListener {
		@Override
		public void onClick(View v) {
			new load().execute();
		}
	}

	class load extends AsyncTask<Void, Void, Bitmap> {
		private String setcookie = "";

		@Override
		protected Bitmap doInBackground(Void... params) {
			try {
				HttpResponse response = new DefaultHttpClient().execute(new HttpGet(
						"http://search.pazx888.com/ValidateCode.aspx"));
				Header h = response.getFirstHeader("Set-Cookie");
				// Keeps only the name=value part before the first ';', dropping attributes such as
				// the path.
				if (h != null)
					setcookie = h.getValue().split(";")[0];
				byte[] data = EntityUtils.toByteArray(response.getEntity());
				return BitmapFactory.decodeByteArray(data, 0, data.length);
			} catch (Exception e) {
				// A failed load returns null, which clears the image.
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap bt) {
			// Both are set together on the main thread, so the cookie matches the captcha now
			// shown; with no Set-Cookie header the cookie goes back to "".
			cookie = setcookie;
			iv.setImageBitmap(bt);
		}
	}
}
