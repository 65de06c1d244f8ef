/*
 * Full-screen image viewer: it removes the title bar and status bar, loads the URL from the
 * "image" extra into one ImageView, and closes when the image is tapped.
 */
package com.quatanor.shangke.lib.http;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.quatanor.R;

import tyu.common.utils.TyuBaseUtils;

/**
 * 全屏显示网页中点击的图片（Intent 的 String 参数 "image" 为图片地址），点击图片关闭
 */
public class ShowWebImageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.show_web_image);
		// A missing extra gives null, which is passed on to the image loader unchanged.
		String imagePath = getIntent().getStringExtra("image");
		ImageView imageView = (ImageView) findViewById(R.id.show_webimage_imageview);
		TyuBaseUtils.displayImageUrl(imagePath, imageView, null);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
