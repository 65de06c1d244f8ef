/*
 * Tests the course detail screen LessionInfoActivity against a fresh server, with no cached user
 * and the lesson centre showing all courses. Its static helpers are shared with other lesson
 * tests. register and logIn create the learner account, and open starts the detail through
 * actionStart and waits for its text. startLearning taps start, started and dialog wait for the
 * next intent or a matching dialog, and background gives the resource behind a view's background.
 * The tests cover contents, share, favourite, starting free and paid courses, study state on open,
 * and a withdrawn course.
 */
package com.quatanor.shangke.biz.lession;

import static com.quatanor.shangke.biz.lession.LessonCenterFrgTest.lessonsTab;
import static com.quatanor.shangke.biz.lession.LessonCenterFrgTest.list;
import static com.quatanor.shangke.biz.lession.LessonCenterFrgTest.row;
import static com.quatanor.shangke.biz.lession.LessonCenterFrgTest.waitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.quatanor.R;
import com.quatanor.shangke.App;
import com.quatanor.shangke.biz.MainAct;
import com.quatanor.shangke.biz.login.LoginAct;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tyu.model.TyuDefine;
import tyu.model.remote.TYUStatusInfo;
import tyu.model.remote.TyuRemoteDateAgent;

/** The course detail: what it shows, favourite, share, starting to learn and the study state. */
@RunWith(RobolectricTestRunner.class)
public class LessionInfoActivityTest {

	@Before
	public void server() {
		App.freshServer();
		// USER_INFO and currentMode are static and would otherwise carry over from an earlier
		// test.
		TyuDefine.USER_INFO = null;
		LessonCenterFrg.currentMode = LessonCenterFrg.MODE_ALL;
	}

	/** A new account on the server. */
	static void register() {
		App.signUp("learner@mail.example", "secret12");
	}

	/** A new account, logged in as LoginAct does after /user/login. */
	public static void logIn() {
		register();
		App.logIn("learner@mail.example", "secret12");
	}

	/** The detail of a course, opened as the home banner opens it, once its info and study state are in. */
	public static ActivityController<LessionInfoActivity> open(int id) {
		// A bare activity serves only as the caller. actionStart starts the detail from it, and
		// its shadow hands back the intent used to build the real screen.
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		LessionInfoActivity.actionStart(from, String.valueOf(id), "", null, null, null, null);
		ActivityController<LessionInfoActivity> info = Robolectric.buildActivity(LessionInfoActivity.class,
				shadowOf(from).getNextStartedActivity()).setup();
		// Polls until the intro prefix shows, so callers get a screen whose data is in place.
		waitText(info.get(), "本课程讲解");
		return info;
	}

	/** Taps start and waits for the studying entries. */
	public static void startLearning(LessionInfoActivity info) {
		info.findViewById(R.id.start_study).performClick();
		// isShown is true only when the view and all its parents are visible, so this waits until
		// the studying section is actually displayed.
		App.waitFor(() -> info.findViewById(R.id.include_ll_studying).isShown());
	}

	/** The activity the screen starts next, once it has started one. */
	public static Intent started(ContextWrapper from) {
		// peek leaves the intent queued so the get after it can take it. The wait covers screens
		// that start their next activity later.
		App.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return shadowOf(from).getNextStartedActivity();
	}

