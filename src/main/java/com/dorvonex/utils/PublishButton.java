/*
 * Provides a floating publish button that hides when the user drags upward and reappears when the
 * user drags downward. A hosting view passes its touch events to onScrollStatusChange, which
 * compares each move's raw Y against a stored baseline and starts a slide-out or slide-in
 * animation. The allow flag blocks further events until that animation ends. The animation
 * listeners then set the visibility and the isShown flag.
 */
package com.dorvonex.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorvonex.R;

@SuppressLint("NewApi")
public class PublishButton extends LinearLayout{
	
	/**
	 * Baseline raw Y of the current drag; 0 means no baseline has been taken yet.
	 */
	private float mLastY = 0;  
	private Boolean isShown = true;  
	
	private TranslateAnimation showAnimation;  
	private TranslateAnimation hideAnimation;  
	private ImageView imageView;
	/**
	 * False while an animation runs, so events are ignored until that animation's end callback
	 * sets it back.
	 */
	private boolean allow = true;  

	public PublishButton(Context context) {
		super(context);
		addImageView();
		initAnimation();
	}

	public PublishButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		addImageView();
		initAnimation();
	}

	public PublishButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		addImageView();
		initAnimation();
	}

	public void addImageView(){
		imageView = new ImageView(getContext());
		android.widget.LinearLayout.LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		imageView.setLayoutParams(params);
		imageView.setImageResource(R.drawable.pen); 
		addView(imageView);
	}
	
	public  void setImageView(int drawable){
		imageView.setImageResource(drawable);
	}

	/**
	 * Example: down at Y 500, then a move to 480, gives a delta of −20; the button is shown, so it
	 * hides. The first move after that only sets a new baseline, and a later move 30 pixels lower
	 * shows the button again.
	 */
	public void onScrollStatusChange(MotionEvent ev){
		if(!allow){
			return;
		}
		switch (ev.getAction()) {  
        case MotionEvent.ACTION_DOWN:  
            mLastY = ev.getRawY();  
            break;  
        case MotionEvent.ACTION_UP:  
            mLastY = 0;  
            break;  
        case MotionEvent.ACTION_MOVE:  
            // A move with no preceding down, or the first move after a trigger, only sets the
            // baseline, which gives a delta of 0.
            if (mLastY == 0) {  
                mLastY = ev.getRawY();  
            }  
            float mCurrentY = ev.getRawY();  
            float mDeltaY = (mCurrentY - mLastY);  
            if (mDeltaY > 0 && !isShown) {  
            	 // The baseline is reset so the next gesture is measured from a fresh point.
            	 allow=false;
                mLastY = 0;  
                show();  
            }  
            if (mDeltaY < 0 && isShown) {  
            	allow=false;
                mLastY = 0;  
                hide();  
            }  
            break;  
        }
	}
	
	private void initAnimation(){
		// Y goes from 0 to three times the button's own height, sliding it downward out of place;
		// showAnimation runs the reverse path.
		hideAnimation = new TranslateAnimation(
	             TranslateAnimation.RELATIVE_TO_SELF,0,
	             TranslateAnimation.RELATIVE_TO_SELF,0,
	             TranslateAnimation.RELATIVE_TO_SELF,0,
	             TranslateAnimation.RELATIVE_TO_SELF,3);  
	        showAnimation = new TranslateAnimation(
	             TranslateAnimation.RELATIVE_TO_SELF,0,
	             TranslateAnimation.RELATIVE_TO_SELF,0,
	             TranslateAnimation.RELATIVE_TO_SELF,3,
	             TranslateAnimation.RELATIVE_TO_SELF,0);  
	        showAnimation.setDuration(400); 
	        showAnimation.setFillAfter(true);
	        showAnimation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					setVisibility(VISIBLE);
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					allow=true;
					isShown = true;
				}
			});
	        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					// GONE after the slide-out removes the button from layout and touch handling.
					// The show animation sets it VISIBLE again when it starts.
					setVisibility(GONE);
					allow=true;
					isShown = false;
				}
			});
	        hideAnimation.setDuration(400); 
	        hideAnimation.setFillAfter(true);
	        
	        showAnimation.setInterpolator(new AccelerateInterpolator());
	        hideAnimation.setInterpolator(new AccelerateInterpolator()); 
	}
	
	private void hide(){
		startAnimation(hideAnimation);
	}
	private void show(){
		startAnimation(showAnimation);
	}

}
