/*
 * Robolectric tests of the login screen: a login from the My tab is stored and survives a
 * simulated restart, and the screen's links open registration and recovery. The static helpers are
 * shared with GetPassActTest: type sets an EditText, checks runs rows of field values against the
 * toast each tap should give, and restart clears the in-memory login so that the next start has to
 * restore it from storage.
 */
package com.quatanor.shangke.biz.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.quatanor.R;
import com.quatanor.shangke.App;
import com.quatanor.shangke.base.BaseApplication;
import com.quatanor.shangke.biz.MainAct;
import com.quatanor.shangke.biz.myCenter.MyCenterFragment;
import com.quatanor.shangke.lib.service.UserService;
import com.quatanor.shangke.lib.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import tyu.model.TyuDefine;

@RunWith(RobolectricTestRunner.class)
public class LoginActTest {

	/** Forgets what the process held in memory, as a restart does; the stored login stays. */
	public static void restart() throws Exception {
		// Reflection clears UserService's private static instance field; the user info and isLogin
		// are cleared too, so only what was stored survives.
		Field instance = UserService.class.getDeclaredField("mInstence");
		instance.setAccessible(true);
		instance.set(null, null);
		TyuDefine.USER_INFO = null;
		BaseApplication.isLogin = false;
	}

	public static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Fills the fields with each row in turn ("value|value|toast expected") and taps the button. */
	public static void checks(Activity screen, int button, int[] fields, String... rows) {
		for (String line : rows) {
			// The -1 limit keeps empty fields, so "13800000001|123456||密码不能为空" splits into four
			// parts: phone, code, an empty password and the toast at index fields.length.
			String[] row = line.split("\\|", -1);
			for (int i = 0; i < fields.length; i++)
				type(screen, fields[i], row[i]);
			screen.findViewById(button).performClick();
			// Only the latest toast is compared, so a tap that raises no new toast is checked
			// against the previous row's toast.
			assertEquals(row[fields.length], ShadowToast.getTextOfLatestToast());
		}
	}

	@Before
	public void server() {
		App.freshServer();
		// Every test begins with this email account signed up.
		App.signUp("ann@mail.example", "secret12");
	}

	@Test
	public void myTabLoginStoresTheUserForTheNextStart() throws Exception {
		MainAct main = App.open(new Intent(RuntimeEnvironment.getApplication(), MainAct.class));
		main.findViewById(R.id.ll_my).performClick();
		LoginAct login = App.next(main);

		login.findViewById(R.id.login_btn).performClick();
		// An empty form is refused with a toast before any request is made.
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		type(login, R.id.phone_edt, "ann@mail.example");
		type(login, R.id.pass_edt, "wrong12");
		login.findViewById(R.id.login_btn).performClick();
		App.waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		// A wrong password keeps the screen open and stores no user.
		assertNull(UserService.getInstence().getLoginUser());

		type(login, R.id.pass_edt, "secret12");
		login.findViewById(R.id.login_btn).performClick();
		App.waitFor(login::isFinishing);
		// RESULT_OK tells the caller that the login succeeded.
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertTrue(BaseApplication.isLogin);

		restart();
		// Stored before launch; the test then expects the splash, after 2000 ms of idle time, to
		// have started MainAct.
		SharedPreferencesUtil.saveValue(main, "isNovice", false);
		Activity splash = App.launch();
		App.idle(2000);
		main = App.next(splash);
		assertTrue(BaseApplication.isLogin);
		// The email can only come from stored data, because restart cleared the in-memory copies.
		assertEquals("ann@mail.example", UserService.getInstence().getLoginUser().getEmail());
		main.findViewById(R.id.ll_my).performClick();
		// Once logged in, the My tab shows MyCenterFragment.
		assertTrue(main.getCurrentFragment() instanceof MyCenterFragment);
	}

	@Test
	public void linksOpenRegistrationAndRecovery() {
		LoginAct login = App.open(new Intent(RuntimeEnvironment.getApplication(), LoginAct.class));
		login.findViewById(R.id.forget_pass_tv).performClick();
		assertEquals(GetPassAct.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		login.findViewById(R.id.reg_btn).performClick();
		// The RegAct Intent is kept so that a result can be sent back for it below.
		Intent reg = shadowOf(login).getNextStartedActivity();
		assertEquals(RegAct.class.getName(), reg.getComponent().getClassName());
		// a registration that logged in closes the login screen too
		shadowOf(login).receiveResult(reg, Activity.RESULT_OK, null);
		assertTrue(login.isFinishing());
	}
}
