/*
 * Builds the message tab from three sources: a server list of message items, a weather-helper row,
 * and chat conversations from EMChatManager; the unread total is pushed to Main. MessageListApi
 * fills temps through the handler, and updateViews copies temps into datas, the list the adapter
 * shows. loadAllMessage collects the conversations that have a last message into
 * imUnreadEmMessages and asks AccountMinisApi for their accounts, which arrive as
 * GET_ACCOUNTS_SUCCESS and fill accountMap. A refresh broadcast, registered between onStart and
 * onStop, reloads the server list.
 */
package com.dorvonex.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.dorvonex.R;
import com.dorvonex.activity.Main;
import com.dorvonex.adapter.MessageAdapter;
import com.dorvonex.api.AccountMinisApi;
import com.dorvonex.api.MessageListApi;
import com.dorvonex.bean.AccountMini;
import com.dorvonex.bean.MessageListItem;
import com.dorvonex.db.WeaterDao;
import com.dorvonex.sharedpreferences.SharedPreferencesUtils;
import com.dorvonex.tools.TimeTools;
import com.dorvonex.utils.AppLog;
import com.dorvonex.utils.CustomProgressDialog;
import com.dorvonex.utils.DialogUtils;
import com.dorvonex.utils.MyApplication;
import com.dorvonex.utils.NetWorkUtils;
import com.dorvonex.utils.ToastUtils;
import com.dorvonex.utils.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MessageFragment extends Fragment implements
		XListView.IXListViewListener {

	private XListView listView;
	private MessageListApi api;
	/**
	 * datas is what the adapter draws; temps collects a reply first, so the shown list only
	 * changes when updateViews copies it over.
	 */
	private List<MessageListItem> datas, temps;
	private List<EMConversation> imUnreadEmMessages;
	private MessageAdapter adapter;
	private CustomProgressDialog dialog;
	private Map<String, AccountMini> accountMap;
	/**
	 * 获取多个账号成功
	 */
	public final static int GET_ACCOUNTS_SUCCESS = 6;

	private AccountMinisApi accountMinisApi = null;

	// 页面刷新广播接收者
	private NewTopicOrClassMessageReceiver newTopicOrClassMessageReceiver = new NewTopicOrClassMessageReceiver();

	public interface onMessagItemClickListener {
		void onClick();
	}

	/**
	 * Set by forceRefresh and used up once by the next onStart.
	 */
	private boolean forceRefresh = false;

	/**
	 * init has to run here, before onStart, because onStart and the handler use the adapter and
	 * lists it creates.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		refresh();
	}

	@Override
	public void onStart() {
		super.onStart();
		adapter.notifyDataSetChanged();
		// Conversations are read only while the chat client is connected; otherwise the ones
		// loaded last stay in place.
		if (EMChatManager.getInstance().isConnected()) {
			loadAllMessage();
		}

		if (forceRefresh) {
			forceRefresh = false;
			refresh();
		}

		IntentFilter filter = new IntentFilter(
				"com.dorvonex.page.refresh");
		// Registered on every start and removed in onStop, so broadcasts sent while the fragment
		// is stopped are not received.
		getActivity().registerReceiver(newTopicOrClassMessageReceiver, filter);
	}

	@Override
	public void onStop() {
		try {
			if (getActivity() != null) {
				getActivity().unregisterReceiver(newTopicOrClassMessageReceiver);
			}
		} catch (Exception e) {
			// unregisterReceiver throws if the receiver is not registered; that exception is
			// logged instead of ending onStop.
			AppLog.e(e.getMessage());
		}
		super.onStop();
	}

	private void init() {
		api = new MessageListApi(handler,
				(MyApplication) getActivity().getApplication());
		datas = new ArrayList<MessageListItem>();
		temps = new ArrayList<MessageListItem>();
		imUnreadEmMessages = new ArrayList<EMConversation>();
		accountMap = new HashMap<String, AccountMini>();
		adapter = new MessageAdapter(getActivity(), datas,
				imUnreadEmMessages, accountMap,
				new onMessagItemClickListener() {
					@Override
					public void onClick() {
						updateBottomStatus(datas, imUnreadEmMessages);
					}
				});
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.main_message, null);
		listView = (XListView) contentView.findViewById(R.id.listView);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.hideFooter();
		listView.setFooterDividersEnabled(false);
		listView.setAdapter(adapter);
		return contentView;
	}

	/**
	 * 强制刷新，下次 onStart 时刷新列表
	 * 
	 * @param refresh
	 */
	public void forceRefresh(boolean refresh) {
		forceRefresh = true;
	}

	/**
	 * 刷新列表数据
	 */
	public void refresh() {
		if (getActivity() != null
				&& NetWorkUtils.isNetWorkConnectedTips(getActivity())) {

			// The loading dialog only appears while nothing is shown yet, so later pulls rely on
			// the list header alone.
			if (datas.size() == 0) {
				dialog = DialogUtils.getCustomDialog("加载中……", getActivity());
			}

			temps.clear();
			api.getData();
		}
	}

	private void updateViews() {
		if (dialog != null && dialog.isShowing() && getActivity() != null) {
			dialog.dismiss();
		}
		datas.clear();
		datas.addAll(temps);
		adapter.notifyDataSetChanged();
		onComplete(listView);

		updateBottomStatus(datas, imUnreadEmMessages);
	}

	@Override
	public void onRefresh(XListView xListView) {
		refresh();
	}

	@Override
	public void onLoadMore(XListView xListView) {
		// There is no paging here; load-more only resets the list's loading state.
		onComplete(xListView);
	}

	public void onComplete(XListView listView) {
		listView.stopLoadMore();
		listView.stopRefresh();
		// The header's last-refresh time is set to now on every completion, error replies
		// included.
		listView.setRefreshTime(TimeTools.parseJavaTime(System
				.currentTimeMillis()));
	}

	// 收到页面刷新广播时刷新列表
	private class NewTopicOrClassMessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.dorvonex.page.refresh")) {
				int type = intent.getIntExtra("type", 0);
				// Only an int extra "type" of 1 reloads; a missing extra reads as 0 and is
				// ignored.
				if (type == 1) {
					refresh();
				}
			}
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				List<MessageListItem> messages = (List<MessageListItem>) msg.obj;
				// An empty result still lists the weather helper and closes the loading dialog.
				temps.clear();
				if (messages != null) {
					temps.addAll(messages);
				}

				// 天气助手
				MessageListItem weatherItem = new MessageListItem(
						0, "糖罐天气助手",
						"点击可以查看实时天气喔 ^_^", "", "", 0, 0, WeaterDao.isSound(),
						MessageListItem.WEATHER, "", true);
				// Added after the server items, so the weather row comes last in the list.
				temps.add(weatherItem);
				updateViews();
				break;
			case 2:
				if (getActivity() != null) {
					ToastUtils.defaultToastShow(msg.obj.toString(),
							getActivity().getApplication());
				}
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				onComplete(listView);
				break;
			case GET_ACCOUNTS_SUCCESS:
				List<AccountMini> accounts = (List<AccountMini>) msg.obj;
				if (accounts != null && accounts.size() != 0) {
					int size = accounts.size();
					accountMap.clear();
					for (int i = 0; i < size; i++) {
						AccountMini accountMini = accounts.get(i);
						// Keys carry the "tg_" prefix to match the conversation keys that
						// loadAllMessage parses; for example, account 42 is stored under "tg_42".
						String key = "tg_" + accountMini.getAccountid();
						accountMap.put(key, accountMini);
					}
				}
				// Runs even when no accounts came back, re-copying temps into datas; while a
				// refresh waits for its list (temps empty), the shown list is only redrawn.
				if (temps.isEmpty()) {
					adapter.notifyDataSetChanged();
				} else {
					updateViews();
				}
				break;
			default:
			}
		};
	};

	// 更新底部的消息总数
	private void updateBottomStatus(List<MessageListItem> messages,
			List<EMConversation> imMessages) {
		if (getActivity() == null && messages == null) {
			return;
		}
		// The badge total adds each item's getMsg2 value and each conversation's unread count; for
		// example, items with 2 and 3 plus a conversation with 4 unread give 9.
		int num = 0;
		int size = messages.size();
		for (int i = 0; i < size; i++) {
			MessageListItem item = messages.get(i);
			num = num + item.getMsg2();
		}

		if (imMessages != null && imMessages.size() != 0) {
			int length = imMessages.size();
			for (int i = 0; i < length; i++) {
				EMConversation message = imMessages.get(i);
				num = num + message.getUnreadMsgCount();
			}
		}

		if (getActivity() instanceof Main) {
			Main main = (Main) getActivity();
			main.updateMessageAmount(num);
		}
	}

	// load all conversations

	public void loadAllMessage() {
		if (getActivity() == null) {
			return;
		}
		int account = SharedPreferencesUtils.getLoginId(getActivity());
		// With a login id of 0 or a disconnected client, the current conversation list is kept
		// unchanged and no request is sent.
		if (account == 0 || imUnreadEmMessages == null
				|| !EMChatManager.getInstance().isConnected()) {
			return;
		}
		Map<String, EMConversation> maps = EMChatManager.getInstance()
				.getAllConversations();
		List<EMConversation> imTemps = new ArrayList<EMConversation>();
		StringBuffer accountIdsBuf = new StringBuffer();
		if (!maps.isEmpty()) {
			Set<String> keys = maps.keySet();
			Iterator<String> iterator = keys.iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				try {
					// The key's first three characters are dropped and the rest is parsed, so
					// "tg_42" gives 42. A key that does not parse throws and is logged, and that
					// conversation is left out of both the id list and imTemps.
					int id = Integer.valueOf(key.substring(3));
					// Each parsed id gets a trailing comma, so two conversations give for example
					// "42,57,". Ids are appended even for conversations without a last message,
					// which are not listed.
					accountIdsBuf.append(id + ",");
					EMMessage message = maps.get(key).getLastMessage();
					if (message != null) {
						imTemps.add(maps.get(key));
					}

				} catch (Exception e) {
					AppLog.e(e.getMessage());
				}
			}

			imUnreadEmMessages.clear();
			imUnreadEmMessages.addAll(imTemps);

			accountMinisApi = new AccountMinisApi(handler, getActivity().getApplication(),
					accountIdsBuf.toString());
			accountMinisApi.getData();
		} else {
			// With no conversations, both the list and accountMap are emptied and no account
			// request is made.
			imUnreadEmMessages.clear();
			accountMap.clear();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
