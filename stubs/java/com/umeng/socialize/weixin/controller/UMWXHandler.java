// Stand-in for Umeng social sharing (com.umeng.socialize): WeChat platform registration, an outside service not rebuilt; the calls do nothing.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

public class UMWXHandler {

	public UMWXHandler(Context context, String appId, String appSecret) {
	}

	public void addToSocialSDK() {
	}

	public void showCompressToast(boolean show) {
	}

	public void setToCircle(boolean toCircle) {
	}
}
