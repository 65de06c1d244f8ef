/*
 * Logging helpers that send every level through one print method, which does nothing unless
 * SystemConfig.LOGFLAG is set and writes to System.out when Log.println fails.
 */
package com.quatanor.shangke.lib.log;

import android.util.Log;

import com.quatanor.shangke.lib.constant.SystemConfig;

/**
 * logcat日志打印，由SystemConfig.LOGFLAG总开关控制。
 * On a plain JVM (e.g. tyu.model.TyuMain) android.util.Log cannot run, so the line goes to
 * System.out instead.
 */
public class LogGloble {

	public static void d(String tag, String msg) {
		print(Log.DEBUG, tag, msg);
	}

	public static void i(String tag, String msg) {
		print(Log.INFO, tag, msg);
	}

	public static void e(String tag, String msg) {
		print(Log.ERROR, tag, msg);
	}

	public static void e(String tag, String msg, Throwable tr) {
		print(Log.ERROR, tag, msg);
		// The stack trace is printed through printStackTrace, not through Log.println, and only
		// when LOGFLAG is on.
		exceptionPrint(tr);
	}

	public static void exceptionPrint(Throwable e) {
		if (SystemConfig.LOGFLAG) {
			e.printStackTrace();
		}
	}

	private static void print(int priority, String tag, String msg) {
		if (!SystemConfig.LOGFLAG) {
			return;
		}
		try {
			Log.println(priority, tag, msg);
		} catch (RuntimeException | LinkageError e) {
			System.out.println(tag + ": " + msg);
		}
	}
}
