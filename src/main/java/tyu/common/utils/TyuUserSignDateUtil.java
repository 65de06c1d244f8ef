package tyu.common.utils;

import com.quatanor.shangke.base.BaseApplication;
import com.quatanor.shangke.lib.model.User;
import com.quatanor.shangke.lib.service.UserService;
import com.quatanor.shangke.lib.utils.FileUtils;

import java.io.File;
import java.util.TimeZone;

public class TyuUserSignDateUtil {
	public static void v(String tag, Object value) {
	}

	public static void w(String tag, Object value) {
	}

	public static String getLoginSaveSignDatePath() {
		String aFilePath = BaseApplication.APP_STORAGE_ABSOLUTE_PATH
				+ File.separator + "userSignData" + File.separator;
		User loginUser = UserService.getInstence().getLoginUser();
		String userid = "";
		if (loginUser != null) {
			userid = loginUser.getUserid();
		}
		// With no logged-in user the file is just ".txt", shared by all such cases.
		aFilePath += userid + ".txt";
		return aFilePath;
	}

	// 删除记录的签到数据
	public static boolean deleteUserSignData() {
		String aFilePath = BaseApplication.APP_STORAGE_ABSOLUTE_PATH
				+ File.separator + "userSignData";
		// Removes the whole folder, which clears sign data for every user.
		return FileUtils.deleteFile(aFilePath);
	}

	// 判断今天是否可以签到
	public static boolean isCanSignToday() {
		boolean ret = false;
		Object loadObject = TyuBaseUtils
				.loadObject(TyuUserSignDateUtil.getLoginSaveSignDatePath());
		long oldLastSignLong = 0;
		if (loadObject == null) {
			oldLastSignLong = 0;
		} else {
			// The file must hold a Long of milliseconds. A missing file counts as day 0, so
			// signing is allowed.
			oldLastSignLong = (Long) loadObject;
		}

		long oldDateLong = getDateValue(oldLastSignLong);
		long currentDataValue = getDateValue(System.currentTimeMillis());
		// Only a later local day permits signing. A second sign-in on the same day is refused.
		if ((currentDataValue - oldDateLong) > 0) {
			ret = true;
		}else {
			ret = false;
		}
		return ret;
	}

	// 从毫秒时间生成日期值 ： 距离1970.1.1 (本地时区) 的天数
	public static long getDateValue(long millTimes) {
		// There are 86,400,000 ms in a day. Days are counted in the device's time zone, so the
		// day turns at local midnight.
		long oneDayMis = 24 * 60 * 60 * 1000;
		return (millTimes + TimeZone.getDefault().getOffset(millTimes)) / oneDayMis;
	}

	// 保存签到日期
	public static void saveCurrentSignDateValue(long millTimes) {
		TyuBaseUtils.saveObject(millTimes,getLoginSaveSignDatePath());
	}
}
