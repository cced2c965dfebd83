/*
 * Shows one reply under the title of its topic. The reply id, topic id and topic title arrive as
 * intent extras. Tapping the title opens that topic. ReplyDetailApi loads the reply, and the
 * handler draws it with TopicDetail.showPost into contentContainer, so that layout must contain
 * the same view ids as a topic row.
 */
package com.dorvonex.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dorvonex.R;
import com.dorvonex.api.ReplyDetailApi;
import com.dorvonex.bean.TopicReply;
import com.dorvonex.utils.BaseHeader;
import com.dorvonex.utils.CustomProgressDialog;
import com.dorvonex.utils.DialogUtils;
import com.dorvonex.utils.RedirectUtil;
import com.dorvonex.utils.ToastUtils;

/** 回复详情：原话题标题（点击进入话题）和这条回复 */
public class ReplyDetail extends BaseFragmentActivity {
	/**
	 * Defaults to 0 if the intent lacks "originTopicId"; the title click passes it on unchanged.
	 */
	private int originTopicId;
	private View replyContent;
	private CustomProgressDialog dialog;

	/**
	 * what 1 delivers the TopicReply; what 2 carries an error text.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dialog.dismiss();
			switch (msg.what) {
			case 1:
				TopicReply reply = (TopicReply) msg.obj;
				// showPost looks up the avatar, name, level, time, content and picture views
				// inside replyContent.
				TopicDetail.showPost(replyContent, reply.getAvatar(), reply.getNick(), reply.getLevelname(),
						reply.getDt(), reply.getContent(), reply.getPhotos());
				break;
			case 2:
				ToastUtils.defaultToastShow(msg.obj.toString(), getApplication());
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.reply_detail);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.header_close_visiable_none);
		// Assigned to the header field inherited from BaseFragmentActivity, not to a local.
		baseHeader = (BaseHeader) findViewById(R.id.headerContainer);
		baseHeader.setMiddleLabel("回复详情");
		baseHeader.setHeaderBtnClickListener(new BaseHeader.HeaderBtnClickListener() {

			@Override
			public void onLeftBtnClick() {
				finish();
			}

			@Override
			public void onRightBtnClick() {
			}
		});

		originTopicId = getIntent().getIntExtra("originTopicId", 0);
		TextView originTopicTitle = (TextView) findViewById(R.id.originTopicTitle);
		originTopicTitle.setText(getIntent().getStringExtra("originTopicTitle"));
		originTopicTitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RedirectUtil.redirectToTopicDetail(ReplyDetail.this, originTopicId);
			}
		});
		replyContent = findViewById(R.id.contentContainer);

		// The dialog must exist before the request starts, because the handler dismisses it
		// unconditionally.
		dialog = DialogUtils.getCustomDialog("加载中……", this);
		new ReplyDetailApi(handler, getApplication(), getIntent().getIntExtra("replyId", 0)).getData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes pending replies so the handler cannot touch views or the dialog after
		// destruction.
		handler.removeCallbacksAndMessages(null);
	}
}
