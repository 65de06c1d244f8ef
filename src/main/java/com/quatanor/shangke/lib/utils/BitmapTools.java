/*
 * Saves a bitmap to a path by handing both to Util.saveBitmapToFile; any IOException propagates to
 * the caller.
 */
package com.quatanor.shangke.lib.utils;

import android.graphics.Bitmap;

import java.io.IOException;

public class BitmapTools {

	/**
	 * 写入path，已有文件被覆盖；格式由扩展名决定（Util.saveBitmapToFile），.jpg为JPEG(质量100)。
	 */
	public static void saveBitmap(String path, Bitmap bitmap) throws IOException {
		Util.saveBitmapToFile(bitmap, path);
	}
}
