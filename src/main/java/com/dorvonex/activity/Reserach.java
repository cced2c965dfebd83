/*
 * Topic search screen. It uses the shared top bar from MyFavoriteTopics, a keyword field and a
 * TopicListFragment declared in the layout. Both the search icon and the keyboard's search action
 * call search(). That method validates the keyword, hides the keyboard and hands the text to the
 * fragment to load results.
 */
package com.dorvonex.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvonex.R;
import com.dorvonex.fragment.TopicListFragment;
import com.dorvonex.tools.KeyBoardTools;
import com.dorvonex.utils.ToastUtils;

/**
 * 搜索：按关键字搜索话题
 */
public class Reserach extends BaseFragmentActivity {
	private EditText keyword;
	private TopicListFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.research);
		setTitle("");
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.header_close_visiable_none);
		MyFavoriteTopics.initTopBar(this, "搜索");
		keyword = (EditText) findViewById(R.id.keyword);
		// The fragment is declared in the layout, so it exists once setContentView has run and is
		// looked up by id.
		fragment = (TopicListFragment) getSupportFragmentManager().findFragmentById(R.id.topicList);
		findViewById(R.id.search_icon).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});
		keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search action is consumed; returning false leaves other editor actions
				// to the default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search();
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * The text is trimmed first, so input like "   " counts as empty and only shows a toast.
	 */
	private void search() {
		String text = keyword.getText().toString().trim();
		if (TextUtils.isEmpty(text)) {
			ToastUtils.defaultToastShow("请输入关键字", getApplication());
			return;
		}
		KeyBoardTools.hideSoftInput(this, keyword);
		// The fragment does the actual request and list refresh for the keyword.
		fragment.initRearchTopicList(text);
	}
}
