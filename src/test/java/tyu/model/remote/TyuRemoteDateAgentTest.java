/*
 * Runs the request path of TyuRemoteDateAgent and TyuHttpClientUtils against CourseServer, which
 * is started before each test, with no Robolectric runner. Registration, login and course listing
 * are checked in order, since listing follows a login. A wrong password must come back with the
 * server's message, and downloads of a served file and a missing file are checked.
 */
package tyu.model.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stub.server.CourseServer;
import tyu.common.net.TyuHttpClientUtils;
import tyu.model.TyuDataBinder;
import tyu.model.TyuDefine;

/** The live request path (TyuRemoteDateAgent over TyuHttpClientUtils) against the course server stand-in. */
public class TyuRemoteDateAgentTest {

	/**
	 * The server's base URL, from which file URLs are built.
	 */
	private String base;

	@Before
	public void server() {
		base = CourseServer.start();
		// Cleared so that the USER_INFO checks see only what this test's login sets.
		TyuDefine.USER_INFO = null;
	}

	@Test
	public void registersLogsInAndListsCourses() {
		Map values = new HashMap();
		values.put("email", "reader@mail.example");
		values.put("pwd", "secret12");
		TYUStatusInfo info = new TYUStatusInfo();
		assertTrue(TyuRemoteDateAgent.doRegister(values, info) != null);
		// A status of 0 marks success.
		assertEquals(0, info.status);

		Map user = TyuRemoteDateAgent.doLogin("reader@mail.example", "secret12", info);
		assertEquals(0, info.status);
		assertFalse(((String) user.get("scode")).isEmpty());
		// A good login stores the returned user map, with a non-empty scode, in
		// TyuDefine.USER_INFO.
		assertEquals(user, TyuDefine.USER_INFO);

		List courses = TyuRemoteDateAgent.doGetCourseList(1, 20, 0, info);
		assertEquals(20, courses.size());
		assertFalse(TyuDataBinder.TyuCourseBinder.getCourseName((Map) courses.get(0)).isEmpty());
	}

	@Test
	public void wrongPasswordGetsTheServersMessage() {
		Map values = new HashMap();
		values.put("email", "reader@mail.example");
		values.put("pwd", "secret12");
		TYUStatusInfo info = new TYUStatusInfo();
		TyuRemoteDateAgent.doRegister(values, info);

		assertNull(TyuRemoteDateAgent.doLogin("reader@mail.example", "wrong123", info));
		assertTrue(info.status < 0);
		// The message must be real text from the server, neither empty nor the string "null".
		assertFalse(info.message.isEmpty() || info.message.equals("null"));
		// A failed login leaves USER_INFO untouched, still null.
		assertNull(TyuDefine.USER_INFO);
	}

	@Test
	public void downloadsAFileAndFailsOnAMissingOne() throws Exception {
		File file = File.createTempFile("course", ".png");
		// downLoadFile returns -1 on failure, and any other value counts as success here.
		assertTrue(TyuHttpClientUtils.downLoadFile(base + "/files/head.png", file.getPath(), null, null) != -1);
		assertTrue(file.length() > 0);
		// The missing file gives -1. It is written to a different path, so the downloaded file is
		// left as it is.
		assertEquals(-1, TyuHttpClientUtils.downLoadFile(base + "/files/none.png", file.getPath() + "x", null, null));
	}
}
