/*
 * Robolectric tests of the activities feature on a tall h1000dp screen, so the rows they look for
 * are laid out. They add rows to the server's tables, then walk from the Find or Message tab into
 * the hot list, an activity's detail, its topic index and the publish screen, checking the text
 * shown, the paging and what the server stores. openHotActivities and fragment are helpers shared
 * by the tests.
 */
package com.dorvonex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.SeekBar;

import com.dorvonex.activity.ActivityDetail;
import com.dorvonex.activity.ActivityIndex;
import com.dorvonex.activity.HotActivities;
import com.dorvonex.activity.Main;
import com.dorvonex.activity.PublishActivityTopic;
import com.dorvonex.activity.TopicDetail;
import com.dorvonex.fragment.ActivityIndexFragment;
import com.dorvonex.fragment.FindFragment;
import com.dorvonex.fragment.MessageFragment;
import com.dorvonex.utils.XListView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@Config(qualifiers = "h1000dp")
public class ActivityTest extends AppTest {

	@Test
	public void hotActivitiesListTheServersActivitiesAndATapOpensTheDetail() {
		// Activity 4 is a copy of activity 3 with a new name and 300 joins, so only its name and
		// join count set it apart.
		JsonObject added = server.find("activities", "id", 3).deepCopy();
		added.addProperty("id", 4);
		added.addProperty("name", "春季植树节");
		added.addProperty("joinamount", 300);
		server.table("activities").add(added);
		Activity hot = openHotActivities();
		assertEquals(HotActivities.class, hot.getClass());
		// most joined first
		assertTrue(row(hot, "春季植树节").getTop() < row(hot, "亲子绘本阅读周").getTop());
		row(hot, "冬季亲子运动会").performClick();
		Activity detail = follow();
		assertEquals(ActivityDetail.class, detail.getClass());
		assertEquals("冬季亲子运动会", text(detail, R.id.activityTitle));
		assertEquals("阳光幼儿园操场", text(detail, R.id.location));
		// The detail line joins the start and end times with a dash and ends with the join count.
		assertEquals("12月20日 09:00—12月20日 11:30   56人参加", text(detail, R.id.detail));
	}

