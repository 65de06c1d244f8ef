package tyu.model;

import static org.junit.Assert.assertEquals;

import com.quatanor.shangke.App;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stub.server.CourseServer;
import tyu.model.remote.TYUStatusInfo;
import tyu.model.remote.TyuRemoteDateAgent;

/** The offline store's percent rule; its helpers serve the other offline and settings tests. */
@RunWith(RobolectricTestRunner.class)
public class TyuOfflineCourseManagerTest {

	@Before
	@After
	public void restart() {
		TyuOfflineCourseManager.instance = null;
	}

	/** Registers and logs in, then does what LoginAct does after a login. */
	public static void login() {
		App.signUp("reader@mail.example", "secret12");
		App.logIn("reader@mail.example", "secret12");
		TyuOfflineCourseManager.getInstance().reSetUserOffLineCourse();
	}

	/** The course as the detail screen hands it to the offline store: its info with course_img. */
	public static Map<String, Object> course(int id) {
		TYUStatusInfo info = new TYUStatusInfo();
		Map<String, Object> course = TyuRemoteDateAgent.doGetCourseInfo(id, info);
		course.put("course_img", TyuRemoteDateAgent.doGetCourseImages(id, info));
		return course;
	}

	/** Waits for the offline store's download threads. */
	public static void joinDownloads() throws InterruptedException {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getClass().getEnclosingClass() == TyuOfflineCourseManager.class) {
				thread.join();
			}
		}
	}

	/** The running server stand-in: it answers nothing while its lock is held. */
	public static Object server() throws Exception {
		Field running = CourseServer.class.getDeclaredField("running");
		running.setAccessible(true);
		return running.get(null);
	}

	@Test
	public void percentCountsTheImagesOnDiskAndNeverFalls() throws Exception {
		String base = CourseServer.start();
		login();
		Map<String, Object> course = course(1);
		((List<String>) course.get("course_img")).set(3, base + "/files/none.png");
		TyuOfflineCourseManager.getInstance().addDownLoad(course);
		joinDownloads();
		assertEquals(75, TyuOfflineCourseManager.getInstance().getCoursePercent("1"));
		restart();
		assertEquals(75, TyuOfflineCourseManager.getInstance().getCoursePercent("1"));

		// a retry without the server fails every image, and keeps the ones on disk
		CourseServer.stop();
		TyuOfflineCourseManager.getInstance().addDownLoad("1");
		joinDownloads();
		assertEquals(75, TyuOfflineCourseManager.getInstance().getCoursePercent("1"));
		restart();
		assertEquals(75, TyuOfflineCourseManager.getInstance().getCoursePercent("1"));
	}

	@Test
	public void aSavedTaskWithoutImagesLoadsAtStart() throws Exception {
		CourseServer.start();
		login();
		Map<String, Object> course = course(1);
		course.put("course_img", new ArrayList<String>());
		TyuOfflineCourseManager.getInstance().addDownLoad(course);
		joinDownloads();
		restart();
		assertEquals(0, TyuOfflineCourseManager.getInstance().getCoursePercent("1"));
	}
}
