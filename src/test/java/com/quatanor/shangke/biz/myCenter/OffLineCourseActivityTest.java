/*
 * Drives the offline course list opened from the my tab, with download state held by
 * TyuOfflineCourseManager and reset through the store helper before and after each test. Tests
 * start downloads directly on the manager, open the list from the my tab, and read rows past the
 * list headers. While a download is under way, the screen is checked inside a synchronized block
 * on the helper's server object.
 */
package com.quatanor.shangke.biz.myCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quatanor.R;
import com.quatanor.shangke.App;
import com.quatanor.shangke.biz.DelColletionActivity;
import com.quatanor.shangke.biz.mysk.PicturesCourseActivity;
import com.quatanor.shangke.lib.utils.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Map;

import stub.server.CourseServer;
import tyu.model.TyuOfflineCourseManager;
import tyu.model.TyuOfflineCourseManagerTest;

/** Offline learning from the my tab: the list, pause and resume, offline reading, deleting. */
@RunWith(RobolectricTestRunner.class)
public class OffLineCourseActivityTest {

	private final TyuOfflineCourseManagerTest store = new TyuOfflineCourseManagerTest();
	private Activity main;

	@Before
	public void loggedIn() {
		App.freshServer();
		store.restart();
		main = App.main();
		TyuOfflineCourseManagerTest.login();
		main.findViewById(R.id.ll_my).performClick();
		App.idle(500);
	}

	@After
	public void forget() {
		// Restarting after each test means no download or stored course carries into the next one.
		store.restart();
	}

	private OffLineCourseActivity offline() {
		main.findViewById(R.id.out_line_lesson_fl).performClick();
		// The list is taken from the intent the entry click started, then given 100 ms to load.
		OffLineCourseActivity list = App.next(main);
		App.idle(100);
		return list;
	}

	/** The list's row i (after its headers). */
	private static View row(PullToRefreshListView list, int i) {
		ListView rows = list.getRefreshableView();
		// Indexes only laid-out children, skipping header views, so i must be a row on screen.
		return rows.getChildAt(rows.getHeaderViewsCount() + i);
	}

	private static int rows(PullToRefreshListView list) {
		ListView rows = list.getRefreshableView();
		// The adapter count minus header and footer views leaves the number of course rows.
		return rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount();
	}

	private static String percent(View row) {
		return ((TextView) row.findViewById(R.id.off_line_lesson_cell_percent_tv)).getText().toString();
	}

	@Test
	public void listsPausesResumesAndReadsOffline() throws Exception {
		OffLineCourseActivity empty = offline();
		// With no downloads the list shows its hint and hides the edit button. It is finished so
		// that the next offline call opens a fresh list.
		assertTrue(empty.findViewById(R.id.off_line_hint_ll).isShown());
		assertFalse(empty.editTv.isShown());
		empty.finish();

		Map<String, Object> course = TyuOfflineCourseManagerTest.course(1);
		OffLineCourseActivity list;
		View row;
		synchronized (TyuOfflineCourseManagerTest.server()) {
			TyuOfflineCourseManager.getInstance().addDownLoad(course);
			App.waitFor(() -> TyuOfflineCourseManager.getInstance().courseIsLoading("1"));
			list = offline();
			row = row(list.offLineLessonList, 0);
			assertEquals("搜索引擎优化入门", ((TextView) row.findViewById(R.id.off_line_lesson_cell_content_tv)).getText());
			assertEquals("0%", percent(row));
			// Pausing swaps the row's pause button for its start button.
			row.findViewById(R.id.off_line_lesson_cell_pause_btn).performClick();
			assertTrue(row.findViewById(R.id.off_line_lesson_cell_start_btn).isShown());
		}
		// the picture under way still lands, then the download stops; an unfinished row opens nothing
		TyuOfflineCourseManagerTest.joinDownloads();
		// Twenty-five percent matches one picture of the four that the reader later shows as 1/4.
		assertEquals(25, TyuOfflineCourseManager.getInstance().getCoursePercent("1"));
		assertFalse(TyuOfflineCourseManager.getInstance().courseIsLoading("1"));
		row.performClick();
		// A row that has not finished downloading starts no activity.
		assertNull(shadowOf(list).getNextStartedActivity());

		row.findViewById(R.id.off_line_lesson_cell_start_btn).performClick();
		assertTrue(row.findViewById(R.id.off_line_lesson_cell_pause_btn).isShown());
		TyuOfflineCourseManagerTest.joinDownloads();
		PullToRefreshListView rows = list.offLineLessonList;
		// After resuming and joining the downloads, the row reaches 100% and its progress area
		// hides.
		App.waitFor(() -> "100%".equals(percent(row(rows, 0))));
		assertFalse(row(rows, 0).findViewById(R.id.off_line_progress_ll).isShown());

		// With the server stopped, the pictures screen must load the course from local files.
		CourseServer.stop();
		row(rows, 0).performClick();
		PicturesCourseActivity pictures = App.next(list);
		assertTrue(App.text(pictures.getWindow().getDecorView()).contains("1/4"));
	}

