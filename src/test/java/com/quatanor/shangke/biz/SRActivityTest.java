/*
 * Checks the demo switch on SRActivity. First a live feedback call runs with LOGSAVE_SDCARD set,
 * so its reply is kept. Ticking the box sets READ_SDCARD and stores IS_DEMO. With the server
 * stopped, the same call still yields the thanks toast. Reopening must read the stored flag back
 * into both the box and READ_SDCARD, and unticking clears both.
 */
package com.quatanor.shangke.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;

import com.quatanor.R;
import com.quatanor.shangke.App;
import com.quatanor.shangke.biz.myCenter.setting.ReCallAct;
import com.quatanor.shangke.lib.constant.SystemConfig;
import com.quatanor.shangke.lib.http.SettingRequestCenter;
import com.quatanor.shangke.lib.utils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.CourseServer;

/** The demo switch: HttpManager then replays the replies saved earlier instead of asking the server. */
@RunWith(RobolectricTestRunner.class)
public class SRActivityTest {

	/**
	 * Both flags are static, so they are reset after each test to keep later tests talking to the
	 * server.
	 */
	@After
	public void live() {
		SystemConfig.READ_SDCARD = false;
		SystemConfig.LOGSAVE_SDCARD = false;
	}

	@Test
	public void demoSwitchIsKeptAndReplaysSavedReplies() {
		App.freshServer();
		ReCallAct feedback = App.open(new Intent(RuntimeEnvironment.getApplication(), ReCallAct.class));
		SystemConfig.LOGSAVE_SDCARD = true;
		SettingRequestCenter.feedBack("希望多些图文课程", "reader@mail.example", feedback);
		App.waitFor(() -> "感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()));

		SRActivity demo = App.open(new Intent(RuntimeEnvironment.getApplication(), SRActivity.class));
		CheckBox box = (CheckBox) demo.findViewById(R.id.checkBox);
		assertFalse(box.isChecked());
		box.performClick();
		assertTrue(SystemConfig.READ_SDCARD);
		assertTrue(SharedPreferencesUtil.getBooleanValue(demo, "IS_DEMO", false));

		// With the server stopped, the thanks toast can only come from the saved reply. Resetting
		// toasts first stops the earlier toast from passing the check.
		CourseServer.stop();
		ShadowToast.reset();
		SettingRequestCenter.feedBack("希望多些图文课程", "reader@mail.example", feedback);
		assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());

		// the switch is read back on the next open, and turning it off goes live again
		SystemConfig.READ_SDCARD = false;
		box = (CheckBox) App.open(new Intent(demo, SRActivity.class)).findViewById(R.id.checkBox);
		assertTrue(box.isChecked() && SystemConfig.READ_SDCARD);
		box.performClick();
		assertFalse(SystemConfig.READ_SDCARD || SharedPreferencesUtil.getBooleanValue(demo, "IS_DEMO", true));
	}
}
