/*
 * Shows a share picker dialog with four targets and posts the chosen share through the given
 * UMSocialService. shardDialog checks connectivity, builds the slide-in animations and registers
 * two WeChat handlers with the SDK, one for friends and one set to circle. It then calls
 * showSharedDialog, which inflates the layout, stores the option views and the dialog in static
 * fields and wires each option to showShare with its own SHARE_MEDIA value. showShare picks the
 * image, fills content for that platform on the controller and posts it, reporting progress and
 * outcome through centered toasts.
 */
package com.quatanor.shangke.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.quatanor.R;
import com.quatanor.shangke.base.BaseApplication;
import com.quatanor.shangke.lib.dialog.CustomDialog;
import com.quatanor.shangke.lib.dialog.ToastUtil;
import com.quatanor.shangke.lib.http.HttpManager;
import com.quatanor.shangke.lib.log.LogGloble;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.IOException;
import java.io.InputStream;

public class ShareManagerUmeng {

	protected static final String TAG = "ShareManager";

	// 显示分享方式Dialog
	private static CustomDialog shareDialog;
	// 分享方式
	private static LinearLayout ll_xinlang;
	/**
	 * Like ll_xinlang and shareDialog, these views are reassigned on every showSharedDialog call,
	 * so they always point at the most recently built dialog.
	 */
	private static LinearLayout ll_wechat;
	private static LinearLayout ll_wechat_movement;
	private static LinearLayout ll_tencent_weibo;

	/**
	 * Built by initAnim on each shardDialog call; animShow2 is started on two views (Sina and
	 * WeChat circle), so they slide in together.
	 */
	private static Animation animShow2;
	private static Animation animShow3;
	private static Animation animShow4;

