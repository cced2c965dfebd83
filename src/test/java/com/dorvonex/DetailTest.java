/*
 * Drives the topic-detail screens end to end under Robolectric, against the server object from
 * AppTest, whose tables the tests read and edit. It covers opening a topic from the main list,
 * replying with and without a photo, reply detail, reporting, and resending a failed reply. It
 * also covers chat sign-in and chat notifications, push broadcasts, and the share board. Each test
 * logs in or seeds preferences, walks screens with follow() and settle(), then checks both the
 * visible rows and the server tables. The private helpers build each adapter row afresh and
 * flatten its texts, so most assertions compare whole rows as strings.
 */
package com.dorvonex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.dorvonex.activity.ChatActivity;
import com.dorvonex.activity.Launch;
import com.dorvonex.activity.Main;
import com.dorvonex.activity.PublishComment;
import com.dorvonex.activity.ReplyDetail;
import com.dorvonex.activity.TopicDetail;
import com.dorvonex.bean.AccountMini;
import com.dorvonex.sharedpreferences.SharedPreferencesUtils;
import com.easemob.chat.EMChatManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Topic detail, replies, reply detail and report; chat, push and the share board. */
@Config(qualifiers = "w360dp-h1400dp")
public class DetailTest extends AppTest {

	// ---- topic detail

	@Test
	public void topicTapOpensTheTopicWithItsReplies() {
		// Row 0 is the topic itself and row 1 its one fixture reply. texts ends each text with
		// '|', so the topic row is checked by its title at the start and its reply count at the
		// end.
		List<String> rows = rows(openTopicFromMain());
		assertEquals(2, rows.size());
		assertTrue(rows.get(0), rows.get(0).startsWith("请假说明|小明妈妈|") && rows.get(0).endsWith("1跟帖|"));
		assertTrue(rows.get(1), rows.get(1).startsWith("王老师|Lv5|2015-05-21|收到，祝孩子早日康复。"));
	}

	@Test
	public void replyWithAPhotoIsUploadedAndThenListedUnderTheTopic() throws Exception {
		final TopicDetail detail = openTopicFromMain();
		detail.findViewById(R.id.publishCommentBtn).performClick();
		Activity publish = follow();
		// Opened from the topic's reply button, the publish screen hides its title field.
		assertEquals(View.GONE, publish.findViewById(R.id.title).getVisibility());
		// the picture picker hands the chosen photo back
		File photo = picture(new File(app.getCacheDir(), "photo.png"), Color.TRANSPARENT, 40, 30);
		// A new intent to PublishComment, carrying the photo path under "files", plays the
		// picker's return, and follow takes the publish screen again with the photo attached.
		follow(new Intent(app, PublishComment.class).putStringArrayListExtra("files",
				new ArrayList<String>(Collections.singletonList(photo.getPath()))));
		reply(publish, "我也来说两句");
		// Submitting returns to the same TopicDetail instance rather than a new one, which is why
		// the waits below poll the detail object captured above.
		assertSame(detail, follow());

		// The upload finishes in the background, so the test polls until the new reply shows as
		// the third row; the topic row's count then reads 2 instead of 1.
		waitFor(() -> rows(detail).size() == 3 && rows(detail).get(2).startsWith("小明妈妈|"));
		assertTrue(rows(detail).get(0).endsWith("2跟帖|"));
		// Index 1 is the new reply, because topic 14 already had one reply. Its stored photo keeps
		// the 40 pixel width of the picture made above.
		JsonObject reply = server.where("replies", "topicid", 14).get(1);
		assertEquals("我也来说两句", reply.get("content").getAsString());
		assertEquals(40, reply.getAsJsonArray("photos").get(0).getAsJsonObject().get("width").getAsInt());
		// view builds the row fresh from the adapter, so the picture count reflects the adapter's
		// data and not a recycled view.
		ViewGroup pictures = (ViewGroup) view(detail, 2).findViewById(R.id.picContainer);
		assertEquals(1, pictures.getChildCount());
	}

	@Test
	public void replyTapShowsTheReplyWhoseTitleLeadsBackToTheTopic() {
		TopicDetail detail = openTopicFromMain();
		// Position 1 is the first reply, because position 0 holds the topic row.
		list(detail).performItemClick(null, 1, 1);
		Activity reply = follow();
		assertEquals(ReplyDetail.class, reply.getClass());
		assertTrue(texts(reply.findViewById(R.id.contentContainer)).startsWith("王老师|Lv5|2015-05-21|收到，祝孩子早日康复。"));
		// Tapping the origin title must bring back the existing detail activity, not start a new
		// one.
		reply.findViewById(R.id.originTopicTitle).performClick();
		assertSame(detail, follow());
	}

