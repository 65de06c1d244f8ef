// Stand-in for Umeng social sharing (com.umeng.socialize): what one share posted, as handed to the listener and kept in UMSocialService.lastShared.
package com.umeng.socialize.bean;

import com.umeng.socialize.media.UMImage;

public class SocializeEntity {
	public final SHARE_MEDIA platform;
	public final String content;
	/** Title and target URL are only given for the WeChat platforms. */
	public final String title;
	public final String targetUrl;
	public final UMImage image;

	public SocializeEntity(SHARE_MEDIA platform, String content, String title, String targetUrl, UMImage image) {
		this.platform = platform;
		this.content = content;
		this.title = title;
		this.targetUrl = targetUrl;
		this.image = image;
	}
}
