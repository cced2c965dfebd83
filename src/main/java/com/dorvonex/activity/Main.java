/*
 * Hosts the topic, message and find tabs as fragments that are added once and then shown or
 * hidden, plus the side-menu fragment opened from the header's left button. The new-topic count is
 * fetched through NewTopicAmountApi and arrives in the handler. There it is stored in
 * topicTipsNum, drawn as a badge and rebroadcast so that topic pages refresh. A push of the
 * new-topic type starts the same fetch. The login field holds the state the screen was built for;
 * onRestart compares it with the stored state and reloads messages and the count after a login or
 * logout. Published topics come back through onNewIntent and finished tasks through the task
 * dispatch; both are passed to the topic list fragment when it exists.
 */
package com.dorvonex.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.dorvonex.R;
import com.dorvonex.api.NewTopicAmountApi;
import com.dorvonex.broadcast.MyReceiver;
import com.dorvonex.bean.BaseTaskObject;
import com.dorvonex.bean.TopicOrReplyForm;
import com.dorvonex.fragment.FindFragment;
import com.dorvonex.fragment.MessageFragment;
import com.dorvonex.fragment.SlideMenuFragment;
import com.dorvonex.fragment.TopicFragment;
import com.dorvonex.fragment.TopicListFragment;
import com.dorvonex.sharedpreferences.SharedPreferencesUtils;
import com.dorvonex.utils.BaseHeader;
import com.dorvonex.utils.MyApplication;
import com.dorvonex.utils.MyHXSDKHelper;
import com.dorvonex.utils.RedirectUtil;

/**
 * The main screen: the topic, message and find tabs, the side menu behind the header's avatar,
 * the count of new topics in the user's circles and the count of unread messages.
 */
public class Main extends BaseFragmentActivity implements View.OnClickListener {
	/** New topics in the user's circles, shown on the topic tab and by the subscription list. */
	public int topicTipsNum;

	private DrawerLayout drawer;
	private TextView[] tabs;
	private Fragment[] fragments;
	private TopicFragment topicFragment;
	private TextView messageAmount;
	private TextView topicTips;
	/** The login state the tabs were last loaded for. */
	private boolean login;

