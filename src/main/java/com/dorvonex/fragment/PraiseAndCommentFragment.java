/*
 * Shows praise and comment buttons next to a switch that slides their container in or out. Praise
 * and comment clicks go to the listener set by the host. The switch flips a Boolean kept in its
 * view tag and runs one of two slide animations built once in onCreate. Those animations'
 * listeners make the container visible when it starts sliding in and invisible after it slides
 * out.
 */
package com.dorvonex.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.dorvonex.R;
import com.dorvonex.listener.PraiseAndCommentFragmentClickListener;

public class PraiseAndCommentFragment extends Fragment implements
		View.OnClickListener {
	private View praiseBtn, commentBtn, switchBtn, switchContainer;
	private PraiseAndCommentFragmentClickListener listener;

	private TranslateAnimation showAnimation, hideAnimation;

	/**
	 * Must be set before praise or comment is tapped, because onClick calls the listener without a
	 * null check.
	 */
	public void setPraiseAndCommentFragmentClickListener(PraiseAndCommentFragmentClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initAnimation();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.praise_comment_fragment,
				null);
		praiseBtn = contentView.findViewById(R.id.praiseBtn);
		commentBtn = contentView.findViewById(R.id.commentBtn);
		switchBtn = contentView.findViewById(R.id.switchBtn);
		switchContainer = contentView.findViewById(R.id.switchContainer);

		switchBtn.setOnClickListener(this);
		praiseBtn.setOnClickListener(this);
		commentBtn.setOnClickListener(this);
		// The tag holds the switch state and starts as false.
		switchBtn.setTag(false);
		return contentView;
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.praiseBtn:
			listener.onPraiseBtnClick();
			break;

		case R.id.commentBtn:
			listener.onCommentBtnClick();
			break;
		case R.id.switchBtn:
			// The value read before flipping picks the animation: true runs the show slide and
			// false the hide slide, so starting from false, the first tap hides and the second
			// shows.
			Boolean open = (Boolean) arg0.getTag();
			arg0.setTag(!open);
			if (open) {
				open();
			} else {
				close();
			}
			break;
		default:
			break;
		}
	}

	private void open() {
		switchContainer.startAnimation(showAnimation);
	}

	private void close() {
		switchContainer.startAnimation(hideAnimation);
	}

	private void initAnimation() {
		// X offsets are relative to the container's own width, so 1.2f moves it 120% to the right
		// over 1000 ms; for a 200px-wide container that is 240px, fully past its own bounds.
		hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 1.2f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f);
		hideAnimation.setDuration(1000);
		showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				1.2f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f);
		showAnimation.setDuration(1000);

		showAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
				switchContainer.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
			}
		});

		showAnimation.setInterpolator(new AccelerateInterpolator());
		hideAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				// Without fillAfter the view snaps back to its place when the animation ends, so
				// it is made invisible here to stay hidden.
				switchContainer.setVisibility(View.INVISIBLE);
			}
		});
		hideAnimation.setInterpolator(new AccelerateInterpolator());
	}

}
