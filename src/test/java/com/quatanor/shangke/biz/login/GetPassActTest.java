/*
 * Robolectric tests of password recovery, reached through LoginAct's forgot-password link after
 * open() creates an email account. A phone account is registered directly through
 * TyuRemoteDateAgent using the SMS code CourseServer recorded, then reset on screen and used to
 * log in again. An email reset and every field check made before a request are also covered, using
 * LoginActTest's checks and type helpers.
 */
package com.quatanor.shangke.biz.login;

import static com.quatanor.shangke.biz.login.LoginActTest.checks;
import static com.quatanor.shangke.biz.login.LoginActTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.quatanor.R;
import com.quatanor.shangke.App;
import com.quatanor.shangke.base.BaseApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import stub.server.CourseServer;
import tyu.model.remote.TYUStatusInfo;
import tyu.model.remote.TyuRemoteDateAgent;

@RunWith(RobolectricTestRunner.class)
public class GetPassActTest {

	private LoginAct login;
	private GetPassAct getPass;

	@Before
	public void open() {
		App.freshServer();
		App.signUp("ann.lee+shop@mail.example", "secret12"); // a dot and a plus before the @
		// The login screen is kept so that the phone test can log in with the new password
		// afterwards.
		login = App.open(new Intent(RuntimeEnvironment.getApplication(), LoginAct.class));
		login.findViewById(R.id.forget_pass_tv).performClick();
		getPass = App.next(login);
	}

	@Test
	public void resetsByPhoneAndTheNewPasswordLogsIn() {
		// Requests a registration code, then registers with the code CourseServer recorded, so
		// that the phone has an account to reset.
		TyuRemoteDateAgent.doGetSendCode("13800000001", RegAct.SENDCODEREQUEST_REG, new TYUStatusInfo());
		Map<String, Object> values = new HashMap<>();
		values.put("phone", "13800000001");
		values.put("pcode", CourseServer.lastSmsCode("13800000001"));
		values.put("pwd", "secret12");
		values.put("type_id", "0");
		TyuRemoteDateAgent.doRegister(values, new TYUStatusInfo());

		type(getPass, R.id.mobileEdt, "13800000001");
		getPass.findViewById(R.id.smsButton).performClick();
		// The reset code is typed only after this toast, so lastSmsCode returns the newly sent
		// code instead of the registration one.
		App.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		type(getPass, R.id.sms_edt, CourseServer.lastSmsCode("13800000001"));
		type(getPass, R.id.pass_edt, "newpass34");
		getPass.findViewById(R.id.reg_btn).performClick();
		App.waitFor(getPass::isFinishing);
		assertEquals("密码已重置，请使用新密码登录", ShadowToast.getTextOfLatestToast());

		type(login, R.id.phone_edt, "13800000001");
		type(login, R.id.pass_edt, "newpass34");
		// The new password must finish LoginAct and set isLogin.
		login.findViewById(R.id.login_btn).performClick();
		App.waitFor(login::isFinishing);
		assertTrue(BaseApplication.isLogin);
	}

	@Test
	public void resetsByEmail() {
		getPass.findViewById(R.id.tab_2_right).performClick();
		type(getPass, R.id.emailEdt, "ann.lee+shop@mail.example");
		getPass.findViewById(R.id.submite_button).performClick();
		App.waitFor(getPass::isFinishing);
		assertEquals("重置密码的链接已发送到您的邮箱", ShadowToast.getTextOfLatestToast());
	}

	/** Each field given one wrong value in turn, the earlier ones right. */
	@Test
	public void checksEveryFieldBeforeAsking() {
		// Each row fills mobile, code and password, followed by the expected toast; lengths 5 and
		// 17 both fail, which checks both ends of 6-16.
		checks(getPass, R.id.reg_btn, new int[] { R.id.mobileEdt, R.id.sms_edt, R.id.pass_edt },
				"|||手机号不能为空", "1380000000|||请输入正确的手机号码", "13800000001|||验证码不能为空",
				"13800000001|123456||密码不能为空", "13800000001|123456|12345|请输入6-16位密码",
				"13800000001|123456|12345678901234567|请输入6-16位密码");
		// The send button checks only the phone field; a 10-digit number starting with 2 fails the
		// format check.
		checks(getPass, R.id.smsButton, new int[] { R.id.mobileEdt }, "|请输入手机号",
				"2380000000|手机号格式不正确");
		// No code was recorded for the refused number, so the check happened before any request.
		assertNull(CourseServer.lastSmsCode("2380000000"));
		// a number with no account: the server's refusal is shown
		type(getPass, R.id.mobileEdt, "13800000002");
		getPass.findViewById(R.id.smsButton).performClick();
		App.waitFor(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));

		getPass.findViewById(R.id.tab_2_right).performClick();
		checks(getPass, R.id.submite_button, new int[] { R.id.emailEdt }, "|邮箱不能为空",
				"ann@mail|请输入正确的邮箱地址");
		// None of the failed checks closed the screen.
		assertFalse(getPass.isFinishing());
	}
}
