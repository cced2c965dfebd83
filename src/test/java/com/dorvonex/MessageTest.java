/*
 * Tests the messages and find tabs, their pages and the side menu, plus the weather report and the
 * daily reminder alarms. The messages list and its badge come from the server tables, and opening
 * a row clears its count, so the badge falls as rows are opened. assertOpens checks which screen
 * starts and finishes it, so Main stays in front. Failing routes and pulls check that errors show
 * a toast and close the refresh header. clock moves the default time zone so the reminder sees a
 * chosen weekday and time.
 */
package com.dorvonex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvonex.activity.ActivityIndex;
import com.dorvonex.activity.ChatActivity;
import com.dorvonex.activity.CircleDynamics;
import com.dorvonex.activity.ClassDynamicSpace;
import com.dorvonex.activity.CombinedClassList;
import com.dorvonex.activity.FollowingUsers;
import com.dorvonex.activity.HotActivities;
import com.dorvonex.activity.KindergartenIndex;
import com.dorvonex.activity.Launch;
import com.dorvonex.activity.LocalHtmlWebBrower;
import com.dorvonex.activity.Main;
import com.dorvonex.activity.MyFans;
import com.dorvonex.activity.MyFavoriteTopics;
import com.dorvonex.activity.MyReplys;
import com.dorvonex.activity.PersonalSpace;
import com.dorvonex.activity.Setting;
import com.dorvonex.activity.SysNotices;
import com.dorvonex.activity.WeatherReport;
import com.dorvonex.activity.WebBrower;
import com.dorvonex.broadcast.SheduleReceiver;
import com.dorvonex.db.WeaterDao;
import com.dorvonex.fragment.FindFragment;
import com.dorvonex.fragment.MessageFragment;
import com.dorvonex.utils.CustomProgressDialog;
import com.easemob.chat.EMChatManager;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.temporal.TemporalAdjusters;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@Config(qualifiers = "w360dp-h1400dp")
public class MessageTest extends AppTest {

	@Test
	public void messagesTabListsItemsAndChatsWithTheUnreadBadgeAndOpensEachItem() throws Exception {
		logIn("13800000001");
		EMChatManager.getInstance().receiveTextMessage(app, "tg_2", "明天见");
		Main main = openMain();
		ListView list = tab(main, R.id.menuItemMessage, MessageFragment.class);
		screenshot(main, "messages");
		// class 2 + system notices 3 + chat 1
		assertEquals("6", badge(main));
		assertNotNull("the chat shows its user's name", row(list, "王老师"));
		assertNotNull(row(list, "点击可以查看实时天气喔 ^_^"));

		assertOpens(ClassDynamicSpace.class, row(list, "大一班"));
		// Opening the class clears its 2, leaving 4. Opening system notices clears 3, leaving the
		// chat's 1, and opening the chat clears that and hides the badge.
		assertEquals("4", badge(main));
		assertOpens(KindergartenIndex.class, row(list, "阳光幼儿园"));
		assertOpens(ActivityIndex.class, row(list, "冬季亲子运动会"));
		assertOpens(SysNotices.class, row(list, "系统消息"));
		assertEquals("1", badge(main));
		Intent link = assertOpens(WebBrower.class, row(list, "育儿小贴士"));
		// The tips row opens WebBrower with the server's tips page as its url extra.
		assertEquals(server.getUrl() + "files/tips.html", link.getStringExtra("url"));
		assertOpens(WeatherReport.class, row(list, "点击可以查看实时天气喔 ^_^"));
		assertOpens(ChatActivity.class, row(list, "王老师"));
		assertEquals(View.GONE, main.findViewById(R.id.messageAmount).getVisibility());
	}

	@Test
	public void pullAndThePushOfType1ReloadTheMessagesAndAPullErrorStopsTheHeader() {
		logIn("13800000001");
		Main main = openMain();
		ListView list = tab(main, R.id.menuItemMessage, MessageFragment.class);
		// Opening the kindergarten row marks it seen; its feed is then set unread on the server
		// before the pull.
		row(list, "阳光幼儿园").performClick();
		server.find("tweetfeeds", "id", 1).addProperty("isread", false);
		pull(list);
		assertEquals("class 3 + system notices 3", "6", badge(main));
		assertEquals("a seen hint stays seen", View.GONE,
				row(list, "阳光幼儿园").findViewById(R.id.messageItemRedPoint).getVisibility());

		server.table("messages").get(0).getAsJsonObject().addProperty("title", "大一班（新）");
		// A refresh broadcast with type 1 reloads the list and picks up the retitled first
		// message.
		Intent push = new Intent("com.dorvonex.page.refresh").putExtra("type", 1);
		main.sendBroadcast(push);
		settle();
		assertNotNull(row(list, "大一班（新）"));

		failing("message/list");
		pull(list);
		assertTrue(ShadowToast.showedToast("服务器忙"));
		// The list's first child is the refresh header, and height 0 means it closed after the
		// error.
		assertEquals("the refresh header is back", 0, list.getChildAt(0).getHeight());
		assertNotNull("the rows stay", row(list, "大一班（新）"));
	}

