/*
 * Tests MainAct's my tab and the screens it opens, using static helpers that other test classes
 * also call. Server state is first set up through direct TyuRemoteDateAgent calls: users resets
 * and registers accounts, and answered builds a question with replies. myTab then logs in through
 * the UI, and start and back drive opened screens through ActivityController. row, rows, pull and
 * lastPage find, count and drag rows of PullToRefreshListView lists. Because every load is
 * asynchronous, tests wait on texts, counts or toasts before asserting.
 */
package com.quatanor.shangke.biz.myCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quatanor.R;
import com.quatanor.shangke.App;
import com.quatanor.shangke.biz.DelColletionActivity;
import com.quatanor.shangke.biz.MainAct;
import com.quatanor.shangke.biz.lession.LessionFailActivity;
import com.quatanor.shangke.biz.lession.LessionInfoActivity;
import com.quatanor.shangke.biz.lession.LessionReadActivity;
import com.quatanor.shangke.biz.lession.LessionSpecialInfoActivity;
import com.quatanor.shangke.biz.lession.LessionSuccessActivity;
import com.quatanor.shangke.biz.login.LoginAct;
import com.quatanor.shangke.biz.myCenter.adapter.LCMDelCourseAdapter;
import com.quatanor.shangke.biz.myCenter.adapter.LCMDelReadAdapter;
import com.quatanor.shangke.biz.myCenter.adapter.LCMDelSpecialAdapter;
import com.quatanor.shangke.biz.myCenter.myData.MyDataView;
import com.quatanor.shangke.biz.myCenter.setting.SettingActivity;
import com.quatanor.shangke.biz.mysk.AskDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stub.server.CourseServer;
import tyu.model.TyuOfflineCourseManager;
import tyu.model.TyuOfflineCourseManagerTest;
import tyu.model.remote.TYUStatusInfo;
import tyu.model.remote.TyuRemoteDateAgent;