	/** The dialog on show once it says text. */
	public static Dialog dialog(String text) {
		// Takes the latest dialog only once it is showing and its text contains the given text;
		// dialog("") accepts any showing dialog.
		App.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& App.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text));
		return ShadowDialog.getLatestDialog();
	}

	static int background(View view) {
		// getCreatedFromResId gives the drawable resource the background was made from, so
		// pictures can be compared by resource id.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void courseRowOpensTheDetailWithFavouriteAndShare() {
		MainAct main = lessonsTab();
		waitText(main, "社群营销方法");
		// the fourth course has no picture: its odd row's placeholder, also on the detail
		row(list(main, R.id.lesson_all), "社群营销方法").findViewById(R.id.ll_lesson_center_all_item).performClick();
		ActivityController<LessionInfoActivity> controller = Robolectric.buildActivity(LessionInfoActivity.class,
				started(main)).setup();
		LessionInfoActivity info = controller.get();
		waitText(info, "本课程讲解社群营销方法");
		String text = App.text(info.getWindow().getDecorView());
		assertTrue(text, text.contains("社群营销方法") && text.contains("48") && text.contains("营销推广") && text.contains("刘洋")
				&& text.contains("课程问答(") && text.contains("开始学习"));
		// The course picture is the fixed placeholder drawable, and the teacher's rank badge is a
		// fixed drawable too.
		assertEquals(R.drawable.class_general_img02, background(info.findViewById(R.id.iv_lesson_img)));
		assertEquals(R.drawable.teacher_jingyingdaoshi, background(info.findViewById(R.id.iv_teacher_header_rank)));

		// share: the title and the course's link reach the share service
		info.findViewById(R.id.head_Right_tv2).performClick();
		// The only showing dialog is the share sheet. Tapping its ll_wechat entry hands the
		// content to the share service, whose last share is then read back.
		dialog("").findViewById(R.id.ll_wechat).performClick();
		assertTrue(UMSocialService.lastShared.title.contains("社群营销方法"));
		assertTrue(UMSocialService.lastShared.targetUrl.endsWith("/share/course/4"));

		// favourite asks for login first; after it the heart fills
		register();
		info.findViewById(R.id.head_Right_tv).performClick();
		LoginAct login = App.open(started(info));
		((EditText) login.findViewById(R.id.phone_edt)).setText("learner@mail.example");
		((EditText) login.findViewById(R.id.pass_edt)).setText("secret12");
		login.findViewById(R.id.login_btn).performClick();
		App.waitFor(login::isFinishing);
		// Cycling the controller runs the detail's restart and resume hooks, as on returning from
		// login, before the second favourite tap.
		controller.pause().stop().restart().resume();
		App.waitFor(App::settled);
		info.findViewById(R.id.head_Right_tv).performClick();
		// The heart counts as filled once the background becomes the clicked-collection drawable.
		App.waitFor(() -> background(info.findViewById(R.id.head_Right_tv)) == R.drawable.nav_collection_click);
	}

	@Test
	public void startLearningAsksFirstWhenItCostsCredit() {
		logIn();
		// For course 1, start shows at first; once studying, the picture entry is enabled and the
		// video entry is not.
		LessionInfoActivity info = open(1).get();
		assertTrue(info.findViewById(R.id.start_study).isShown());

		startLearning(info);
		assertFalse(info.findViewById(R.id.start_study).isShown());
		assertTrue(info.findViewById(R.id.ll_img_view).isEnabled());
		assertFalse(info.findViewById(R.id.ll_vedio_view).isEnabled());

		// a course that costs credit asks first
		LessionInfoActivity paid = open(3).get();
		paid.findViewById(R.id.start_study).performClick();
		dialog("5个商豆").findViewById(R.id.btn_confirm_on_dialog).performClick();
		App.waitFor(() -> paid.findViewById(R.id.include_ll_studying).isShown());
	}

	@Test
	public void studyStateReadOnOpen() {
		logIn();
		TYUStatusInfo status = new TYUStatusInfo();
		// Study states are set on the server before opening: course 7 started, course 13 started
		// and ended.
		TyuRemoteDateAgent.doStartCourseStudy(7, status);
		TyuRemoteDateAgent.doStartCourseStudy(13, status);
		TyuRemoteDateAgent.doLessionStudyEnd(13, status);

		LessionInfoActivity learning = open(7).get();
		App.waitFor(() -> learning.findViewById(R.id.include_ll_studying).isShown());
		assertFalse(learning.findViewById(R.id.start_study).isShown());
		assertTrue(learning.findViewById(R.id.ll_question_answer).isEnabled());

		// For the finished course the quiz entry is disabled and shows the finished-exercise text.
		LessionInfoActivity finished = open(13).get();
		App.waitFor(() -> finished.findViewById(R.id.include_ll_studying).isShown());
		assertFalse(finished.findViewById(R.id.ll_question_answer).isEnabled());
		assertTrue(App.text(finished.findViewById(R.id.ll_question_answer)).contains("完成练习"));
	}

	@Test
	public void unavailableCourseSaysSoAndCloses() {
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		// Course 25 is opened through the other actionStart overload; the server reports it
		// unavailable, so the screen toasts and finishes itself.
		LessionInfoActivity.actionStart(from, 25, "旧版平台规则解读", "0", null, null, null, R.drawable.class_general_img01);
		LessionInfoActivity info = App.open(started(from));
		App.waitFor(() -> "课程已下架".equals(ShadowToast.getTextOfLatestToast()));
		App.waitFor(info::isFinishing);
	}
}
