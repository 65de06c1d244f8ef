// Stand-in for Umeng social sharing (com.umeng.socialize): content of a WeChat friend share.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class WeiXinShareContent extends BaseShareContent {
}
