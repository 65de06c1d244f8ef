/*
 * Exercises a course's question screens through the UI and direct server calls: the question list
 * opened from a course page, asking, a question's replies, answering, replying to a reply,
 * deleting one's own reply, reporting another's, and paging the replies. Every test starts on a
 * fresh server with two registered accounts and both screens' isRrefresh flags cleared; login
 * picks the account that the next server call acts as. The helpers post questions and replies and
 * look them up by their text, find list rows by the text they show, and replay Android's result
 * flow: child pauses the parent before taking the screen it started, and back delivers the child's
 * result code and then resumes the parent.
 */
package com.quatanor.shangke.biz.mysk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quatanor.R;
import com.quatanor.shangke.App;
import com.quatanor.shangke.biz.lession.LessionInfoActivity;
import com.quatanor.shangke.biz.login.LoginAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import tyu.model.TyuDataBinder;
import tyu.model.remote.TYUStatusInfo;
import tyu.model.remote.TyuRemoteDateAgent;

/** A course's questions, asking, a question's replies, answering, deleting and reporting, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AskTest {

	/**
	 * Both are already on course 1 when the server starts; Q1 carries a teacher's reply.
	 */
	static final String Q1 = "标题里的关键词应该放多少个比较合适？", Q2 = "修改标题后排名会掉吗？";
	/**
	 * The toast expected after any report.
	 */
	static final String THANKS = "举报成功！我们会尽快处理你举报的内容。商刻因你会更好~";

	@Before
	public void server() {
		App.freshServer();
		// The flags are static and outlive a test, so they are cleared each time.
		AskListActivity.isRrefresh = false;
		AskDetailActivity.isRrefresh = false;
		// Both accounts share one password, which login reuses.
		register("a@mail.example");
		register("b@mail.example");
	}

	public static void register(String mail) {
		App.signUp(mail, "secret12");
	}

	public static void login(String mail) {
		App.logIn(mail, "secret12");
	}

	/** /ask/add as the user logged in last; the status. */
	public static int post(String content, int course, int commentId) {
		TYUStatusInfo info = new TYUStatusInfo();
		// A commentId of 0 posts a new question on the course; an ask id posts a reply to that
		// question.
		TyuRemoteDateAgent.doReplayQA(content, 1, course, commentId, 0, info);
		return info.status;
	}

	/** The ask_id of the course's question with that text. */
	public static int question(int course, String content) {
		// Only page 1 with 20 questions is searched, so a question further down is not found.
		return idOf(TyuRemoteDateAgent.doGetCourseQAList(course, 1, 20, new TYUStatusInfo()), content);
	}

	static int idOf(List rows, String content) {
		for (Object o : rows) {
			Map row = (Map) o;
			// Either key may match, so the helper works on question lists and reply arrays alike;
			// the first match wins.
			if (content.equals(row.get("ask_content")) || content.equals(row.get("content"))) {
				return TyuDataBinder.TyuQuestionBinder.getAskID(row);
			}
		}
		// No match fails the test with the text sought.
		throw new AssertionError(content);
	}

	/** The row of the list that shows text. */
	public static View row(ListView list, String text) {
		// Only laid-out child views are searched, not the whole adapter, so the row must be on
		// screen; the first row containing the text wins.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (App.text(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError(text + " not in " + App.text(list));
	}

	public static ListView list(Activity screen, int id) {
		return ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
	}

	/** What PullToRefreshBase does when a pull-up is let go, where the list's mode lets one start. */
	public static void pullUp(PullToRefreshListView view) throws Exception {
		// Fails unless the current mode allows a pull from the end.
		assertTrue(view.getMode().showFooterLoadingLayout());
		// The listener is read by reflection from the private field and called directly, without
		// any drag gesture.
		Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		listener.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener2) listener.get(view)).onPullUpToRefresh(view);
	}

	static <T extends Activity> ActivityController<T> start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup();
	}

	/** The intent the app started last from its application context. */
	static Intent started() {
		// The actionStart calls pass the application context, so their intents are queued on the
		// application's shadow.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The screen parent started for a result, with parent paused behind it. */
	static <T extends Activity> T child(ActivityController<?> parent) {
		// The parent is paused before the new screen is taken, as when it is covered.
		parent.pause();
		return App.next(parent.get());
	}

	/** Back from child as Android does it: the result reaches parent, then parent resumes. */
	static void back(ActivityController<?> parent, Activity child) {
		assertTrue(child.isFinishing());
		// The result goes to the request the parent started for a result, with the child's code
		// and no data, before the parent resumes, matching Android's order.
		shadowOf(parent.get()).receiveResult(shadowOf(parent.get()).getNextStartedActivityForResult().intent,
				shadowOf(child).getResultCode(), null);
		parent.resume();
	}

	static void type(Activity screen, String text) {
		((EditText) screen.findViewById(R.id.askcontent)).setText(text);
	}

	static String repeat(int n) {
		// n NUL characters, each replaced by 问; repeat(201) is 201 characters, one over the
		// question limit.
		return new String(new char[n]).replace('\0', '问');
	}

	static ActivityController<LessionInfoActivity> course(int id) {
		// Waits until the page shows its teacher text, taken as the sign that it has loaded.
		LessionInfoActivity.actionStart(RuntimeEnvironment.getApplication(), id, "", null, null, null, null, 0);
		ActivityController<LessionInfoActivity> c = start(LessionInfoActivity.class, started());
		App.waitFor(() -> App.text(c.get().getWindow().getDecorView()).contains("导师"));
		return c;
	}

	static ActivityController<AskDetailActivity> detail(int askId, String shown) {
		AskDetailActivity.actionStart(RuntimeEnvironment.getApplication(), 1, askId, "");
		ActivityController<AskDetailActivity> c = start(AskDetailActivity.class, started());
		// Waits until the replies list shows the given text.
		App.waitFor(() -> App.text(list(c.get(), R.id.pulllist)).contains(shown));
		return c;
	}

	/** Taps the reply row showing text; the menu that opens. */
	static Dialog menu(ListView replies, String text) {
		row(replies, text).performClick();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void courseQuestionsShowTheTeachersOrLastReplyAndARowOpensItsQuestion() {
		login("b@mail.example");
		// b adds a new question, a reply to Q1 and two replies to Q2. The list must show the new
		// question with no answers, Q2 with its last reply, and Q1 still with the teacher's reply
		// rather than b's.
		post("新的问题", 1, 0);
		post("学生补充", 1, question(1, Q1));
		int q2 = question(1, Q2);
		post("第一条", 1, q2);
		post("最后一条", 1, q2);
		login("a@mail.example");
		LessionInfoActivity info = course(1).get();
		info.findViewById(R.id.rb_lesson_questions).performClick();
		AskListActivity asks = App.next(info);
		ListView list = list(asks, R.id.pulllist);
		App.waitFor(() -> App.text(list).contains("新的问题"));
		assertTrue(App.text(list), App.text(list).contains("新的问题\n共有0条回答，去抢沙发~\n" + Q2 + "\n最后一条\n"
				+ Q1 + "\n建议围绕一个核心词组织标题，再补充两三个属性词，不要堆砌。\n"));

		View row = row(list, Q2);
		// The row's position is passed so the item-click handler sees the tapped row.
		list.performItemClick(row, list.getPositionForView(row), 0);
		Intent opened = shadowOf(asks).getNextStartedActivity();
		assertEquals(AskDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(q2, opened.getIntExtra("askid", 0));
	}

	@Test
	public void loginComesFirstAndACourseWithoutQuestionsShowsItsEmptyView() {
		LessionInfoActivity info = course(2).get();
		info.findViewById(R.id.rb_lesson_questions).performClick();
		// Logged out, the questions tab starts LoginAct.
		assertEquals(LoginAct.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());

		login("a@mail.example");
		info.findViewById(R.id.rb_lesson_questions).performClick();
		AskListActivity asks = App.next(info);
		App.waitFor(() -> App.text(asks.getWindow().getDecorView()).contains("没人提问，快来抢沙发~"));
	}

	@Test
	public void askingNeedsTextOfAtMost200CharactersAndTheListShowsTheNewQuestion() {
		login("a@mail.example");
		AskListActivity.actionStart(RuntimeEnvironment.getApplication(), 2, "目标与绩效管理");
		ActivityController<AskListActivity> asks = start(AskListActivity.class, started());
		App.waitFor(() -> App.text(asks.get().getWindow().getDecorView()).contains("没人提问"));
		asks.get().findViewById(R.id.tv_quiz_ask).performClick();
		AskActivity ask = child(asks);
		View submit = ask.findViewById(R.id.asksumit);
		assertTrue(App.text(ask.getWindow().getDecorView()).contains("《目标与绩效管理》"));
		// Submit stays disabled for empty or blank text, yet performClick still reaches its
		// listener, which gives the empty toast; 201 characters enable it but go over the 200
		// limit.
		assertFalse(submit.isEnabled());
		type(ask, "   ");
		assertFalse(submit.isEnabled());
		submit.performClick();
		assertEquals("提问内容不能为空", ShadowToast.getTextOfLatestToast());
		type(ask, repeat(201));
		assertTrue(submit.isEnabled());
		submit.performClick();
		assertEquals("限200字，精简一下吧~", ShadowToast.getTextOfLatestToast());
		assertFalse(ask.isFinishing());

		// The padded question appears trimmed in the list.
		type(ask, " 怎样设定季度目标？ ");
		submit.performClick();
		App.waitFor(ask::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(ask).getResultCode());
		back(asks, ask);
		ListView list = list(asks.get(), R.id.pulllist);
		App.waitFor(() -> App.text(list).contains("怎样设定季度目标？\n共有0条回答"));
		assertFalse(App.text(asks.get().getWindow().getDecorView()).contains("没人提问"));
	}

	@Test
	public void answeringAndReplyingToAReplyShowOnReturn() {
		login("a@mail.example");
		ActivityController<AskDetailActivity> detail = detail(question(1, Q1), "建议围绕");
		ListView replies = list(detail.get(), R.id.pulllist);
		detail.get().findViewById(R.id.send).performClick();
		AskReplyActivity answer = child(detail);
		String shown = App.text(answer.getWindow().getDecorView());
		assertTrue(shown, shown.contains("我来回答") && shown.contains(Q1));
		// 501 characters, one over the answer limit.
		type(answer, repeat(501));
		answer.findViewById(R.id.asksumit).performClick();
		assertEquals("限500字，精简一下吧~", ShadowToast.getTextOfLatestToast());
		type(answer, "一个核心词就够");
		answer.findViewById(R.id.asksumit).performClick();
		App.waitFor(answer::isFinishing);
		back(detail, answer);
		App.waitFor(() -> App.text(replies).contains("一个核心词就够"));

		Dialog menu = menu(replies, "建议围绕");
		menu.findViewById(R.id.ask_item_more_reply).performClick();
		AskReplyActivity reply = child(detail);
		// The hint names the author of the reply being answered, and the posted reply appears
		// under that prefix.
		assertEquals("@李明", ((EditText) reply.findViewById(R.id.askcontent)).getHint().toString());
		type(reply, "谢谢老师");
		reply.findViewById(R.id.asksumit).performClick();
		App.waitFor(reply::isFinishing);
		back(detail, reply);
		App.waitFor(() -> App.text(replies).contains("回复@李明：谢谢老师"));
	}

	@Test
	public void ownReplyIsDeletedAndAnothersIsReportedEachTheRowTapped() {
		// Looked up before any login.
		int q1 = question(1, Q1);
		login("b@mail.example");
		post("B的回答", 1, q1);
		login("a@mail.example");
		post("A的回答", 1, q1);
		ActivityController<AskDetailActivity> detail = detail(q1, "A的回答");
		ListView replies = list(detail.get(), R.id.pulllist);

		Dialog menu = menu(replies, "A的回答");
		// The menu on one's own reply offers delete, the menu on another's reply offers report.
		assertEquals("回复\n删除\n取消\n", App.text(menu.getWindow().getDecorView()));
		menu.findViewById(R.id.ask_item_more_delete).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(App.text(confirm.getWindow().getDecorView()).contains("删除这条内容？"));
		confirm.findViewById(R.id.btn_confirm_on_dialog).performClick();
		App.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// Gives the list time to drop the deleted row after the toast.
		App.idle(100);
		assertFalse(App.text(replies).contains("A的回答"));

		menu = menu(replies, "B的回答");
		assertEquals("回复\n举报\n取消\n", App.text(menu.getWindow().getDecorView()));
		menu.findViewById(R.id.ask_item_more_report).performClick();
		Dialog reasons = ShadowDialog.getLatestDialog();
		assertEquals("垃圾广告\n色情低俗\n人身攻击\n其他\n取消\n", App.text(reasons.getWindow().getDecorView()));
		reasons.findViewById(R.id.btn_dialog_first).performClick();
		App.waitFor(() -> THANKS.equals(ShadowToast.getTextOfLatestToast()));

		// B takes his reply down; a report on the teacher's reply must not go to B's.
		login("b@mail.example");
		TyuRemoteDateAgent.doDeleteQA(idOf(TyuDataBinder.TyuQAInfo.getReplyArray(
				TyuRemoteDateAgent.doGetQAInfo(1, 20, q1, new TYUStatusInfo())), "B的回答"), new TYUStatusInfo());
		login("a@mail.example");
		// Cleared so that the wait sees only the toast from this report.
		ShadowToast.reset();
		menu(replies, "建议围绕").findViewById(R.id.ask_item_more_report).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_fourth).performClick();
		App.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(THANKS, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void repliesComeTwentyAPageAndPullUpLoadsTheRest() throws Exception {
		int q2 = question(1, Q2);
		login("b@mail.example");
		for (int i = 1; i <= 19; i++) {
			post("回答" + i, 1, q2);
		}
		login("a@mail.example");
		ActivityController<AskDetailActivity> detail = detail(q2, "回答1");
		PullToRefreshListView view = (PullToRefreshListView) detail.get().findViewById(R.id.pulllist);
		HeaderViewListAdapter rows = (HeaderViewListAdapter) view.getRefreshableView().getAdapter();
		assertEquals(1 + 19, rows.getWrappedAdapter().getCount());
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, view.getMode());

		// five more replies and an answer: the refresh on return shows a full page that pages on
		login("b@mail.example");
		// Replies 20 to 24 plus answer 25 make 25. The refresh on return shows a full page of 20
		// (1 + 20), which turns pull-up on; pullUp loads the other 5 (1 + 25), and with the rest
		// loaded the mode goes back to pull from start only.
		for (int i = 20; i <= 24; i++) {
			post("回答" + i, 1, q2);
		}
		login("a@mail.example");
		detail.get().findViewById(R.id.send).performClick();
		AskReplyActivity answer = child(detail);
		type(answer, "回答25");
		answer.findViewById(R.id.asksumit).performClick();
		App.waitFor(answer::isFinishing);
		back(detail, answer);
		App.waitFor(() -> rows.getWrappedAdapter().getCount() == 1 + 20);
		pullUp(view);
		App.waitFor(() -> rows.getWrappedAdapter().getCount() == 1 + 25);
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, view.getMode());
	}
}
