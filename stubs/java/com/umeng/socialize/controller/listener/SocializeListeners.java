// Stand-in for Umeng social sharing (com.umeng.socialize): listener interfaces.
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public class SocializeListeners {

	public interface SnsPostListener {
		void onStart();

		/** eCode is 200 when the share went out. */
		void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity);
	}
}
