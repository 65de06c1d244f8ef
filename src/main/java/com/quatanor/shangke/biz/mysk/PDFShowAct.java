/*
 * Opens AskReplyActivity with an ACTION_VIEW intent carrying a PDF file path; the path can come
 * from a File or from a string that is first checked for existence.
 */
package com.quatanor.shangke.biz.mysk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.quatanor.shangke.biz.lession.LessionInfoActivity;
import com.quatanor.shangke.lib.dialog.ToastUtil;

import java.io.File;

public class PDFShowAct
{

	/**
	 * File方式，打开Pdf显示
	 * @param context
	 * @param f						pdf文件
	 */
	public static void pdfView(Context context, File f)
	{
		LessionInfoActivity.isFinsh = false;
		Intent intent = new Intent(context, AskReplyActivity.class); // 进行页面跳转
		Uri uri = Uri.parse(f.getAbsolutePath());
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(uri);
		context.startActivity(intent);
	}
	
	/**
	 * 绝对路径打开Pdf显示
	 * @param context
	 * @param f						pdf文件的全路径
	 */
	public static void pdfView(Context context, String f)
	{
		File file = new File(f);
		if(file.exists()){
			pdfView(context, file);
		}else{
			ToastUtil.getInstance().toastInCenter(context, "文件不存在");
		}
	}
}
