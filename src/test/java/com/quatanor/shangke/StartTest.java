/*
 * Walks the launcher path against a fresh server. The splash comes first and, after two idle
 * seconds, hands over to the guide. The guide's finish button leads to MainAct, whose visible text
 * must hold all three expected labels. Each step reads the activity the previous one started, so
 * the clicks and idles must stay in this order.
 */
package com.quatanor.shangke;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.quatanor.R;
import com.quatanor.shangke.biz.GuidePage;
import com.quatanor.shangke.biz.MainAct;
import com.quatanor.shangke.biz.WelcomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void server() {
		App.freshServer();
	}

	@Test
	public void launcherReachesMainActThroughTheGuide() {
		Activity screen = App.launch();
		assertTrue(screen instanceof WelcomeActivity);
		App.idle(2000);
		screen = App.next(screen);
		assertTrue(screen instanceof GuidePage);
		screen.findViewById(R.id.guide_finish_btn).performClick();
		screen = App.next(screen);
		assertTrue(screen instanceof MainAct);
		String text = App.text(screen.getWindow().getDecorView());
		assertTrue(text, text.contains("首页") && text.contains("课程") && text.contains("我的"));
	}
}
