package com.dorvonex.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorvonex.R;

/**
 * A page bar: previous page, "page/total" and next page, over a seek bar that picks a page
 * (1..total). The host hears of the seek (start, page under the thumb, stop) and of the buttons.
 */
public class BasePagerWidget extends LinearLayout {
	private SeekBar seekBar;
	private TextView pageNum;
	private View lastPage;
	private View nextPage;
	private SeekBarListener seekBarListener;
	private OnSeekBarChangeListener seekBarChangeListener;
	private OnPagerClick onPagerClick;

	public BasePagerWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.pager_widget, this);
		seekBar = (SeekBar) findViewById(R.id.seekBar);
		pageNum = (TextView) findViewById(R.id.pageNum);
		lastPage = findViewById(R.id.lastPage);
		nextPage = findViewById(R.id.nextPage);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				if (fromUser && seekBarChangeListener != null) {
					seekBarChangeListener.onChange(progress + 1);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar bar) {
				if (seekBarListener != null) {
					seekBarListener.onStart();
				}
			}

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
				if (seekBarListener != null) {
					seekBarListener.onStop();
				}
			}
		});
		lastPage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onPagerClick != null) {
					onPagerClick.lastPage();
				}
			}
		});
		nextPage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onPagerClick != null) {
					onPagerClick.nextPage();
				}
			}
		});
		updateSeekBar(1, 1);
	}

	/** max pages, the page shown (both from 1); the buttons stop at the first and last page. */
	public void updateSeekBar(int max, int progress) {
		max = Math.max(max, 1);
		seekBar.setMax(max - 1);
		seekBar.setProgress(progress - 1);
		lastPage.setEnabled(progress > 1);
		lastPage.setAlpha(progress > 1 ? 1 : 0.3f);
		nextPage.setEnabled(progress < max);
		nextPage.setAlpha(progress < max ? 1 : 0.3f);
	}

	public void setPagerLabel(String label) {
		pageNum.setText(label);
	}

	public void setSeekBarListener(SeekBarListener seekBarListener) {
		this.seekBarListener = seekBarListener;
	}

	public void setSeekBarChangeListener(OnSeekBarChangeListener seekBarChangeListener) {
		this.seekBarChangeListener = seekBarChangeListener;
	}

	public void setOnPagerClick(OnPagerClick onPagerClick) {
		this.onPagerClick = onPagerClick;
	}

	public interface SeekBarListener {
		void onStart();

		void onStop();
	}

	public interface OnSeekBarChangeListener {
		/** The page (from 1) under the thumb. */
		void onChange(int progress);
	}

	public interface OnPagerClick {
		void nextPage();

		/** The page before the one shown. */
		void lastPage();
	}
}
