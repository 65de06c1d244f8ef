/*
 * Static helpers for external-storage paths (the novice marker folder, offline course and user
 * data files, course images), URL file names, pull-to-refresh list footers, dp/px conversion,
 * memory logging, writing bitmaps and streams to files, and page numbers computed from list size.
 * Most path helpers create their directory as a side effect before returning a file path inside
 * it. offLineCourseSavePath and getTempImageRoot build on getOffLineCourseSinglePath, saveFile
 * relies on readInputStream closing the stream, and getNextRequestPage builds on
 * getCurrentRequestedPage.
 */
package com.quatanor.shangke.lib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quatanor.shangke.lib.constant.Constant;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import tyu.model.TyuDataBinder;
import tyu.model.TyuDefine;

public class Util {

	/**
	 * 判断指定路径是否有文件
	 * @param root
	 * @return
	 */
	public static boolean hasFile(String root){
		File file = new File(root);
		return file.exists();
	}
	/**
	 * 检查是否为新手。
	 * @return true 为新手。 false 不为新手。
	 */
	public static boolean checkNovice(){
		// Returns false only when ShangKe/novice already exists; a missing ShangKe folder is
		// created and reported as novice.
		String mSDPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		// 先查找。
		File myFolder = new File(mSDPath + File.separator + "ShangKe");
		File noviceFolder = new File(mSDPath + File.separator + "ShangKe" + File.separator + "novice");
		// 创建或查找目录
		if(!myFolder.exists()){
			myFolder.mkdir();
		}else{
			if(noviceFolder.exists()){
				return false;
			}
		}
		
		return true;
	}
	
	public static void creatNoviceForder(){
		String mSDPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		File noviceFolder = new File(mSDPath + File.separator + "ShangKe" + File.separator + "novice");
		// mkdir creates only the last level, so this needs ShangKe to exist already, as
		// checkNovice ensures; afterwards checkNovice returns false.
		noviceFolder.mkdir();
	}
	
	
	
	/**
	 * 获得离线课程保存的路径
	 * @return
	 */
	public static String offLineCourseSavePath(String courseId){
		// The single-course path ends with a separator, so the result is
		// .../ShangkeCourse/courses/<courseId>/offLineCourse.dat.
		String sdCardPath = getOffLineCourseSinglePath(courseId);
		File f = new File(sdCardPath);
		f.mkdirs();
		return sdCardPath + "offLineCourse.dat";
	}
	
	/**
	 * 获得记录的用户离线课程路径
	 * @return 无用户时为空，有用户则出现路径。
	 */
	public static String userOffLineCrouseSavePath(){
		String sdCardPath = null;
		// Callers must handle null when no user is logged in; otherwise the file sits in a folder
		// named by the user id.
		if(TyuDefine.USER_INFO == null){
			return null;
		}
		int userId = TyuDataBinder.TyuUserInfoBinder.getUserId(TyuDefine.USER_INFO);	
		sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator+"ShangkeCourse"+File.separator+"users"+File.separator+userId+File.separator;
		File f = new File(sdCardPath);
		f.mkdirs();
		return sdCardPath + "userOffLineCourse.dat";
	}
	
	
	
	
	
	/**
	 * 获得离线课程的父目录
	 * @return
	 */
	public static String getOffLineCoursePath(){
		String sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator+"ShangkeCourse"+File.separator+"courses"+File.separator;
		File f = new File(sdCardPath);
		f.mkdirs();
		return sdCardPath;
	}
	
	/**
	 * 获得离线课程单个课程的路径
	 * @return
	 */
	public static String getOffLineCourseSinglePath(String courseId){
		// Builds the path only and creates no directory, unlike the helpers around it.
		return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator+"ShangkeCourse"+File.separator+"courses"+File.separator+courseId+File.separator;
	}
	
	/**
	 * 创建保存图片的临时路径
	 * @return
	 */
	public static String getTempImageRoot(String fileName,String courseId){
		
		String sdCardPath = getOffLineCourseSinglePath(courseId) + "courseImages" + File.separator;
		File f = new File(sdCardPath);
		f.mkdirs();
		return sdCardPath + fileName;
	}

	public static String getURLFileName(String url) {

		if (url == null) {
			return null;
		}
		String[] pieces = url.split("/");
		return pieces[pieces.length - 1];
	}

	public static void addFooter(PullToRefreshListView pList, View footerView) {
		// The footer goes on the inner ListView, not on the PullToRefreshListView wrapper.
		ListView refreshableView = pList.getRefreshableView();
		refreshableView.addFooterView(footerView);
	}

