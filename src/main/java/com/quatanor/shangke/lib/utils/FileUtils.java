/*
 * Deletes a path, emptying directories depth-first before removing them.
 */
package com.quatanor.shangke.lib.utils;

import java.io.File;

public class FileUtils {

	/**
	 * 删除文件；文件夹连同其中的内容一起删除。返回path本身是否已删除，不存在则为false。
	 */
	public static boolean deleteFile(String path) {
		return deleteFile(new File(path));
	}

	/**
	 * listFiles gives null for a plain file, so only directories recurse; children go first
	 * because a non-empty directory cannot be deleted, and their own failures are ignored.
	 */
	private static boolean deleteFile(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		return file.delete();
	}
}
