/*
 * Provides a toggle that slides a container with praise and comment buttons in and out and reports
 * their clicks to a listener. The switch button flips the isOpen flag and plays the show or hide
 * animation. A praise or comment click notifies the listener and then closes the container. The
 * animation listeners make the container visible as it is shown and invisible once it is hidden.
 */
package com.dorvonex.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvonex.R;
import com.dorvonex.listener.PraiseAndCommentFragmentClickListener;

public class PraiseAndCommentWidget extends LinearLayout
								implements View.OnClickListener {

	private TextView praiseBtn;
	private TextView commentBtn;
	private View switchBtn;
	private View switchContainer;
	/**
	 * Decides whether a switch click opens or closes; open and close keep it in step.
	 */
	private boolean isOpen = false;

	private PraiseAndCommentFragmentClickListener listener;
	private Animation hideAnimation;
	private Animation showAnimation;
	
	public void setPraiseAndCommentFragmentClickListener(PraiseAndCommentFragmentClickListener listener){
		this.listener = listener;
	}

	/**
	 * Only the XML-inflation constructor exists, so the widget is created from layouts.
	 */
	public PraiseAndCommentWidget(Context context,
										AttributeSet attrs) {
		super(context, attrs);
		initViews();
		initAnimation();
	}
	
	private void initViews() {
		
		LinearLayout childView = (LinearLayout) View.inflate(getContext(),
						R.layout.praise_comment_fragment, null);
		addView(childView);
		
		praiseBtn = (TextView)childView.findViewById(R.id.praiseBtn);
		commentBtn = (TextView)childView.findViewById(R.id.commentBtn);
		switchBtn = childView.findViewById(R.id.switchBtn);
		switchContainer = childView.findViewById(R.id.switchContainer);
		
		switchBtn.setOnClickListener(this);
		commentBtn.setOnClickListener(this);
		praiseBtn.setOnClickListener(this);
		
		switchBtn.setTag(false);
	}

	public void setPraiseBtn(String text) {
		praiseBtn.setText(text);
	}
	
	public String getPraiseBtnLabel() {
		return praiseBtn.getText().toString();
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.switchBtn:
			boolean viewIsOfHidenState = (Boolean) v.getTag();
			if(isOpen)
				close();
			else
				open();
			v.setTag(!viewIsOfHidenState);
			break;
		case R.id.commentBtn:
			// The listener must be set before this click arrives. close runs even when the
			// container is already closed, which replays the hide animation.
			listener.onCommentBtnClick();
			close();
			break;
		case R.id.praiseBtn:
			listener.onPraiseBtnClick();
			close();
			break;
		default:
			break;
		}
	}

	private void open(){
		isOpen = true;
		switchContainer.startAnimation(showAnimation);
	}
	
	private void close(){
		isOpen = false;
		switchContainer.startAnimation(hideAnimation);
		
	}
	
	
	private void initAnimation(){
		hideAnimation = AnimationUtils.loadAnimation(getContext(),
				R.anim.praise_comment_widget_hide);
		// fillAfter keeps the last animation frame, so the container stays where the animation
		// leaves it.
		hideAnimation.setFillAfter(true);
		
		showAnimation = AnimationUtils.loadAnimation(getContext(),
				R.anim.praise_comment_widget_show);
		showAnimation.setFillAfter(true);
		
		showAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				switchContainer.setVisibility(VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {}
		});
		
		hideAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Making the container invisible after the hide stops it from taking touches,
				// because fillAfter only changes how it is drawn.
				switchContainer.setVisibility(INVISIBLE);
			}
		});
	
	}

}
