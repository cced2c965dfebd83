package com.dorvonex;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.easemob.chat.EMChatManager;
import com.dorvonex.activity.ChatActivity;
import com.dorvonex.activity.Launch;
import com.dorvonex.activity.Login;
import com.dorvonex.activity.Main;
import com.dorvonex.sharedpreferences.SharedPreferencesUtils;
import com.dorvonex.utils.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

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
	private static final TimeZone ZONE = TimeZone.getDefault();
	protected ReplacementServer server;
	protected MyApplication app;
	private final List<ActivityController<? extends Activity>> live = new ArrayList<ActivityController<? extends Activity>>();

	@Before
	public void startServer() throws IOException {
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
		EMChatManager.getInstance().logout(null);
		ChatActivity.activityInstance = null;
		System.clearProperty("dorvonex.location.city");
		System.clearProperty("dorvonex.location.address");
		TimeZone.setDefault(ZONE);
	}

	/** Starts an activity as the launcher or another app would. */
	protected <T extends Activity> T launch(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		live.add(controller);
		settle();
		return controller.get();
	}

	protected <T extends Activity> T launch(Class<T> type) {
		return launch(type, new Intent(app, type));
	}

	/** The next activity the app started, now running (its intent delivered as Android would). */
	protected Activity follow() {
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertNotNull("the app started no activity", intent);
		return follow(intent);
	}

	@SuppressWarnings("unchecked")
	protected Activity follow(Intent intent) {
		try {
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			ActivityInfo info = app.getPackageManager().getActivityInfo(intent.getComponent(), 0);
			if (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
				for (ActivityController<? extends Activity> controller : live) {
					Activity running = controller.get();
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
		SharedPreferencesUtils.getUserEditor(app).putInt(SharedPreferencesUtils.SP_VERSION_CODE, 1).commit();
		server.table("advertisements").asList().clear();
		launch(Launch.class);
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
		assertTrue("logged in", login.isFinishing());
	}

	/** Lets time pass on the main thread (animations, delayed posts). */
	protected void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		settle();
	}

	/**
	 * Runs the main looper until the app's server calls are answered and handled, and the other
	 * threads' posts have landed.
	 */
	protected void settle() {
		long end = System.currentTimeMillis() + 15000;
		int quiet = 0;
		while (quiet < 5 && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			quiet = pendingRequests() == 0 ? quiet + 1 : 0;
			sleep(10);
		}
	}

	/** Runs the main looper until the condition holds (at most 15 s). */
	protected void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 15000;
		try {
			while (!condition.call()) {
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
			Thread.currentThread().interrupt();
		}
	}

	/** Saves a picture of the activity's window under target/screens/<name>.png. */
	protected File screenshot(Activity activity, String name) throws IOException {
		View view = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}
}
