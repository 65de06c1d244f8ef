/*
 * Robolectric tests of the collection screen: an intro view, then, after rb_special_list is
 * tapped, a chapter list whose rows open course and reading screens. Screens are reached from the
 * home tile or built by open with special_id and title extras, and checked through the text of the
 * whole window or of single list rows, which rows and chapter rebuild from the adapter. They also
 * cover favouriting, sharing, a finished course's icon, a stopped server ending the first load,
 * and an id with no collection. login is shared with LessionReadActivityTest.
 */
package com.quatanor.shangke.biz.lession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quatanor.R;
import com.quatanor.shangke.App;
import com.quatanor.shangke.biz.login.LoginAct;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.CourseServer;
import tyu.model.TyuDataBinder;
import tyu.model.remote.TYUStatusInfo;
import tyu.model.remote.TyuRemoteDateAgent;

@RunWith(RobolectricTestRunner.class)
public class LessionSpecialInfoActivityTest {

	@Before
	public void server() {
		App.freshServer();
	}

	/** Registers a user by email and logs in as LoginAct does after /user/login. */
	static void login(String email) {
		// signUp must return a non-null result before the same password is passed to logIn.
		assertNotNull(App.signUp(email, "secret1"));
		App.logIn(email, "secret1");
	}

	static LessionSpecialInfoActivity open(int id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LessionSpecialInfoActivity.class);
		intent.putExtra("special_id", id);
		intent.putExtra("title", "专题");
		return App.open(intent);
	}

	static String text(Activity a) {
		// Text of the whole window, which includes the header's back label; the intro check below
		// starts with it.
		return App.text(a.getWindow().getDecorView());
	}

	/** The text of every TextView under view, shown or not, one line each. */
	static String rows(View view) {
		// A TextView ends the recursion, and an empty one still adds an empty line.
		if (view instanceof TextView)
			return ((TextView) view).getText() + "\n";
		String out = "";
		// Views that are neither TextView nor ViewGroup add nothing; children are visited in
		// order, so lines come out in child order.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			out += rows(((ViewGroup) view).getChildAt(i));
		return out;
	}

	/** The chapter at index, as the chapter list builds it. */
	static View chapter(LessionSpecialInfoActivity screen, int index) {
		ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_special_course_list)).getRefreshableView();
		// Offset by the header count and built from the adapter, so rows that are not laid out on
		// screen can still be read.
		return list.getAdapter().getView(list.getHeaderViewsCount() + index, null, list);
	}

	@Test
	public void homeTileOpensIntroThenChaptersWhoseRowsOpenCourseAndRead() {
		final Activity main = App.main();
		// The tile's title is set once the topic list has arrived; until then a click opens nothing.
		App.waitFor(() -> text(main).contains("推荐专题") && !App.text(main.findViewById(R.id.tv_left_topic_title)).isEmpty());
		// Kept to check that the intro begins with the same title.
		String tile = App.text(main.findViewById(R.id.tv_left_topic_title));
		main.findViewById(R.id.rl_left_topic_layout).performClick();
		final LessionSpecialInfoActivity special = App.next(main);
		App.waitFor(() -> text(special).contains("学习人数"));
		String intro = text(special);
		assertTrue(intro, intro.startsWith("返回\n专题简介\n" + tile));
		// (?s) lets .* span lines; the intro must show 4 lessons, a numeric learner count, the
		// description, and a tag as its last line.
		assertTrue(intro, intro.matches("(?s).*课时：\n4\n学习人数：\n\\d+\n.*精选了相关课程与阅读.*标签：\n\\S+\n"));

		special.findViewById(R.id.rb_special_list).performClick();
		App.waitFor(() -> text(special).contains("第一章"));
		// Switching to the list tab hides the intro block.
		assertFalse(special.findViewById(R.id.ll_special_lesson_info).isShown());
		View chapter = chapter(special, 0);
		// A chapter row lists the chapter number, its name, then lessons numbered 1.1, 1.2 and so
		// on.
		assertTrue(rows(chapter), rows(chapter).startsWith("第一章\n基础认知\n1.1 "));
		ViewGroup first = (ViewGroup) chapter.findViewById(R.id.ll_lesson_special_charpter_item);
		assertTrue(rows(chapter(special, 1)).startsWith("第二章\n进阶实践\n2.1 "));

		// Child 0 is a course and opens LessionInfoActivity with its title as an extra; child 2 is
		// a reading and opens LessionReadActivity.
		first.getChildAt(0).performClick();
		Intent course = shadowOf(special).getNextStartedActivity();
		assertEquals(LessionInfoActivity.class.getName(), course.getComponent().getClassName());
		assertTrue(rows(first).contains("1.1 " + course.getStringExtra("title")));
		first.getChildAt(2).performClick();
		final LessionReadActivity read = App.next(special);
		App.waitFor(() -> text(read).length() > 3);
		// substring(3) drops the back label and its newline (three characters) from the reader's
		// text, leaving the title the row shows after "1.3 ".
		assertTrue(rows(first).contains("1.3 " + text(read).substring(3)));
	}

	@Test
	public void finishedCourseShowsItsDoneIcon() {
		login("done@example.com");
		// Starting and then ending course 1 as this user records it as finished before the screen
		// opens.
		TyuRemoteDateAgent.doStartCourseStudy(1, new TYUStatusInfo());
		TyuRemoteDateAgent.doLessionStudyEnd(1, new TYUStatusInfo());
		final LessionSpecialInfoActivity special = open(1);
		special.findViewById(R.id.rb_special_list).performClick();
		App.waitFor(() -> text(special).contains("第一章"));
		ViewGroup courses = (ViewGroup) chapter(special, 0).findViewById(R.id.ll_lesson_special_charpter_item);
		// In order: the done video icon for the finished first course, the plain video icon for
		// the second, and the reading icon for the third.
		int[] icons = { R.drawable.collect_video_after_icon, R.drawable.collect_video_icon, R.drawable.collectl_read_icon };
		for (int i = 0; i < icons.length; i++)
			assertEquals(icons[i], shadowOf(courses.getChildAt(i).findViewById(R.id.tv_course_icon).getBackground()).getCreatedFromResId());
	}

	@Test
	public void favouriteAsksGuestsToLogInThenFavourites() {
		final LessionSpecialInfoActivity guest = open(2);
		App.waitFor(() -> text(guest).contains("学习人数"));
		guest.findViewById(R.id.head_Right_tv).performClick();
		assertEquals(LoginAct.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

		login("fav@example.com");
		final LessionSpecialInfoActivity special = open(2);
		App.waitFor(() -> text(special).contains("学习人数"));
		App.waitFor(App::settled); // the screen's own /favorite/isfavorite has answered
		final View heart = special.findViewById(R.id.head_Right_tv);
		heart.performClick();
		App.waitFor(() -> shadowOf(heart.getBackground()).getCreatedFromResId() == R.drawable.nav_collection_click);
		// Checks the server directly, with 1 as the first argument and collection 2.
		assertTrue(TyuDataBinder.TyuFavoriteBinder.getIsFavorite(TyuRemoteDateAgent.doIsFavorite(1, 2, new TYUStatusInfo())));

		final LessionSpecialInfoActivity again = open(2);
		// A new screen for the same collection shows the filled heart without any tap, so the
		// favourite state is read when the screen opens.
		App.waitFor(() -> shadowOf(again.findViewById(R.id.head_Right_tv).getBackground()).getCreatedFromResId() == R.drawable.nav_collection_click);
	}

	@Test
	public void shareSendsTitleAndLink() {
		final LessionSpecialInfoActivity special = open(3);
		App.waitFor(() -> text(special).contains("学习人数"));
		special.findViewById(R.id.head_Right_tv2).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_wechat).performClick();
		SocializeEntity shared = UMSocialService.lastShared;
		// For the WeChat target the title holds the collection name and ends with the link itself.
		assertTrue(shared.title, shared.title.contains("《流量获取七日通》") && shared.title.endsWith(shared.targetUrl));
		assertTrue(shared.targetUrl.endsWith("/share/collect/3") && shared.image.url.endsWith("/collect.png"));
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unreachableServerEndsTheFirstLoad() {
		CourseServer.stop();
		open(1);
		// Taken right after open, so this is the progress dialog of the first load; the test
		// passes once it is dismissed despite the failed request.
		final android.app.Dialog progress = ShadowDialog.getLatestDialog();
		App.waitFor(() -> !progress.isShowing());
	}

	@Test
	public void goneCollectionShowsMessageAndCloses() {
		final LessionSpecialInfoActivity special = open(9999);
		// 9999 has no collection, so the screen shows the taken-down toast.
		App.waitFor(() -> "专题已下架".equals(ShadowToast.getTextOfLatestToast()));
		// Sharing with nothing loaded gives the connection-failure toast, and the screen then
		// finishes.
		special.findViewById(R.id.head_Right_tv2).performClick();
		assertEquals("连接失败请检查网络状态", ShadowToast.getTextOfLatestToast());
		App.waitFor(special::isFinishing);
	}
}
