package com.quatanor.shangke.lib.utils;

import com.quatanor.shangke.base.BaseApplication;
import com.quatanor.shangke.lib.log.LogGloble;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 把接口返回数据按url保存到SD卡(APP_STORAGE_ABSOLUTE_PATH/sdcardLog/)，供SystemConfig.READ_SDCARD时回放。
 */
public class SDcardLogUtil {

	/**
	 * One file per url, e.g. "/user/info" is stored as "_user_info.txt"; a later save replaces it.
	 */
	private static File getLogFile(String url) {
		return new File(BaseApplication.APP_STORAGE_ABSOLUTE_PATH + File.separator + "sdcardLog",
				url.replace('/', '_') + ".txt");
	}

	public static void saveLog(String log, String url) {
		File file = getLogFile(url);
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			out.write(log.getBytes("UTF-8"));
		} catch (IOException e) {
			LogGloble.exceptionPrint(e);
		}
	}

	/**
	 * Returns "" when nothing was saved for the url or it cannot be read.
	 */
	public static String readLog(String url) {
		File file = getLogFile(url);
		if (!file.exists()) {
			return "";
		}
		try {
			return new String(Util.readInputStream(new FileInputStream(file)), "UTF-8");
		} catch (Exception e) {
			LogGloble.exceptionPrint(e);
			return "";
		}
	}
}
