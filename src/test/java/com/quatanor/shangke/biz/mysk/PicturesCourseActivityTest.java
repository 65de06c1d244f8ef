/*
 * Runs the picture course from a logged-in course detail through to paging its pictures. The test
 * starts a fresh server, clears the user, logs in, opens the detail of course 1, starts learning
 * and clicks the picture entry, then opens the Intent that click started. Once it is on screen,
 * the title counts pages as "current/total", a leftward swipe moves it on one page, and a tap
 * shows the header, which hides again 3 s later.
 */
package com.quatanor.shangke.biz.mysk;

import static com.quatanor.shangke.biz.lession.LessonCenterFrgTest.frames;
import static com.quatanor.shangke.biz.lession.LessionInfoActivityTest.logIn;
import static com.quatanor.shangke.biz.lession.LessionInfoActivityTest.open;
import static com.quatanor.shangke.biz.lession.LessionInfoActivityTest.startLearning;
import static com.quatanor.shangke.biz.lession.LessionInfoActivityTest.started;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.quatanor.R;
import com.quatanor.shangke.App;
import com.quatanor.shangke.biz.lession.LessionInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tyu.model.TyuDefine;

/** The picture course: from the detail's picture entry to paging through its pictures. */
@RunWith(RobolectricTestRunner.class)
public class PicturesCourseActivityTest {

	/** A finger from x0 to x1 across the middle of view. */
	static void swipe(View view, float x0, float x1) {
		// The finger moves x1 - x0 sideways and 0 vertically at half the view's height, so equal
		// x0 and x1 make a tap: swipe(pager, 100, 100) drags by (0, 0) at (100, h/2).
		App.drag(view, x0, view.getHeight() / 2f, x1 - x0, 0);
	}

	@Test
	public void picturesPageAndATapShowsTheHeader() {
		App.freshServer();
		// USER_INFO is a static field, so it is reset here to make logIn start from a logged-out
		// state.
		TyuDefine.USER_INFO = null;
		logIn();
		LessionInfoActivity info = open(1).get();
		startLearning(info);
		info.findViewById(R.id.ll_img_view).performClick();
		// started reads the Intent that the picture entry launched on the application, and
		// App.open brings up that activity.
		PicturesCourseActivity pictures = App.open(started(RuntimeEnvironment.getApplication()));
		TextView title = (TextView) pictures.findViewById(R.id.picture_title);
		assertEquals("1/4", title.getText().toString());

		View pager = pictures.findViewById(R.id.viewer);
		App.idle(100);
		// From 90% to 10% of the width is a leftward drag of 0.8 widths, which turns to the next
		// page: "1/4" becomes "2/4".
		swipe(pager, pager.getWidth() * 0.9f, pager.getWidth() * 0.1f);
		frames(pictures); // the pager settles as it draws
		assertEquals("2/4", title.getText().toString());

		View head = pictures.findViewById(R.id.picture_head_layout);
		swipe(pager, 100, 100); // a tap: the header hides 3 s after it
		// 3100 ms covers the 3 s hide delay with 100 ms to spare.
		App.idle(3100);
		assertEquals(View.GONE, head.getVisibility());
		// A second tap brings the header back at once, with no idle needed before the check.
		swipe(pager, 100, 100);
		assertEquals(View.VISIBLE, head.getVisibility());
	}
}