	private static boolean polling() {
		// Looks for a live thread whose class simple name is CheckPercentThread.
		return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getClass().getSimpleName().equals("CheckPercentThread"));
	}

	@Test
	public void closedListsStopPollingADownloadUnderWay() throws Exception {
		Map<String, Object> course = TyuOfflineCourseManagerTest.course(1);
		synchronized (TyuOfflineCourseManagerTest.server()) {
			TyuOfflineCourseManager.getInstance().addDownLoad(course);
			App.waitFor(() -> TyuOfflineCourseManager.getInstance().courseIsLoading("1"));
			main.findViewById(R.id.out_line_lesson_fl).performClick();
			ActivityController<OffLineCourseActivity> list = MyCenterTest.start(main);
			// The delete screen is stacked on the list while a download runs, and polling must be
			// going. Finishing both screens must end it.
			list.get().editTv.performClick();
			ActivityController<DelColletionActivity> delete = MyCenterTest.start(list.get());
			App.idle(100);
			assertTrue(polling());
			delete.get().finish();
			list.get().finish();
			App.waitFor(() -> !polling());
		}
	}

	@Test
	public void deletesTheSelectedCoursesForGood() throws Exception {
		TyuOfflineCourseManager.getInstance().addDownLoad(TyuOfflineCourseManagerTest.course(1));
		TyuOfflineCourseManager.getInstance().addDownLoad(TyuOfflineCourseManagerTest.course(4));
		TyuOfflineCourseManagerTest.joinDownloads();
		OffLineCourseActivity list = offline();
		assertTrue(list.editTv.isShown());
		list.editTv.performClick();
		DelColletionActivity delete = App.next(list);
		App.idle(100);
		PullToRefreshListView rows = (PullToRefreshListView) delete.findViewById(R.id.del_pull_list);
		assertEquals(2, rows(rows));
		// The second row's title is kept to check that it is the row that survives.
		String kept = ((TextView) row(rows, 1).findViewById(R.id.off_line_lesson_cell_content_tv)).getText().toString();
		// Selects the first row through its click area, then deletes it.
		row(rows, 0).findViewById(R.id.offline_line_lesson_click_area).performClick();
		delete.findViewById(R.id.del_delete_tv).performClick();
		App.idle(100);
		assertEquals(1, rows(rows));
		// The surviving row's whole text is the kept title followed by a newline.
		assertEquals(kept + "\n", App.text(row(rows, 0)));
		// Exactly one course folder remains on disk.
		String[] courses = new File(Util.getOffLineCoursePath()).list();
		assertEquals(1, courses.length);

		// the next start finds only the course kept
		store.restart();
		// The XOR holds only if exactly one of courses 1 and 4 is still a task after the restart.
		assertTrue(TyuOfflineCourseManager.getInstance().isTaskExist("1") ^ TyuOfflineCourseManager.getInstance().isTaskExist("4"));
		assertEquals(1, TyuOfflineCourseManager.getInstance().getUserOffLineCrouseData().size());
		// The stored course left is the one whose id names the remaining folder.
		assertEquals(courses[0], TyuOfflineCourseManager.getInstance().getUserOffLineCrouseData().get(0).get("course_id"));
		delete.finish();
		list.finish();
		// A newly opened list shows the kept course.
		assertTrue(App.text(offline().getWindow().getDecorView()).contains(kept));
	}
}
