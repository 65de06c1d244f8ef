/*
 * Central store of app-wide constants: keys and file names for preferences, cache and offline
 * course data, integer codes for course kinds, statuses, study media, user roles, favorites and
 * report reasons, plus paging values and progress flags. Every field is static final, and all
 * except PAGE_SIZE_COUNT are compile-time constants. Java copies compile-time constants into the
 * classes that read them, so changing one needs those classes rebuilt.
 */
package com.quatanor.shangke.lib.constant;

/**
 * Has no instance state or methods, so only its static fields carry meaning.
 */
public class Constant {
    // 初始化页面背景图
    public static final String LOANING_PAGE_BACKGROUND = "loadingPageBackGround";
    // 离线下载的课程记录
    public static final String OFF_LINE_COURSE_DAT = "offLineCourse.dat";
    /**
     * Sibling file name to OFF_LINE_COURSE_DAT, differing only by the user prefix, so the two
     * records live in separate files.
     */
    public static final String USER_OFF_LINE_COURSE_DAT = "userOffLineCourse.dat";
    // shareds中是否是新手的标识
    public static final String NOVICE = "novice";
    /** 缓存文件头 */

    public static final String OFF_LINE_COURSE = "ShangkeCourse";
    /** 课程根目录数据 */
    public static final String COURSE_IMAGES = "courseImages";
    /** 缓存文件头 */
    public static final String COURSES = "courses";

    // 缓存目录文件名称
    public static final String DOWNLOADFILENAME = "ShangKe";
    /**
     * 课程类型 1.专栏 2.课程 3.阅读
     */
    public static final int TYPE_SPECIAL = 1;
    public static final int TYPE_COURSE = 2;
    public static final int TYPE_READ = 3;
    /** 单一类型:0 */
    public static final int COURSE_SINGLE_TYPE_0 = 0;
    /** 课程全部类型:1 */
    public static final int COURSE_ALL_TYPES_1 = 1;
    /** 课程状态-已关课（0.新课 1.已关课 2.待审核 3.已上线） */
    public static final int COURSE_STATUS_1_CLOSED = 1;
    /** 课程状态-已上线（0.新课 1.已关课 2.待审核 3.已上线） */
    public static final int COURSE_STATUS_3_AUDITED = 3;
    /** 课程状态-待审核（0.新课 1.已关课 2.待审核 3.已上线） */
    public static final int COURSE_STATUS_2_NO_AUDIT = 2;
    /** 阅读状态-已关课（0.新课 1.已关课 2.待审核 3.已上线） */
    public static final int READ_STATUS_1_CLOSED = 1;
    /** 阅读状态-待审核（0.新课 1.已关课 2.待审核 3.已上线） */
    public static final int READ_STATUS_2_NO_AUDIT = 2;
    /** 阅读状态-已上线（0.新课 1.已关课 2.待审核 3.已上线） */
    public static final int READ_STATUS_3_AUDITED = 3;
    /** 课程--专栏课状态:0-未审核,1-已审核 */
    public static final int SPECIAL_STATUS_0_NO_AUDIT = 0;
    /** 课程--专栏课状态:0-未审核,1-已审核 */
    public static final int SPECIAL_STATUS_1_AUDIT = 1;
    /** 课程学习类型,1.PDF 2.视频 3.图片 */

    public static final int STUDY_TYPE_PDF_1 = 1;
    public static final int STUDY_TYPE_VIDEO_2 = 2;
    public static final int STUDY_TYPE_PICTURE_3 = 3;
    /** 演练:1 非演练:0 */
    public static final int PRACTICE_NO_0 = 0;
    /**
     * Pairs with PRACTICE_NO_0; the practice flag is a 0/1 int, not a boolean.
     */
    public static final int PRACTICE_YES_1 = 1;

    /**
     * 默认编码
     */
    public static final String DEFAULT_ENCORD = "UTF-8";
    /**
     * 网络类型，http
     */
    public static final String HTTP = "http";
    /**
     * 网络类型，https
     */
    public static final String HTTPS = "https";
    /** 用户类型:0-学生,1-教师 */
    public static final int USER_TYPE_STUDENT = 0;
    public static final int USER_TYPE_TEACHER = 1;
    /** 收藏状态:0-收藏,1-取消收藏 */
    public static final int FAVORITE_0_STORE = 0;
    /**
     * Note the order: 0 means stored as favorite and 1 means cancelled, so 1 does not mean
     * favorited here.
     */
    public static final int FAVORITE_1_CANCEL = 1;
    /**
     * Integer.valueOf(20) is unboxed back to the int 20, the same value as PAGE_SIZES; because it
     * is a method call, this field is not a compile-time constant and is set when the class
     * initializes.
     */
    public static final int PAGE_SIZE_COUNT = Integer.valueOf(20);

    /**
     * Page size as a string holding 9, not the 20 of the int page-size fields, so the two are not
     * interchangeable.
     */
    public static final String PAGE_SIZE = "9";
    /** 分页-pagesize */
    public static final int PAGE_SIZES = 20;
    /** DB版本号 */
    public static final int DB_VERSION = 1;

    /** 默认配置文件 */
    public static final String DEFAULT_SHAREDPREFERENCES_NAME = "itlsp";

    /** 当前登录的用户信息 */
    public static final String USER_KEY = "user_key";
    /** 是否强制关闭程序标识 */
    public static final String SYSTEM_KILL_KEY = "system_kill";
    /** 正在下载的文件状态保存 */
    public static final String SHARED_DOWN_STATE = "down_state";
    /** 离线下载数据库表名 */
    public static final String DOWNLOAD_TABLE_NAME = "itldownload";
    /**
     * A second table name beside DOWNLOAD_TABLE_NAME.
     */
    public static final String FIDGET_TABLE_NAME = "fidgettable";
    /** 控制Progress显示或隐藏 */
    public static final boolean PROGRESS_SHOW = true;
    /**
     * Together with PROGRESS_SHOW, names the two states of the progress control.
     */
    public static final boolean PROGRESS_HIDDEN = false;

    /**
     * 举报类型:1-广告，2-非法，3-争端 99-其它
     */
    public static final int REPORT_TYPE_AD = 1;
    public static final int REPORT_TYPE_ILLEGAL = 2;
    public static final int REPORT_TYPE_QUARREL = 3;
    /**
     * Report codes run 1 to 3 and then jump to 99, so a range check of 1 to 3 would reject the
     * other type.
     */
    public static final int REPORT_TYPE_OTHER = 99;

}
