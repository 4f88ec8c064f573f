/*
 * Drives one launch under Robolectric through Host: it starts the local server, brings up
 * WelcomeActivity, waits up to 60 s for it to start another screen, then launches that screen and
 * captures it. Host.stop sits in finally so the server shuts down even when a step throws.
 */
package com.lanvatia.elearning;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.lanvatia.elearning.ui.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its host does: launches WelcomeActivity, lets its work finish, prints the
 * screen now shown with its texts and writes a screenshot to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Host.start();
		try {
			Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
			Host.waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null, 60000);
			Activity shown = Host.next(welcome);
			// A condition that never holds just runs the looper and clock for 500 ms, letting the
			// new screen finish its startup work before it is read.
			Host.waitFor(() -> false, 500);
			System.out.println("Shown: " + shown.getClass().getName());
			System.out.println("Texts: " + Host.texts(shown));
			View root = shown.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screenshot: target/screen.png");
		} finally {
			Host.stop();
		}
	}
}
