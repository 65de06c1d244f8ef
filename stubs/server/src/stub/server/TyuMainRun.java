/*
 * Stand-in launcher for the course server: starts CourseServer, which points TyuDefine.HOST at
 * itself, runs tyu.model.TyuMain against it in the same JVM, then stops the server.
 */
package stub.server;

import tyu.model.TyuMain;

public class TyuMainRun {

	public static void main(String[] args) {
		CourseServer.start();
		try {
			TyuMain.main(args);
		} finally {
			CourseServer.stop();
		}
	}
}
