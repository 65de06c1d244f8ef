/*
 * Checks the settings screen in both login states. Logged in, it clears cached lessons and
 * downloads, shares and opens the app-store page. Logged out, it offers login, clears the cache
 * and opens the FAQ and feedback screens, and its exit row ends a session and sends the my tab
 * back to login. Before each test the server is fresh, the offline-course store restarted and a
 * main activity made; the store is restarted again after each test.
 */
package com.quatanor.shangke.biz.myCenter.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quatanor.R;
import com.quatanor.shangke.App;
import com.quatanor.shangke.base.BaseApplication;
import com.quatanor.shangke.biz.MainAct;
import com.quatanor.shangke.biz.login.LoginAct;
import com.quatanor.shangke.biz.login.LoginActTest;
import com.quatanor.shangke.biz.myCenter.MyCenterFragment;
import com.quatanor.shangke.biz.mysk.MySkFragment;
import com.quatanor.shangke.biz.server.LessionServer;
import com.quatanor.shangke.lib.http.HttpManager;
import com.quatanor.shangke.lib.model.LessionInfo;
import com.quatanor.shangke.lib.service.UserService;
import com.umeng.socialize.controller.UMSocialService;
import java.io.File;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import tyu.model.TyuOfflineCourseManager;
import tyu.model.TyuOfflineCourseManagerTest;

/** The settings screen and the FAQ and feedback screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	/**
	 * Used only for its restart, run before and after each test so downloads and login do not
	 * carry over between tests.
	 */
	private final TyuOfflineCourseManagerTest store = new TyuOfflineCourseManagerTest();
	/**
	 * Used by the first two tests; the exit test builds its own MainAct.
	 */
	private Activity main;

	@Before
	public void start() {
		App.freshServer();
		store.restart();
		main = App.main();
	}

	@After
	public void forget() {
		store.restart();
	}

	/**
	 * The dialog confirmed is the one the clear-cache row opens. The toast and the missing save
	 * path are checked at once, with no wait, so clearing must be done within the click.
	 */
	private static void clearCache(Activity settings) {
		settings.findViewById(R.id.clear_cache).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_on_dialog).performClick();
		assertEquals("缓存清理成功", ShadowToast.getTextOfLatestToast());
		assertFalse(new File(HttpManager.getSavePath()).exists());
	}

	@Test
	public void loggedInClearsSharesAndRates() throws Exception {
		// A downloaded course 1 and a locally stored lesson with id 1 give the cache clear
		// something visible to remove.
		TyuOfflineCourseManagerTest.login();
		TyuOfflineCourseManager.getInstance().addDownLoad(TyuOfflineCourseManagerTest.course(1));
		TyuOfflineCourseManagerTest.joinDownloads();
		LessionInfo lesson = new LessionInfo();
		lesson.setId("1");
		LessionServer.creatOrUpdateLession(lesson);
		main.findViewById(R.id.ll_my).performClick();
		// Waits between opening the my tab and tapping its profile row.
		App.idle(500);
		main.findViewById(R.id.my_profile_fl).performClick();
		SettingActivity settings = App.next(main);
		// Logged in, the exit row is visible and the login row hidden.
		assertTrue(settings.findViewById(R.id.exit).isShown());
		assertFalse(settings.findViewById(R.id.login).isShown());

		clearCache(settings);
		assertNull(LessionServer.getInstance().getLocalLession("1"));
		assertFalse(TyuOfflineCourseManager.getInstance().userHasThisCourse("1"));

		settings.findViewById(R.id.share).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_wechat).performClick();
		// The wechat entry in the share dialog goes through UMSocialService, whose last shared
		// target is checked.
		assertEquals("http://www.example-academy.example/mobile/love.html", UMSocialService.lastShared.targetUrl);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

		settings.findViewById(R.id.evaluation).performClick();
		Intent market = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		// The rating row opens the market details page for the app's own package.
		assertEquals("market://details?id=com.quatanor", market.getDataString());
		// with no app store the tap does nothing
		shadowOf(settings.getApplication()).checkActivities(true);
		settings.findViewById(R.id.evaluation).performClick();
		assertNull(shadowOf(settings).getNextStartedActivity());

		// the cleared cache did not hold the login: the next start is still logged in
		LoginActTest.restart();
		assertNotNull(UserService.getInstence().getLoginUser());
	}

	@Test
	public void loggedOutLogsInClearsAndOpensFaqAndFeedback() {
		// Opened straight from main with nobody logged in.
		SettingActivity settings = App.open(new Intent(main, SettingActivity.class));
		assertFalse(settings.findViewById(R.id.exit).isShown());
		settings.findViewById(R.id.login).performClick();
		assertEquals(LoginAct.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		clearCache(settings);

		settings.findViewById(R.id.commInfo).performClick();
		Activity faq = App.next(settings);
		PullToRefreshListView questions = (PullToRefreshListView) faq.findViewById(R.id.question_pull_list);
		// The list's mode turning DISABLED is taken as the sign that the questions have loaded.
		App.waitFor(() -> questions.getMode() == PullToRefreshBase.Mode.DISABLED);
		ListView rows = questions.getRefreshableView();
		// Five questions: the adapter count less the header and footer views.
		assertEquals(5, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
		assertTrue(App.text(rows).startsWith("如何注册账号？\n在登录页点击注册"));

		settings.findViewById(R.id.reCall).performClick();
		Activity feedback = App.next(settings);
		// Feedback needs its content first, then a contact; a single space counts as no contact.
		feedback.findViewById(R.id.submit_bt).performClick();
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.recall_edt)).setText("希望多些图文课程");
		feedback.findViewById(R.id.submit_bt).performClick();
		assertEquals("请输入联系方式", ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.recall_contact_edt)).setText(" ");
		feedback.findViewById(R.id.submit_bt).performClick();
		assertEquals("请输入联系方式", ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.recall_contact_edt)).setText("reader@mail.example");
		feedback.findViewById(R.id.submit_bt).performClick();
		App.waitFor(feedback::isFinishing);
		assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void exitRowLogsOutAndTheMyTabAsksForLoginAgain() throws Exception {
		App.freshServer();
		App.signUp("ann@mail.example", "secret12");
		App.logIn("ann@mail.example", "secret12");
		ActivityController<MainAct> controller = Robolectric.buildActivity(MainAct.class).setup();
		MainAct main = controller.get();
		main.findViewById(R.id.ll_my).performClick();
		assertTrue(main.getCurrentFragment() instanceof MyCenterFragment);
		App.waitFor(() -> main.findViewById(R.id.my_profile_fl) != null);
		main.findViewById(R.id.my_profile_fl).performClick();
		// Main is paused as it would be behind the settings screen.
		controller.pause();
		SettingActivity setting = App.next(main);
		assertEquals(View.GONE, setting.findViewById(R.id.login).getVisibility());

		setting.findViewById(R.id.exit).performClick();
		// Exit finishes the settings screen at once and clears the login flag.
		assertTrue(setting.isFinishing());
		assertFalse(BaseApplication.isLogin);
		// After a restart no logged-in user is loaded.
		LoginActTest.restart();
		assertNull(UserService.getInstence().getLoginUser());

		// On resume main has left the my tab for MySkFragment, and tapping my again starts
		// LoginAct without switching fragments.
		controller.resume();
		assertTrue(main.getCurrentFragment() instanceof MySkFragment);
		main.findViewById(R.id.ll_my).performClick();
		assertEquals(LoginAct.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.getCurrentFragment() instanceof MySkFragment);
	}
}
