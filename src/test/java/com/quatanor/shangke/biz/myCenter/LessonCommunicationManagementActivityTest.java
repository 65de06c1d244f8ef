/*
 * Opens the my Q&A screen after registering accounts a and b on a fresh server and posting through
 * AskTest. The tests check paging of my questions, the reload on returning, a tab switch while a
 * load is pending, and how answers to a deleted question look. They read the activity's
 * questionData, answerData, list views and empty view directly. Because loads finish
 * asynchronously, they wait on list sizes before asserting.
 */
package com.quatanor.shangke.biz.myCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.quatanor.R;
import com.quatanor.shangke.App;
import com.quatanor.shangke.biz.MainAct;
import com.quatanor.shangke.biz.mysk.AskDetailActivity;
import com.quatanor.shangke.biz.mysk.AskTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import tyu.model.remote.TYUStatusInfo;
import tyu.model.remote.TyuRemoteDateAgent;

/** My Q&A (the my tab's 我的问答): my questions and my answers against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LessonCommunicationManagementActivityTest {

	@Before
	public void server() {
		// Every test starts from a fresh server with both accounts registered, then switches user
		// with AskTest.login before posting.
		App.freshServer();
		AskTest.register("a@mail.example");
		AskTest.register("b@mail.example");
	}

	@Test
	public void myQuestionsComeTwentyAPagePullUpLoadsTheRestAndARowOpensItsQuestion() throws Exception {
		AskTest.login("a@mail.example");
		// Twenty-five questions make one full page of 20 and a second page of 5.
		for (int i = 1; i <= 25; i++) {
			AskTest.post("我的问题" + i, 3, 0);
		}
		MainAct main = App.open(new Intent(RuntimeEnvironment.getApplication(), MainAct.class));
		main.findViewById(R.id.ll_my).performClick();
		App.waitFor(() -> main.findViewById(R.id.my_q_a_fl) != null);
		main.findViewById(R.id.my_q_a_fl).performClick();
		ActivityController<LessonCommunicationManagementActivity> screen = MyCenterTest.start(main);
		LessonCommunicationManagementActivity mine = screen.get();
		App.waitFor(() -> mine.questionData.size() == 20);
		// Question 25 is on the first page of 20, so rows are not listed oldest first.
		assertTrue(App.text(mine.questionPullListView).contains("《内容营销与种草》\n我的问题25\n0条回答\n"));

		ListView rows = mine.questionPullListView.getRefreshableView();
		// The footer count is saved before paging so that the extra footer added after the last
		// page can be measured.
		int footers = rows.getFooterViewsCount();
		AskTest.pullUp(mine.questionPullListView);
		App.waitFor(() -> mine.questionData.size() == 25);
		// Once all 25 rows are in, pull-up is switched off and exactly one footer is added.
		assertEquals(PullToRefreshBase.Mode.DISABLED, mine.questionPullListView.getMode());
		assertEquals(footers + 1, rows.getFooterViewsCount());

		AskTest.row(mine.questionPullListView.getRefreshableView(), "我的问题25").performClick();
		Intent opened = shadowOf(mine).getNextStartedActivity();
		assertEquals(AskDetailActivity.class.getName(), opened.getComponent().getClassName());
		// The started intent carries as askid the id the server gave this question under course 3.
		assertEquals(AskTest.question(3, "我的问题25"), opened.getIntExtra("askid", 0));

		// back from the question: page 1 again, with the footer gone and pull-up paging on
		MyCenterTest.back(screen);
		// Returning reloads page one; pull-from-end paging and the original footer count must both
		// come back.
		App.waitFor(() -> mine.questionData.size() == 20);
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_END, mine.questionPullListView.getMode());
		assertEquals(footers, rows.getFooterViewsCount());

		// the answers asked for, the question tab chosen again before they come: it stays shown
		mine.findViewById(R.id.my_answer_rb).performClick();
		mine.findViewById(R.id.my_question_rb).performClick();
		App.waitFor(App::settled);
		App.idle(0);
		assertTrue(mine.questionPullListView.isShown());
		assertFalse(mine.emptyView.isShown());
	}

	@Test
	public void myAnswersMarkADeletedQuestionAndOpenOnlyStandingOnes() {
		AskTest.login("b@mail.example");
		AskTest.post("B的问题", 2, 0);
		// b asks in course 2, and a answers it and also answers a seeded question in course 1. b
		// then deletes its question, so one of a's two answers points at a deleted question.
		int asked = AskTest.question(2, "B的问题");
		AskTest.login("a@mail.example");
		AskTest.post("回答B", 2, asked);
		AskTest.post("回答导师的问题", 1, AskTest.question(1, "标题里的关键词应该放多少个比较合适？"));
		AskTest.login("b@mail.example");
		TyuRemoteDateAgent.doDeleteQA(asked, new TYUStatusInfo());
		AskTest.login("a@mail.example");

		LessonCommunicationManagementActivity mine = App.open(
				new Intent(RuntimeEnvironment.getApplication(), LessonCommunicationManagementActivity.class));
		// a has asked nothing, so the question tab first shows the empty view.
		App.waitFor(() -> mine.emptyView.getVisibility() == View.VISIBLE);
		mine.findViewById(R.id.my_answer_rb).performClick();
		App.waitFor(() -> mine.answerData.size() == 2);
		ListView answers = mine.answerPullListView.getRefreshableView();
		assertFalse(mine.questionPullListView.isShown());
		String gone = App.text(AskTest.row(answers, "回答B"));
		// The row text is passed as the assertion message, so a failure shows what the row held.
		assertTrue(gone, gone.contains("B的问题\n1条回答\n该问题已被删除"));
		assertFalse(App.text(AskTest.row(answers, "回答导师的问题")).contains("该问题已被删除"));

		// Tapping the answer to the deleted question starts nothing, while the standing one opens
		// AskDetailActivity.
		AskTest.row(answers, "回答B").performClick();
		assertNull(shadowOf(mine).getNextStartedActivity());
		AskTest.row(answers, "回答导师的问题").performClick();
		assertEquals(AskDetailActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
	}
}