	@Test
	public void firstLoadErrorClosesTheLoadingDialog() throws Exception {
		failing("message/list");
		Main main = openMain();
		tab(main, R.id.menuItemMessage, MessageFragment.class);
		assertTrue(ShadowToast.showedToast("服务器忙"));
		assertNoDialog();
	}

	@Test
	public void systemNoticesPageByPageAndTheirError() throws Exception {
		logIn("13800000001");
		Main main = openMain();
		ListView list = tab(main, R.id.menuItemMessage, MessageFragment.class);
		row(list, "系统消息").performClick();
		SysNotices notices = (SysNotices) follow();
		ListView infos = (ListView) notices.findViewById(R.id.listView);
		screenshot(notices, "sysnotices");
		// The adapter counts two rows besides the notices. The first load holds 10 notices, and
		// more adds the remaining 2.
		assertEquals(10, infos.getAdapter().getCount() - 2);
		View newest = row(infos, "请及时更新宝宝的成长档案。");
		// The newest notice is unread, so its red point shows.
		assertEquals(View.VISIBLE, newest.findViewById(R.id.redPoint).getVisibility());

		more(infos);
		assertEquals(12, infos.getAdapter().getCount() - 2);
		assertNotNull(row(infos, "欢迎加入，完善资料后可以发表话题。"));

		pull(infos);
		// A pull reloads only the first 10 and now shows the newest notice as read.
		assertEquals(10, infos.getAdapter().getCount() - 2);
		assertEquals(View.GONE, row(infos, "请及时更新宝宝的成长档案。").findViewById(R.id.redPoint).getVisibility());

		failing("message/sysinfos");
		pull(infos);
		assertTrue(ShadowToast.showedToast("服务器忙"));
		// A failed pull leaves the 10 rows in place.
		assertEquals(10, infos.getAdapter().getCount() - 2);
	}

	@Test
	public void classListFromTheMessagesOpensAClassAndShowsItsError() throws Exception {
		logIn("13800000002");
		Main main = openMain();
		row(tab(main, R.id.menuItemMessage, MessageFragment.class), "我的班级").performClick();
		CombinedClassList classes = (CombinedClassList) follow();
		ListView list = (ListView) classes.findViewById(R.id.listView);
		screenshot(classes, "classes");
		assertOpens(ClassDynamicSpace.class, row(list, "大一班"));

		// A failing pull on the class list shows a toast and leaves no dialog up.
		failing("message/classes");
		pull(list);
		assertTrue(ShadowToast.showedToast("服务器忙"));
		assertNoDialog();
	}

	@Test
	public void findTabRowsAndAnEntryOpenTheirPages() throws Exception {
		Main main = openMain();
		ListView list = tab(main, R.id.menuItemFind, FindFragment.class);
		screenshot(main, "find");
		assertOpens(HotActivities.class, row(list, "热门活动"));
		row(list, "入园指南").performClick();
		WebBrower page = (WebBrower) follow();
		// The page title comes from the row's text, and the WebView loads the server's tips page.
		assertNotNull(row((ViewGroup) page.getWindow().getDecorView(), "入园指南"));
		WebView web = (WebView) page.findViewById(R.id.webView);
		assertEquals(server.getUrl() + "files/tips.html", shadowOf(web).getLastLoadedUrl());

		failing("message/find");
		pull(list);
		assertTrue(ShadowToast.showedToast("服务器忙"));
		assertEquals("the refresh header is back", 0, list.getChildAt(0).getHeight());

		// The route now answers with a group whose parm2 list is empty, so after a pull none of
		// the group's old entries may remain.
		server.route("message/find", request -> JsonParser.parseString("[{\"parm1\": \"育儿知识\", \"parm2\": []}]"));
		pull(list);
		assertNull("an emptied group shows none of its old entries", textView(list, "育儿小贴士"));
	}

