/*
 * Drives the people screens under Robolectric against the test server from AppTest. Each test logs
 * in, reaches a screen by tapping its visible text, lets queued work run with settle, takes the
 * screen just started with follow, and then checks what the screen shows and what is left in the
 * server's tables. The private helpers at the end build on the inherited ones: open taps and
 * follows, sideMenu goes through Main's drawer, rows counts list items without the list's extra
 * views, swipe sends synthetic touches, and served and near compare a pixel of an uploaded image.
 */
package com.dorvonex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvonex.activity.ChatActivity;
import com.dorvonex.activity.CircleDynamics;
import com.dorvonex.activity.ClassDynamicSpace;
import com.dorvonex.activity.ContactMembers;
import com.dorvonex.activity.Main;
import com.dorvonex.activity.PersonalSpace;
import com.dorvonex.activity.TopicDetail;
import com.easemob.chat.EMChatManager;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

/** Circle members, following and fans, a person's details and space, avatar and banner, circle dynamics. */
public class PeopleTest extends AppTest {

	@Test
	public void theClassSpaceMenuListsTheCirclesMembersWithTheirCountAndAMemberOpensAChatThatSendsText() {
		ClassDynamicSpace space = openClassSpace("13800000001");
		right(space);
		// The menu is a dialog fragment looked up by its tag "more", so settle has to run before
		// dialog() can find it.
		settle();
		dialog(space, "more").findViewById(R.id.membersList).performClick();
		settle();
		ContactMembers members = (ContactMembers) follow();
		// The title's count and the number of rows actually listed are checked separately, so a
		// title built from another count than the list would fail here.
		assertEquals("本班联系人（共6人）", text(members, R.id.contactTopTitle));
		assertEquals(6, rows(members));
		ChatActivity chat = (ChatActivity) open(members.findViewById(R.id.listView), "王老师");
		assertEquals(ChatActivity.class, chat.getClass());
		assertTrue(textView(chat.getWindow().getDecorView(), "王老师").isShown());
		// The chat is addressed by the member's chat user name, not by the name shown; the same
		// key is used below to read the conversation.
		assertEquals("tg_2", chat.getToChatUsername());
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText("王老师好");
		chat.findViewById(R.id.btn_send).performClick();
		settle();
		// Reads the chat library's own conversation, so the text must have gone through
		// EMChatManager and not only into the message list.
		assertEquals("王老师好", EMChatManager.getInstance().getConversation("tg_2").getLastMessage().getText());
		assertTrue(has(chat.findViewById(R.id.list), "王老师好"));
	}

	@Test
	public void followingAndFansListTheUsersAndOneOpensTheirDetailsThenTheirSpaceWithoutPictureChange() {
		logIn("13800000001");
		Main main = openMain();
		Activity fans = sideMenu(main, "我的粉丝");
		assertEquals("共3个粉丝关注了我", text(fans, R.id.topTips));
		assertEquals(3, rows(fans));
		// Closing the fans screen returns to Main before the drawer is opened for the next entry.
		fans.finish();
		Activity following = sideMenu(main, "我的关注");
		assertEquals("共关注3个用户", text(following, R.id.topTips));
		assertEquals(3, rows(following));

		Activity detail = open(following.findViewById(R.id.listView), "王老师");
		assertEquals("王老师", text(detail, R.id.pdNickName));
		assertEquals("8个话题", text(detail, R.id.topicsTextView));
		// The detail screen keeps the phone row out of the layout entirely, not just invisible.
		assertEquals("the phone only when asked", View.GONE, detail.findViewById(R.id.phone).getVisibility());
		FragmentActivity space = (FragmentActivity) open(detail.findViewById(R.id.topics), "个人空间");
		assertEquals(PersonalSpace.class, space.getClass());
		assertEquals("王老师", text(space, R.id.className));
		// the header row, then the topics the viewer may see (the eighth is in a class they are not in)
		assertEquals(7, rows(space) - 1);
		// Both the avatar and the banner are tapped. On one's own space either one opens the
		// "changeAvatar" dialog (next test), so finding no such fragment shows the taps are
		// ignored on someone else's space.
		space.findViewById(R.id.headerAvatar).performClick();
		space.findViewById(R.id.class_dynamic_background).performClick();
		settle();
		assertNull("another's space has no picture change", space.getSupportFragmentManager().findFragmentByTag("changeAvatar"));
	}

