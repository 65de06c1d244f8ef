/*
 * Exercises the splash WelcomeActivity against a fresh server in each test. It covers the launch
 * reports it sends, the per-install user key, the launch image it saves for the next start, and
 * the default bitmap shared across splashes. It also covers how the novice guide keeps returning,
 * and logging the user out, until its finish button is pressed. reported reads the server's
 * recorded launches through reflection, and launchImageRes gives the drawable resource the splash
 * image came from.
 */
package com.quatanor.shangke.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.quatanor.R;
import com.quatanor.shangke.App;
import com.quatanor.shangke.base.BaseApplication;
import com.quatanor.shangke.biz.login.LoginActTest;
import com.quatanor.shangke.lib.service.UserService;
import com.quatanor.shangke.lib.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import stub.server.CourseServer;
import tyu.common.utils.TyuBaseUtils;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

	@Before
	public void server() {
		App.freshServer();
	}

	/** The launches the server has recorded (/count/openapp): one field of each, sorted. */
	@SuppressWarnings("unchecked")
	private static String reported(String field) {
		// running is a static field holding the current server, and openApps is a list on that
		// server; both are private, so reflection is needed.
		try {
			Field running = CourseServer.class.getDeclaredField("running");
			running.setAccessible(true);
			Field openApps = CourseServer.class.getDeclaredField("openApps");
			openApps.setAccessible(true);
			Object server = running.get(null);
			// Holds the server's monitor while reading the list. Sorting before concatenating
			// makes the result independent of arrival order: reports of types 5 and 4 give "45".
			synchronized (server) {
				return ((List<Map<String, String>>) openApps.get(server)).stream().map(launch -> launch.get(field))
						.sorted().reduce("", String::concat);
			}
		} catch (ReflectiveOperationException e) {
			// A missing field fails the test as an assertion error.
			throw new AssertionError(e);
		}
	}

	private static int launchImageRes(Activity splash) {
		return shadowOf(((ImageView) splash.findViewById(R.id.welcomeBackGround)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void splashReportsTheLaunchWithOneKeyAndShowsTheSavedImageNextTime() throws Exception {
		Activity splash = App.launch();
		assertEquals(R.drawable.welcome, launchImageRes(splash));
		String key = SharedPreferencesUtil.getStringValue(splash, "user_key", "");
		// The key must be exactly sixteen digits.
		assertTrue(key, key.matches("\\d{16}"));
		App.idle(2000);
		assertTrue(App.next(splash) instanceof GuidePage);
		// The file holds the path of the image to show on the next launch. Waiting until that
		// image is cached lets the next splash use it.
		String saved = splash.getFilesDir() + "/config/last_launch_image_path.dat";
		App.waitFor(() -> TyuBaseUtils.isImageUrlCached((String) TyuBaseUtils.loadObject(saved)));
		// type 4 once after install, 5 every launch
		App.waitFor(() -> reported("type_id").equals("45"));

		// The second launch shows the saved image instead of the default and keeps the same key.
		// It adds one more type 5 report, so three reports in all carry the key.
		splash = App.launch();
		assertNotEquals(R.drawable.welcome, launchImageRes(splash));
		assertEquals(key, SharedPreferencesUtil.getStringValue(splash, "user_key", ""));
		App.waitFor(() -> reported("type_id").equals("455"));
		assertEquals(key + key + key, reported("user_key"));
	}

	/** A splash ended, then another: the default picture the resources' cache hands the second is not recycled. */
	@Test
	public void aSplashAfterAnEndedOneStillHasItsPicture() {
		CourseServer.stop(); // no launch picture to save: both show the default one
		BitmapDrawable first = null;
		for (int launch = 0; launch < 2; launch++) {
			ActivityController<WelcomeActivity> splash = Robolectric.buildActivity(WelcomeActivity.class).setup();
			BitmapDrawable shown = (BitmapDrawable) ((ImageView) splash.get().findViewById(R.id.welcomeBackGround)).getDrawable();
			// Keeps the first splash's drawable, so the second pass checks that it still shares
			// the same live bitmap after the first splash was destroyed.
			first = first == null ? shown : first;
			assertSame(first.getBitmap(), shown.getBitmap());
			assertFalse(shown.getBitmap().isRecycled());
			splash.destroy();
		}
	}

	@Test
	public void guideComesBackAndClearsTheLoginUntilFinished() throws Exception {
		App.signUp("ann@mail.example", "secret12");
		// Two launches while the guide is unfinished: each time the guide appears and the login is
		// gone, and it stays gone after LoginActTest.restart.
		for (int launch = 0; launch < 2; launch++) {
			App.logIn("ann@mail.example", "secret12");
			Activity splash = App.launch();
			App.idle(2000);
			assertTrue(App.next(splash) instanceof GuidePage);
			assertFalse(BaseApplication.isLogin);
			LoginActTest.restart();
			assertNull(UserService.getInstence().getLoginUser());
		}
		Activity splash = App.launch();
		App.idle(2000);
		GuidePage guide = App.next(splash);
		// Finishing the guide goes on to MainAct, closes the guide and stores isNovice as false,
		// so the next launch goes straight to MainAct.
		guide.findViewById(R.id.guide_finish_btn).performClick();
		assertTrue(App.next(guide) instanceof MainAct);
		assertTrue(guide.isFinishing());
		assertFalse(SharedPreferencesUtil.getBooleanValue(guide, "isNovice", true));
		splash = App.launch();
		App.idle(2000);
		assertTrue(App.next(splash) instanceof MainAct);
	}
}
