/*
 * Runs the splash screen. It records install or upgrade state, keeps a per-device user key,
 * reports app starts, and plays an animation over a launch image. The image URL saved by an
 * earlier start is used only if its image is cached; otherwise a bundled drawable is shown. When
 * the animation ends, the screen routes to GuidePage or MainAct, and a worker thread saves the
 * next launch image URL for a later start.
 */
package com.quatanor.shangke.biz;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.quatanor.R;
import com.quatanor.shangke.base.BaseApplication;
import com.quatanor.shangke.lib.http.HttpManager;
import com.quatanor.shangke.lib.log.LogGloble;
import com.quatanor.shangke.lib.model.User;
import com.quatanor.shangke.lib.service.UserService;
import com.quatanor.shangke.lib.utils.SharedPreferencesUtil;
import com.quatanor.shangke.lib.utils.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.Random;

import tyu.common.utils.TyuBaseUtils;
import tyu.model.remote.TYUStatusInfo;
import tyu.model.remote.TyuRemoteDateAgent;

/**
 * 应用的欢迎界面, 加载动画, 引导界面处理
 * 
 */
public class WelcomeActivity extends Activity {

	protected static final String TAG = "WelcomeActivity";

	/**
	 * A static builder shared by every display call, with build() called each time. RGB_565 uses
	 * two bytes per pixel instead of four and has no alpha.
	 */
	public static DisplayImageOptions.Builder options_builder = new DisplayImageOptions.Builder()
			.resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true)
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
			.bitmapConfig(Bitmap.Config.RGB_565);

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// 释放图片引用（位图归 ImageLoader 内存缓存或资源缓存所有，下次启动还要用，不在此回收）
		if (lauchImageView != null) {

			Drawable drawable = lauchImageView.getDrawable();

			lauchImageView.setImageBitmap(null);

			if (null != drawable) {
				drawable.setCallback(null);
			}

		}
	}

	private ImageView lauchImageView;

	/**
	 * Stays null when the saved file cannot be read.
	 */
	String lastSavedImageUrl = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		lauchImageView = (ImageView) findViewById(R.id.welcomeBackGround);

		try {
			lastSavedImageUrl = (String) TyuBaseUtils
					.loadObject(getLaunchImagePath());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 是否首次安装或版本升级
		int oldVersion = SharedPreferencesUtil.getIntValue(this,
				"app_installed_version", 1);
		int currentVersion = BaseApplication.getContext().getVersionCode();
		boolean isNovice = false;
		if (oldVersion < currentVersion) {
			isNovice = true;
		}
		if (isNovice) {
			SharedPreferencesUtil.saveValue(this,
					"app_installed_version", currentVersion);
		}

		// 获取 或 生成 手机唯一key 的方法: 时间戳 + 3位随机数
		String userKey = SharedPreferencesUtil.getStringValue(this,
				"user_key", "");

		if (StringUtil.isNullOrEmpty(userKey)) {
			long currentTimeMillis = System.currentTimeMillis();
			int nextInt = new Random().nextInt(1000);
			// Pads the random value to three digits, so 7 becomes 007. Millis 123456 with 7 gives
			// the key 123456007.
			String format = String.format("%1$03d", nextInt);
			
			
			LogGloble.i(TAG, "format = "+format);
			userKey = String.valueOf(currentTimeMillis) + format;
			LogGloble.i(TAG, "currentTimeMillis = " + currentTimeMillis
					+ "/n nextInt = " + nextInt + "/n userKey = " + userKey);
			SharedPreferencesUtil.saveValue(this, "user_key",
					userKey);
		}
		BaseApplication.userKey = userKey;

		
		// 首次安装或版本升级时额外上报一次
		if (isNovice) {
			// Type 4 is sent only on install or upgrade, and type 5 on every start, so that first
			// start sends two reports.
			requestOpenApp("4", userKey);
		}

		// 记录App启动&安装
		requestOpenApp("5", userKey);

		setupLaunchImage();

	}

	void setupLaunchImage() {

		if (TyuBaseUtils.isImageUrlCached(lastSavedImageUrl)) {
			ImageLoader.getInstance().displayImage(lastSavedImageUrl,
					lauchImageView, options_builder.build());
		} else {
			// 默认动态WELC图
			lauchImageView.setImageResource(R.drawable.welcome);
		}

		// 添加启动动画
		Animation ani = AnimationUtils.loadAnimation(this,
				R.anim.welcome_animation);
		ani.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				User user = UserService.getInstence().getLoginUser();
				BaseApplication.isLogin = user != null;

				// A separate stored flag, true unless saved otherwise, unrelated to the version
				// check in onCreate. While it holds, the saved login is cleared and the guide page
				// opens instead of MainAct.
				boolean isNovice = SharedPreferencesUtil.getBooleanValue(
						WelcomeActivity.this, "isNovice", true);
				if (isNovice) {
					UserService.getInstence().setLoginUser(null);
					BaseApplication.isLogin = false;
					Intent it = new Intent(WelcomeActivity.this,
							GuidePage.class);
					startActivity(it);
					finish();
				} else {
					Intent it = new Intent(WelcomeActivity.this, MainAct.class);
					startActivity(it);
					finish();
				}

				// Starts after the next screen has launched; the URL fetched here is shown on a
				// later start, once saved and cached.
				if (HttpManager.checkOrToShowNoConnectToast()) {
					new Thread() {
						public void run() {
							final TYUStatusInfo requestInfo = new TYUStatusInfo();
							final String url = TyuRemoteDateAgent
									.doGetLaunchImage(requestInfo);
							if (null != url) {
								TyuBaseUtils.saveObject(url,
										getLaunchImagePath());
								TyuBaseUtils.cacheImageUrl(url, null);
							}
						};
					}.start();
				}

			}
		});
		lauchImageView.startAnimation(ani);

	}

	private String getLaunchImagePath() {
		// Creates the config folder on each call so that both loading and saving have a directory.
		String configPath = getFilesDir().getAbsolutePath() + "/config/";
		new File(configPath).mkdirs();
		return configPath + "last_launch_image_path.dat";
	}

	private void requestOpenApp(final String typeid, final String userKey) {
		if (HttpManager.checkOrToShowNoConnectToast()) {
			new Thread() {
				@Override
				public void run() {
					final TYUStatusInfo requestInfo = new TYUStatusInfo();
					TyuRemoteDateAgent.doOpenApp(typeid, userKey, requestInfo);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Status 0 is logged as success; any other status logs the returned
							// message.
							if (requestInfo.status == 0) {
								LogGloble.i(TAG, "记录App安装&启动 成功");
							} else {
								LogGloble.e(TAG, "记录App安装&启动 失败 :"
										+ requestInfo.message);
							}

						}
					});

				};
			}.start();
		}

	}

}
