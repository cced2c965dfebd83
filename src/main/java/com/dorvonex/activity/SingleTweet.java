/*
 * Shows a single class post whose id comes from the "id" extra. TweetListApi loads it and replies
 * to the handler. showTweet then fills in the author's avatar and nickname, the text, the time and
 * any photos. It ends with one block holding the like and comment counts followed by each comment.
 */
package com.dorvonex.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorvonex.R;
import com.dorvonex.api.TweetListApi;
import com.dorvonex.bean.CommentItem;
import com.dorvonex.bean.TweetItems;
import com.dorvonex.tools.TimeTools;
import com.dorvonex.utils.BaseHeader;
import com.dorvonex.utils.ImageDisplayOptionsUtils;
import com.dorvonex.utils.ToastUtils;
import com.dorvonex.utils.UIUntils;

/**
 * 单条班级动态 ("id")：作者、内容、图片、时间、赞和评论。
 */
public class SingleTweet extends BaseActivity {

	/**
	 * what 5 carries the TweetItems; any other value is an error with its text in obj.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 5) {
				showTweet((TweetItems) msg.obj);
			} else {
				ToastUtils.defaultToastShow(msg.obj.toString(), SingleTweet.this);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.single_tweet);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.header_close_visiable_none);
		BaseHeader baseHeader = (BaseHeader) findViewById(R.id.headerContainer);
		baseHeader.setMiddleLabel("动态详情");
		baseHeader.setHeaderBtnClickListener(new BaseHeader.HeaderBtnClickListener() {
			@Override
			public void onLeftBtnClick() {
				finish();
			}

			@Override
			public void onRightBtnClick() {
			}
		});
		// The "id" extra defaults to 0 when absent.
		new TweetListApi(handler, getApplication(), 0).getTweet(getIntent().getIntExtra("id", 0));
	}

	/**
	 * Fills the fixed views of single_tweet directly; the layout has no list, so everything is set
	 * once per load.
	 */
	private void showTweet(TweetItems tweet) {
		ImageLoader.getInstance().displayImage(tweet.getAvatar(), (ImageView) findViewById(R.id.avatar),
				ImageDisplayOptionsUtils.getRoundOptions(this, 50));
		((TextView) findViewById(R.id.nick)).setText(tweet.getNick());
		((TextView) findViewById(R.id.content)).setText(tweet.getContent());
		((TextView) findViewById(R.id.dt)).setText(TimeTools.parseCTime(tweet.getDt()));
		// Posts without photos skip the picture container.
		if (tweet.getPhotos() != null) {
			UIUntils.displayImages(getApplication(), (LinearLayout) findViewById(R.id.picContainer), tweet.getPhotos(), true);
		}
		// Example: 3 likes, 2 comments and one comment "hi" by nick A give "赞 3  评论 2\nA：hi", one
		// line per comment after the counts.
		StringBuilder text = new StringBuilder("赞 " + tweet.getPraise() + "  评论 " + tweet.getComment());
		// A null comment list leaves only the counts line.
		if (tweet.getCommentList() != null) {
			for (CommentItem item : tweet.getCommentList()) {
				text.append("\n").append(item.getAccount().getNick()).append("：").append(item.getContent());
			}
		}
		((TextView) findViewById(R.id.replys)).setText(text);
	}
}
