// Stand-in for Umeng social sharing (com.umeng.socialize): a platform's own share content (title, text, link, image).
package com.umeng.socialize.media;

/**
 * Only stores the title, text, link and image that UMSocialService.postShare copies into the
 * recorded share.
 */
public abstract class BaseShareContent implements UMediaObject {
	private String title;
	private String shareContent;
	private String targetUrl;
	private UMImage shareImage;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public void setShareImage(UMImage shareImage) {
		this.shareImage = shareImage;
	}

	public String getTitle() {
		return title;
	}

	public String getShareContent() {
		return shareContent;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public UMImage getShareImage() {
		return shareImage;
	}
}