	/**
	 * what 1 carries the new-topic count as an Integer; other codes are ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				topicTipsNum = (Integer) msg.obj;
				showTopicTips();
				// Sent only after topicTipsNum is set, so a page that refreshes on this broadcast
				// and reads the count gets the new value.
				sendBroadcast(new Intent("com.dorvonex.page.refresh.topic"));
			}
		}
	};

	/** A push of type 2 (new topics) recounts them. */
	private BroadcastReceiver pushReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Other push types sent on the same action are ignored here.
			if (intent.getIntExtra("type", 0) == MyReceiver.HAS_NEW_TOPIC_INFO) {
				getAmountOfNewTopicDynamicinfos();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.main);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.header_avatar_none_imgbtn);

		drawer = (DrawerLayout) findViewById(R.id.slideBar);
		messageAmount = (TextView) findViewById(R.id.messageAmount);
		topicTips = (TextView) findViewById(R.id.newInfoTips);
		// The tab order must match the fragments array below, because showTab uses one index for
		// both.
		tabs = new TextView[] { (TextView) findViewById(R.id.menuItemTopic),
				(TextView) findViewById(R.id.menuItemMessage), (TextView) findViewById(R.id.menuItemFind) };
		for (TextView tab : tabs) {
			tab.setOnClickListener(this);
		}
		initTopBar();

		topicFragment = new TopicFragment();
		fragments = new Fragment[] { topicFragment, new MessageFragment(), new FindFragment() };
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for (Fragment fragment : fragments) {
			// All fragments are added hidden in a single transaction. Switching tabs then only
			// toggles visibility, and each fragment keeps its state.
			transaction.add(R.id.mainContainer, fragment).hide(fragment);
		}
		transaction.replace(R.id.frame_menu, new SlideMenuFragment()).commit();
		// The topic tab (index 0) is shown at start; showTab commits its own transaction after the
		// one above.
		showTab(0);

		registerReceiver(pushReceiver, new IntentFilter("com.dorvonex.page.refresh"));
		setTaskDispatchEvent(new TaskDispatchEvent() {
			@Override
			public void dispatch(BaseTaskObject task) {
				// The topic list fragment may not exist yet, so the finished task is only passed
				// on when it does.
				TopicListFragment list = topicFragment.getOrderListFragment();
				if (list != null) {
					list.refreshAfterTaskHandled(task);
				}
			}
		});
		// Read once here; onRestart compares the stored state against this value.
		login = SharedPreferencesUtils.isLogin(this);
		getAmountOfNewTopicDynamicinfos();
		// 已登录用户启动应用：登录聊天（聊天状态只在内存中）
		MyApplication application = (MyApplication) getApplication();
		// Chat login starts only for a logged-in user whose chat session is not already up. The
		// comment above notes that chat state lives only in memory, while the login flag stays
		// stored.
		if (login && !MyHXSDKHelper.getInstance().isLogined()) {
			EMChatManager.getInstance().login(application.getUserName(), application.getPassword(), null);
			application.registerNewsReceiver();
		}
	}

	private void initTopBar() {
		baseHeader = (BaseHeader) findViewById(R.id.headerContainer);
		baseHeader.setRightBtnImageView(R.drawable.search);
		baseHeader.setHeaderBtnClickListener(new BaseHeader.HeaderBtnClickListener() {
			@Override
			public void onLeftBtnClick() {
				drawer.openDrawer(Gravity.LEFT);
			}

			@Override
			public void onRightBtnClick() {
				RedirectUtil.redirectToResearch(Main.this);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Compares the clicked view by identity with each tab; the matching index selects the
		// fragment.
		for (int i = 0; i < tabs.length; i++) {
			if (tabs[i] == v) {
				showTab(i);
			}
		}
	}

	private void showTab(int index) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			// Only the chosen tab is marked selected; e.g. showTab(1) selects the message tab,
			// shows fragments[1] and hides fragments[0] and fragments[2].
			tabs[i].setSelected(i == index);
			if (i == index) {
				transaction.show(fragments[i]);
			} else {
				transaction.hide(fragments[i]);
			}
		}
		transaction.commit();
	}

	/** A topic published from here comes back as the "task" param: it is queued and listed. */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The task is read from MyApplication's redirect params, not from the intent; null means
		// no topic came back with this intent.
		TopicOrReplyForm task = (TopicOrReplyForm) MyApplication.instance.getRedirectParam("task");
		if (task != null) {
			((MyApplication) getApplication()).getTaskHandlerController().addTask(task);
			TopicListFragment list = topicFragment.getOrderListFragment();
			if (list != null) {
				list.addTaskAndRefresh(task);
			}
		}
	}

	/** Back from logging in or out (Login, Setting): the messages and the new topics' count are the other user's. */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (login != SharedPreferencesUtils.isLogin(this)) {
			// The two states differed, so flipping once makes login equal to the stored state
			// again.
			login = !login;
			((MessageFragment) fragments[1]).forceRefresh(true);
			// The old count belonged to the previous user, so it is zeroed before the new fetch; a
			// guest gets no fetch and keeps zero.
			resetTopicHintNum();
			getAmountOfNewTopicDynamicinfos();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set on every resume, so a changed avatar shows after returning to this screen.
		baseHeader.setLeftBtnImageView(SharedPreferencesUtils.getAvatar_s(this));
	}

	/** Asks the server how many new topics the user's circles have (nothing for a guest). */
	public void getAmountOfNewTopicDynamicinfos() {
		if (SharedPreferencesUtils.isLogin(this)) {
			// Each call builds a new api object bound to the same handler.
			new NewTopicAmountApi(handler, getApplication()).getData();
		}
	}

	/** The user has seen the new topics: the count goes back to none. */
	public void resetTopicHintNum() {
		topicTipsNum = 0;
		showTopicTips();
	}

	private void showTopicTips() {
		// E.g. a count of 0 hides the badge, and 5 shows it with "5".
		topicTips.setVisibility(topicTipsNum > 0 ? View.VISIBLE : View.GONE);
		topicTips.setText(String.valueOf(topicTipsNum));
	}

	/** Shows the unread messages' count on the message tab (none when 0). */
	public void updateMessageAmount(int amount) {
		messageAmount.setVisibility(amount > 0 ? View.VISIBLE : View.GONE);
		messageAmount.setText(String.valueOf(amount));
	}

	@Override
	protected void onDestroy() {
		// Removes the receiver registered in onCreate and drops queued handler messages, so none
		// reach this activity's views after it is destroyed.
		unregisterReceiver(pushReceiver);
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
