package com.quatanor.shangke.biz.lession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quatanor.R;
import com.quatanor.shangke.App;
import com.quatanor.shangke.biz.MainAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import tyu.model.remote.TYUStatusInfo;
import tyu.model.remote.TyuRemoteDateAgent;

/** The lessons tab: all courses, collections, the category drawer and a category's courses. */
@RunWith(RobolectricTestRunner.class)
public class LessonCenterFrgTest {

	@Before
	public void server() {
		App.freshServer();
		LessonCenterFrg.currentMode = LessonCenterFrg.MODE_ALL;
	}

	/** From the app's start to MainAct, then the lessons tab. */
	static MainAct lessonsTab() {
		MainAct main = App.main();
		main.findViewById(R.id.ll_lessions).performClick();
		App.idle(100);
		return main;
	}

	/** A view of the fragment on show (every tab has its own header). */
	static View view(MainAct main, int id) {
		return main.getCurrentFragment().getView().findViewById(id);
	}

	static void waitText(Activity activity, String text) {
		App.waitFor(() -> App.text(activity.getWindow().getDecorView()).contains(text));
	}

	static ListView list(MainAct main, int id) {
		return ((PullToRefreshListView) view(main, id)).getRefreshableView();
	}

	/** The list's row that shows text. */
	static View row(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (App.text(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** Draws the window while the clock runs, so that drawer slides move on. */
	public static void frames(Activity activity) {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		for (int i = 0; i < 20; i++) {
			App.idle(50);
			root.draw(new Canvas(bitmap));
		}
	}

	/** A finger drag over the list by dy pixels (> 0 pulls down), as a user pulls to refresh. */
	static void drag(View view, int dy) {
		App.drag(view, view.getWidth() / 2f, dy > 0 ? 20 : view.getHeight() - 20, 0, dy);
	}

	@Test
	public void allCoursesPageUpAndDownAndBackToTop() {
		MainAct main = lessonsTab();
		waitText(main, "搜索引擎优化入门");
		ListView all = list(main, R.id.lesson_all);
		App.waitFor(() -> all.getAdapter().getCount() >= 20);
		int rows = all.getAdapter().getCount();

		// a row that showed a picture, bound to a course without one, shows its placeholder alone
		View row = all.getAdapter().getView(all.getHeaderViewsCount(), null, all);
		ImageView image = (ImageView) row.findViewById(R.id.iv_lesson_all_image);
		App.waitFor(() -> image.getDrawable() != null && shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.default_lesson_image);
		all.getAdapter().getView(all.getHeaderViewsCount() + 3, row, all);
		assertNull(image.getDrawable());

		// pull up at the end: page 2 holds the last 4 of 24 courses, and paging ends
		all.setSelection(rows - 2); // the last course, above the pull footer
		App.idle(100);
		drag(view(main, R.id.lesson_all), -400);
		App.waitFor(() -> all.getAdapter().getCount() > rows);
		assertEquals(rows + 4 + 1, all.getAdapter().getCount()); // and the "no more" footer
		PullToRefreshListView pull = (PullToRefreshListView) view(main, R.id.lesson_all);
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, pull.getMode());

		// back to top appears far down the list and takes the list to its first row
		View top = view(main, R.id.ib_back_top);
		for (int i = 0; i < 24; i++) {
			all.setSelection(i);
			App.idle(50);
		}
		assertEquals(View.VISIBLE, top.getVisibility());
		top.performClick();
		App.idle(100);
		assertEquals(View.GONE, top.getVisibility());
		assertTrue(App.text(all).contains("搜索引擎优化入门"));

		// pull down at the top: page 1 again, and pulling up works again
		drag(pull, 400);
		App.waitFor(() -> all.getAdapter().getCount() == rows);
		assertEquals(PullToRefreshBase.Mode.BOTH, pull.getMode());
	}

	@Test
	public void collectionsReloadWhenShownAgainAndCoursesStillPageOn() {
		MainAct main = lessonsTab();
		ListView all = list(main, R.id.lesson_all);
		App.waitFor(() -> all.getAdapter() != null && all.getAdapter().getCount() >= 20);
		int rows = all.getAdapter().getCount();
		view(main, R.id.message_station_rb).performClick();
		waitText(main, "新手开店30天");
		ListView special = list(main, R.id.lesson_special);
		String before = App.text(row(special, "新手开店30天"));

		// home, a course of that collection started meanwhile, then home's "more" shows the collections again
		main.findViewById(R.id.ll_main).performClick();
		App.idle(100);
		LessionInfoActivityTest.logIn();
		TyuRemoteDateAgent.doStartCourseStudy(1, new TYUStatusInfo());
		main.findViewById(R.id.rl_more_topic_layout).performClick();
		App.waitFor(() -> special.isShown() && !App.text(row(special, "新手开店30天")).equals(before));

		// the courses tab pages on from the rows it shows
		view(main, R.id.message_system_rb).performClick();
		all.setSelection(rows - 2);
		App.idle(100);
		drag(view(main, R.id.lesson_all), -400);
		App.waitFor(() -> all.getAdapter().getCount() > rows);
		assertEquals(rows + 4 + 1, all.getAdapter().getCount());
	}

	@Test
	public void collectionsOpenTheirDetail() {
		MainAct main = lessonsTab();
		view(main, R.id.message_station_rb).performClick();
		waitText(main, "新手开店30天");
		assertTrue(App.text(main.getWindow().getDecorView()).contains("标签：入门"));
		list(main, R.id.lesson_special).findViewById(R.id.ll_lesson_center_special_item).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(LessionSpecialInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("新手开店30天", next.getStringExtra("title"));
	}

	@Test
	public void drawerCategoryListsItsCoursesAndBackReturns() {
		MainAct main = lessonsTab();
		waitText(main, "搜索引擎优化入门");
		view(main, R.id.head_left_fourth_tv).performClick();
		frames(main);
		waitText(main, "店铺运营");
		String text = App.text(main.getWindow().getDecorView());
		assertTrue(text, text.contains("营销推广") && text.contains("管理提升"));

		ListView cats = list(main, R.id.my_scroll_view);
		cats.performItemClick(cats.getChildAt(2), 2, 2); // the header row is 0
		waitText(main, "店铺数据分析");
		assertTrue(main.getCurrentFragment() instanceof LessionChapterFrg);
		text = App.text(main.getWindow().getDecorView());
		assertTrue(text, text.contains("店铺运营") && text.contains("新手开店全流程") && !text.contains("搜索引擎优化入门"));

		// without a connection a pull says so and lets go
		NetworkInfo on = App.connection(null);
		PullToRefreshListView courses = (PullToRefreshListView) view(main, R.id.lesson_special);
		drag(courses, 400);
		App.waitFor(() -> "连接失败，请检查网络状态".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(courses.isRefreshing());
		App.connection(on);

		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		App.idle(500);
		assertTrue(main.getCurrentFragment() instanceof LessonCenterFrg);
		assertFalse(main.isFinishing());

		// a category without courses says so
		view(main, R.id.head_left_fourth_tv).performClick();
		frames(main);
		cats.performItemClick(cats.getChildAt(5), 5, 5);
		App.waitFor(() -> "没有您要找的“分类”课程！".equals(ShadowToast.getTextOfLatestToast()));
	}
}
