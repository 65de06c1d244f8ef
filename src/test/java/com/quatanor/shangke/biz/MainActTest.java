/*
 * Drives MainAct against a fresh server per test. Tab clicks swap the current fragment, and the my
 * tab is gated on login. The back key must be pressed twice within two seconds to quit the
 * process. A screen without fragments still takes a login result. The version check compares
 * SystemConfig.APP_VERSION with the server's version to decide whether to offer the update dialog.
 * Toasts, started intents and dialogs are all read through Robolectric shadows.
 */
package com.quatanor.shangke.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;

import com.quatanor.R;
import com.quatanor.shangke.App;
import com.quatanor.shangke.base.BaseActivity;
import com.quatanor.shangke.biz.lession.LessionMainActivity;
import com.quatanor.shangke.biz.lession.LessonCenterFrg;
import com.quatanor.shangke.biz.login.LoginAct;
import com.quatanor.shangke.biz.myCenter.MyCenterFragment;
import com.quatanor.shangke.biz.mysk.MySkFragment;
import com.quatanor.shangke.lib.constant.SystemConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class MainActTest {

	@Before
	public void server() {
		App.freshServer();
	}

	/**
	 * Opens MainAct directly with an explicit intent, so the splash and guide play no part.
	 */
	private static MainAct open() {
		return App.open(new Intent(RuntimeEnvironment.getApplication(), MainAct.class));
	}

	@Test
	public void tabsSwitchAndMyTabAsksForLoginFirst() {
		MainAct main = open();
		assertTrue(main.getCurrentFragment() instanceof MySkFragment);
		main.findViewById(R.id.ll_lessions).performClick();
		assertTrue(main.getCurrentFragment() instanceof LessonCenterFrg);
		// While logged out, the my tab starts LoginAct instead of switching, so the lessons
		// fragment stays current.
		main.findViewById(R.id.ll_my).performClick();
		Intent login = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginAct.class.getName(), login.getComponent().getClassName());
		assertTrue(main.getCurrentFragment() instanceof LessonCenterFrg);

		App.signUp("ann@mail.example", "secret12");
		App.logIn("ann@mail.example", "secret12");
		// After signing up and logging in, the same tab switches in place and starts nothing.
		main.findViewById(R.id.ll_my).performClick();
		assertTrue(main.getCurrentFragment() instanceof MyCenterFragment);
		assertNull(shadowOf(main).getNextStartedActivity());
		main.findViewById(R.id.ll_main).performClick();
		assertTrue(main.getCurrentFragment() instanceof MySkFragment);
	}

	@Test
	public void backTwiceWithinTwoSecondsLeaves() {
		MainAct main = open();
		// One ACTION_DOWN back event is reused for every press.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.dispatchKeyEvent(back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// 2100 ms is past the two-second window, so the next press counts as a first press again:
		// a second toast appears and the activity keeps running.
		App.idle(2100);
		main.dispatchKeyEvent(back);
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(main.isFinishing());
		// the second press ends the process: System.exit is refused here and shows as an exception
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			main.dispatchKeyEvent(back);
			// Reached only if the third press, within two seconds of the second, did not try to
			// exit.
			throw new AssertionError("stayed");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Removed in finally so that code running after this test is not blocked from exiting.
			System.setSecurityManager(null);
		}
		// The press that tried to exit also finished the activity.
		assertTrue(main.isFinishing());
	}

	@Test
	public void aScreenWithoutFragmentsTakesTheLoginResultAndBack() {
		// LessionMainActivity is built bare with nobody logged in, so the login check fails and
		// starts the login screen.
		LessionMainActivity lessons = Robolectric.buildActivity(LessionMainActivity.class).setup().get();
		assertFalse(BaseActivity.checkIsLoginOrLogin(lessons));
		// Hands back RESULT_OK for that started intent. The screen must take it without any
		// fragments, and back must still finish it.
		shadowOf(lessons).receiveResult(shadowOf(lessons).getNextStartedActivity(), Activity.RESULT_OK, null);
		lessons.onBackPressed();
		assertTrue(lessons.isFinishing());
	}

	/**
	 * Returns the first shown dialog whose text begins with the new-version prefix, or null; other
	 * dialogs are skipped.
	 */
	private static Dialog versionDialog() {
		for (Dialog shown : ShadowDialog.getShownDialogs())
			if (App.text(shown.getWindow().getDecorView()).startsWith("新版本："))
				return shown;
		return null;
	}

	@Test
	public void newerVersionOffersTheDownloadAndTheSameShowsNothing() {
		// The test relies on the build's version being 1.0.0 while the server offers 1.1.0, so a
		// dialog is expected.
		assertEquals("1.0.0", SystemConfig.APP_VERSION);
		MainAct main = open();
		App.waitFor(() -> versionDialog() != null);
		Dialog dialog = versionDialog();
		assertTrue(App.text(dialog.getWindow().getDecorView()).startsWith("新版本：1.1.0\n"));
		// Confirming opens the download page as an ACTION_VIEW intent whose URL ends in the update
		// page path.
		dialog.findViewById(R.id.btn_confirm_on_dialog).performClick();
		Intent download = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertTrue(download.getDataString().endsWith("/files/update.html"));

		ShadowDialog.reset();
		// With recorded dialogs cleared and the version matching the server's, no dialog may
		// appear once the app settles and half a second passes.
		SystemConfig.APP_VERSION = "1.1.0";
		open();
		App.waitFor(App::settled);
		App.idle(500);
		assertNull(versionDialog());
	}
}
