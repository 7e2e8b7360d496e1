/*
 * Starts, as soon as it is built, an alpha animation on the given view that fades from opaque to
 * 30 % and back forever, taking 800 ms each way.
 */
package com.selledex.calculadorafitmacro;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Makes a view blink without end, so the info controls catch the eye.
 */
public class ViewParpadeante {

	public ViewParpadeante(Context context, View view) {
		Animation parpadeo = new AlphaAnimation(1, 0.3f);
		parpadeo.setDuration(800);
		parpadeo.setRepeatMode(Animation.REVERSE);
		parpadeo.setRepeatCount(Animation.INFINITE);
		view.startAnimation(parpadeo);
	}
}
