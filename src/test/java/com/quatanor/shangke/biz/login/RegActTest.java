/*
 * Registers a new account on the registration screen, reached through the login screen's register
 * button, against a fresh server. Every test relies on the reg field that the @Before step sets.
 * Each test types into fields with LoginActTest's type helper and clicks. It then waits on a
 * toast, on the screen finishing, or on the shared BaseApplication.isLogin flag. The checks helper
 * feeds each error case to the form in turn.
 */
package com.quatanor.shangke.biz.login;

import static com.quatanor.shangke.biz.login.LoginActTest.checks;
import static com.quatanor.shangke.biz.login.LoginActTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.quatanor.R;
import com.quatanor.shangke.App;
import com.quatanor.shangke.base.BaseApplication;
import com.quatanor.shangke.lib.service.UserService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.CourseServer;

@RunWith(RobolectricTestRunner.class)
public class RegActTest {

	private LoginAct login;
	private RegAct reg;

	@Before
	public void open() {
		App.freshServer();
		login = App.open(new Intent(RuntimeEnvironment.getApplication(), LoginAct.class));
		login.findViewById(R.id.reg_btn).performClick();
		reg = App.next(login);
	}

	/**
	 * Passes only when the screen finishes with RESULT_OK and the login flag is set. Waiting on
	 * isFinishing first keeps the assertions from running before the asynchronous registration has
	 * returned.
	 */
	private void loggedIn() {
		App.waitFor(reg::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
		assertTrue(BaseApplication.isLogin);
	}

	@Test
	public void registersByPhoneWithTheSmsCode() {
		type(reg, R.id.mobileEdt, "13800000001");
		reg.findViewById(R.id.smsButton).performClick();
		App.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		// One second of idle time after the sent toast, the SMS button must show its resend label
		// with a count beginning with 17. This proves the countdown ticks while the screen idles.
		App.idle(1000);
		assertTrue(((TextView) reg.findViewById(R.id.smsButton)).getText().toString().startsWith("重新获取（17"));
		// The code is read back from CourseServer for this number, so the test never hardcodes it.
		type(reg, R.id.sms_edt, CourseServer.lastSmsCode("13800000001"));
		type(reg, R.id.pass_edt, "secret12");
		reg.findViewById(R.id.reg_btn).performClick();
		loggedIn();
		assertEquals("13800000001", UserService.getInstence().getLoginUser().getPhone());
	}

	@Test
	public void registersByEmail() {
		reg.findViewById(R.id.tab_2_right).performClick();
		type(reg, R.id.emailEdt, "bob.lee+shop@mail.example"); // a dot and a plus before the @
		type(reg, R.id.mail_pass_edt, "secret12");
		reg.findViewById(R.id.reg_btn).performClick();
		loggedIn();
		assertEquals("bob.lee+shop@mail.example", UserService.getInstence().getLoginUser().getEmail());
	}

	/** Each form field given one wrong value in turn, the earlier ones right. */
	@Test
	public void checksEveryFieldBeforeAsking() {
		// Each case string holds one pipe-separated value per listed field, followed by the
		// expected toast. For example, 13800000001|123456|12345 fills phone, code and a
		// 5-character password and expects the 6-16 message. The 17-character case checks the
		// upper bound the same way.
		checks(reg, R.id.reg_btn, new int[] { R.id.mobileEdt, R.id.sms_edt, R.id.pass_edt },
				"|||手机号不能为空", "1380000000|||请输入正确的手机号码", "13800000001|||验证码不能为空",
				"13800000001|123456||密码不能为空", "13800000001|123456|12345|请输入6-16位密码",
				"13800000001|123456|12345678901234567|请输入6-16位密码");
		// A malformed number must be refused before any request, so the server keeps no code for
		// it and lastSmsCode gives null.
		checks(reg, R.id.smsButton, new int[] { R.id.mobileEdt }, "2380000000|请输入正确的手机号码");
		assertNull(CourseServer.lastSmsCode("2380000000"));

		reg.findViewById(R.id.tab_2_right).performClick();
		checks(reg, R.id.reg_btn, new int[] { R.id.emailEdt, R.id.mail_pass_edt }, "||邮箱不能为空",
				"bob@mail||请输入正确的邮箱地址", "bob@mail.example||密码不能为空",
				"bob@mail.example|12345|请输入6-16位密码");

		// an address already taken: the server's refusal is shown and nobody is logged in
		App.signUp("bob@mail.example", "secret12");
		type(reg, R.id.mail_pass_edt, "secret12");
		reg.findViewById(R.id.reg_btn).performClick();
		App.waitFor(() -> "该邮箱已注册".equals(ShadowToast.getTextOfLatestToast()));
		// A server refusal leaves the screen open and the login flag false.
		assertFalse(reg.isFinishing());
		assertFalse(BaseApplication.isLogin);
	}
}
