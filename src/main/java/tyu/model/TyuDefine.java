/*
 * Holds shared static settings: the server host, the test login credentials and a user-info map
 * that starts null.
 */
package tyu.model;

import java.util.Map;

public class TyuDefine {
	public static String HOST = "http://app.courses.example" ;

	public static String TEST_MAIL = "tester@mail.example";
	public static String TEST_PWD = "YOUR_TEST_PASSWORD";

	public static Map USER_INFO = null;
}
