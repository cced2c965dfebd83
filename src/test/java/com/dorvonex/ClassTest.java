/*
 * Drives the class space, class tips and kindergarten notice screens end to end against the seeded
 * server. It logs in with the seeded accounts ending in 1 (a parent) and in 2 and 3 (teachers).
 * Each test reaches a screen the way a user would, acts through taps and typed text, and then
 * checks both what the lists show and the records in the server's tables. The row and rows helpers
 * read a list through its adapter and build every row afresh, so rows scrolled out of view are
 * checked as well.
 */
package com.dorvonex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvonex.activity.ClassDynamicSpace;
import com.dorvonex.activity.ClassRelationDynamicTips;
import com.dorvonex.activity.KindergartenIndex;
import com.dorvonex.activity.Main;
import com.dorvonex.activity.PublishClassDynamic;
import com.dorvonex.activity.PublishSchoolNotice;
import com.dorvonex.activity.SchoolNoticeDetail;
import com.dorvonex.activity.SingleTweet;
import com.dorvonex.fragment.MessageFragment;
import com.dorvonex.tools.TimeTools;
import com.dorvonex.utils.PraiseAndCommentWidget;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class ClassTest extends AppTest {

	@Test
	public void classSpaceFromMessagesListsDynamicsAndFiltersTeachers() {
		ClassDynamicSpace space = openClassSpace("13800000001");
		String rows = rows(list(space));
		// The class header row is also an adapter row, so its name and its new-message count
		// appear in rows.
		assertTrue(rows, rows.contains("大一班") && rows.contains("2条新消息"));
		assertFalse("a parent can't change the banner",
				row(list(space), "大一班").findViewById(R.id.class_dynamic_background).hasOnClickListeners());
		for (String content : new String[] { "户外活动", "新儿歌", "夏季作息", "手工作品" }) {
			assertTrue(content, rows.contains(content));
		}
		// With the teacher filter on, only two of the four dynamics remain; showAll brings the
		// others back.
		space.findViewById(R.id.showOnlyTeacher).performClick();
		settle();
		rows = rows(list(space));
		assertTrue(rows, rows.contains("户外活动") && rows.contains("夏季作息"));
		assertFalse(rows, rows.contains("新儿歌") || rows.contains("手工作品"));
		space.findViewById(R.id.showAll).performClick();
		settle();
		assertTrue(rows(list(space)).contains("新儿歌"));

		// The header's right button shows the dialog tagged more, and that dialog's tips item
		// starts the tips screen.
		right(space);
		settle();
		dialog(space, "more").findViewById(R.id.dynamicTips).performClick();
		assertEquals(ClassRelationDynamicTips.class, follow().getClass());
	}

	@Test
	public void teacherOpensTheClassFromTheClassListAndChangesItsBanner() throws IOException {
		logIn("13800000002");
		Main main = openMain();
		// A teacher reaches the same space through the class list instead of through the class's
		// own message row.
		row(tab(main, R.id.menuItemMessage, MessageFragment.class), "我的班级").performClick();
		row(list(follow()), "大一班").performClick();
		ClassDynamicSpace space = (ClassDynamicSpace) follow();
		// For this account the banner has a click listener, the opposite of the parent check in
		// the first test.
		row(list(space), "大一班").findViewById(R.id.class_dynamic_background).performClick();
		settle();
		dialog(space, "changeAvatar").findViewById(R.id.select_from_gallery).performClick();
		// An 80×60 green picture answers the pick, and crop hands it back decoded as the cropped
		// result.
		gallery(space, picture(new File(app.getFilesDir(), "gallery.png"), Color.GREEN, 80, 60));
		crop(space);
		// Waits for the upload to finish on the server: the class's banner url must point under
		// files/account/ on this server, and then the app's task list must empty.
		waitFor(() -> server.where("circles", "circleid", 1).toString().contains("\"banner\":\"" + server.getUrl() + "files/account/"));
		waitFor(() -> app.getTaskHandlerController().getAllTasks().isEmpty());
	}

	@Test
	public void publishClassDynamicWithPhotoUploadsAndShowsInTheSpace() throws Exception {
		ClassDynamicSpace space = openClassSpace("13800000001");
		space.findViewById(R.id.publishBtn).performClick();
		PublishClassDynamic publish = (PublishClassDynamic) follow();
		ArrayList<String> files = new ArrayList<String>();
		// The picker's answer is played by following an intent that carries the file paths under
		// files. follow hands it to the publish screen already running when the manifest makes
		// that screen singleTask; otherwise it starts another one.
		files.add(picture(new File(app.getFilesDir(), "picked.png"), Color.GREEN, 80, 60).getPath());
		// what the picker hands back
		follow(new Intent(app, PublishClassDynamic.class).putStringArrayListExtra("files", files));
		((EditText) publish.findViewById(R.id.content)).setText("新的班级动态");
		right(publish);
		// This equality can hold only through follow's singleTask branch, because launch always
		// builds a new activity; publishing therefore returns to the same space.
		assertEquals(space, follow());
		assertTrue(rows(list(space)).contains("新的班级动态"));
		// The new dynamic shows at once, before its photo is uploaded. The wait ends when no row
		// mentions the upload any more, and the dynamic must still be listed after that.
		waitFor(() -> !rows(list(space)).contains("上传"));
		assertTrue(rows(list(space)).contains("新的班级动态"));
		// Id 5 is the record this publish created, and the url of its first photo must answer 200
		// from the server.
		JsonObject tweet = server.find("tweets", "tweetid", 5);
		assertEquals("新的班级动态", tweet.get("content").getAsString());
		assertEquals(1, tweet.get("circleid").getAsInt());
		String url = tweet.getAsJsonArray("photolist").get(0).getAsJsonObject().get("file").getAsString();
		assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
	}

	@Test
	public void commentAndPraiseOnADynamic() {
		ClassDynamicSpace space = openClassSpace("13800000001");
		View row = row(list(space), "朵朵的手工作品");
		// switchBtn opens the row's actions, and the comment button then shows the shared input at
		// the foot of the screen.
		row.findViewById(R.id.switchBtn).performClick();
		row.findViewById(R.id.commentBtn).performClick();
		EditText input = (EditText) space.findViewById(R.id.publishContent);
		assertTrue(input.isShown());
		input.setText("做得真好");
		space.findViewById(R.id.publishCommentBtn).performClick();
		// The row is rebuilt from the adapter, so the new comment count and comment line show
		// before the server has stored the comment; the wait below checks the server's copy for
		// subject 4.
		String text = texts(row(list(space), "朵朵的手工作品"));
		assertTrue(text, text.contains("评论 1") && text.contains("小明妈妈：做得真好"));
		waitFor(() -> server.where("tweet_comments", "subjectid", 4).toString().contains("做得真好"));

		// Praising adds the user to the row's praise line and changes the praise button's label.
		row(list(space), "朵朵的手工作品").findViewById(R.id.praiseBtn).performClick();
		settle();
		text = texts(row(list(space), "朵朵的手工作品"));
		assertTrue(text, text.contains("赞 1") && text.contains("♥ 小明妈妈"));
		assertEquals("取消", ((PraiseAndCommentWidget) row(list(space), "朵朵的手工作品").findViewById(R.id.actionContainer))
				.getPraiseBtnLabel());
	}

	@Test
	public void classTipsOpenADynamicDeleteOneThenClearAll() {
		ClassDynamicSpace space = openClassSpace("13800000001");
		row(list(space), "2条新消息").findViewById(R.id.dynamicTips).performClick();
		ClassRelationDynamicTips tips = (ClassRelationDynamicTips) follow();
		ListView list = (ListView) tips.findViewById(R.id.listView);
		// openMain starts another main screen while the tips screen stays live. Pulling the
		// messages list refreshes the counts, which no longer include the tips just read.
		Main main = openMain();
		pull(tab(main, R.id.menuItemMessage, MessageFragment.class));
		assertEquals("read tips count no more: system notices 3", "3",
				((TextView) main.findViewById(R.id.messageAmount)).getText().toString());
		String rows = rows(list);
		assertTrue(rows, rows.contains("乐乐妈妈") && rows.contains("赞了我") && rows.contains("小明唱得很好"));
		// the two newest are unread
		int unread = app.getResources().getColor(R.color.dynamic_tips_bg);
		assertTrue(row(list, "乐乐妈妈").getBackground() instanceof ColorDrawable);
		assertEquals(unread, ((ColorDrawable) row(list, "小明唱得很好").getBackground()).getColor());
		// The "name|action" form matches two adjacent texts of a single row through the separators
		// that texts adds.
		assertFalse(row(list, "王老师|赞了我").getBackground() instanceof ColorDrawable);

		row(list, "乐乐妈妈").performClick();
		SingleTweet single = (SingleTweet) follow();
		assertEquals("小明回家说今天学会了一首新儿歌。", ((TextView) single.findViewById(R.id.content)).getText().toString());

		// Deleting one tip removes its record, which leaves two records for owner 1 on the server.
		row(list, "乐乐妈妈").findViewById(R.id.deleteBtn).performClick();
		settle();
		assertEquals(2, server.where("tweetfeeds", "owner", 1).size());
		assertFalse(rows(list).contains("乐乐妈妈"));

		right(tips);
		settle();
		// Confirming the clear dialog removes all of owner 1's tips and leaves owner 2's single
		// record in place.
		dialog(tips, "clear").findViewById(R.id.btnOk).performClick();
		settle();
		assertEquals(0, server.where("tweetfeeds", "owner", 1).size());
		assertEquals("only the user's own tips go", 1, server.where("tweetfeeds", "owner", 2).size());
		assertFalse(rows(list).contains("王老师"));
	}

	@Test
	public void teacherPublishesASchoolNoticeThatShowsInTheListAndDetail() {
		logIn("13800000003");
		Main main = openMain();
		row(tab(main, R.id.menuItemMessage, MessageFragment.class), "阳光幼儿园").performClick();
		KindergartenIndex index = (KindergartenIndex) follow();
		ListView list = (ListView) index.findViewById(R.id.listView);
		assertTrue(rows(list).contains("春季体检安排"));
		index.findViewById(R.id.kindergartenBottomBtn).performClick();
		PublishSchoolNotice publish = (PublishSchoolNotice) follow();
		((EditText) publish.findViewById(R.id.title)).setText("端午节放假通知");
		((EditText) publish.findViewById(R.id.content)).setText("六月十日放假一天，十一日正常入园。");
		right(publish);
		assertTrue(publish.isFinishing());
		waitFor(() -> rows(list).contains("端午节放假通知"));
		// The stored expiry must equal the date three days on from TimeTools, computed here at the
		// time of the check.
		assertEquals(TimeTools.getDateAterThreeDays(), server.find("notices", "id", 3).get("expiredt").getAsString());
		// Position and id 0 are passed as given, and the row view is the one the adapter built.
		list.performItemClick(row(list, "端午节放假通知"), 0, 0);
		SchoolNoticeDetail detail = (SchoolNoticeDetail) follow();
		assertEquals("六月十日放假一天，十一日正常入园。", ((TextView) detail.findViewById(R.id.content)).getText().toString());
	}

	@Test
	public void noticeChecksTitleAndContentLengthsAndParentsCannotPublish() {
		logIn("13800000001");
		// The parent opens kindergarten 3 directly: the notices show, but the publish button is
		// GONE.
		KindergartenIndex index = launch(KindergartenIndex.class, new Intent(app, KindergartenIndex.class).putExtra("id", 3));
		assertTrue(rows((ListView) index.findViewById(R.id.listView)).contains("春季体检安排"));
		assertEquals(View.GONE, index.findViewById(R.id.kindergartenBottomBtn).getVisibility());
		// A second login switches to the teacher, whose publish screen is opened directly for
		// category 1.
		logIn("13800000003");
		PublishSchoolNotice publish = (PublishSchoolNotice) launch(PublishSchoolNotice.class,
				new Intent(app, PublishSchoolNotice.class).putExtra("cateId", 1));
		EditText title = (EditText) publish.findViewById(R.id.title);
		EditText content = (EditText) publish.findViewById(R.id.content);
		// The checks run in order: both fields empty first, then the title's length, then the
		// content's. A 2-character title fails the 4–24 range, and a 2-character content fails the
		// 5–800 range.
		right(publish);
		assertEquals("标题或内容不能为空", ShadowToast.getTextOfLatestToast());
		title.setText("通知");
		content.setText("明天放假一天。");
		right(publish);
		assertEquals("标题长度必须介于4-24个字符之间！", ShadowToast.getTextOfLatestToast());
		title.setText("放假通知");
		content.setText("放假");
		right(publish);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("内容长度必须介于5-800个字符之间"));
		// No failed check closes the screen or queues a task.
		assertFalse(publish.isFinishing());
		assertEquals(0, app.getTaskHandlerController().getAllTasks().size());
	}

	/** The row (as the list's adapter makes it) that shows the text. */
	private static View row(ListView list, String text) {
		// Calls getView with no recycled view for every position, so each row is a fresh, detached
		// copy, including rows not on screen; taps on such a row run the listeners the adapter set
		// on it.
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View view = adapter.getView(i, null, list);
			if (view != null && texts(view).contains(text)) {
				return view;
			}
		}
		// The failure message lists the texts of all rows.
		throw new AssertionError("no row shows " + text + " in " + rows(list));
	}

	private static String rows(ListView list) {
		StringBuilder text = new StringBuilder();
		ListAdapter adapter = list.getAdapter();
		// A missing adapter yields an empty string, and a null row adds nothing.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View view = adapter.getView(i, null, list);
			text.append(view == null ? "" : texts(view));
		}
		return text.toString();
	}
}
