/*
 * Tests SearchView, opened from the home title bar and from a category's chapter screen. Each test
 * starts a fresh server and a new MainAct. openFromHome stores the search activity, its result
 * list and the inner ListView, and rows, row and text all read those fields, so it must run before
 * them. A search sets the keyword and presses the button. type opens the type menu with
 * switch_button_0 and then picks a type, and a type change searches again with the current
 * keyword. Paging works by pulling up on the results, with MySkFragmentTest.pull doing the drag.
 */
package com.quatanor.shangke.biz.mysk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quatanor.R;
import com.quatanor.shangke.App;
import com.quatanor.shangke.biz.MainAct;
import com.quatanor.shangke.biz.lession.LessionChapterFrg;
import com.quatanor.shangke.biz.lession.LessionInfoActivity;
import com.quatanor.shangke.biz.lession.LessionSpecialInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** SearchView, from the home title bar and from the category list. */
@RunWith(RobolectricTestRunner.class)
public class SearchViewTest {

	private MainAct main;
	/**
	 * Null until openFromHome sets it, together with results and list.
	 */
	private SearchView search;
	private PullToRefreshListView results;
	private ListView list;

	@Before
	public void start() {
		// The server is reset before MainAct is built, so the home screen and the searches load
		// from reset data.
		App.freshServer();
		main = Robolectric.buildActivity(MainAct.class).setup().get();
	}

	@Test
	public void keywordFindsCoursesCollectionsAndReadsPagedUntilAllAreLoaded() {
		openFromHome();
		search("店铺");
		// The first page holds 20 rows, while the count label shows all 24 matches.
		App.waitFor(() -> rows() == 20);
		assertEquals("24", text(R.id.search_num_tv));
		// Only a pull-up is offered while more pages remain.
		assertEquals(Mode.PULL_FROM_END, results.getMode());
		// Saved so the checks below can see the "no more" footer come and go.
		int footers = list.getFooterViewsCount();
		// without a connection a pull-up stops at once, and the next one still brings page 2
		NetworkInfo on = App.connection(null);
		MySkFragmentTest.pull(results, true);
		assertFalse(results.isRefreshing());
		// Restores the NetworkInfo that connection(null) returned, so the next pull reaches the
		// server again.
		App.connection(on);
		MySkFragmentTest.pull(results, true);
		// 20 + 4 reaches the total of 24, so paging ends: the mode turns DISABLED and one footer
		// is added.
		App.waitFor(() -> rows() == 24);
		assertEquals(Mode.DISABLED, results.getMode());
		assertEquals(footers + 1, list.getFooterViewsCount());
		// Headers + 23 is the 24th and last row, which opens the course with lessionid 24.
		row(list.getHeaderViewsCount() + 23).performClick();
		Intent course = shadowOf(search).getNextStartedActivity();
		assertEquals(LessionInfoActivity.class.getName(), course.getComponent().getClassName());
		assertEquals(24, course.getIntExtra("lessionid", 0));

		type(R.id.switch_button_2);
		// switch_button_2 selects collections ("专题"). Its 2 results fit on one page.
		App.waitFor(() -> "专题".equals(text(R.id.search_type_tv)) && rows() == 2);
		assertEquals("2", text(R.id.search_num_tv));
		View row = row(list.getHeaderViewsCount());
		row.findViewById(R.id.ll_lesson_center_special_item).performClick();
		Intent collect = shadowOf(search).getNextStartedActivity();
		assertEquals(LessionSpecialInfoActivity.class.getName(), collect.getComponent().getClassName());
		// The collection screen gets the first text line of the row as its title.
		assertEquals(App.text(row).split("\n")[0], collect.getStringExtra("title"));

		// a new search starts again from page 1 with pull-up back on and no footer
		type(R.id.switch_button_3);
		// switch_button_3 selects reads ("读刻"), which again fill a first page of 20.
		App.waitFor(() -> "读刻".equals(text(R.id.search_type_tv)) && rows() == 20);
		assertEquals(Mode.PULL_FROM_END, results.getMode());
		// The count is back to the saved value, so the footer added by the finished course search
		// is gone.
		assertEquals(footers, list.getFooterViewsCount());
		// A read row opens through its inner layout view, not through a click on the row itself.
		row(list.getHeaderViewsCount()).findViewById(R.id.layout).performClick();
		Intent read = shadowOf(search).getNextStartedActivity();
		assertTrue(read.getBooleanExtra("isSingle", false));
		assertEquals(12, read.getIntExtra("id", 0));
	}

	@Test
	public void blankKeywordAndNothingFoundTellTheUser() {
		openFromHome();
		// A keyword of spaces counts as empty and only gives the toast.
		search("  ");
		assertEquals("搜索关键字不能为空", ShadowToast.getTextOfLatestToast());
		// the type menu searches nothing while the keyword is blank
		type(R.id.switch_button_3);
		App.idle(500);
		// After 500 ms the first hint is still visible, so choosing a type started no search.
		assertEquals(View.VISIBLE, search.findViewById(R.id.first_hint_ll).getVisibility());

		search("不存在的词");
		App.waitFor(() -> search.findViewById(R.id.search_hint_ll).isShown());
		assertEquals("不存在的词", text(R.id.search_hint_ll_tv));
		// The hint names the type chosen before, switch_button_3, and the empty result list is
		// hidden.
		assertEquals("读刻", text(R.id.search_type_tv2));
		assertEquals(View.GONE, results.getVisibility());
	}

	@Test
	public void categoryListOpensSearch() {
		// ll_lessions switches MainAct to the lessons tab. head_left_fourth_tv then shows the
		// category list in my_scroll_view.
		main.findViewById(R.id.ll_lessions).performClick();
		App.idle(500);
		main.findViewById(R.id.head_left_fourth_tv).performClick();
		ListView categories = ((PullToRefreshListView) main.findViewById(R.id.my_scroll_view)).getRefreshableView();
		// Waits for more than two children, so that child 1 exists to be clicked.
		App.waitFor(() -> categories.getChildCount() > 2);
		categories.performItemClick(categories.getChildAt(1), 1, 1);
		App.idle(500);
		assertTrue(main.getCurrentFragment() instanceof LessionChapterFrg);
		// The right button of the chapter fragment is looked up in that fragment's own view, apart
		// from the home title bar.
		main.getCurrentFragment().getView().findViewById(R.id.head_Right_tv).performClick();
		assertTrue(App.next(main) instanceof SearchView);
	}

	private void openFromHome() {
		// The home title bar's right button starts SearchView.
		main.findViewById(R.id.head_Right_tv).performClick();
		search = App.next(main);
		results = (PullToRefreshListView) search.findViewById(R.id.search_course);
		list = results.getRefreshableView();
	}

	private void search(String keyword) {
		((EditText) search.findViewById(R.id.lesson_search)).setText(keyword);
		// The text is set first because the search reads the field when the button is pressed.
		search.findViewById(R.id.search_button).performClick();
	}

	private void type(int button) {
		// The menu must be opened before one of its buttons is clicked.
		search.findViewById(R.id.switch_button_0).performClick();
		search.findViewById(button).performClick();
	}

	/**
	 * Counts only data rows: header and footer views are taken off the adapter count.
	 */
	private int rows() {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private String text(int id) {
		return ((TextView) search.findViewById(id)).getText().toString();
	}

	private View row(int position) {
		list.setSelection(position);
		App.idle(100);
		// ListView keeps children only for visible rows, so the row is scrolled into view first.
		// Its adapter position then maps to a child index, for example position 23 with first
		// visible 20 gives child 3.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}
}