	@Test
	public void onTheOwnSpaceAGalleryAvatarAndACameraBannerAreUploadedRecordedAndShownNextTime() throws Exception {
		logIn("13800000001");
		Main main = openMain();
		Activity own = sideMenu(main, "我的话题");

		own.findViewById(R.id.headerAvatar).performClick();
		settle();
		// The gallery route: a 200×200 red PNG in a temp file comes back as the picked image, and
		// the crop request it starts asks for a 200-pixel-wide avatar.
		dialog(own, "changeAvatar").findViewById(R.id.select_from_gallery).performClick();
		gallery(own, picture(File.createTempFile("picture", ".png"), Color.RED, 200, 200));
		assertEquals(200, crop(own).getIntExtra("outputX", 0));
		// The upload runs in the background, so this polls account 1 until the avatar field is no
		// longer empty and keeps the URL it holds.
		String avatar = waitForField("avatar_s");

		mediaStore();
		// Drains every activity start recorded so far (gallery and crop), so the next start read
		// below is the camera intent.
		while (shadowOf(own).getNextStartedActivityForResult() != null) {
		}
		own.findViewById(R.id.class_dynamic_background).performClick();
		settle();
		dialog(own, "changeAvatar").findViewById(R.id.paizhao).performClick();
		// A cancelled camera result carries no data; the assertNull after it checks that no crop
		// screen was started from it.
		shadowOf(own).receiveResult(shadowOf(own).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertNull("a cancelled camera crops nothing", shadowOf(own).getNextStartedActivityForResult());
		own.findViewById(R.id.class_dynamic_background).performClick();
		settle();
		dialog(own, "changeAvatar").findViewById(R.id.paizhao).performClick();
		camera(own, Color.GREEN);
		// The banner is cropped to 400 pixels wide, twice the avatar's width, so the crop size
		// depends on which picture was tapped.
		assertEquals(400, crop(own).getIntExtra("outputX", 0));
		String banner = waitForField("banner");

		// Fetches each uploaded file as the server now serves it and compares its centre pixel;
		// near allows for JPEG rounding.
		assertTrue(near(Color.RED, served(avatar)));
		assertTrue(near(Color.GREEN, served(banner)));
		own.finish();
		final Activity again = sideMenu(main, "我的话题");
		// A newly opened space has to load both pictures from the account record; waitFor keeps
		// polling until the centres of both views show the right colours.
		waitFor(() -> near(Color.GREEN, centre(again.findViewById(R.id.class_dynamic_background)))
				&& near(Color.RED, centre(again.findViewById(R.id.headerAvatar))));
	}

	@Test
	public void theNewDynamicsBannerOpensTheListWhereARowOpensItsTopicASwipeDeletesOneAndClearAllEmptiesIt() {
		logIn("13800000001");
		Main main = openMain();
		CircleDynamics dynamics = (CircleDynamics) open(main.findViewById(R.id.mainContainer), "4条新动态");
		// Opening the dynamics list from the banner also resets Main's unread counter to zero.
		assertEquals(0, main.topicTipsNum);
		// Ten rows is one full page. Account 1 receives twelve feeds in all: after one delete the
		// server holds 11 and the list shows 9.
		assertEquals(10, rows(dynamics));
		ListView list = list(dynamics);
		// Child 0 is the pull-to-refresh header, so child 1 is the first data row, whose topic id
		// is 12.
		View row = list.getChildAt(1);
		assertEquals("六一节目排练", ((TextView) row.findViewById(R.id.subtitle)).getText().toString());
		row.performClick();
		Intent topic = shadowOf(app).getNextStartedActivity();
		assertEquals(TopicDetail.class.getName(), topic.getComponent().getClassName());
		assertEquals(12, topic.getIntExtra("id", 0));

		// A 30-pixel drag stays below the open threshold and snaps back to 0. A 200-pixel drag
		// opens the row by exactly the delete button's width.
		swipe(list, row, -30);
		assertEquals("a short swipe closes again", 0, row.getScrollX());
		swipe(list, row, -200);
		View delete = row.findViewById(R.id.deleteBtn);
		assertEquals(delete.getWidth(), row.getScrollX());
		delete.performClick();
		settle();
		assertEquals(9, rows(dynamics));
		// The delete also removes the feed on the server, not only the list row.
		assertNull(server.find("feeds", "id", 12));
		assertEquals(11, server.where("feeds", "receiverid", 1).size());

		right(dynamics);
		settle();
		// Clearing goes through a confirm dialog tagged "clear"; only its OK button sends the
		// request.
		dialog(dynamics, "clear").findViewById(R.id.btnOk).performClick();
		settle();
		assertEquals(0, rows(dynamics));
		assertEquals(0, server.where("feeds", "receiverid", 1).size());
		// Clearing is limited to the signed-in receiver, so account 2's two feeds must still be
		// there.
		assertEquals("another user's dynamics stay", 2, server.where("feeds", "receiverid", 2).size());
	}

	@Test
	public void listsLoadMoreUntilTheLastPageAndNoFurther() {
		// nine more fans of account 1: twelve, and a page is ten
		for (int id = 7; id <= 15; id++) {
			// Each new fan is a copy of account 4's record with only its id changed, plus a follow
			// row pointing at account 1. Ids 7 to 15 add nine fans to the three already there.
			JsonObject account = server.find("accounts", "accountid", 4).deepCopy();
			account.addProperty("accountid", id);
			server.table("accounts").add(account);
			JsonObject follow = new JsonObject();
			follow.addProperty("accountid", id);
			follow.addProperty("followid", 1);
			server.table("follows").add(follow);
		}
		logIn("13800000001");
		Main main = openMain();
		Activity fans = sideMenu(main, "我的粉丝");
		assertEquals("共12个粉丝关注了我", text(fans, R.id.topTips));
		// Ten on the first page. One load-more fetches the other 2, and because no page is left
		// the footer then hides.
		assertEquals(10, rows(fans));
		more(list(fans));
		assertEquals(12, rows(fans));
		assertFalse(fans.findViewById(R.id.xlistview_footer_content).isShown());
		fans.finish();

		Activity dynamics = sideMenu(main, "我的消息");
		assertEquals(10, rows(dynamics));
		more(list(dynamics));
		// The messages list also holds twelve. A second load-more past the last page must leave
		// the count at twelve, not repeat or drop rows.
		assertEquals(12, rows(dynamics));
		more(list(dynamics));
		assertEquals(12, rows(dynamics));
		dynamics.finish();

		Activity own = sideMenu(main, "我的话题");
		// Nine own topics below the header fit in one page, so load-more changes nothing.
		assertEquals(9, rows(own) - 1);
		more(list(own));
		assertEquals(9, rows(own) - 1);
	}

	@Test
	public void aFailedListCallClosesTheProgressAndAFailedDeleteKeepsTheRow() {
		// Makes the members route fail; the following list depends on it.
		failing("people/members");
		logIn("13800000001");
		Main main = openMain();
		Activity following = sideMenu(main, "我的关注");
		assertEquals("服务器忙", ShadowToast.getTextOfLatestToast());
		// The error must show as a toast and must also dismiss the progress dialog rather than
		// leave it open.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		following.finish();

		Activity dynamics = sideMenu(main, "我的消息");
		// With feed 12 gone from the server, deleting its row (child 1) fails, so the error toast
		// shows and all ten rows remain.
		server.table("feeds").remove(server.find("feeds", "id", 12));
		list(dynamics).getChildAt(1).findViewById(R.id.deleteBtn).performClick();
		settle();
		assertEquals("操作失败，请稍候再试！", ShadowToast.getTextOfLatestToast());
		assertEquals(10, rows(dynamics));
		failing("circle/dynamics");
		pull(list(dynamics));
		// After a failed refresh the pull header must collapse back to zero height.
		assertEquals("the refresh header is back", 0, list(dynamics).getChildAt(0).getHeight());
		dynamics.finish();

		Activity own = sideMenu(main, "我的话题");
		failing("topic/list");
		pull(list(own));
		assertEquals("the refresh header is back", 0, list(own).getChildAt(0).getHeight());
		own.finish();
		sideMenu(main, "我的话题");
		// Reopening own topics while topic/list still fails must not leave a progress dialog
		// showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	// ---- helpers

	private String waitForField(final String field) {
		// Uploads finish in the background, so this polls account 1 until the field is non-empty,
		// then reads it once more to return its URL.
		waitFor(() -> !server.find("accounts", "accountid", 1).get(field).getAsString().isEmpty());
		return server.find("accounts", "accountid", 1).get(field).getAsString();
	}

	private static int served(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		Bitmap bitmap = BitmapFactory.decodeStream(in);
		in.close();
		// Decodes the image the URL serves and returns its centre pixel, e.g. (100,100) for a
		// 200×200 picture.
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	/** The same colour give or take the JPEG's rounding. */
	private static boolean near(int expected, int pixel) {
		// Adds up the absolute channel differences. Pure red against (250,5,5) gives 5+5+5 = 15,
		// under 40, so it counts as near.
		return Math.abs(Color.red(expected) - Color.red(pixel)) + Math.abs(Color.green(expected) - Color.green(pixel))
				+ Math.abs(Color.blue(expected) - Color.blue(pixel)) < 40;
	}

	/** Drags a row of the list sideways, through the list as a finger would. */
	private void swipe(ListView list, View row, int dx) {
		// Starts 20 pixels in from the list's right edge at the row's vertical centre. Five moves
		// 10 ms apart each advance dx/5 (−40 for dx = −200), then the up event lands at the full
		// dx.
		long time = SystemClock.uptimeMillis();
		float x = list.getWidth() - 20;
		float y = row.getTop() + row.getHeight() / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 5; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 5f, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(time, time + 60, MotionEvent.ACTION_UP, x + dx, y, 0));
		settle();
	}

	/** The rows the list shows (without its pull and more views). */
	private static int rows(Activity activity) {
		ListView list = list(activity);
		// Subtracts the pull header and the load-more footer that the adapter also counts.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private Activity sideMenu(Main main, String label) {
		openSideMenu(main);
		// Opens Main's drawer first so the entry is on screen, then taps it and returns the screen
		// it starts.
		return open(main.findViewById(R.id.sideMenuList), label);
	}

	/** Taps what shows the text and returns the screen it opens. */
	private Activity open(View root, String text) {
		tap(root, text);
		settle();
		return follow();
	}
}
