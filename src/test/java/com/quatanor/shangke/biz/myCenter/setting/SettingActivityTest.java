package com.quatanor.shangke.biz.myCenter.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.quatanor.R;
import com.quatanor.shangke.App;
import com.quatanor.shangke.base.BaseApplication;
import com.quatanor.shangke.biz.MainAct;
import com.quatanor.shangke.biz.login.LoginAct;
import com.quatanor.shangke.biz.login.LoginActTest;
import com.quatanor.shangke.biz.myCenter.MyCenterFragment;
import com.quatanor.shangke.biz.mysk.MySkFragment;
import com.quatanor.shangke.lib.service.UserService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	@Test
	public void exitRowLogsOutAndTheMyTabAsksForLoginAgain() throws Exception {
		App.freshServer();
		LoginActTest.signUp("ann@mail.example", "secret12");
		LoginActTest.logIn("ann@mail.example", "secret12");
		ActivityController<MainAct> controller = Robolectric.buildActivity(MainAct.class).setup();
		MainAct main = controller.get();
		main.findViewById(R.id.ll_my).performClick();
		assertTrue(main.getCurrentFragment() instanceof MyCenterFragment);
		App.waitFor(() -> main.findViewById(R.id.my_profile_fl) != null);
		main.findViewById(R.id.my_profile_fl).performClick();
		controller.pause();
		SettingActivity setting = App.next(main);
		assertEquals(View.GONE, setting.findViewById(R.id.login).getVisibility());

		setting.findViewById(R.id.exit).performClick();
		assertTrue(setting.isFinishing());
		assertFalse(BaseApplication.isLogin);
		LoginActTest.restart();
		assertNull(UserService.getInstence().getLoginUser());

		controller.resume();
		assertTrue(main.getCurrentFragment() instanceof MySkFragment);
		main.findViewById(R.id.ll_my).performClick();
		assertEquals(LoginAct.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.getCurrentFragment() instanceof MySkFragment);
	}
}
