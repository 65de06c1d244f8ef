// Stand-in for Umeng social sharing (com.umeng.socialize): share settings; the stand-in shows no toasts of its own anyway.
package com.umeng.socialize.bean;

public class SocializeConfig {

	public void closeToast() {
	}
}
