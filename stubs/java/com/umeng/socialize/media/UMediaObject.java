// Stand-in for Umeng social sharing (com.umeng.socialize): anything UMSocialService.setShareMedia takes.
package com.umeng.socialize.media;

public interface UMediaObject {
}
