package com.quatanor.shangke.lib.utils;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BitmapTools {

	/**
	 * 以JPEG(质量100)写入path，已有文件被覆盖。
	 */
	public static void saveBitmap(String path, Bitmap bitmap) throws IOException {
		try (OutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
	}
}
