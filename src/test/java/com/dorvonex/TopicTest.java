/*
 * Drives the topic screens end to end against the replacement server. Each test logs in or stays a
 * guest, opens Main or a circle's home, and acts through real views. It then checks both what the
 * lists show and what the server's tables now hold. Lists are read through titles(), which builds
 * every adapter row, while row() finds only rows on screen and is what taps aim at. Actions a
 * guest may not take are checked with assertNextIsLogin, which consumes the started-activity
 * queue.
 */
package com.dorvonex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.thankall.switchbutton.SwitchButton;

import com.dorvonex.activity.CircleDynamics;
import com.dorvonex.activity.CircleIndex;
import com.dorvonex.activity.FollowingTopics;
import com.dorvonex.activity.Launch;
import com.dorvonex.activity.Login;
import com.dorvonex.activity.Main;
import com.dorvonex.activity.MyFavoriteTopics;
import com.dorvonex.activity.MyReplys;
import com.dorvonex.activity.PublishTopic;
import com.dorvonex.activity.Reserach;
import com.dorvonex.sharedpreferences.SharedPreferencesUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TopicTest extends AppTest {

	@Test
	public void aUserWhoLogsInFromTheSubscribedTabPullsTheListAndPagesHotAndLatest() {
		Main main = openMain();
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		assertEquals("a guest starts on 热门", 1, pager.getCurrentItem());
		// As a guest, choosing tab 0 starts Login instead of switching, so follow() is cast to
		// Login. Only the second choice, made after logging in, moves the pager to 0.
		topicTab(main, 0);
		logIn((Login) follow(), "13800000001");
		topicTab(main, 0);
		assertEquals(0, pager.getCurrentItem());
		ListView subscribed = topicList(main, 0);
		pull(subscribed);
		// the banner, then the recommended topics of circles 1 and 2, then the newest
		assertEquals(Arrays.asList("4条新动态", "班级图书角开放", "孩子挑食怎么办", "请假说明"), titles(subscribed).subList(0, 4));
		// Eleven rows are the banner plus ten topics. Each more() appends a page, giving 21, then
		// 28 once the short last page of seven arrives.
		assertEquals(11, titles(subscribed).size());
		more(subscribed);
		assertEquals(21, titles(subscribed).size());
		more(subscribed);
		assertEquals(28, titles(subscribed).size());

		topicTab(main, 1);
		ListView hot = topicList(main, 1);
		assertEquals("本周食谱", titles(hot).get(0));
		more(hot);
		assertEquals(20, titles(hot).size());
		topicTab(main, 2);
		assertEquals(Arrays.asList("六一节目排练", "兴趣班调查"), titles(topicList(main, 2)).subList(0, 2));
	}

	@Test
	public void loadingMoreAtTheLastPageKeepsTheRowsAndHidesTheFooter() {
		logIn("13800000001");
		ListView subscribed = topicList(openMain(), 0);
		more(subscribed);
		more(subscribed);
		View footer = subscribed.findViewById(R.id.xlistview_footer_content);
		assertEquals(View.VISIBLE, footer.getVisibility());
		// Resetting the toast record first ties the asserted message to the third more(), which
		// finds nothing past row 28.
		ShadowToast.reset();
		more(subscribed);
		assertEquals(28, titles(subscribed).size());
		assertEquals(View.GONE, footer.getVisibility());
		assertEquals("暂无数据！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theNewTopicsBannerFollowsPushesAndOpensCircleDynamicsClearingTheBadge() {
		logIn("13800000001");
		Main main = openMain();
		ListView subscribed = topicList(main, 0);
		TextView badge = (TextView) main.findViewById(R.id.newInfoTips);
		assertEquals("4", badge.getText().toString());
		// A copy of a feed addressed to receiverid 1, given the new id 99 and isread false, is one
		// more unread item, so push(2) should lift both the badge and the banner from 4 to 5.
		JsonObject feed = server.where("feeds", "receiverid", 1).get(0).deepCopy();
		feed.addProperty("id", 99);
		feed.addProperty("isread", false);
		server.table("feeds").add(feed);
		push(2);
		assertEquals("5", badge.getText().toString());
		assertEquals("5条新动态", titles(subscribed).get(0));

		// Opening CircleDynamics from the banner both hides the badge and drops the banner row,
		// leaving the first topic at the top.
		tap(row(subscribed, "5条新动态"));
		assertEquals(CircleDynamics.class, follow().getClass());
		assertEquals(View.GONE, badge.getVisibility());
		assertEquals("班级图书角开放", titles(subscribed).get(0));
	}

	@Test
	public void theCirclesTabJoinsAndLeavesCirclesThroughTheSwitch() {
		logIn("13800000001");
		Main main = openMain();
		topicTab(main, 3);
		ListView circles = (ListView) topicPage(main, 3).getView().findViewById(R.id.listView);
		assertEquals(Arrays.asList("我订阅的圈子(2)", "大一班", "家长交流", "未订阅的圈子(3)", "育儿心得", "亲子阅读", "健康饮食"),
				titles(circles));
		SwitchButton join = (SwitchButton) row(circles, "育儿心得").findViewById(R.id.attentionSwitch);
		tap(join);
		assertTrue(join.isChecked());
		tap(row(circles, "家长交流").findViewById(R.id.attentionSwitch));
		// These ids are read straight from the server's circle_members table, so the switches must
		// have reached the server, not only flipped on screen.
		assertEquals(Arrays.asList(1, 3), circlesOf(1));
		// Both group counts stay at (2) and (3) because one circle moved each way.
		pull(circles);
		assertEquals(Arrays.asList("我订阅的圈子(2)", "大一班", "育儿心得", "未订阅的圈子(3)", "家长交流", "亲子阅读", "健康饮食"),
				titles(circles));
		// the subscribed list now holds 育儿心得's topics and none of 家长交流's
		topicTab(main, 0);
		ListView subscribed = topicList(main, 0);
		pull(subscribed);
		more(subscribed);
		assertEquals(20, titles(subscribed).size());
		assertTrue(titles(subscribed).contains("如何培养孩子的专注力"));
		assertFalse(titles(subscribed).contains("孩子挑食怎么办"));
	}

	@Test
	public void aCirclesHomeShowsItsHeaderAndAdAndPagesByButtonsAndSeekBar() {
		// With version code 1 stored, Launch is to reach Main after a second of idling, which the
		// cast of follow() below relies on.
		SharedPreferencesUtils.getUserEditor(app).putInt(SharedPreferencesUtils.SP_VERSION_CODE, 1).commit();
		server.table("advertisements").asList().removeIf(ad -> ad.getAsJsonObject().get("pos").getAsInt() == 1);
		logIn("13800000001");
		launch(Launch.class);
		idleFor(1000);
		Main main = (Main) follow();
		topicTab(main, 3);
		tap(row((ListView) topicPage(main, 3).getView()
				.findViewById(R.id.listView), "家长交流"));
		final CircleIndex index = (CircleIndex) follow();
		ListView list = (ListView) index.findViewById(R.id.topicListView);
		assertEquals("家长交流", titles(list).get(0));
		assertEquals("话题 13 | 订阅 5", text(index, R.id.circleRemark));
		assertTrue(((SwitchButton) index.findViewById(R.id.attentionSwitch)).isChecked());
		waitFor(() -> index.findViewById(R.id.circleHeaderAdvertisement).getVisibility() == View.VISIBLE);
		assertEquals(Arrays.asList("孩子挑食怎么办", "六一节目排练"), titles(list).subList(1, 3));
		// Row 0 is the circle's own title row, so 11 rows are it plus ten topics. The circle's 13
		// topics leave three for page 2, which shows 4 rows and reads 2/2.
		assertEquals(11, titles(list).size());
		assertEquals("1/2", text(index, R.id.pageNum));

		tap(index.findViewById(R.id.nextPage));
		assertEquals(Arrays.asList("家长交流", "入园焦虑怎么缓解", "家长会心得", "周末去哪儿玩"), titles(list));
		assertEquals("2/2", text(index, R.id.pageNum));
		tap(index.findViewById(R.id.nextPage));
		assertEquals("the last page stays", 4, titles(list).size());
		tap(index.findViewById(R.id.lastPage));
		assertEquals("1/2", text(index, R.id.pageNum));
		assertEquals(11, titles(list).size());
		View seekBar = index.findViewById(R.id.seekBar);
		// Drag coordinates are fractions of the view, as tap uses 0.5 for the centre. Moving from
		// 10% to 95% across the bar picks page 2, and settle() runs before the page is checked.
		drag(seekBar, 0.1f, 0.5f, 0.95f, 0.5f);
		settle();
		assertEquals("2/2", text(index, R.id.pageNum));
		assertEquals(4, titles(list).size());

		tap(index.findViewById(R.id.publishBtn));
		// Only the started intent is checked; the PublishTopic screen is never followed or built.
		assertEquals(PublishTopic.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aGuestIsSentToLoginByTheSubscribedTabTheSwitchesAndThePublishButtons() {
		Main main = openMain();
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		topicTab(main, 0);
		assertNextIsLogin();
		assertEquals(1, pager.getCurrentItem());
		tap(main.findViewById(R.id.publishBtn));
		assertNextIsLogin();
		topicTab(main, 3);
		ListView circles = (ListView) topicPage(main, 3).getView().findViewById(R.id.listView);
		SwitchButton join = (SwitchButton) row(circles, "育儿心得").findViewById(R.id.attentionSwitch);
		tap(join);
		assertNextIsLogin();
		assertFalse(join.isChecked());
		tap(row(circles, "育儿心得"));
		CircleIndex index = (CircleIndex) follow();
		tap(index.findViewById(R.id.attentionSwitch));
		assertNextIsLogin();
		tap(index.findViewById(R.id.publishBtn));
		assertNextIsLogin();
		// Circle 3's members on the server are still accounts 4 and 5 afterwards, so none of the
		// guest's taps reached the server.
		assertEquals(Arrays.asList(4, 5), membersOf(3));
	}

	@Test
	public void searchRepliesFavouritesAndFollowingListTheirTopics() {
		logIn("13800000001");
		Main main = openMain();
		tap(main.findViewById(R.id.topBarRightImageView));
		Reserach search = (Reserach) follow();
		((EditText) search.findViewById(R.id.keyword)).setText("请假");
		tap(search.findViewById(R.id.search_icon));
		assertEquals(Arrays.asList("请假说明", "请假说明"), titles((ListView) search.findViewById(R.id.topicListView)));

		openSideMenu(main);
		ListView menu = (ListView) main.findViewById(R.id.sideMenuList);
		tap(row(menu, "我的回复"));
		MyReplys replys = (MyReplys) follow();
		assertEquals(Arrays.asList("本周食谱"), titles((ListView) replys.findViewById(R.id.topicListView)));
		tap(row(menu, "我的收藏"));
		MyFavoriteTopics favorites = (MyFavoriteTopics) follow();
		ListView favorite = (ListView) favorites.findViewById(R.id.topicListView);
		assertEquals("孩子的零花钱怎么给", titles(favorite).get(0));
		assertEquals(10, titles(favorite).size());

		// no screen opens it
		FollowingTopics following = launch(FollowingTopics.class);
		List<String> topics = titles((ListView) following.findViewById(R.id.topicListView));
		assertEquals(10, topics.size());
		assertEquals("和孩子一起做读书笔记", topics.get(0));
	}

	/**
	 * Checks that exactly one activity was started and that it is Login: the first read consumes
	 * it, and the second must find none. With nothing started, Login's name is compared to null
	 * and the assert fails.
	 */
	private void assertNextIsLogin() {
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(Login.class.getName(), next == null ? null : next.getComponent().getClassName());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/**
	 * Collects the circle ids of the account's circle_members rows, in the order server.where
	 * returns them, which the asserted lists depend on. membersOf does the same from the circle's
	 * side.
	 */
	private List<Integer> circlesOf(int accountId) {
		List<Integer> circles = new ArrayList<Integer>();
		for (JsonObject member : server.where("circle_members", "accountid", accountId)) {
			circles.add(member.get("circleid").getAsInt());
		}
		return circles;
	}

	private List<Integer> membersOf(int circleId) {
		List<Integer> members = new ArrayList<Integer>();
		for (JsonObject member : server.where("circle_members", "circleid", circleId)) {
			members.add(member.get("accountid").getAsInt());
		}
		return members;
	}

	/** The texts of the list's rows (title, group, banner or menu label), header and footer left out. */
	private static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		// Header and footer rows are skipped by position: with 1 header, 1 footer and 13 adapter
		// items, i runs from 1 to 11, giving 11 labels. getView with no convertView builds each
		// row afresh, so rows off screen are read too.
		for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
			titles.add(label(adapter.getView(i, null, list)));
		}
		return titles;
	}

	/**
	 * Returns the text of the first of these ids the row has, trying them in this order, or null
	 * if it has none.
	 */
	private static String label(View row) {
		for (int id : new int[] { R.id.title, R.id.circleGroupName, R.id.dynamicTips, R.id.sideMenuText }) {
			View view = row.findViewById(id);
			if (view != null) {
				return ((TextView) view).getText().toString();
			}
		}
		return null;
	}

	/** The row on screen with this text. */
	private View row(ListView list, String title) {
		// Waits 100 ms first so pending work on the main looper runs. Unlike titles(), only rows
		// currently laid out as children can be found, and a miss fails with every title listed.
		idleFor(100);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (title.equals(label(list.getChildAt(i)))) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + title + " in " + titles(list));
	}

	/**
	 * A drag that starts and ends at the view's centre serves as a tap.
	 */
	private void tap(View view) {
		drag(view, 0.5f, 0.5f, 0.5f, 0.5f);
	}
}
