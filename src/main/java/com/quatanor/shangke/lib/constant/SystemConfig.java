/*
 * Global app settings: OS tag, debug flag, database name, service URL, log switches and version
 * strings. Only APP_OS and DEBUG are final; the rest can be reassigned at runtime.
 */
package com.quatanor.shangke.lib.constant;

public class SystemConfig {

    public static final String APP_OS = "ANDROID";
    public static final boolean DEBUG = false;
    /** 数据库名 */
    public static String DB_NAME = "shangke.db";
    /** 服务地址 */
    public static String BASE_SERVICE_URL = "http://app.course.example";
    /** logcat日志打印控制总开关*/
    public static boolean LOGFLAG = false;
    public static boolean READ_SDCARD = false;
    public static boolean LOGSAVE_SDCARD = false;

    public static String APP_VERSION = "1.0";
    public static String INTERFACE_VERSION = "2";
}
