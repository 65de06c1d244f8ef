/*
 * Log methods that take a tag and a value but do nothing.
 */
package tyu.common.utils;

public class TyuLog {
	public static void v(String tag, Object value) {
	}

	public static void w(String tag, Object value) {
	}
}
