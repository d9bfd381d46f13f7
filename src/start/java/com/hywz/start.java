package com.hywz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.wz.main;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import sites.server;

/**
 * The start: does the host's part. It runs the stand-in sites, launches the launcher activity,
 * follows it to the screen it opens, writes that screen to target/screen.png and prints its texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class start {
	@Test
	public void run() throws Exception {
		server.start();
		Activity act = Robolectric.buildActivity(main.class).setup().get();
		Intent next = shadowOf(act).getNextStartedActivity();
		if (next != null)
			act = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		View root = screen.root(act);
		Bitmap bt = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bt));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bt.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen " + act.getClass().getName() + " (target/screen.png):\n" + screen.texts(root));
	}
}