/** The my tab (MyCenterFragment) and the screens it opens: my courses, my favourites, my messages. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyCenterTest {

	/**
	 * The one password every account made by users gets; myTab and answered log in with it.
	 */
	public static final String PWD = "abc123";

	/** A fresh server with these users; the last one signed in for the setup calls. */
	public static void users(String... emails) {
		// Each email is registered and then logged in, so after the loop the last one is the
		// current session for later direct agent calls.
		App.freshServer();
		for (String email : emails) {
			TyuRemoteDateAgent.doRegister(new HashMap<>(Map.of("email", email, "pwd", PWD, "type_id", "1")), new TYUStatusInfo());
			TyuRemoteDateAgent.doLogin(email, PWD, new TYUStatusInfo());
		}
	}

	/** me asks a question, b answers it times times (a message to me each); gives its id. */
	static int answered(int times) {
		// me is listed last so that me is logged in when the question is asked.
		users("b@a.com", "me@a.com");
		TYUStatusInfo status = new TYUStatusInfo();
		TyuRemoteDateAgent.doReplayQA("关键词放几个合适？", 1, 1, 0, 0, status);
		// The id comes from the ask_id string of the first entry on page one of my questions,
		// which is the only question at this point.
		int id = Integer.parseInt((String) ((Map<?, ?>) TyuRemoteDateAgent.doGetMyQuestions(1, 10, status).get(0)).get("ask_id"));
		// b is logged in for the replies and stays logged in at the agent level after this
		// returns, so callers that need me must log in again.
		TyuRemoteDateAgent.doLogin("b@a.com", PWD, status);
		for (int i = 0; i < times; i++)
			TyuRemoteDateAgent.doReplayQA("答" + i, 1, 1, id, 0, status);
		return id;
	}

	/** MainAct, logged in as me through the LoginAct its my tab opens, showing the my tab. */
	public static ActivityController<MainAct> myTab() {
		// setup takes MainAct through create, start and resume.
		ActivityController<MainAct> main = Robolectric.buildActivity(MainAct.class).setup();
		main.get().findViewById(R.id.ll_my).performClick();
		// With nobody logged in, the my tab opens LoginAct, and App.next takes that started
		// screen.
		LoginAct login = App.next(main.get());
		login(login, "me@a.com", PWD);
		App.waitFor(login::isFinishing);
		// MainAct is resumed as if returning from the finished login, then the my tab is clicked
		// again to show the logged-in content.
		back(main);
		main.get().findViewById(R.id.ll_my).performClick();
		// till the credit (20 at registration, never 0 here) has come
		App.waitFor(() -> main.get().findViewById(R.id.shang_point_tv) != null && !"0".equals(text(main.get(), R.id.shang_point_tv)));
		return main;
	}

	/**
	 * Only fills both fields and clicks; callers wait for the result themselves.
	 */
	public static void login(Activity login, String loginid, String pwd) {
		((EditText) login.findViewById(R.id.phone_edt)).setText(loginid);
		((EditText) login.findViewById(R.id.pass_edt)).setText(pwd);
		login.findViewById(R.id.login_btn).performClick();
	}

	@SuppressWarnings("unchecked")
	public static <T extends Activity> ActivityController<T> start(Activity from) throws Exception {
		// Takes the intent the last click queued on from and builds a live controller for its
		// class with that intent, so tests can later pause and resume it. If nothing was started
		// the intent is null and this throws.
		Intent intent = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
	}

	public static void back(ActivityController<?> screen) {
		// Imitates returning to a screen: it is paused and stopped as if covered, then restarted,
		// started and resumed, so the screen's return handling runs.
		screen.pause().stop().restart().start().resume();
	}

	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The row of list listId that shows text, once it is there. */
	public static View row(Activity screen, int listId, String text) {
		// Only children currently laid out are scanned, so the text must be on screen. A
		// one-element array carries the match out of the lambda, and if several rows match the
		// last one wins.
		ListView list = ((PullToRefreshListView) screen.findViewById(listId)).getRefreshableView();
		View[] row = new View[1];
		App.waitFor(() -> {
			for (int i = 0; i < list.getChildCount(); i++)
				if (App.text(list.getChildAt(i)).contains(text))
					row[0] = list.getChildAt(i);
			return row[0] != null;
		});
		View area = row[0].findViewById(R.id.layout); // a read row's click area
		return area != null ? area : row[0];
	}

	static int rows(PullToRefreshListView list) {
		// Counts the wrapped adapter's items, leaving out the header and footer views that
		// HeaderViewListAdapter adds around them.
		return ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter().getCount();
	}

	/** A finger pulls the list down from its top, or up from its end, and lets go. */
	static void pull(PullToRefreshListView list, boolean down) {
		ListView rows = list.getRefreshableView();
		// Selecting the first or last row puts the list at an edge, so the drag pulls instead of
		// scrolling. The drag starts 5 px inside the top or bottom and moves 300 px down or up.
		rows.setSelection(down ? 0 : rows.getCount() - 1);
		App.idle(100);
		App.drag(list, list.getWidth() / 2, down ? 5 : list.getHeight() - 5, 0, down ? 300 : -300);
	}

	/**
	 * Waits for exactly size rows, scrolls to the end, then waits for the no-more text to appear
	 * among the visible rows.
	 */
	static void lastPage(Activity screen, int listId, int size) {
		PullToRefreshListView list = screen.findViewById(listId);
		App.waitFor(() -> rows(list) == size);
		list.getRefreshableView().setSelection(list.getRefreshableView().getCount() - 1);
		row(screen, listId, "没有更多了");
	}

	public static void toast(String text) {
		// Resetting after the match means the next toast call cannot match this same toast again.
		App.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
	}

	public static <T extends Activity> T open(MainAct main, int entry) {
		// Returns whatever screen the click started, typed by the caller's assignment.
		main.findViewById(entry).performClick();
		return App.next(main);
	}

	static void opened(Activity from, Class<?> screen) {
		// Checks only the class name, and takes the intent off the started queue.
		assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void myTabShowsTheUserAndOpensItsScreens() throws Exception {
		users("me@a.com");
		MainAct main = myTab().get();
		TextView badge = main.findViewById(R.id.m_count);
		// the three announcements: the welcome message comes read
		App.waitFor(() -> badge.isShown() && "3".equals(badge.getText().toString()));
		// Waiting for a course row makes sure the tab's list has loaded before the header fields
		// are read.
		row(main, R.id.list_lv, "搜索引擎优化入门");
		assertEquals("me", text(main, R.id.name));
		assertEquals("20", text(main, R.id.shang_point_tv));
		// the message screen is handed the counts fetched
		main.findViewById(R.id.my_message_fl).performClick();
		Intent counts = shadowOf(main).getNextStartedActivity();
		// The -1 default tells an absent message count apart from a real 0.
		assertEquals(3, counts.getIntExtra("announcecount", 0));
		assertEquals(0, counts.getIntExtra("messageCount", -1));
		// entries and screens pair up by index, and each click takes one started intent off the
		// queue.
		int[] entries = { R.id.my_lesson_fl, R.id.out_line_lesson_fl, R.id.my_q_a_fl, R.id.my_collection_fl, R.id.my_message_fl,
				R.id.my_profile_fl };
		Class<?>[] screens = { MyCourseActivity.class, OffLineCourseActivity.class, LessonCommunicationManagementActivity.class,
				StudyHelpView.class, MessageView.class, SettingActivity.class };
		for (int i = 0; i < entries.length; i++) {
			main.findViewById(entries[i]).performClick();
			opened(main, screens[i]);
		}
		main.findViewById(R.id.img_head).performClick();
		Intent data = shadowOf(main).getNextStartedActivity();
		assertEquals(MyDataView.class.getName(), data.getComponent().getClassName());
		// The avatar opens MyDataView with the credit passed as a string extra.
		assertEquals("20", data.getStringExtra("credit"));
	}

	@Test
	public void pullDownRefreshesCreditAndTheBadgeThatShowsNAboveNineAndHidesAtZero() throws Exception {
		// Ten replies are ten messages for me; with the three announcements the count is above
		// nine, so the badge shows N.
		answered(10);
		MainAct main = myTab().get();
		TextView badge = main.findViewById(R.id.m_count);
		// 10 messages and 3 announcements
		App.waitFor(() -> badge.isShown() && "N".equals(badge.getText().toString()));
		// Marks every message read, fetches the announcements and signs in through the agent
		// behind the screen's back. After the pull the badge must hide and the credit go from 20
		// to 25.
		TYUStatusInfo status = new TYUStatusInfo();
		for (Object message : TyuRemoteDateAgent.doGetSystemMessage(1, 20, status))
			TyuRemoteDateAgent.doSetMessageRead(Integer.parseInt((String) ((Map<?, ?>) message).get("id")), status);
		TyuRemoteDateAgent.doGetAnnounce(1, 20, status);
		TyuRemoteDateAgent.doUserSign(status);
		PullToRefreshListView list = main.findViewById(R.id.list_lv);
		pull(list, true);
		App.waitFor(() -> badge.getVisibility() == View.INVISIBLE && "25".equals(text(main, R.id.shang_point_tv))
				&& !list.isRefreshing());
		// with no connection a pull ends at once
		App.connection(null);
		pull(list, true);
		toast("连接失败，请检查网络状态");
		App.waitFor(() -> !list.isRefreshing());
	}

	@Test
	public void myCoursesOpenOnlineOnesToastTakenDownOnesAndLabelDownloadedOnes() throws Exception {
		users("me@a.com");
		TYUStatusInfo status = new TYUStatusInfo();
		// Courses 2, 3 and 1 are started and 1 is ended, so 2 and 3 are being studied and 1 is
		// studied. takeDown(2, 3) then takes course 3 offline.
		for (int course : new int[] { 2, 3, 1 })
			TyuRemoteDateAgent.doStartCourseStudy(course, status);
		TyuRemoteDateAgent.doLessionStudyEnd(1, status);
		CourseServer.takeDown(2, 3);
		MainAct main = myTab().get();
		Map<String, Object> download = new HashMap<>();
		download.put("course_id", "1");
		// Course 1 is downloaded to 100% so that its studied row shows the offline label.
		TyuOfflineCourseManager.getInstance().addDownLoad(download);
		App.waitFor(() -> TyuOfflineCourseManager.getInstance().getCoursePercent("1") == 100);
		MyCourseActivity courses;
		synchronized (TyuOfflineCourseManagerTest.server()) {
			courses = open(main, R.id.my_lesson_fl);
			// away and back while the first load is under way: its rows come once
			courses.findViewById(R.id.product_info_detail_tab_two).performClick();
			courses.findViewById(R.id.product_info_detail_tab_one).performClick();
		}
		App.waitFor(App::settled);
		App.idle(0);
		PullToRefreshListView studying = courses.findViewById(R.id.my_lesson_studing_list);
		// Two rows, for courses 2 and 3, show that the repeated tab switch did not add the first
		// load's rows twice.
		assertEquals(2, rows(studying));

		row(courses, R.id.my_lesson_studing_list, "内容营销与种草").performClick();
		toast("课程已下架，学习其他课程吧~");
		View online = row(courses, R.id.my_lesson_studing_list, "直通车推广实战");
		// Course 2 was not downloaded, so its row shows no offline label.
		assertFalse(online.findViewById(R.id.off_line_text_tv).isShown());
		online.performClick();
		Intent detail = shadowOf(courses).getNextStartedActivity();
		assertEquals(LessionInfoActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(2, detail.getIntExtra("lessionid", 0));
		courses.findViewById(R.id.product_info_detail_tab_two).performClick();
		assertTrue(row(courses, R.id.my_lesson_studied_list, "搜索引擎优化入门").findViewById(R.id.off_line_text_tv).isShown());
		courses.findViewById(R.id.product_info_detail_tab_three).performClick();
		row(courses, R.id.my_lesson_teacher_list, "短视频带货技巧");
		// a pull with no connection keeps the rows and ends
		courses.findViewById(R.id.product_info_detail_tab_one).performClick();
		App.connection(null);
		pull(studying, true);
		toast("连接失败，请检查网络状态");
		App.waitFor(() -> !studying.isRefreshing());
		// The failed pull leaves studingData at its two rows.
		assertEquals(2, courses.studingData.size());
	}

	@Test
	public void quizResultScreensOpenMyCoursesOnTheirTab() throws Exception {
		users("me@a.com");
		// The passed screen's main button opens my courses on the studied tab. The failed screen,
		// given a bundle listing one wrong answer, opens them on the studying tab through its
		// other button.
		Activity passed = App.open(new Intent(RuntimeEnvironment.getApplication(), LessionSuccessActivity.class));
		passed.findViewById(R.id.main).performClick();
		MyCourseActivity courses = App.next(passed);
		assertTrue(courses.findViewById(R.id.my_lesson_studied_list).isShown());
		assertFalse(courses.findViewById(R.id.my_lesson_studing_list).isShown());
		Bundle wrong = new Bundle();
		wrong.putStringArrayList("error", new ArrayList<>(List.of("第1题")));
		Activity failed = App.open(new Intent(RuntimeEnvironment.getApplication(), LessionFailActivity.class)
				.putExtra("bundle", wrong));
		failed.findViewById(R.id.other).performClick();
		courses = App.next(failed);
		assertTrue(courses.findViewById(R.id.my_lesson_studing_list).isShown());
		assertFalse(courses.findViewById(R.id.my_lesson_studied_list).isShown());
	}

	/**
	 * TABS, LISTS and TITLES share one index per tab: course, special, read.
	 */
	static final int[] TABS = { R.id.my_lesson_rb, R.id.my_special_rb, R.id.my_read_rb };
	static final int[] LISTS = { R.id.l_c_m_lesson_list, R.id.l_c_m_project_list, R.id.l_c_m_read_list };
	/** Elements 1 and 2 of each favourites tab. */
	static final String[][] TITLES = { { "搜索引擎优化入门", "直通车推广实战" }, { "新手开店30天", "爆款打造全攻略" },
			{ "开店第一个月最容易犯的五个错误", "如何写出让人想点开的商品标题" } };

	/** me favours elements 1 and 2 of each kind (type_id 2 course, 1 collect, 3 read). */
	static void favourBoth() {
		// For each of types 2, 1 and 3 and ids 1 and 2, this calls doOperateFavorite with a first
		// argument of 0, giving two favourites per tab in TABS order.
		users("me@a.com");
		for (int type : new int[] { 2, 1, 3 })
			for (int id = 1; id <= 2; id++)
				TyuRemoteDateAgent.doOperateFavorite(0, type, id, new TYUStatusInfo());
	}

	@Test
	public void onlineFavouritesOpenAndTakenDownOnesToast() throws Exception {
		favourBoth();
		// Takes down element 2 of each type, so each tab's second title toasts and its first one
		// opens.
		for (int type = 1; type <= 3; type++)
			CourseServer.takeDown(type, 2);
		// Course 4 is favourited as well; its row has no picture and must show the placeholder
		// drawable.
		TyuRemoteDateAgent.doOperateFavorite(0, 2, 4, new TYUStatusInfo());
		StudyHelpView favourites = open(myTab().get(), R.id.my_collection_fl);
		// a course with no picture shows the placeholder
		ImageView picture = row(favourites, LISTS[0], "社群营销方法").findViewById(R.id.iv_lesson_all_image);
		assertEquals(R.drawable.default_lesson_image, shadowOf(picture.getDrawable()).getCreatedFromResId());
		String[] toasts = { "课程已下架，学习其他课程吧~", "专题已下架，学习其他专题吧~", "读刻已下架，学习其他读刻吧~" };
		Class<?>[] opens = { LessionInfoActivity.class, LessionSpecialInfoActivity.class, LessionReadActivity.class };
		for (int tab = 0; tab < 3; tab++) {
			favourites.findViewById(TABS[tab]).performClick();
			row(favourites, LISTS[tab], TITLES[tab][1]).performClick();
			toast(toasts[tab]);
			row(favourites, LISTS[tab], TITLES[tab][0]).performClick();
			opened(favourites, opens[tab]);
		}
	}

	@Test
	public void editDeletesTheChosenRowsOrAllOfATabAndTheyAreGoneOnReturn() throws Exception {
		favourBoth();
		MainAct main = myTab().get();
		main.findViewById(R.id.my_collection_fl).performClick();
		// The screen is built through start so that back can later drive its return.
		ActivityController<StudyHelpView> screen = start(main);
		StudyHelpView favourites = screen.get();
		Class<?>[] adapters = { LCMDelCourseAdapter.class, LCMDelSpecialAdapter.class, LCMDelReadAdapter.class };
		for (int tab = 0; tab < 3; tab++) {
			favourites.findViewById(TABS[tab]).performClick();
			row(favourites, LISTS[tab], TITLES[tab][1]);
			favourites.findViewById(R.id.out_line_lesson_edit_tv).performClick();
			ActivityController<DelColletionActivity> edit = start(favourites);
			DelColletionActivity delete = edit.get();
			// The edit screen is told its tab as index tab + 1.
			assertEquals(tab + 1, delete.getIntent().getIntExtra("index", 0));
			PullToRefreshListView list = delete.findViewById(R.id.del_pull_list);
			// the course tab loses the row tapped, the others all their rows
			View second = row(delete, R.id.del_pull_list, TITLES[tab][1]);
			if (tab == 0)
				second.performClick();
			else
				delete.findViewById(R.id.del_select_all_tv).performClick();
			// Each tab's edit list must use its own deletion adapter.
			assertEquals(adapters[tab], ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter().getClass());
			delete.findViewById(R.id.del_delete_tv).performClick();
			// The course tab keeps its first row and the other tabs keep none.
			int left = tab == 0 ? 1 : 0;
			App.waitFor(() -> rows(list) == left);
			// The edit screen is torn down before back, so the favourites screen sees a return and
			// reloads.
			edit.pause().stop().destroy();
			back(screen);
			PullToRefreshListView favoured = favourites.findViewById(LISTS[tab]);
			if (tab == 0) {
				App.waitFor(() -> rows(favoured) == 1);
				row(favourites, LISTS[0], TITLES[0][0]);
			} else
				App.waitFor(() -> favourites.findViewById(R.id.hint_view).isShown() && rows(favoured) == 0);
		}
		// a later return reloads the tab that is checked, not the one edited last
		favourites.findViewById(TABS[0]).performClick();
		// Opening a course row gives back something to return from; the reload must go to the
		// course tab, which is the one checked now.
		row(favourites, LISTS[0], TITLES[0][0]).performClick();
		back(screen);
		PullToRefreshListView courses = favourites.findViewById(LISTS[0]);
		App.waitFor(() -> rows(courses) == 1);
		assertTrue(courses.isShown());
	}

	@Test
	public void anUnreadQuestionMessageIsMarkedReadAndOpensItsQuestion() throws Exception {
		int question = answered(1);
		MessageView messages = open(myTab().get(), R.id.my_message_fl);
		View answer = row(messages, R.id.pulllist1, "b回答了您的问题：答0");
		assertTrue(answer.findViewById(R.id.new_icon).isShown());
		answer.performClick();
		// The new icon hides at once on tap, before any server reply.
		assertFalse(answer.findViewById(R.id.new_icon).isShown());
		Intent ask = shadowOf(messages).getNextStartedActivity();
		assertEquals(AskDetailActivity.class.getName(), ask.getComponent().getClassName());
		assertEquals(question, ask.getIntExtra("askid", 0));
		// the server counts it read: no message stays unread
		App.waitFor(() -> "0".equals(((Map<?, ?>) TyuRemoteDateAgent.doGetMessageCount(new TYUStatusInfo())).get("messagecount")));

		// the announcements asked for, the system tab checked again before they come: it keeps its list
		messages.findViewById(R.id.message_announce_rb).performClick();
		messages.findViewById(R.id.message_system_rb).performClick();
		// The three announcements still load into pulllist2, while pulllist1 stays on screen.
		App.waitFor(() -> rows(messages.findViewById(R.id.pulllist2)) == 3);
		assertTrue(messages.findViewById(R.id.pulllist1).isShown());
		messages.findViewById(R.id.message_announce_rb).performClick();
		row(messages, R.id.pulllist2, "新课程上线");
		row(messages, R.id.pulllist2, "平台上线公告");
		assertFalse(messages.findViewById(R.id.pulllist1).isShown());
	}

	@Test
	public void favouritesAndSystemMessagesComeTwentyAPage() throws Exception {
		answered(21);
		// answered leaves b logged in, so me logs in again before favouriting 21 courses.
		TyuRemoteDateAgent.doLogin("me@a.com", PWD, new TYUStatusInfo());
		for (int id = 1; id <= 21; id++)
			TyuRemoteDateAgent.doOperateFavorite(0, 2, id, new TYUStatusInfo());
		MainAct main = myTab().get();
		StudyHelpView favourites = open(main, R.id.my_collection_fl);
		PullToRefreshListView list = favourites.findViewById(R.id.l_c_m_lesson_list);
		App.waitFor(() -> rows(list) == 20);
		// A full page of 20 enables pulling both ways. After the last page, favourites allow only
		// pull-from-start, while the messages disable pulling, ending with 22 rows, one more than
		// the 21 replies.
		assertEquals(Mode.BOTH, list.getMode());
		pull(list, false);
		lastPage(favourites, R.id.l_c_m_lesson_list, 21);
		assertEquals(Mode.PULL_FROM_START, list.getMode());

		MessageView messages = open(main, R.id.my_message_fl);
		PullToRefreshListView messageList = messages.findViewById(R.id.pulllist1);
		App.waitFor(() -> rows(messageList) == 20);
		pull(messageList, false);
		lastPage(messages, R.id.pulllist1, 22);
		assertEquals(Mode.DISABLED, messageList.getMode());
	}

	@Test
	public void eachMessageTabShowsItsHintWhenNothingComes() throws Exception {
		users("me@a.com");
		MainAct main = myTab().get();
		// The server stops after the my tab has loaded, so both message loads come back empty. The
		// dialog record is cleared so that the wait below looks at this screen's progress dialog.
		CourseServer.stop();
		ShadowDialog.reset();
		MessageView messages = open(main, R.id.my_message_fl);
		for (String hint : new String[] { "暂无系统消息", "暂无站内公告" }) {
			// once the request's progress dialog has come and gone
			App.waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
			assertTrue(messages.findViewById(R.id.message_hint_ll).isShown());
			assertEquals(hint, text(messages, R.id.message_hint_tv));
			// Cleared again before the tab switch, so the second round waits for the announcement
			// request's own dialog.
			ShadowDialog.reset();
			messages.findViewById(R.id.message_announce_rb).performClick();
		}
	}
}
