/*
 * Tests the after-class quiz with a fresh server and a newly logged-in learner in each test. quiz
 * opens the quiz from a detail's question entry, and choose taps option rows by 1-based number.
 * checked reads one box, and text gives a screen's visible text. A fully right quiz starts the
 * success screen, after which the detail shows the course finished. Wrong, partly wrong or
 * unanswered questions lead to the fail screen, which lists only the missed questions. A course
 * with no questions ends when its notice is confirmed.
 */
package com.quatanor.shangke.biz.lession;

import static com.quatanor.shangke.biz.lession.LessionInfoActivityTest.dialog;
import static com.quatanor.shangke.biz.lession.LessionInfoActivityTest.logIn;
import static com.quatanor.shangke.biz.lession.LessionInfoActivityTest.open;
import static com.quatanor.shangke.biz.lession.LessionInfoActivityTest.startLearning;
import static com.quatanor.shangke.biz.lession.LessionInfoActivityTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;

import com.quatanor.R;
import com.quatanor.shangke.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import tyu.model.TyuDataBinder;
import tyu.model.TyuDefine;
import tyu.model.remote.TYUStatusInfo;
import tyu.model.remote.TyuRemoteDateAgent;

/** The after-class quiz: answering, marking, the success and fail screens, and a course without questions. */
@RunWith(RobolectricTestRunner.class)
public class LessionQuizActivityTest {

	@Before
	public void server() {
		App.freshServer();
		// USER_INFO is static; clearing it stops an earlier test's user leaking in before logIn.
		TyuDefine.USER_INFO = null;
		logIn();
	}

	/** The quiz of a course the user has started, opened from its detail's quiz entry. */
	static LessionQuizActivity quiz(LessionInfoActivity info) {
		info.findViewById(R.id.ll_question_answer).performClick();
		return App.open(started(info));
	}

	static void choose(LessionQuizActivity quiz, int... options) {
		// Option n taps row n-1 of this table, so choose(quiz, 2) taps the second row; a number
		// outside 1 to 5 throws an index error.
		int[] rows = { R.id.cb1_layout, R.id.cb2_layout, R.id.cb3_layout, R.id.cb4_layout, R.id.cb5_layout };
		for (int option : options) {
			quiz.findViewById(rows[option - 1]).performClick();
		}
	}

	static boolean checked(LessionQuizActivity quiz, int id) {
		return ((CheckBox) quiz.findViewById(id)).isChecked();
	}

	static String text(android.app.Activity activity) {
		return App.text(activity.getWindow().getDecorView());
	}

	@Test
	public void allRightEndsTheCourse() {
		ActivityController<LessionInfoActivity> info = open(1);
		startLearning(info.get());
		LessionQuizActivity quiz = quiz(info.get());
		assertTrue(text(quiz).contains("第1题 / 共2题"));
		choose(quiz, 2); // single choice, answer 2
		quiz.findViewById(R.id.next).performClick();
		// After the first answer the counter moves to question 2 of 2 and the next button reads
		// submit.
		assertTrue(text(quiz).contains("第2题 / 共2题") && text(quiz).contains("交卷"));
		choose(quiz, 1, 3); // multiple choice, answer 1,3
		quiz.findViewById(R.id.next).performClick();
		Intent success = started(quiz);
		assertEquals(LessionSuccessActivity.class.getName(), success.getComponent().getClassName());
		assertTrue(quiz.isFinishing());

		// back on the detail the course shows finished
		info.pause().stop().restart().resume();
		App.waitFor(() -> !info.get().findViewById(R.id.ll_question_answer).isEnabled());
		App.waitFor(() -> App.text(info.get().findViewById(R.id.ll_question_answer)).contains("完成练习"));
	}

	@Test
	public void choicesAndWrongOrMissingAnswersFail() {
		ActivityController<LessionInfoActivity> info = open(7);
		startLearning(info.get());
		LessionQuizActivity quiz = quiz(info.get());
		// multiple choice (answer 1,2,4, five options): taps toggle, and only some of the answer is wrong
		assertTrue(quiz.findViewById(R.id.cb5_layout).isShown());
		// Taps 1, 2, 3 and 3 again. The second tap unchecks 3, leaving 1 and 2 against the answer
		// 1, 2, 4, so this question is marked wrong.
		choose(quiz, 1, 2, 3, 3);
		quiz.findViewById(R.id.next).performClick();
		// single choice (answer 4): a second tap replaces the first
		choose(quiz, 1, 4);
		assertFalse(checked(quiz, R.id.cb1));
		assertTrue(checked(quiz, R.id.cb4));
		// previous keeps the answers given
		quiz.findViewById(R.id.previou).performClick();
		assertTrue(checked(quiz, R.id.cb1) && checked(quiz, R.id.cb2) && !checked(quiz, R.id.cb3));
		quiz.findViewById(R.id.next).performClick();
		assertTrue(checked(quiz, R.id.cb4));
		quiz.findViewById(R.id.next).performClick();
		LessionFailActivity fail = App.open(started(quiz));
		// The fail screen lists the missed multiple-choice question but not the single-choice one
		// that was answered right.
		assertTrue(text(fail).contains("以下哪些做法有助于提高转化率") && !text(fail).contains("衡量店铺经营状况"));

		// a question left open asks first, and submitting marks it wrong
		quiz = quiz(info.get());
		quiz.findViewById(R.id.next).performClick();
		choose(quiz, 4);
		quiz.findViewById(R.id.next).performClick();
		dialog("还有题目没有作答").findViewById(R.id.btn_confirm_on_dialog).performClick();
		fail = App.open(started(quiz));
		assertTrue(text(fail).contains("以下哪些做法有助于提高转化率"));
	}

	@Test
	public void courseWithoutQuestionsEndsOnOk() {
		// Course 16 is started on the server directly; fetching its quiz returns no questions.
		TyuRemoteDateAgent.doStartCourseStudy(16, new TYUStatusInfo());
		LessionInfoActivity info = open(16).get();
		info.findViewById(R.id.ll_question_answer).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		Dialog none = dialog("导师忘记出课后题了");
		// The loading dialog is closed by the time the no-questions notice shows.
		assertFalse(progress.isShowing());
		none.findViewById(R.id.btn_confirm_on_dialog).performClick();
		App.waitFor(() -> !info.findViewById(R.id.ll_question_answer).isEnabled());
		// Confirming ends the course: the quiz entry disables and the server's study status reads
		// "2".
		assertEquals("2", TyuDataBinder.TyuCourseStudyStausBinder
				.getStudyStatus(TyuRemoteDateAgent.doGetCourseStudyStatus(16, new TYUStatusInfo())));
	}
}