	@Test
	public void theDetailOpensTheActivitysTopicsWhereAPublishedTopicUploadsAndAppears() {
		logIn("13800000001");
		row(openHotActivities(), "亲子绘本阅读周").performClick();
		Activity detail = follow();
		assertEquals("线上活动", text(detail, R.id.location));
		detail.findViewById(R.id.activityDiscussPage).performClick();
		Activity index = follow();
		assertEquals(ActivityIndex.class, index.getClass());
		// The index shows the activity's name and only its own topics; a topic of another activity
		// is absent, and all of them fit on page 1/1.
		row(index, "亲子绘本阅读周");
		row(index, "和孩子一起做读书笔记");
		row(index, "阅读周第三天打卡");
		assertNull(find(index, "运动会报名咯"));
		assertEquals("1/1", text(index, R.id.pageNum));
		index.findViewById(R.id.publishBtn).performClick();
		Activity publish = follow();
		assertEquals(PublishActivityTopic.class, publish.getClass());
		((EditText) publish.findViewById(R.id.title)).setText("读书打卡");
		((EditText) publish.findViewById(R.id.content)).setText("今天读了三本书");
		// right(publish) submits; the screen returns to the same index instance, which shows an
		// upload row until the upload finishes.
		right(publish);
		assertEquals(index, follow());
		// Publishing completes in the background, so the test polls until the row text appears.
		waitFor(() -> find(index, "上传成功，点击查看") != null);
		JsonObject topic = server.find("topics", "title", "读书打卡");
		assertEquals(1, topic.get("activityid").getAsInt());
		row(index, "上传成功，点击查看").performClick();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(TopicDetail.class.getName(), opened.getComponent().getClassName());
		// The tap opens TopicDetail with the topicid the server gave the new topic.
		assertEquals(topic.get("topicid").getAsInt(), opened.getIntExtra("id", 0));
		// pulled down: the server's list now holds it
		fragment(index).onRefresh((XListView) index.findViewById(R.id.topicListView));
		settle();
		assertTrue(has(row(index, "读书打卡"), "今天读了三本书"));
		// After the refresh the server's row replaces the temporary upload row.
		assertNull(find(index, "上传成功，点击查看"));

		// a publish that answers with no new id: the tap only marks the row viewed
		server.route("topic/publish", request -> "");
		index.findViewById(R.id.publishBtn).performClick();
		publish = follow();
		((EditText) publish.findViewById(R.id.title)).setText("读书打卡二");
		((EditText) publish.findViewById(R.id.content)).setText("又读了一本");
		right(publish);
		follow();
		waitFor(() -> find(index, "上传成功，点击查看") != null);
		row(index, "上传成功，点击查看").performClick();
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void publishActivityTopicTakesTitlesOf4To25Characters() {
		logIn("13800000001");
		Intent intent = new Intent(app, PublishActivityTopic.class).putExtra("id", 2);
		Activity publish = launch(PublishActivityTopic.class, intent);
		// Drains any screens started during the launch, so the later null check sees only what
		// publishing starts.
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
		EditText title = (EditText) publish.findViewById(R.id.title);
		((EditText) publish.findViewById(R.id.content)).setText("一起来");
		// Three characters are too short, 26 too long, and exactly 25 are accepted and open the
		// index.
		title.setText("拔河赛");
		right(publish);
		assertEquals("标题不能为空且不得少于4个字符", ShadowToast.getTextOfLatestToast());
		title.setText("一二三四五六七八九十一二三四五六七八九十一二三四五六");
		right(publish);
		assertEquals("标题不得多于25个字符", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
		title.setText("一二三四五六七八九十一二三四五六七八九十一二三四五");
		right(publish);
		assertEquals(ActivityIndex.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void activityTopicsPageThroughTheButtonsAndTheSeekBar() {
		JsonObject sample = server.find("topics", "topicid", 46);
		// 23 copies of topic 46 with ids 101 to 123 and dt values rising with i; together with the
		// original they fill three pages, newest first.
		for (int i = 1; i <= 23; i++) {
			JsonObject topic = sample.deepCopy();
			topic.addProperty("topicid", 100 + i);
			topic.addProperty("title", "运动会话题" + i);
			topic.addProperty("dt", String.format("2016-01-%02d 10:00:00", i));
			server.table("topics").add(topic);
		}
		logIn("13800000001");
		Main main = openMain();
		tab(main, R.id.menuItemMessage, MessageFragment.class);
		// the message row opens the activity's topics by id; the header comes from the server
		row(main, "冬季亲子运动会").performClick();
		Activity index = follow();
		assertEquals(ActivityIndex.class, index.getClass());
		row(index, "阳光幼儿园操场");
		assertEquals("1/3", text(index, R.id.pageNum));
		row(index, "运动会话题23");
		index.findViewById(R.id.nextPage).performClick();
		settle();
		assertEquals("2/3", text(index, R.id.pageNum));
		row(index, "运动会话题13");
		assertNull(find(index, "运动会话题23"));
		SeekBar seekBar = (SeekBar) index.findViewById(R.id.seekBar);
		SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar).getOnSeekBarChangeListener();
		drag.onStartTrackingTouch(seekBar);
		// Progress 2 shows label 3, so the bar counts pages from zero; the page loads only when
		// the drag stops.
		drag.onProgressChanged(seekBar, 2, true);
		assertEquals("3", text(index, R.id.pagerNumLabel));
		drag.onStopTrackingTouch(seekBar);
		settle();
		assertEquals("3/3", text(index, R.id.pageNum));
		row(index, "拔河比赛加油");
		// On the last page next is disabled, and lastPage steps back one page to 2/3.
		assertFalse(index.findViewById(R.id.nextPage).isEnabled());
		index.findViewById(R.id.lastPage).performClick();
		settle();
		assertEquals("2/3", text(index, R.id.pageNum));
	}

	private Activity openHotActivities() {
		Main main = openMain();
		tab(main, R.id.menuItemFind, FindFragment.class);
		row(main, "热门活动").performClick();
		return follow();
	}

	private static ActivityIndexFragment fragment(Activity index) {
		return (ActivityIndexFragment) ((FragmentActivity) index).getSupportFragmentManager()
				.findFragmentById(R.id.topicListFragment);
	}
}
