/*
 * The load-more row beneath a list: a NORMAL, READY or LOADING state chooses between the hint text
 * and a progress bar, and hiding collapses only the inner content. XListView reads and sets that
 * state and treats a visible content view as the sign that more can be loaded.
 */
package com.dorvonex.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvonex.R;

/**
 * The load-more footer of XListView and IXexpandableListView: a tap on it, or a pull up at the end
 * of the list, loads more.
 */
public class XListViewFooter extends LinearLayout {
	public static final int STATE_NORMAL = 0;
	public static final int STATE_READY = 1;
	public static final int STATE_LOADING = 2;

	/**
	 * Package-visible so XListView can put its click listener on the inner content rather than on
	 * the whole footer.
	 */
	final View content;
	private View progressBar;
	private TextView hint;
	private int state;

	public XListViewFooter(Context context) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		content = view.findViewById(R.id.xlistview_footer_content);
		progressBar = view.findViewById(R.id.xlistview_footer_progressbar);
		hint = (TextView) view.findViewById(R.id.xlistview_footer_hint_textview);
		setState(STATE_NORMAL);
	}

	public void setState(int state) {
		this.state = state;
		// LOADING shows only the progress bar; READY and NORMAL show the hint, with the ready text
		// only for READY.
		progressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
		hint.setVisibility(state == STATE_LOADING ? View.GONE : View.VISIBLE);
		hint.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
	}

	public int getState() {
		return state;
	}

	public void hide() {
		content.setVisibility(View.GONE);
	}

	public void show() {
		content.setVisibility(View.VISIBLE);
	}

	public boolean isShowing() {
		return content.getVisibility() == View.VISIBLE;
	}
}
