/*
 * Builds one list from two sources: server message items come first, then chat conversations, so
 * positions past messages.size() are offset into conversations. getView binds each row by the
 * item's runtime type and sets a click handler that opens the matching screen and clears that
 * row's badge or marker. The handler then refreshes the list and notifies the optional listener.
 * accounts maps chat user names to profiles for avatars, titles and opening chats. The context
 * must be an Activity, because navigation casts it.
 */
package com.dorvonex.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.dorvonex.R;
import com.dorvonex.bean.AccountMini;
import com.dorvonex.bean.MessageListItem;
import com.dorvonex.db.MessageDao;
import com.dorvonex.fragment.MessageFragment;
import com.dorvonex.tools.TimeTools;
import com.dorvonex.utils.CommonUtils;
import com.dorvonex.utils.ImageDisplayOptionsUtils;
import com.dorvonex.utils.RedirectUtil;

import java.util.List;
import java.util.Map;

/**
 * 消息列表适配器：服务器的消息项在前，聊天会话在后（conversations、accounts、listener 可为 null）。
 * 点击按类型打开对应页面，清掉该项的提示，再通知 listener 重算未读数。
 */
public class MessageAdapter extends BaseAdapter {
	private Context context;
	private List<MessageListItem> messages;
	private List<EMConversation> conversations;
	private Map<String, AccountMini> accounts;
	private MessageFragment.onMessagItemClickListener listener;

	public MessageAdapter(Context context, List<MessageListItem> messages, List<EMConversation> conversations,
			Map<String, AccountMini> accounts, MessageFragment.onMessagItemClickListener listener) {
		this.context = context;
		this.messages = messages;
		this.conversations = conversations;
		this.accounts = accounts;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		// A null conversations list counts as zero rows; messages must not be null.
		return messages.size() + (conversations == null ? 0 : conversations.size());
	}

	@Override
	public Object getItem(int position) {
		// With 3 messages and 2 conversations, position 4 maps to conversations.get(4 - 3), the
		// second conversation.
		return position < messages.size() ? messages.get(position) : conversations.get(position - messages.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.main_message_list_item, null);
			ViewHolder holder = new ViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.messageItemAvatar);
			holder.redPoint = (TextView) convertView.findViewById(R.id.messageItemRedPoint);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
			holder.dt = (TextView) convertView.findViewById(R.id.dt);
			convertView.setTag(holder);
		}
		// The holder is created once per inflated view, so recycled rows skip the findViewById
		// lookups.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		// Captured as final so the click handler acts on the item bound here, even after the row
		// is recycled for another position.
		final Object item = getItem(position);
		if (item instanceof MessageListItem) {
			bindMessage(holder, (MessageListItem) item);
		} else {
			bindConversation(holder, (EMConversation) item);
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (item instanceof MessageListItem) {
					openMessage((MessageListItem) item);
				} else {
					openConversation((EMConversation) item);
				}
				// The open methods change badge state in place, so the list is redrawn before the
				// listener recounts unread totals.
				notifyDataSetChanged();
				if (listener != null) {
					listener.onClick();
				}
			}
		});
		return convertView;
	}

	private void bindMessage(ViewHolder holder, MessageListItem item) {
		// WEATHER rows have no server picture and show a bundled drawable through a
		// drawable-scheme URI; every other type uses the item's own pic.
		String pic = item.getType() == MessageListItem.WEATHER
				? ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.weather_icon)) : item.getPic();
		ImageLoader.getInstance().displayImage(pic, holder.avatar, ImageDisplayOptionsUtils.getRoundOptions(context, 5));
		holder.title.setText(item.getTitle());
		holder.subtitle.setText(item.getSubtitle());
		holder.dt.setText(TimeTools.parseCTime(item.getDt()));
		// msg2 is the unread count drawn as a number, and isShow asks for a bare marker.
		showRedPoint(holder.redPoint, item.getMsg2(), item.isShow());
	}

	private void bindConversation(ViewHolder holder, EMConversation conversation) {
		// accounts must be non-null whenever conversations exist; a user with no profile falls
		// back to the raw user name and no avatar.
		AccountMini account = accounts.get(conversation.getUserName());
		EMMessage last = conversation.getLastMessage();
		ImageLoader.getInstance().displayImage(account == null ? null : account.getAvatar_s(), holder.avatar,
				ImageDisplayOptionsUtils.getRoundOptions(context, 5));
		holder.title.setText(account == null ? conversation.getUserName() : account.getNick());
		// A conversation with no last message shows an empty subtitle and time.
		holder.subtitle.setText(last == null ? "" : CommonUtils.getMessageDigest(last, context));
		holder.dt.setText(last == null ? "" : TimeTools.parseJavaTime(last.getMsgTime()));
		// Chat rows never request the bare marker; only their unread count can show.
		showRedPoint(holder.redPoint, conversation.getUnreadMsgCount(), false);
	}

	/** 有未读数时显示数字，只有提示时显示红点 */
	private void showRedPoint(TextView redPoint, int amount, boolean show) {
		// amount 3 shows "3"; amount 0 with show true shows an empty marker; amount 0 with show
		// false hides it.
		redPoint.setVisibility(amount > 0 || show ? View.VISIBLE : View.GONE);
		redPoint.setText(amount > 0 ? String.valueOf(amount) : "");
	}

	private void openMessage(MessageListItem item) {
		Activity activity = (Activity) context;
		// Types not listed open nothing but still have their badge cleared below.
		switch (item.getType()) {
		case MessageListItem.NORMAL_CLASS:
			// 班级空间读取的是未读动态数，传一份拷贝，本项的未读数随后清零
			RedirectUtil.redirectToClassDynamic(activity, item.getId(), new MessageListItem(item.getId(),
					item.getTitle(), item.getSubtitle(), item.getPic(), item.getDt(), item.getMsg(),
					item.getMsg2(), item.isSound(), item.getType(), item.getUrl(), item.isShow()));
			break;
		case MessageListItem.NORMAL_KINDERGARTEN:
			RedirectUtil.redirectToKindergartenIndex(activity, item.getId());
			break;
		case MessageListItem.COMBINE_CLASS:
			RedirectUtil.redirectToCombinedClassList(activity);
			break;
		case MessageListItem.ACTIVITY:
			RedirectUtil.redirectToActivityIndex(activity, item.getId());
			break;
		case MessageListItem.SYS_NOTIFICATION:
			RedirectUtil.redirectToSysNotices(activity);
			break;
		case MessageListItem.DYNAMIC_LINK:
			RedirectUtil.redirectToWebBrower(activity, item.getTitle(), item.getUrl());
			break;
		case MessageListItem.WEATHER:
			RedirectUtil.redirectToWeatherReport(activity);
			break;
		default:
			break;
		}
		// The count is reset only on the in-memory item; only the show flag is written back below.
		item.setMsg2(0);
		// Only a marker that was showing is cleared and persisted, so repeated taps write nothing.
		if (item.isShow()) {
			item.setShow(false);
			// 天气助手是本地项，不在消息表里
			if (item.getType() != MessageListItem.WEATHER) {
				MessageDao.updateMessageShowStatus(item);
			}
		}
	}

	private void openConversation(EMConversation conversation) {
		AccountMini account = accounts.get(conversation.getUserName());
		// A conversation with no known profile neither opens nor loses its unread count.
		if (account != null) {
			RedirectUtil.redirectToChatActivity((Activity) context, account);
			conversation.resetUnreadMsgCount();
		}
	}

	private class ViewHolder {
		ImageView avatar;
		TextView redPoint;
		TextView title;
		TextView subtitle;
		TextView dt;
	}
}
