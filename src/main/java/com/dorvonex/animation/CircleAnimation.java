/*
 * Stops a view's running rotation by clearing whatever animation it holds.
 */
package com.dorvonex.animation;

import android.view.View;

/**
 * The turning of a circular progress image.
 */
public class CircleAnimation {

	/** Stops the image's turning. */
	public static void stopRotateAnmiation(View view) {
		view.clearAnimation();
	}
}
