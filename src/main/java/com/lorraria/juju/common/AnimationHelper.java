/*
 * Loads the normal_btn_alpha animation once and caches it in a static field, so later calls ignore
 * their context and every caller gets the same Animation instance.
 */
package com.lorraria.juju.common;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.lorraria.juju.R;

public class AnimationHelper {

	private static Animation normalAlphaAnimation = null;
	
	public static Animation getNormalAlphaAnimation(Context context){
		if (normalAlphaAnimation == null) {
			normalAlphaAnimation = AnimationUtils.loadAnimation(context,R.anim.normal_btn_alpha);
		}
		return normalAlphaAnimation;
	}
}