	@Test
	public void reportSendsTheChosenReasonForTheTopic() {
		openTopicFromMain().findViewById(R.id.report).performClick();
		Activity report = follow();
		assertEquals("请假说明", ((TextView) report.findViewById(R.id.title)).getText().toString());
		((Spinner) report.findViewById(R.id.report_type)).setSelection(2);
		((EditText) report.findViewById(R.id.reportContent)).setText("重复发帖");
		// Spinner position 2 is stored as the type string checked below, and the typed text as
		// content. The stored report row also carries the logged-in account 1.
		report.findViewById(R.id.submitBtn).performClick();
		settle();
		assertTrue(report.isFinishing());
		JsonObject row = server.table("reports").get(0).getAsJsonObject();
		assertEquals(14, row.get("topicid").getAsInt());
		assertEquals(1, row.get("accountid").getAsInt());
		assertEquals("人身攻击", row.get("type").getAsString());
		assertEquals("重复发帖", row.get("content").getAsString());
	}

	@Test
	public void aReplyInsideAnActivityLandsUnderItsTopicNotAsANewTopic() {
		logIn("13800000001");
		// Topic 43 is opened directly, and counting topics first proves that the reply creates no
		// new topic.
		final TopicDetail detail = launch(TopicDetail.class, new Intent(app, TopicDetail.class).putExtra("id", 43));
		int topics = server.table("topics").size();
		detail.findViewById(R.id.publishCommentBtn).performClick();
		reply(follow(), "打卡第四天");
		// follow() here takes the return to the detail screen after submitting.
		follow();
		waitFor(() -> rows(detail).size() == 2 && rows(detail).get(1).startsWith("小明妈妈|"));
		assertTrue(rows(detail).get(1).contains("打卡第四天"));
		assertEquals(topics, server.table("topics").size());
		assertEquals("打卡第四天", server.where("replies", "topicid", 43).get(0).get("content").getAsString());
	}

	@Test
	public void aFailedReplyShowsItsRetryAndTappingItSendsItAgain() {
		logIn("13800000001");
		final TopicDetail detail = launch(TopicDetail.class, new Intent(app, TopicDetail.class).putExtra("id", 14));
		// Removing topic 14 from the server makes the reply fail. The object is kept so the same
		// topic can be put back later.
		JsonObject topic = server.find("topics", "topicid", 14);
		server.table("topics").remove(topic);
		detail.findViewById(R.id.publishCommentBtn).performClick();
		reply(follow(), "稍后再发");
		follow();
		// A failed reply stays in the list as a local row showing its text and the retry prompt,
		// in place of the author's row.
		waitFor(() -> rows(detail).size() == 3 && rows(detail).get(2).equals("稍后再发|发送失败，点击重试|"));

		server.table("topics").add(topic);
		// Tapping the failed row at position 2 resends it. The row switches to the sending text at
		// once, before the server answers.
		list(detail).performItemClick(null, 2, 2);
		assertEquals("稍后再发|发送中……|", rows(detail).get(2));
		waitFor(() -> rows(detail).size() == 3 && rows(detail).get(2).startsWith("小明妈妈|"));
		// Two replies end up stored, the fixture reply and the resent one, so the failed attempt
		// stored nothing.
		assertEquals(2, server.where("replies", "topicid", 14).size());
	}

	// ---- chat, push, share

	@Test
	public void aReturningLoggedInUserIsSignedIntoChatWhenMainStarts() {
		// what an earlier run's login left behind
		SharedPreferencesUtils.getUserEditor(app).putInt(SharedPreferencesUtils.SP_ACCOUNTID, 1).commit();
		// Account id 1 pairs with chat user tg_1, as the chat tests below pair account 2 with
		// tg_2. With both set, Main connects to chat without a fresh login.
		app.setUserName("tg_1");
		openMain();
		assertTrue(EMChatManager.getInstance().isConnected());
		// A message from another user must raise exactly one notification once the looper settles.
		EMChatManager.getInstance().receiveTextMessage(app, "tg_3", "早上好");
		settle();
		assertEquals(1, notifications().size());
	}

	@Test
	public void aMessageFromAnotherUserNotifiesAndTheNotificationOpensThatChat() {
		logIn("13800000001");
		openMain();
		EMChatManager.getInstance().receiveTextMessage(app, "tg_3", "明天见[微笑]");
		settle();
		Notification notification = notifications().get(0);
		// The notification text puts the sender's nick before the message and shows the bracketed
		// emoticon code as a generic placeholder. The chat list keeps the raw code.
		assertEquals("李园长: 明天见[表情]", shadowOf(notification).getContentText().toString());
		// The notification's PendingIntent is unwrapped to its saved intent and started. That
		// opens a chat with tg_3 and leaves its conversation with no unread messages.
		ChatActivity chat = (ChatActivity) follow(shadowOf(notification.contentIntent).getSavedIntent());
		assertEquals("tg_3", chat.getToChatUsername());
		assertTrue(texts(chat.getWindow().getDecorView()).startsWith("李园长|"));
		assertTrue(texts(chat.findViewById(R.id.list)).contains("明天见[微笑]"));
		assertEquals(0, EMChatManager.getInstance().getConversation("tg_3").getUnreadMsgCount());
	}

