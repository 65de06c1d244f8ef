// Stand-in for Umeng social sharing (com.umeng.socialize): an outside service, not rebuilt. postShare sends nothing;
// it records what would be posted in lastShared and reports success (200) to the listener.
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMediaObject;

public class UMSocialService {
	/** The last share posted by any service, or null before the first. */
	public static SocializeEntity lastShared;

	private final SocializeConfig config = new SocializeConfig();
	private String shareContent;
	private UMediaObject shareMedia;

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void setShareMedia(UMediaObject shareMedia) {
		this.shareMedia = shareMedia;
	}

	public SocializeConfig getConfig() {
		return config;
	}

	/**
	 * Posts the platform's own content when one was set with setShareMedia, else the text from
	 * setShareContent with the image from setShareMedia.
	 */
	public void postShare(Context context, SHARE_MEDIA platform, SnsPostListener listener) {
		listener.onStart();
		SocializeEntity entity;
		if (shareMedia instanceof BaseShareContent) {
			BaseShareContent content = (BaseShareContent) shareMedia;
			entity = new SocializeEntity(platform, content.getShareContent(), content.getTitle(), content.getTargetUrl(), content.getShareImage());
		} else {
			entity = new SocializeEntity(platform, shareContent, null, null, (UMImage) shareMedia);
		}
		lastShared = entity;
		listener.onComplete(platform, 200, entity);
	}
}