	/**
	 * Shows msg.obj, which must be a String, as a long toast.
	 */
	private static Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Toast.makeText(BaseApplication.getContext(), (String) (msg.obj), Toast.LENGTH_LONG).show();
		}
	};

 
	/**
	 * 调出自定义分享方式Dialog(新浪微博、腾讯微博、微信好友、微信朋友圈)
	 */
	public static void shardDialog(Context context, UMSocialService mController,String content,String url,String imageUrl) {
		// Nothing is registered or shown unless HttpManager.checkOrToShowNoConnectToast() returns
		// true.
		if (HttpManager.checkOrToShowNoConnectToast()) {
			// Must run before showSharedDialog, which starts the static animations; on the first
			// call they would otherwise still be null.
			initAnim();

			// 微信 appId appSecret
			String appID = "YOUR_WECHAT_APP_ID";
			String appSecret = "YOUR_WECHAT_APP_SECRET";

			// Both handlers use the same credentials; the second is switched to circle mode so
			// that both WEIXIN and WEIXIN_CIRCLE are registered for postShare.
			UMWXHandler wxHandler = new UMWXHandler(context, appID, appSecret);
			wxHandler.addToSocialSDK();
			wxHandler.showCompressToast(false);
			
			// 支持微信朋友圈
			UMWXHandler wxCircleHandler = new UMWXHandler(context, appID,
					appSecret);
			wxCircleHandler.setToCircle(true);
			wxCircleHandler.addToSocialSDK();
			wxCircleHandler.showCompressToast(false);
			
			showSharedDialog(context,mController,content,url,imageUrl);
		}
	}

	/**
	 * 实现具体分享
	 * 
	 * @param context
	 * @param mController
	 * @param platformName 分享类型
	 * @param title 分享内容
	 * @param link 分享链接
	 * @param url 图片路径，为空时使用assets中的icon.jpg
	 */
	private static void showShare(Context context,
			UMSocialService mController, SHARE_MEDIA platformName,String title,String link,String url) {
		LogGloble.i(TAG, "content = "+title+"  url = "+link+"  imageUrl = "+url);
		//封装图片UMImage,
		UMImage umImage = null;
		// A non-empty url becomes a UMImage built from that url; otherwise assets/icon.jpg is
		// decoded. If opening or reading it throws IOException, umImage stays null and is passed
		// on as is.
		if (!StringUtil.isNullOrEmpty(url)) {
			umImage = new UMImage(context, url);
		}else{
			try {
				InputStream is = context.getAssets().open("icon.jpg");
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// RGB_565 stores 2 bytes per pixel instead of 4, halving the memory of the
				// fallback bitmap.
				opts.inPreferredConfig = Bitmap.Config.RGB_565;
				Bitmap bitmap = BitmapFactory.decodeStream(is, null, opts);
				is.close();
				umImage = new UMImage(context, bitmap);
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}
		
		
		// Both WeChat targets get their own content object, with title used as both title and text
		// and link as the target URL; every other platform, here SINA or TENCENT, gets title as
		// the text plus the image and no link.
		if (SHARE_MEDIA.WEIXIN == platformName) {
			
			//微信好友分享
			WeiXinShareContent weixinContent = new WeiXinShareContent();
			weixinContent.setTitle(title);
			weixinContent.setShareContent(title);
			weixinContent.setTargetUrl(link);
			weixinContent.setShareImage(umImage);
			mController.setShareMedia(weixinContent);
		} else if (SHARE_MEDIA.WEIXIN_CIRCLE == platformName) {
			//微信朋友圈分享
			CircleShareContent circleMedia = new CircleShareContent();
			circleMedia.setTitle(title);
			circleMedia.setShareImage(umImage);
			circleMedia.setTargetUrl(link);
			circleMedia.setShareContent(title);
			mController.setShareMedia(circleMedia);
			
		} else {
			//其他分享(新浪微博、腾讯微博)
			mController.setShareContent(title);
			mController.setShareMedia(umImage);
		}

		// 关闭友盟自带的提示
		mController.getConfig().closeToast();
		mController.postShare(context, platformName,
				new SocializeListeners.SnsPostListener() {
					@Override
					public void onStart() {
						
						ToastUtil.getInstance().toastInCenter(context, "开始分享");
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
							SocializeEntity entity) {
						// 200 counts as success and 40000 as cancel; any other code shows "分享失败"
						// plus the code, with "没有授权" appended for -101, e.g. "分享失败-101没有授权".
						if (eCode == 200) {
							ToastUtil.getInstance().toastInCenter(context, "分享成功");
						} else if (eCode == 40000) {
							ToastUtil.getInstance().toastInCenter(context, "分享取消");
						} else {
							String eMsg = "";
							if (eCode == -101) {
								eMsg = "没有授权";
							}
							ToastUtil.getInstance().toastInCenter(context, "分享失败" + eCode
									+ eMsg);
						}

					}
				});
	}

	/**
	 * 分享方式dialog
	 * @param context
	 * @param mController
	 * @param content
	 * @param url
	 * @param imageUrl
	 */
	private static void showSharedDialog(final Context context,final UMSocialService mController,final String content,final String url,
			final String imageUrl) {
		// context must be an Activity; anything else fails this cast with a ClassCastException.
		View view = ((Activity) context).getLayoutInflater().inflate(
				R.layout.dialog_share_layout, null);
		ll_xinlang = (LinearLayout) view.findViewById(R.id.ll_xinlang);
		ll_wechat = (LinearLayout) view.findViewById(R.id.ll_wechat);
		ll_wechat_movement = (LinearLayout) view
				.findViewById(R.id.ll_wechat_movement);
		ll_tencent_weibo = (LinearLayout) view
				.findViewById(R.id.ll_tencent_weibo);
		
		// 新浪微博
		ll_xinlang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener reads the static shareDialog when clicked, so it dismisses the
				// instance created further down in this same call.
				shareDialog.dismiss();
				showShare(context, mController, SHARE_MEDIA.SINA, content,url,imageUrl);
			}
		});

		// 腾讯微博
		ll_tencent_weibo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareDialog.dismiss();
				showShare(context, mController, SHARE_MEDIA.TENCENT,content,url,imageUrl);
			}
		});
		
		// 微信好友
		ll_wechat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unlike the other three options, this one shares before dismissing the dialog.
				showShare(context, mController,
						SHARE_MEDIA.WEIXIN,content,url,imageUrl);
				shareDialog.dismiss();
			}
		});		
		
		// 微信朋友圈
		ll_wechat_movement.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareDialog.dismiss();
				showShare(context, mController,
						SHARE_MEDIA.WEIXIN_CIRCLE,content,url,imageUrl);
			}
		});

		shareDialog = new CustomDialog(context, R.style.Theme_Share_Dialog);
		shareDialog.setContentView(view);
		shareDialog.setCancelable(true);
		shareDialog.setCanceledOnTouchOutside(true);
		// Clearing first restarts each slide-in from the beginning; the durations of 600, 480 and
		// 500 ms make the rows arrive at staggered times.
		ll_xinlang.clearAnimation();
		ll_xinlang.startAnimation(animShow2);
		ll_tencent_weibo.clearAnimation();
		ll_tencent_weibo.startAnimation(animShow3);
		ll_wechat.clearAnimation();
		ll_wechat.startAnimation(animShow4);
		ll_wechat_movement.clearAnimation();
		ll_wechat_movement.startAnimation(animShow2);
		// Fills the whole window; the slide_in_from_bottom window animation runs in addition to
		// the row animations above.
		shareDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		shareDialog.getWindow().setWindowAnimations(
				R.anim.slide_in_from_bottom);
		shareDialog.show();
	}

	/**
	 * 分享下半部分tag动画
	 */
	private static void initAnim() {
		// X stays put while Y moves from one full parent height below to its own place, e.g. in a
		// 1000 px parent the row starts 1000 px low and rises over 600 ms.
		animShow2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_PARENT, 1f,
				Animation.RELATIVE_TO_SELF, 0);
		animShow2.setDuration(600);
		animShow3 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_PARENT, 1f,
				Animation.RELATIVE_TO_SELF, 0);
		animShow3.setDuration(480);
		animShow4 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_PARENT, 1f,
				Animation.RELATIVE_TO_SELF, 0);
		animShow4.setDuration(500);
	}
}