	@Test
	public void anOpenChatTakesItsOwnUsersMessagesWhileOthersStillNotify() {
		logIn("13800000001");
		// ChatActivity takes an AccountMini under the "account" extra; account 2 chats as tg_2.
		AccountMini wang = new Gson().fromJson("{\"accountid\":2,\"nick\":\"王老师\"}", AccountMini.class);
		ChatActivity chat = launch(ChatActivity.class, new Intent(app, ChatActivity.class).putExtra("account", wang));
		EMChatManager.getInstance().receiveTextMessage(app, "tg_2", "马上到");
		settle();
		// With tg_2's chat open, its message goes straight into the list, with no notification and
		// no unread count.
		assertEquals(0, notifications().size());
		assertTrue(texts(chat.findViewById(R.id.list)).contains("马上到"));
		assertEquals(0, EMChatManager.getInstance().getConversation("tg_2").getUnreadMsgCount());
		// A second sender is not the open chat, so it still notifies.
		EMChatManager.getInstance().receiveTextMessage(app, "tg_3", "在吗");
		settle();
		assertEquals(1, notifications().size());
	}

	@Test
	public void pushesRefreshMessagesOrTopicBadgeOpeningStartsLaunchAndConnectingSavesTheId() {
		logIn("13800000001");
		Main main = openMain();
		TextView messages = (TextView) main.findViewById(R.id.messageAmount);
		TextView topics = (TextView) main.findViewById(R.id.newInfoTips);
		// The fixtures start the messages badge at 5 and the topic badge at 4.
		assertEquals("5", messages.getText().toString());
		assertEquals("4", topics.getText().toString());
		// Marking these tweet feeds and feeds unread changes what the next refresh counts. push(1)
		// reloads the messages badge to 6, class 3 plus system notices 3, and leaves topics at 4.
		// push(2) then reloads the topic badge to 12.
		for (JsonObject tip : server.where("tweetfeeds", "owner", 1)) {
			tip.addProperty("isread", false);
		}
		for (JsonObject feed : server.where("feeds", "receiverid", 1)) {
			feed.addProperty("isread", false);
		}
		push(1);
		assertEquals("class 3 + system notices 3", "6", messages.getText().toString());
		assertEquals("4", topics.getText().toString());
		push(2);
		assertEquals("12", topics.getText().toString());
		// A received notification carrying only an id and no payload leaves the badges as they
		// were.
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7));
		settle();
		assertEquals("a push with no payload changes nothing", "12", topics.getText().toString());

		// Opening a notification restarts the app from Launch with FLAG_ACTIVITY_CLEAR_TASK set.
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED));
		settle();
		Intent launch = shadowOf(app).getNextStartedActivity();
		assertEquals(Launch.class.getName(), launch.getComponent().getClassName());
		assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

		// A connection-change broadcast with true makes the app store the JPush registration id in
		// its preferences.
		app.sendBroadcast(new Intent(JPushInterface.ACTION_CONNECTION_CHANGE).putExtra(
				JPushInterface.EXTRA_CONNECTION_CHANGE, true));
		settle();
		assertEquals(JPushInterface.getRegistrationID(app), SharedPreferencesUtils.getJpushRegisterID(app));
	}

	@Test
	public void shareBoardListsTheUsersClassesAndSharesTheTopicToOne() {
		openTopicFromMain().findViewById(R.id.shareBtn).performClick();
		settle();
		PopupWindow board = shadowOf(app).getLatestPopupWindow();
		assertTrue(board.isShowing());
		GridView grid = (GridView) board.getContentView().findViewById(R.id.classList);
		StringBuilder cells = new StringBuilder();
		// Each grid cell is built afresh and its texts appended, giving the five share targets
		// followed by the user's one class.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			cells.append(texts(grid.getAdapter().getView(i, null, grid)));
		}
		assertEquals("微信|朋友圈|QQ|QQ空间|微博|大一班|", cells.toString());
		// Cell 5 is the first class after the five share targets. Sharing there closes the board,
		// shows the success toast and stores a tweet for topic 14 in circle 1, with the topic
		// title in its content.
		grid.getAdapter().getView(5, null, grid).performClick();
		settle();
		assertFalse(board.isShowing());
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		JsonObject tweet = server.where("tweets", "topicid", 14).get(0);
		assertEquals(1, tweet.get("circleid").getAsInt());
		assertEquals("分享话题：请假说明", tweet.get("content").getAsString());
	}

	// ---- helpers

	/** Logs in, opens the main screen and taps the newest topic of the subscribed list (topic 14). */
	private TopicDetail openTopicFromMain() {
		logIn("13800000001");
		row(openMain(), "请假说明").performClick();
		return (TopicDetail) follow();
	}

	/**
	 * Types the text into the content field, then calls right() to submit.
	 */
	private static void reply(Activity publish, String text) {
		((EditText) publish.findViewById(R.id.content)).setText(text);
		right(publish);
	}

	/**
	 * Asks the adapter for a new view with a null convertView every time, so the result shows
	 * current data even for rows scrolled off screen.
	 */
	private static View view(Activity detail, int position) {
		ListAdapter adapter = list(detail).getAdapter();
		return adapter.getView(position, null, list(detail));
	}

	/** The texts of the detail list's items, one string each. */
	private static List<String> rows(Activity detail) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list(detail).getAdapter().getCount(); i++) {
			rows.add(texts(view(detail, i)));
		}
		return rows;
	}
}
