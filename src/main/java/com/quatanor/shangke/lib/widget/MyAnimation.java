/*
 * Rotates a whole view group by 45 degrees per index about its bottom-centre over 500 ms, keeping
 * the final angle afterwards; the in-rotation turns from (index-1)*45 to index*45, so index 2 goes
 * from 45 to 90.
 */
package com.quatanor.shangke.lib.widget;

import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

public class MyAnimation {
	public static void startAnimationsIn(ViewGroup viewGroup, int index) {
		Animation anim = new RotateAnimation(index * 45 - 45, index * 45 + 0,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				1.0f);
		anim.setFillAfter(true);
		anim.setDuration(500);
		viewGroup.startAnimation(anim);
	}

	public static void startAnimationsOut(ViewGroup viewGroup, int index,
			int starttime) {
		// This mirrors the in-rotation in the other direction after starttime ms, so index 2 turns
		// from -45 to -90.
		Animation anim = new RotateAnimation(45 - index * 45, -index * 45,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				1.0f);
		anim.setFillAfter(true);
		anim.setDuration(500);
		anim.setStartOffset(starttime);
		viewGroup.startAnimation(anim);
	}
}
