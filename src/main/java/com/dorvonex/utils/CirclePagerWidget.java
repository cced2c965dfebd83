package com.dorvonex.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The page bar under a topic list: it gets out of the way while the finger pushes the list up and
 * comes back when it pulls the list down.
 */
public class CirclePagerWidget extends BasePagerWidget {
	private float lastY = -1;

	public CirclePagerWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void onScrollStatusChange(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (lastY == -1) {
				lastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (deltaY > 0) {
				setVisibility(VISIBLE);
			} else if (deltaY < 0) {
				setVisibility(GONE);
			}
			break;
		default:
			lastY = -1;
			break;
		}
	}
}
