package com.quatanor.shangke.lib.constant;

/**
 * 屏幕尺寸，由BaseApplication.onCreate从DisplayMetrics填入。
 */
public class LayoutValue {
	/** 屏幕宽度(px) */
	public static int SCREEN_WIDTH;
	/** 屏幕高度(px) */
	public static int SCREEN_HEIGHT;
	/** 屏幕密度(dp到px的倍数) */
	public static float SCREEN_DENSITY;
}