	@Test
	public void webPagesLoadWhatTheyAreHandedAndWebBrowerNeedsTheNetwork() throws Exception {
		Intent intent = new Intent(app, LocalHtmlWebBrower.class).putExtra("title", "说明").putExtra("url",
				"file:///android_asset/help.html");
		// With no active network the local page still loads its asset url, while WebBrower loads
		// nothing and shows the network toast.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		LocalHtmlWebBrower local = launch(LocalHtmlWebBrower.class, intent);
		assertEquals("file:///android_asset/help.html",
				shadowOf((WebView) local.findViewById(R.id.webView)).getLastLoadedUrl());

		// The same intent, retargeted, gives both screens the same title and url.
		intent.setClass(app, WebBrower.class);
		WebBrower web = launch(WebBrower.class, intent);
		assertNull(shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
		assertEquals(app.getString(R.string.network_unconnected), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sideMenuShowsTheProfileAndOpensEachEntry() throws Exception {
		logIn("13800000001");
		Main main = openMain();
		openSideMenu(main);
		screenshot(main, "sidemenu");
		assertEquals("小明妈妈", ((TextView) main.findViewById(R.id.nickName)).getText().toString());
		// The header opens Setting, and each menu row opens its screen; the topics row passes
		// account 1 under accountId.
		assertOpens(Setting.class, main.findViewById(R.id.sideMenuHeader));
		ListView menu = (ListView) main.findViewById(R.id.sideMenuList);
		assertOpens(CircleDynamics.class, row(menu, "我的消息"));
		assertEquals(1, assertOpens(PersonalSpace.class, row(menu, "我的话题")).getIntExtra("accountId", 0));
		assertOpens(MyReplys.class, row(menu, "我的回复"));
		assertOpens(MyFavoriteTopics.class, row(menu, "我的收藏"));
		assertOpens(FollowingUsers.class, row(menu, "我的关注"));
		assertOpens(MyFans.class, row(menu, "我的粉丝"));
		assertOpens(Setting.class, row(menu, "个人设置"));
	}

	@Test
	public void weatherOfTheLocatedCityIsStoredAndKeptForTheDayWithItsSoundSwitch() throws Exception {
		// The located city is read from this system property.
		System.setProperty("dorvonex.location.city", "北京市");
		Main main = openMain();
		row(tab(main, R.id.menuItemMessage, MessageFragment.class), "点击可以查看实时天气喔 ^_^").performClick();
		WeatherReport report = (WeatherReport) follow();
		screenshot(report, "weather");
		assertNotNull(textView(report.getWindow().getDecorView(), "PM2.5：86"));
		// The located city is stored on the app. The sound switch starts off and is saved through
		// WeaterDao.
		assertEquals("北京市", app.getCity());
		CheckBox sound = (CheckBox) report.findViewById(R.id.voiceSwitch);
		assertFalse(sound.isChecked());
		sound.performClick();
		assertTrue(WeaterDao.isSound());

		// the stored city and the day's weather serve from now on
		System.setProperty("dorvonex.location.city", "上海市");
		// Neither the new property nor the server's changed first row shows. The stored city and
		// the day's stored weather, PM2.5 86, still serve, and the switch stays on.
		server.table("weather").get(0).getAsJsonObject().addProperty("pm25", "99");
		ListView list = (ListView) report.findViewById(R.id.listView);
		pull(list);
		assertNotNull(textView(list, "PM2.5：86"));
		assertTrue(((CheckBox) report.findViewById(R.id.voiceSwitch)).isChecked());
		// Only changing the app's own city fetches another city's weather, here PM2.5 42.
		app.setCity("上海市");
		pull(list);
		assertNotNull(textView(list, "PM2.5：42"));

		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		pull(list);
		assertEquals("offline, the refresh header is back", 0, list.getChildAt(0).getHeight());
	}

	@Test
	public void weatherOfAnUnknownCityShowsTheError() {
		// There is no weather for this city: the toast names it, and neither a dialog nor the
		// city's text is left showing.
		System.setProperty("dorvonex.location.city", "拉萨市");
		WeatherReport report = launch(WeatherReport.class);
		assertTrue(ShadowToast.showedToast("暂无拉萨市的天气信息"));
		assertNoDialog();
		assertNull(textView(report.getWindow().getDecorView(), "拉萨市"));
	}

	@Test
	public void withNoCityTheReportAsksToOpenTheLocationSettings() {
		// With no city property set, locating fails and the dialog tagged "show" appears.
		WeatherReport report = launch(WeatherReport.class);
		View ask = dialog(report, "show");
		assertNotNull(textView(ask, "地理位置信息获取失败，立即打开GPS"));
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			assertFalse("the locating dialog is closed", shown instanceof CustomProgressDialog && shown.isShowing());
		}
		// Confirming opens the system location settings.
		ask.findViewById(R.id.btnOk).performClick();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
	}

	@Test
	public void theDailyAlarmsPostTheReminderOnAWeekdayAndItOpensLaunch() throws Exception {
		List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf(
				(AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
		// Two alarms repeat daily, at 07:30 and 16:00 in the default zone.
		assertEquals(2, alarms.size());
		Set<String> times = new HashSet<String>();
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) {
			assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
			times.add(new SimpleDateFormat("HH:mm").format(new Date(alarm.getTriggerAtMs())));
		}
		assertEquals(new HashSet<String>(Arrays.asList("07:30", "16:00")), times);

		// At Monday 07:30 the first alarm's broadcast posts one reminder, and tapping it opens
		// Launch.
		clock(DayOfWeek.MONDAY, 7, 30);
		alarms.get(0).operation.send();
		settle();
		List<Notification> notes = notifications();
		assertEquals(1, notes.size());
		notes.get(0).contentIntent.send();
		settle();
		assertEquals(Launch.class, follow().getClass());
	}

	@Test
	public void theReminderIsPostedOnlyOnWeekdaysAt0730And1600() {
		// Each triple is ISO day of week, hour and minute: Saturday 07:30, Sunday 16:00, Tuesday
		// 07:31, Wednesday 15:00, Thursday 08:30 and Friday 16:00. Only the last is a weekday at
		// an alarm minute, so only it posts.
		int[][] times = { { 6, 7, 30 }, { 7, 16, 0 }, { 2, 7, 31 }, { 3, 15, 0 }, { 4, 8, 30 }, { 5, 16, 0 } };
		int[] posted = new int[times.length];
		// Notifications are cleared and the receiver is called directly for each case, so each
		// count belongs to that case alone.
		for (int i = 0; i < times.length; i++) {
			((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
			clock(DayOfWeek.of(times[i][0]), times[i][1], times[i][2]);
			new SheduleReceiver().onReceive(app, new Intent());
			posted[i] = notifications().size();
		}
		assertArrayEquals(new int[] { 0, 0, 0, 0, 0, 1 }, posted);
	}

	/** The JDK clock, which the reminder reads, shows that day of this week or the next at that time. */
	private static void clock(DayOfWeek day, int hour, int minute) {
		// nextOrSame keeps today when today is that day. The seconds are set to 20, so the clock
		// stays inside the chosen minute for another 40 seconds after the zone is set.
		LocalDate date = LocalDate.now(ZoneOffset.UTC).with(TemporalAdjusters.nextOrSame(day));
		long at = date.atTime(hour, minute, 20).toEpochSecond(ZoneOffset.UTC) * 1000;
		// The zone's offset is the gap between that moment and now, so local time reads the chosen
		// moment. Seven days ahead is 604,800,000 ms, which fits in an int.
		TimeZone.setDefault(new SimpleTimeZone((int) (at - Instant.now().toEpochMilli()), "test"));
	}

	private static void assertNoDialog() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertFalse("a dialog stays up", dialog.isShowing());
		}
	}

	/** Taps the view; the app opens that screen, which starts. */
	private Intent assertOpens(Class<? extends Activity> type, View view) {
		view.performClick();
		settle();
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertNotNull("nothing opened for " + type.getSimpleName(), intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// Starting and then finishing the opened screen keeps Main in front for the next tap. The
		// intent is returned for extra checks.
		follow(intent).finish();
		return intent;
	}

	private static String badge(Main main) {
		TextView badge = (TextView) main.findViewById(R.id.messageAmount);
		// A hidden badge reads as empty text.
		return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
	}

	/** The shown item holding that text: the nearest view around it that takes taps, or its row. */
	private static View row(ViewGroup root, String text) {
		View view = textView(root, text);
		// Climbs from the text view until it reaches a view with a click listener or a direct
		// child of root. It returns null when no view shows that text.
		while (view != null && !view.hasOnClickListeners() && view.getParent() != root) {
			view = (View) view.getParent();
		}
		return view;
	}
}
