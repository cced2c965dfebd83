/*
 * Gives the app's UI tests a shared base that sets up before each test and resets after it. Before
 * each test a fresh ReplacementServer is started and its url is put in a system property; after
 * the test the server stops and the process-wide state the app keeps is reset. Activities are
 * started through launch, which records their controllers in live so that stop, restart and follow
 * can drive those same instances later. follow reads the manifest's launch mode to decide between
 * reusing a running singleTask screen and starting a new one. settle and waitFor pump the main
 * looper: settle until the Volley queue has stayed empty, and waitFor until a condition holds. The
 * other helpers find, read and tap views, play touch gestures, and answer the gallery, camera and
 * crop requests an activity makes.
 */
package com.dorvonex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.easemob.chat.EMChatManager;
import com.dorvonex.activity.ChatActivity;
import com.dorvonex.activity.ClassDynamicSpace;
import com.dorvonex.activity.Launch;
import com.dorvonex.activity.Login;
import com.dorvonex.activity.Main;
import com.dorvonex.fragment.MessageFragment;
import com.dorvonex.sharedpreferences.SharedPreferencesUtils;
import com.dorvonex.utils.BaseHeader;
import com.dorvonex.utils.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import server.ReplacementServer;

/**
 * The host's part for tests: a fresh replacement server per test, the app pointed at it, and the
 * activities the app starts followed as Android would (singleTask ones get the new intent).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {
	/**
	 * Read once when the class loads, before any test changes the default zone, so that stopServer
	 * can put it back.
	 */
	private static final TimeZone ZONE = TimeZone.getDefault();
	protected ReplacementServer server;
	protected MyApplication app;
	/**
	 * Holds the controllers of every activity started through launch, in start order, and stop,
	 * restart and follow search it by identity. JUnit builds a new instance for each test, so this
	 * list starts empty in every test.
	 */
	private final List<ActivityController<? extends Activity>> live = new ArrayList<ActivityController<? extends Activity>>();

	@Before
	public void startServer() throws IOException {
		// A new server for each test, so that tables changed by one test never reach the next.
		server = ReplacementServer.start(0);
		System.setProperty("dorvonex.server", server.getUrl());
		app = (MyApplication) RuntimeEnvironment.getApplication();
	}

	/**
	 * The chat service, the open chat, the location setting and the clock's zone outlive a test:
	 * each one ends with them as a fresh process has them.
	 */
	@After
	public void stopServer() {
		server.stop();
		// The chat manager is a process-wide singleton and ChatActivity keeps a static instance,
		// so without these resets a session or a screen would carry over into the next test.
		EMChatManager.getInstance().logout(null);
		ChatActivity.activityInstance = null;
		System.clearProperty("dorvonex.location.city");
		System.clearProperty("dorvonex.location.address");
		TimeZone.setDefault(ZONE);
	}

	/** Starts an activity as the launcher or another app would. */
	protected <T extends Activity> T launch(Class<T> type, Intent intent) {
		// setup() takes the activity through create, start, post-create, resume and becoming
		// visible. settle then lets the server calls made on start be answered before the test
		// looks at the screen.
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		live.add(controller);
		settle();
		return controller.get();
	}

	protected <T extends Activity> T launch(Class<T> type) {
		return launch(type, new Intent(app, type));
	}

	/** Stops the screen, as Android does when the app covers it with another. */
	protected void stop(Activity activity) {
		// Pause must come before stop, as in Android's lifecycle, and the controller runs each
		// callback in the order it is called.
		controller(activity).pause().stop();
	}

	/** Brings a stopped screen back to the front. */
	protected void restart(Activity activity) {
		controller(activity).restart().resume();
		settle();
	}

	/**
	 * Matches by identity, so only an instance started by launch (directly or through follow) is
	 * found; any other activity fails the test.
	 */
	private ActivityController<? extends Activity> controller(Activity activity) {
		for (ActivityController<? extends Activity> controller : live) {
			if (controller.get() == activity) {
				return controller;
			}
		}
		throw new AssertionError("not started here: " + activity);
	}

	/** The next activity the app started, now running (its intent delivered as Android would). */
	protected Activity follow() {
		Intent intent = shadowOf(app).getNextStartedActivity();
		// getNextStartedActivity also removes the intent from the shadow's queue, so each call to
		// follow consumes exactly one start.
		assertNotNull("the app started no activity", intent);
		return follow(intent);
	}

	@SuppressWarnings("unchecked")
	protected Activity follow(Intent intent) {
		try {
			// The component must name a class on the test's classpath and an activity declared in
			// the manifest; otherwise one of the lookups throws and the test fails with that
			// cause.
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			ActivityInfo info = app.getPackageManager().getActivityInfo(intent.getComponent(), 0);
			// Only singleTask is handled specially: as on Android, a running unfinished instance
			// gets onNewIntent and is resumed instead of being started a second time. Every other
			// launch mode starts a new instance, even when one is already running.
			if (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
				for (ActivityController<? extends Activity> controller : live) {
					Activity running = controller.get();
					// Finishing or destroyed instances are skipped, so a screen that has closed
					// itself is started afresh.
					if (running.getClass() == type && !running.isFinishing() && !running.isDestroyed()) {
						controller.newIntent(intent).resume();
						settle();
						return running;
					}
				}
			}
			return launch(type, intent);
		} catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Starts the app from its launcher as a returning user (no splash, no ad) and returns the
	 * main screen.
	 */
	protected Main openMain() {
		// A stored version code marks the user as returning, and an emptied advertisements table
		// leaves no ad to show, so the launch screen can go straight on to Main.
		SharedPreferencesUtils.getUserEditor(app).putInt(SharedPreferencesUtils.SP_VERSION_CODE, 1).commit();
		server.table("advertisements").asList().clear();
		launch(Launch.class);
		// A second of the looper's clock lets the launch screen's delayed start run, so the next
		// started activity that follow reads is Main.
		idleFor(1000);
		return (Main) follow();
	}

	/** Logs in through the login screen with a seeded account (password 123456). */
	protected void logIn(String phone) {
		logIn(launch(Login.class), phone);
	}

	/** Logs in on a login screen the app opened. */
	protected void logIn(Login login, String phone) {
		((EditText) login.findViewById(R.id.phone_num)).setText(phone);
		((EditText) login.findViewById(R.id.password)).setText("123456");
		login.findViewById(R.id.login).performClick();
		settle();
		// The login screen finishing is taken as the sign that the server accepted the account.
		assertTrue("logged in", login.isFinishing());
	}

	/** Lets time pass on the main thread (animations, delayed posts). */
	protected void idleFor(long millis) {
		// idleFor moves the looper's clock forward and runs the posts that fall due within that
		// span; settle afterwards catches any server calls those posts make.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		settle();
	}

	/**
	 * Runs the main looper until the app's server calls are answered and handled, and the other
	 * threads' posts have landed.
	 */
	protected void settle() {
		// Uses a wall-clock deadline rather than the looper's, because responses arrive on
		// Volley's own threads in real time. On timeout it simply returns, leaving later
		// assertions to fail.
		long end = System.currentTimeMillis() + 15000;
		int quiet = 0;
		while (quiet < 5 && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			// Five checks in a row, 10 ms apart, must see the queue empty, so a response posted
			// just after one check still gets run. For example, a queue that empties on the third
			// pass ends the loop on the seventh, about 50 ms later.
			quiet = pendingRequests() == 0 ? quiet + 1 : 0;
			sleep(10);
		}
	}

	/**
	 * Runs the main looper until the condition holds (at most 15 s). The server serves no call
	 * while the condition is checked, so that it may read the server's tables.
	 */
	protected void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 15000;
		try {
			while (true) {
				// The lock on server is held only during the check; the looper runs outside it, so
				// the server can serve the app's calls between checks.
				synchronized (server) {
					if (condition.call()) {
						return;
					}
				}
				// The deadline is tested after the condition, so a condition that becomes true on
				// the last pass still passes.
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out waiting");
				}
				shadowOf(Looper.getMainLooper()).idle();
				sleep(10);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private int pendingRequests() {
		final int[] count = { 0 };
		RequestQueue queue = app.getRequestQueue();
		// Volley calls the filter for each request the queue still holds, whether queued or in
		// flight. Returning false cancels none of them, so the filter only counts.
		queue.cancelAll(new RequestQueue.RequestFilter() {
			@Override
			public boolean apply(Request<?> request) {
				count[0]++;
				return false;
			}
		});
		return count[0];
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Restores the interrupt flag instead of losing it; the loops that call sleep keep
			// running until their own deadline.
			Thread.currentThread().interrupt();
		}
	}

	/** Makes the route answer with an error, as a busy server would. */
	protected void failing(String route) {
		// Replaces the route's handler, so every later call to that route throws Failure with this
		// message until the server stops at the end of the test.
		server.route(route, request -> {
			throw new ReplacementServer.Failure("服务器忙");
		});
	}

	/** A push message of the type as the push service hands it to the app. */
	protected void push(int type) {
		// The extra is JSON with a single pushtype field; type 3, for example, gives
		// {"pushtype":3}. settle runs the receivers on the main looper along with any server calls
		// they start.
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).putExtra(JPushInterface.EXTRA_EXTRA,
				"{\"pushtype\":" + type + "}"));
		settle();
	}

	/** Opens the main screen's side menu with the header's left button. */
	protected void openSideMenu(Main main) {
		BaseHeader header = (BaseHeader) main.findViewById(R.id.headerContainer);
		// The header's buttons are found by the tags held in leftBtnId and rightBtnId, not by view
		// ids.
		header.findViewWithTag(header.leftBtnId).performClick();
		frames(main);
	}

	/** Taps the header's right button. */
	protected static void right(Activity activity) {
		BaseHeader header = (BaseHeader) activity.findViewById(R.id.headerContainer);
		header.findViewWithTag(header.rightBtnId).performClick();
	}

	/** Taps a tab of the main screen's bottom bar and returns the list of the fragment it shows. */
	protected ListView tab(Main main, int tab, Class<? extends Fragment> type) {
		main.findViewById(tab).performClick();
		// Half a second lets the fragment switch and its first load run before the fragment list
		// is searched.
		idleFor(500);
		// The first attached fragment of the given type wins, and its layout must hold a ListView
		// with the id listView.
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(fragment)) {
				return (ListView) fragment.getView().findViewById(R.id.listView);
			}
		}
		throw new AssertionError("no " + type);
	}

	/** Taps a tab of the topics' tab bar (subscribed, hot, latest, circles) and lets the pager settle. */
	protected void topicTab(Main main, int index) {
		((ViewGroup) main.findViewById(R.id.indicator)).getChildAt(index).performClick();
		frames(main);
	}

	/** A page's fragment of the topics' pager (subscribed, hot, latest, circles). */
	protected static Fragment topicPage(Main main, int page) {
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		// instantiateItem hands back the fragment the adapter holds for that page. topicList reads
		// that fragment's view, which is null until the page has been created, for example by
		// topicTab.
		return (Fragment) pager.getAdapter().instantiateItem(pager, page);
	}

	protected static ListView topicList(Main main, int page) {
		return (ListView) topicPage(main, page).getView().findViewById(R.id.topicListView);
	}

	/** Slides and pager scrolls move as frames are drawn: lets them run to their end. */
	private void frames(Activity activity) {
		View root = activity.getWindow().getDecorView();
		// The decor view must already be laid out, because a zero width or height makes
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		// Draws three times with 400 ms of clock between draws. Scrollers and slides advance only
		// when they are drawn, so idling alone would not carry them to their end.
		for (int i = 0; i < 3; i++) {
			idleFor(400);
			root.draw(new Canvas(bitmap));
		}
		idleFor(100);
	}

	/** Logs in and opens the class space of 大一班 from the messages tab. */
	protected ClassDynamicSpace openClassSpace(String phone) {
		logIn(phone);
		Main main = openMain();
		tab(main, R.id.menuItemMessage, MessageFragment.class);
		// row searches only list rows that are shown, so the messages tab must be on screen when
		// it runs.
		row(main, "大一班").performClick();
		return (ClassDynamicSpace) follow();
	}

	/** A finger pulling the list down from its top. */
	protected void pull(ListView list) {
		// The fractions run from 5% to 95% of the list's height at mid-width. For a list 1000 px
		// high at the top of the window, the finger goes down at y=50 and comes up at y=950.
		drag(list, 0.5f, 0.05f, 0.5f, 0.95f);
		settle();
	}

	/** Touches the window where the view is (fractions of its size) and moves the finger. */
	protected void drag(View view, float fromX, float fromY, float toX, float toY) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		View root = view.getRootView();
		long time = SystemClock.uptimeMillis();
		float x = at[0] + view.getWidth() * fromX, y = at[1] + view.getHeight() * fromY;
		// All events share the down time; each move comes 20 ms after the previous one and the up
		// comes at 250 ms, so the gesture reads as a slow drag rather than a fling.
		root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int step = 1; step <= 10; step++) {
			// Each step moves a tenth of the way, so step 10 lands exactly on the end point, which
			// the up event then reuses.
			x = at[0] + view.getWidth() * (fromX + (toX - fromX) * step / 10);
			y = at[1] + view.getHeight() * (fromY + (toY - fromY) * step / 10);
			// When the start and end points are equal, no moves are sent, which gives a plain
			// press and release.
			if (fromX != toX || fromY != toY) {
				root.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 20, MotionEvent.ACTION_MOVE, x, y, 0));
			}
		}
		root.dispatchTouchEvent(MotionEvent.obtain(time, time + 250, MotionEvent.ACTION_UP, x, y, 0));
		idleFor(100);
	}

	/** Taps the load-more footer of the list under the view. */
	protected void more(View view) {
		// The footer is found by id under the given view; settle then waits for the next page's
		// request to be answered.
		view.findViewById(R.id.xlistview_footer_content).performClick();
		settle();
	}

	protected static ListView list(Activity activity) {
		return (ListView) activity.findViewById(R.id.listView);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The view of the dialog fragment shown with the tag. */
	protected static View dialog(Activity activity, String tag) {
		return ((DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag))
				.getView();
	}

	/** The shown list row (of any list on the screen) that shows the text. */
	protected static View row(Activity activity, String text) {
		View row = find(activity, text);
		if (row == null) {
			throw new AssertionError("no row shows " + text);
		}
		return row;
	}

	protected static View find(Activity activity, String text) {
		return find(activity.getWindow().getDecorView(), text);
	}

	private static View find(View view, String text) {
		// Hidden groups are skipped whole, and a TextView outside any list never matches, so only
		// list rows are ever returned.
		if (!(view instanceof ViewGroup) || !view.isShown()) {
			return null;
		}
		ViewGroup group = (ViewGroup) view;
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			// Inside a ListView, the direct child (the row itself) is the result whenever any text
			// under it contains the text; outside a list the search goes deeper.
			View found = group instanceof ListView ? (has(child, text) ? child : null) : find(child, text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The texts shown under the view, each followed by "|". */
	protected static String texts(View view) {
		// GONE and INVISIBLE views add nothing, and neither do any of their children.
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof TextView) {
			// EditTexts and Buttons are TextViews too, so their text is included. A row showing a
			// name beside an action yields "name|action|", which lets a test match two adjacent
			// texts with one contains.
			return ((TextView) view).getText() + "|";
		}
		StringBuilder text = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				text.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return text.toString();
	}

	/** Whether a text view under the view holds the text. */
	protected static boolean has(View view, String text) {
		// Matches with contains and, unlike texts, ignores visibility, so hidden views count too.
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (has(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Taps the text as a user would: the nearest clickable view around it, or its list row. */
	protected static void tap(View root, String label) {
		View view = textView(root, label);
		assertNotNull(label, view);
		// Climbs from the text to the first ancestor that has a click listener, or stops at a view
		// whose parent is a list, whichever comes first.
		while (!view.hasOnClickListeners() && !(view.getParent() instanceof AdapterView)) {
			view = (View) view.getParent();
		}
		if (view.hasOnClickListeners()) {
			view.performClick();
		} else {
			AdapterView<?> list = (AdapterView<?>) view.getParent();
			// A row has no listener of its own, so the list's item listener gets the row's
			// position and id, as it would from a real tap on a row.
			int position = list.getPositionForView(view);
			list.performItemClick(view, position, list.getItemIdAtPosition(position));
		}
	}

	/** The text view under the view that shows exactly the text (one on screen if there is one), or null. */
	protected static TextView textView(View root, String text) {
		TextView view = textView(root, text, true);
		// Views on screen are preferred; a hidden view is returned only when no shown view has the
		// text.
		return view != null ? view : textView(root, text, false);
	}

	private static TextView textView(View view, String text, boolean shown) {
		// Uses exact equality, not contains, and with shown false any matching view qualifies.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && (view.isShown() || !shown)) {
			return (TextView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			TextView found = textView(((ViewGroup) view).getChildAt(i), text, shown);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	protected List<Notification> notifications() {
		// Returns every notification posted through the manager, as Robolectric's shadow records
		// them.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/** The colour at the middle of the view as it draws. */
	protected static int centre(View view) {
		// Draws the view into a bitmap of its own size, so the view needs a non-zero laid-out
		// size. The pixel read is at the integer halves, for example (40, 30) for an 80×60 view.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
	}

	/** Writes a solid-colour PNG picture of that size to the file. */
	protected static File picture(File file, int color, int width, int height) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		// mkdirs lets the file go into a directory that does not exist yet.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	/** Plays the gallery: answers the activity's pick request with the picture. */
	protected static void gallery(Activity activity, File picture) {
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		// The next for-result start must be a pick, or the test fails. receiveResult then calls
		// the activity's onActivityResult with that start's request code and the file's uri as
		// data.
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
	}

	/**
	 * Plays the camera: writes a picture of the colour where the activity's capture request asks,
	 * and answers it. The media store's stand-in must be set up (mediaStore()) before the request.
	 */
	protected static void camera(Activity activity, int color) throws IOException {
		ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The picture is written to the path of the EXTRA_OUTPUT uri the activity chose. The
		// answer carries no data intent, so the activity has to read that file itself.
		picture(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), color, 200, 200);
		shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
	}

	/** Plays the crop app: answers the activity's crop request with the picture it was handed, as "data". */
	protected Intent crop(Activity activity) {
		// The activity may start the crop only after it has handled the earlier result, so the
		// looper runs first.
		settle();
		Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop app's answer is the uncropped picture, decoded from the request's data uri and
		// returned as a Bitmap extra; settle then lets the activity use it.
		Bitmap picture = BitmapFactory.decodeFile(crop.getData().getPath());
		shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture));
		settle();
		return crop;
	}

	/** Sets up the media store's stand-in, which the camera request's output file goes through. */
	protected static void mediaStore() {
		// Registers Media under the media store's authority, so resolver calls to that authority
		// reach it instead of failing.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
	}

	/** The media store's part for the camera's output file: a scanned file keeps its file uri. */
	public static class Media extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// Whatever the method, the answer treats arg as a file path and puts that file's uri
			// under EXTRA_STREAM.
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			// Returning true marks the provider as loaded.
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The remaining operations answer nothing: null for queries, types and inserts, and 0
			// rows changed for deletes and updates.
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Saves a picture of the activity's window under target/screens/<name>.png. */
	protected File screenshot(Activity activity, String name) throws IOException {
		View view = activity.getWindow().getDecorView();
		// Math.max keeps the bitmap at least 1×1, since createBitmap throws on a zero size, so a
		// window that is not yet laid out still yields a file.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// The path is relative to the working directory the tests run in.
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}
}
