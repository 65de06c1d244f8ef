/*
 * Tests the video course. Before each test the server is fresh and the user is cleared. One test
 * logs in, opens the detail of course 2, starts learning and clicks the video entry, then checks
 * the url it hands over. It opens the player with that Intent and checks that the progress dialog
 * stays until playback is prepared and that a playing error shows a dialog whose button finishes
 * the player. The other test builds the player with an empty url and expects the same error
 * dialog.
 */
package com.quatanor.shangke.biz.video;

import static com.quatanor.shangke.biz.lession.LessionInfoActivityTest.dialog;
import static com.quatanor.shangke.biz.lession.LessionInfoActivityTest.logIn;
import static com.quatanor.shangke.biz.lession.LessionInfoActivityTest.open;
import static com.quatanor.shangke.biz.lession.LessionInfoActivityTest.startLearning;
import static com.quatanor.shangke.biz.lession.LessionInfoActivityTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.VideoView;

import com.quatanor.R;
import com.quatanor.shangke.App;
import com.quatanor.shangke.biz.lession.LessionInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import tyu.model.TyuDefine;

/** The video course: the detail's video entry opens the player, which plays the course's video or shows its error. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActTest {

	@Before
	public void server() {
		App.freshServer();
		// USER_INFO is static, so it is cleared to give each test a logged-out start.
		TyuDefine.USER_INFO = null;
	}

	@Test
	public void videoEntryPlaysTheCourseVideo() {
		logIn();
		LessionInfoActivity info = open(2).get();
		startLearning(info);
		// Once learning has started, the video entry is enabled and can be clicked.
		assertTrue(info.findViewById(R.id.ll_vedio_view).isEnabled());
		info.findViewById(R.id.ll_vedio_view).performClick();
		Intent intent = started(info);
		// The url points at the video that CourseServer serves under /files.
		assertTrue(intent.getStringExtra("url").endsWith("/files/video.mp4"));
		App.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // the detail's progress is done

		VideoPlayerAct player = App.open(intent);
		// Captured right after the player opens, so this is the player's own progress dialog and
		// not the detail's.
		Dialog progress = ShadowDialog.getLatestDialog();
		// The shadow exposes the URI, the play state and the stored listeners of the VideoView.
		ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.surface_view));
		assertEquals(intent.getStringExtra("url"), video.getVideoURIString());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		assertTrue(progress.isShowing());
		// Robolectric's VideoView plays nothing, so the test calls the prepared listener itself,
		// and that hides the progress dialog.
		video.getOnPreparedListener().onPrepared(null);
		assertFalse(progress.isShowing());

		// a playing error shows its dialog, whose button closes the player
		video.getOnErrorListener().onError(null, 1, 0);
		// dialog finds the shown dialog by its message text.
		dialog("视频服务器有些不给力啊").findViewById(R.id.btn_confirm_on_dialog).performClick();
		assertTrue(player.isFinishing());
	}

	@Test
	public void emptyUrlShowsTheErrorAndCloses() {
		// The Intent names the player class directly and carries an empty url, and setup runs the
		// activity through create, start and resume.
		VideoPlayerAct player = Robolectric.buildActivity(VideoPlayerAct.class,
				new Intent().setClassName("com.quatanor", VideoPlayerAct.class.getName()).putExtra("url", "")).setup().get();
		// No server call or login is needed: the empty url alone shows the error dialog.
		dialog("视频服务器有些不给力啊").findViewById(R.id.btn_confirm_on_dialog).performClick();
		assertTrue(player.isFinishing());
	}
}
