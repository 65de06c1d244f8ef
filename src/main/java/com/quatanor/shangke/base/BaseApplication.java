/*
 * Sets up process-wide state when the app starts and handles forced logouts. onCreate stores this
 * instance in the static context, records the private files path and the screen metrics into
 * LayoutValue, gives the image loader a disk cache under HttpManager.getSavePath(), and records
 * the version name. Both public checkPassWordIsDeprecated overloads turn a server reply into
 * status and message text and pass them to one private check. For status -1 or -888888 that check
 * clears the login user, shows the message and opens LoginAct.
 */
package com.quatanor.shangke.base;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.quatanor.R;
import com.quatanor.shangke.biz.login.LoginAct;
import com.quatanor.shangke.lib.constant.LayoutValue;
import com.quatanor.shangke.lib.constant.SystemConfig;
import com.quatanor.shangke.lib.dialog.ToastUtil;
import com.quatanor.shangke.lib.http.HttpManager;
import com.quatanor.shangke.lib.http.jsonUtil.MyJSON;
import com.quatanor.shangke.lib.log.LogGloble;
import com.quatanor.shangke.lib.model.User;
import com.quatanor.shangke.lib.service.UserService;

import java.io.File;
import java.util.Calendar;
import java.util.Map;

import tyu.common.utils.TyuBaseUtils;
import tyu.model.remote.TYUStatusInfo;

public class BaseApplication extends Application {
	private static final String TAG = "BaseApplication";

	/**
	 * Set in onCreate, so it is null until the application object exists; the private logout check
	 * below uses this field as its Context.
	 */
	public static BaseApplication context;
	/** 是否已登录 */
	public static boolean isLogin = false;
	/** 手机唯一key，WelcomeActivity生成 */
	public static String userKey;
	/** 应用自己的存储目录(结尾不带分隔符)，不在清除缓存删除的目录里 */
	public static String APP_STORAGE_ABSOLUTE_PATH;

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		APP_STORAGE_ABSOLUTE_PATH = getFilesDir().getAbsolutePath();
		// 头像拍照与裁剪的输出目录(MyDataView)，相机和裁剪程序不会自己建目录
		new File(Environment.getExternalStorageDirectory(), "com.quatanor/data").mkdirs();

		// Screen metrics are read once here; DialogManager sizes its progress box from
		// SCREEN_WIDTH, so these must be filled before any dialog opens.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		LayoutValue.SCREEN_WIDTH = dm.widthPixels;
		LayoutValue.SCREEN_HEIGHT = dm.heightPixels;
		LayoutValue.SCREEN_DENSITY = dm.density;

		// 图片缓存在HttpManager.getSavePath()/imageCache，清除缓存时一并删除
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.diskCache(new UnlimitedDiskCache(new File(HttpManager.getSavePath(), "imageCache")))
				.build();
		// The ImageLoader singleton is initialised once per process here, with only the disk cache
		// changed from the builder defaults.
		ImageLoader.getInstance().init(config);
		// 加载中、无地址、加载失败时显示的默认图
		TyuBaseUtils.setGlobalImageOptions(R.drawable.default_lesson_image, R.drawable.default_lesson_image,
				R.drawable.default_lesson_image);

		SystemConfig.APP_VERSION = getPackageInfo().versionName;
	}

	public static BaseApplication getContext() {
		return context;
	}

	private PackageInfo getPackageInfo() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// The app's own package is queried, so this is not an expected path; it is rethrown
			// unchecked so callers need no handling.
			throw new IllegalStateException(e);
		}
	}

	public int getVersionCode() {
		// Read from PackageManager on each call rather than cached.
		return getPackageInfo().versionCode;
	}

	/**
	 * 当前登录用户的scode，未登录为""。
	 */
	public String getTokenCode() {
		User user = UserService.getInstence().getLoginUser();
		return user == null ? "" : user.getScode();
	}

	/** 系统当前时间的Calendar */
	public Calendar getSystemCalendar() {
		return Calendar.getInstance();
	}

	/**
	 * 根据本地保存的用户设置登录状态
	 */
	public static void initUserLogin() {
		isLogin = UserService.getInstence().getLoginUser() != null;
	}

	/**
	 * 密码已更改或异地登陆时，服务器返回的status为-1或-888888。The context argument is not used;
	 * the application context is.
	 * @return true: 已退出登录并打开登录页; false: 不是这类返回，调用者继续处理
	 */
	public static boolean checkPassWordIsDeprecated(String reply, Context context) {
		Map<String, Object> resultMap = MyJSON.parseObject(reply);
		// The status is joined with "" so an Integer -1 becomes "-1"; a missing key becomes
		// "null", which matches neither code, so the result is false.
		return resultMap != null
				&& checkPassWordIsDeprecated(resultMap.get("status") + "", resultMap.get("message") + "");
	}

	public static boolean checkPassWordIsDeprecated(TYUStatusInfo requestInfo, Context context) {
		// Unlike the String overload, the message is passed through as it is and may be null.
		return checkPassWordIsDeprecated(requestInfo.status + "", requestInfo.message);
	}

	/**
	 * May run on a worker thread: the toast is posted to the main thread, and LoginAct is started
	 * from the application context as a new task.
	 */
	private static boolean checkPassWordIsDeprecated(String status, final String message) {
		// The comparison is on text. Every other status, including 0, returns false with no side
		// effects.
		if (!"-1".equals(status) && !"-888888".equals(status)) {
			return false;
		}
		LogGloble.i(TAG, "password deprecated, status = " + status);
		// setLoginUser(null) also clears TyuDefine.USER_INFO and the stored login
		UserService.getInstence().setLoginUser(null);
		// The static flag is set directly so isLogin reflects the logout without a later
		// initUserLogin call.
		isLogin = false;
		// The Handler is bound to the main Looper because a Toast needs a Looper thread, and this
		// method may run on a request thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				ToastUtil.getInstance().toastInCenter(context, message);
			}
		});
		Intent it = new Intent(context, LoginAct.class);
		// NEW_TASK is needed because the application context is not an Activity.
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(it);
		return true;
	}
}
