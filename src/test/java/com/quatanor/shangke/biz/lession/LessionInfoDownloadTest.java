/*
 * Covers downloading a picture course from its detail screen. store, a
 * TyuOfflineCourseManagerTest, is restarted before and after each test so offline downloads do not
 * carry over between tests. Download is refused with a dialog until the course is being studied.
 * Once studying, it finishes with a toast and fills the course's image folder, and the button
 * stays disabled on later opens. A course already downloading when its detail opens shows the
 * button enabled until the download ends.
 */
package com.quatanor.shangke.biz.lession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.quatanor.R;
import com.quatanor.shangke.App;
import com.quatanor.shangke.lib.utils.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

import tyu.model.TyuOfflineCourseManager;
import tyu.model.TyuOfflineCourseManagerTest;

/** Downloading a picture course from its detail screen. */
@RunWith(RobolectricTestRunner.class)
public class LessionInfoDownloadTest {

	private final TyuOfflineCourseManagerTest store = new TyuOfflineCourseManagerTest();

	@Before
	public void server() {
		App.freshServer();
		store.restart();
	}

	@After
	public void forget() {
		store.restart();
	}

	/**
	 * Opens the detail for id from the given activity and returns it once loaded; App.next gives
	 * the activity that from started.
	 */
	private static LessionInfoActivity detail(Activity from, String id) {
		LessionInfoActivity.actionStart(from, id, "", "0", "4", "", "");
		LessionInfoActivity info = App.next(from);
		// the question count is set once the info and the study state are in
		App.waitFor(() -> ((TextView) info.findViewById(R.id.rb_lesson_questions)).getText().toString().contains("("));
		return info;
	}

	@Test
	public void downloadsOnceStudyingAndShowsItOnReopen() throws Exception {
		Activity main = App.main();
		TyuOfflineCourseManagerTest.login();
		LessionInfoActivity info = detail(main, "1");
		info.findViewById(R.id.down).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("这位同学，您还未学习该课程，不能进行下载哦~", ((TextView) dialog.findViewById(R.id.tv_message_on_dialog)).getText().toString());
		dialog.dismiss();

		info.findViewById(R.id.start_study).performClick();
		App.waitFor(() -> info.findViewById(R.id.include_ll_studying).isShown());
		info.findViewById(R.id.down).performClick();
		App.waitFor(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(info.findViewById(R.id.down).isEnabled());
		// Done means the manager reports 100 percent and the course's courseImages folder holds
		// four files.
		assertEquals(100, TyuOfflineCourseManager.getInstance().getCoursePercent("1"));
		assertEquals(4, new File(Util.getOffLineCourseSinglePath("1"), "courseImages").list().length);
		assertFalse(detail(main, "1").findViewById(R.id.down).isEnabled());

		// a course still downloading when its detail opens shows done once it ends
		ShadowToast.reset();
		Map<String, Object> course = TyuOfflineCourseManagerTest.course(4);
		LessionInfoActivity downloading;
		// Holding the server's lock keeps course 4's download from ending, so its detail opens
		// while the download is still loading and shows the button enabled.
		synchronized (TyuOfflineCourseManagerTest.server()) {
			TyuOfflineCourseManager.getInstance().addDownLoad(course);
			App.waitFor(() -> TyuOfflineCourseManager.getInstance().courseIsLoading("4"));
			LessionInfoActivity.actionStart(main, "4", "", "0", "4", "", "");
			downloading = App.next(main);
			assertTrue(downloading.findViewById(R.id.down).isEnabled());
		}
		// Once the lock is released the download completes, and the detail that is already open
		// disables its button.
		App.waitFor(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(downloading.findViewById(R.id.down).isEnabled());
	}
}