	public static void removeFooter(PullToRefreshListView pList, View footerView) {
		ListView refreshableView = pList.getRefreshableView();
		refreshableView.removeFooterView(footerView);
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds positive values, e.g. density 1.5 and 3 dp give 4.5
		// + 0.5 = 5 px.
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Same rounding the other way, e.g. 5 px at density 1.5 gives 3.33 + 0.5 = 3.83, truncated
		// to 3 dp.
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 打印当前内存信息
	 */
	public static void printMemory(String tag) {
		// Each value is whole megabytes, rounded down by the integer divisions.
		int MAXMemory = (int) Runtime.getRuntime().maxMemory() / 1024 / 1024;
		long totalMemory = (int) Runtime.getRuntime().totalMemory() / 1024 / 1024;
		long freeMemory = (int) Runtime.getRuntime().freeMemory() / 1024 / 1024;
		Log.i(tag, "---  maxMemory=" + MAXMemory + "M,   totalMemory=" + totalMemory + "M,  freeMemory=  " + freeMemory + "M");
	}

	/**
	 * 保存图片到指定的文件
	 */
	public static void saveBitmapToFile(Bitmap bitmap, String _file) throws IOException {

		// A null or recycled bitmap is ignored and no file is created.
		if (bitmap != null && !bitmap.isRecycled()) {
			
			BufferedOutputStream os = null;
			try {

				File file = new File(_file);

				// _file must contain File.separator; without one, lastIndexOf returns -1 and
				// substring throws.
				int end = _file.lastIndexOf(File.separator);
				String _filePath = _file.substring(0, end);
				File filePath = new File(_filePath);

				if (!filePath.exists()) {
					filePath.mkdirs();
				}

				file.createNewFile();
				os = new BufferedOutputStream(new FileOutputStream(file));
				// The format comes from the last three characters: "jpg" gives JPEG and "png"
				// gives PNG, both at quality 100; other endings compress nothing.
				String last = _file.substring(_file.length() - 3, _file.length());
				if (last.equals("jpg")) {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
				} else if (last.equals("png")) {
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
				}

			} finally {
				// A failure while closing is printed, not thrown.
				if (os != null) {
					try {
						os.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 读取输入流的全部内容，读完后关闭输入流
	 * 
	 * @param inStream
	 * @return
	 * @throws Exception
	 */
	public static byte[] readInputStream(InputStream inStream) throws Exception {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		// Loads the whole stream into memory in 1024-byte reads. inStream is closed even when a
		// read throws.
		try {
			while ((len = inStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
			}
		} finally {
			inStream.close();
		}
		return outStream.toByteArray();
	}

	/**
	 * 保存文件
	 * 
	 * @param inStream
	 * @param path
	 */
	public static void saveFile(InputStream inStream, String path) throws IOException {

		// A null stream returns at once without creating the file.
		if (inStream != null) {
			try {

				// readInputStream closes inStream. Any failure here is printed and thrown on as an
				// IOException, so callers can tell that the file was not written.
				byte[] data = readInputStream(inStream);

				// The parent directory is not created here, so it must already exist; an existing
				// file is overwritten.
				File file = new File(path);

				FileOutputStream outStream = new FileOutputStream(file);
				try {
					outStream.write(data);
				} finally {
					outStream.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				throw e instanceof IOException ? (IOException) e : new IOException(e);
			}
		}
	}

	/**
	 * 根据已加载的数据量计算下次请求的页码（每页20条）
	 * 
	 * @param list
	 *            数据对象
	 * @return 下次请求页面的序列
	 */
	public static int getNextRequestPage(List list) {
		// Asks for the page after the last partly or fully loaded one; a null or empty list gives
		// 1.
		return getCurrentRequestedPage(list) + 1;
	}
	/**
	 * 根据已加载的数据量计算已请求的页数，不足一页的按一页计
	 * 
	 * @param list
	 * @return
	 */
	public static int getCurrentRequestedPage(List list) {
		int page = 0;
		if (list != null) {
			int currentDataItemSize = list.size();
			// Divides rounding up, e.g. with PAGE_SIZES 20, 45 items give 2 with remainder 5, so 3
			// pages.
			page = currentDataItemSize / Constant.PAGE_SIZES;
			if (currentDataItemSize % Constant.PAGE_SIZES != 0) {
				page += 1;
			}
		}
		return page;
	}

}
