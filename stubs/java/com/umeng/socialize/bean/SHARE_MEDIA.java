// Stand-in for Umeng social sharing (com.umeng.socialize): the share platforms the app offers.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	SINA, TENCENT, WEIXIN, WEIXIN_CIRCLE
}
