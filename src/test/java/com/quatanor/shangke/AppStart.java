package com.quatanor.shangke;

import android.app.Activity;

import com.quatanor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The app's start (README): runs the course server stand-in, points the app at it, and opens the
 * manifest's LAUNCHER activity as Android does; follows the splash and the first-run guide to the
 * main screen, and prints each screen's visible text. A PNG of each lands in target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		App.freshServer();
		Activity screen = App.launch();
		show(screen);
		App.idle(2000); // the splash's animation
		screen = App.next(screen);
		show(screen);
		screen.findViewById(R.id.guide_finish_btn).performClick();
		screen = App.next(screen);
		App.idle(1000);
		show(screen);
	}

	private static void show(Activity screen) throws Exception {
		File dir = new File("target/screens");
		dir.mkdirs();
		String name = screen.getClass().getSimpleName();
		App.savePng(screen, new File(dir, name + ".png"));
		System.out.println("== " + name + " ==");
		System.out.println(App.text(screen.getWindow().getDecorView()));
	}
}
