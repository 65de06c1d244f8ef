/*
 * Checks how a forced logout ends the session. Each test starts from a fresh server with one
 * account signed up and logged in. A second login posted straight to /user/login gives the account
 * a newer session, so the version check MainAct makes with the older one comes back refused. The
 * app must then toast, clear isLogin and the login user, and start LoginAct.
 * checkPassWordIsDeprecated is also fed status objects and raw JSON directly, to pin down which
 * statuses count as a forced logout.
 */
package com.quatanor.shangke.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.quatanor.shangke.App;
import com.quatanor.shangke.biz.MainAct;
import com.quatanor.shangke.biz.login.LoginAct;
import com.quatanor.shangke.lib.service.UserService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import tyu.common.net.TyuHttpClientUtils;
import tyu.model.TyuDefine;
import tyu.model.remote.TYUStatusInfo;

@RunWith(RobolectricTestRunner.class)
public class BaseApplicationTest {

	@Before
	public void loggedIn() {
		App.freshServer();
		App.signUp("ann@mail.example", "secret12");
		App.logIn("ann@mail.example", "secret12");
	}

	@Test
	public void loginElsewhereEndsTheSessionHere() {
		Map<String, String> elsewhere = new HashMap<>();
		elsewhere.put("loginid", "ann@mail.example");
		elsewhere.put("pwd", "secret12");
		// Posted through the raw HTTP helper rather than App.logIn, so the app keeps its older
		// session while the server has issued a newer one.
		TyuHttpClientUtils.postMutiPart(TyuDefine.HOST + "/user/login", elsewhere, null);

		// MainAct's version check carries the old session code
		App.open(new Intent(RuntimeEnvironment.getApplication(), MainAct.class));
		// waitFor polls for the toast, because the refusal arrives from the version check after
		// the screen opens.
		App.waitFor(() -> ShadowToast.showedToast("登录已失效：密码已修改或账号已在其他设备登录，请重新登录"));
		assertFalse(BaseApplication.isLogin);
		assertNull(UserService.getInstence().getLoginUser());
		Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginAct.class.getName(), login.getComponent().getClassName());
	}

	@Test
	public void onlyTheForcedLogoutStatusesEndTheSession() {
		TYUStatusInfo refused = new TYUStatusInfo();
		refused.status = -100000;
		refused.message = "请先登录";
		// -100000 with a login-prompt message is a refusal, not a forced logout: the call returns
		// false and the session stays.
		assertFalse(BaseApplication.checkPassWordIsDeprecated(refused, null));
		// A string status "0" and text that is not JSON both give false without throwing, and the
		// assertion after them shows none of the three ended the session.
		assertFalse(BaseApplication.checkPassWordIsDeprecated("{\"status\":\"0\",\"message\":\"\"}", null));
		assertFalse(BaseApplication.checkPassWordIsDeprecated("not json", null));
		assertTrue(BaseApplication.isLogin);

		// Status -1 given as JSON text is a forced-logout status: the call returns true, and both
		// isLogin and the login user are cleared.
		assertTrue(BaseApplication.checkPassWordIsDeprecated("{\"status\":-1,\"message\":\"密码已修改\"}", null));
		assertFalse(BaseApplication.isLogin);
		assertNull(UserService.getInstence().getLoginUser());
		// Logging in again restores a session, so the second forced status, -888888 on a status
		// object, can be seen to clear it too.
		App.logIn("ann@mail.example", "secret12");
		refused.status = -888888;
		assertTrue(BaseApplication.checkPassWordIsDeprecated(refused, null));
		assertNull(UserService.getInstence().getLoginUser());
	}
}
