/*
 * The start, not app code: the host's part of running the app here. It starts TabHostActivity as
 * the launcher does, with the phone's stand-ins in place, then selects each tab in turn, prints
 * what the screen shows and writes a picture of the window to target/tab<N>.png.
 * Run it with: mvn -q test -Dtest=StartApp
 */
package com.go.RingStone.host;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.go.RingStone.c3.R;
import com.go.RingStone.c3.TabHostActivity;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		PhoneHost.install();
		TabHostActivity app = PhoneHost.launch().get();
		TabHost tabs = app.findViewById(android.R.id.tabhost);
		for (int tab = 0; tab < 3; tab++) {
			tabs.setCurrentTab(tab);
			shadowOf(Looper.getMainLooper()).idle();
			ListView list = tabs.getCurrentView().findViewById(R.id.listView1);
			List<String> names = new ArrayList<String>();
			for (int row = 0; row < list.getChildCount(); row++) {
				names.add(((TextView) list.getChildAt(row).findViewById(R.id.name)).getText()
						.toString());
			}
			System.out.println("tab " + tab + ": " + names);
			View window = app.getWindow().getDecorView();
			Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(),
					Bitmap.Config.ARGB_8888);
			window.draw(new Canvas(picture));
			try (OutputStream out = new FileOutputStream("target/tab" + tab + ".png")) {
				picture.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
	}
}
