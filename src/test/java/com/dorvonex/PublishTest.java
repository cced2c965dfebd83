/*
 * Covers publishing end to end: the publish form and its header buttons, the image picker, the
 * step that chooses a circle, and the background task queue that uploads photos and then the topic
 * to the test server. Tests read the queue through the app's task handler controller and TaskDao,
 * and watch the "com.dorvonex.task.change" broadcast and the bar in Main's header slot 2. To make
 * uploads fail they point the dorvonex.server system property at another address, then set it
 * back. Header slot 0 leaves a form and slot 3 submits it; images() seeds external storage, which
 * is mounted before each test.
 */
package com.dorvonex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.dorvonex.activity.CircleIndex;
import com.dorvonex.activity.Main;
import com.dorvonex.activity.PublishActivityTopic;
import com.dorvonex.activity.PublishClassDynamic;
import com.dorvonex.activity.PublishSchoolNotice;
import com.dorvonex.activity.PublishTopicForSecStep;
import com.dorvonex.activity.TaskManage;
import com.dorvonex.activity.TopicDetail;
import com.dorvonex.bean.BaseTaskObject;
import com.dorvonex.db.TaskDao;
import com.dorvonex.service.DorvonexService;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** Publishing a topic: picker, upload tasks, task list and drafts. */
public class PublishTest extends AppTest {
	/**
	 * One colour per seeded image, by index, so images() can seed at most ten pictures and each
	 * one's colour is known.
	 */
	private static final int[] COLORS = { Color.RED, Color.BLUE, Color.GREEN, Color.YELLOW, Color.CYAN,
			Color.MAGENTA, Color.BLACK, Color.GRAY, Color.WHITE, Color.DKGRAY };

	@Before
	public void mountStorage() {
		// Runs before every test so that the picker, the camera and images() find external storage
		// mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void aTextTopicPublishedInACircleShowsPendingThenOpensAsTheNewTopic() {
		Main main = openMain();
		logIn("13800000001");
		CircleIndex circle = openCircle(main, "家长交流");
		circle.findViewById(R.id.publishBtn).performClick();
		Activity publish = follow();
		((EditText) publish.findViewById(R.id.title)).setText("春游带什么");
		((EditText) publish.findViewById(R.id.content)).setText("水和帽子");
		header(publish, 3).performClick();
		// Publishing from inside a circle skips the circle step and goes straight back to that
		// circle.
		assertEquals(circle, follow());
		List<String> services = new ArrayList<String>();
		// Drains every service start that was recorded and keeps their class names, so the check
		// below does not depend on the order they started in.
		for (Intent service; (service = shadowOf(app).getNextStartedService()) != null;) {
			services.add(service.getComponent().getClassName());
		}
		assertTrue("upload work starts the service", services.contains(DorvonexService.class.getName()));
		waitFor(() -> server.find("topics", "title", "春游带什么") != null);
		JsonObject topic = server.find("topics", "title", "春游带什么");
		assertEquals(2, topic.get("circleid").getAsInt());
		assertEquals("水和帽子", topic.get("content").getAsString());
		ListView list = (ListView) circle.findViewById(R.id.topicListView);
		// The pending row changes its tip once the upload task finishes; the test waits for that
		// text before tapping it.
		waitFor(() -> textView(row(list, "春游带什么"), "上传成功，点击查看") != null);
		tap(row(list, "春游带什么"), "上传成功，点击查看");
		Activity detail = follow();
		assertEquals(TopicDetail.class, detail.getClass());
		assertNotNull(textView(detail.getWindow().getDecorView(), "春游带什么"));

		// a publish that answers with no new id: the tap only marks the row viewed
		server.route("topic/publish", request -> "");
		circle.findViewById(R.id.publishBtn).performClick();
		publish = follow();
		((EditText) publish.findViewById(R.id.title)).setText("午睡要带被子吗");
		((EditText) publish.findViewById(R.id.content)).setText("小被子");
		header(publish, 3).performClick();
		follow();
		waitFor(() -> textView(row(list, "午睡要带被子吗"), "上传成功，点击查看") != null);
		tap(row(list, "午睡要带被子吗"), "上传成功，点击查看");
		// Without an id in the reply, the tap starts no screen.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void aTopicWithTwoAlbumPhotosIsUploadedAndShownWithTheServersPhotos() throws Exception {
		images(2);
		logIn("13800000001");
		Main main = openMain();
		// The receiver records the bar's visibility at each task-change broadcast. Exactly two are
		// awaited: the first while the task runs, when the bar is visible, then the one after it
		// is done.
		final View bar = header(main, 2);
		final List<Integer> barSeen = new ArrayList<Integer>();
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				barSeen.add(bar.getVisibility());
			}
		}, new IntentFilter("com.dorvonex.task.change"));
		main.findViewById(R.id.publishBtn).performClick();
		FragmentActivity publish = (FragmentActivity) follow();
		pick(publish, 0, 1);
		// Two picked photos plus the trailing add tile make 3.
		assertEquals(3, ((AdapterView<?>) publish.findViewById(R.id.picList)).getCount());
		((EditText) publish.findViewById(R.id.title)).setText("我们的春游照片");
		header(publish, 3).performClick();
		Activity step = follow();
		// Published from Main no circle is known yet, so the second step asks for one.
		assertEquals(PublishTopicForSecStep.class, step.getClass());
		tap(step.findViewById(R.id.circleListView), "家长交流");
		assertEquals(main, follow());
		assertNotNull("pending in the list it was published from",
				row(topicList(main, 0), "我们的春游照片").findViewById(R.id.uploadTips));
		waitFor(() -> barSeen.size() == 2);
		assertEquals("the bar shows while the task runs, then hides", View.VISIBLE, (int) barSeen.get(0));
		assertEquals(View.GONE, bar.getVisibility());
		// Checks the topic arrived once, not once per broadcast or retry.
		assertEquals("published once", 1, server.where("topics", "title", "我们的春游照片").size());
		JsonArray photos = server.find("topics", "title", "我们的春游照片").getAsJsonArray("photos");
		assertEquals(2, photos.size());
		String url = photos.get(0).getAsJsonObject().get("file_s").getAsString();
		// The photo URL has to point at the server's topic originals folder, and fetching it must
		// give back the red first image.
		assertTrue(url, url.startsWith(server.getUrl() + "files/topic/ori/"));
		InputStream in = new URL(url).openStream();
		assertTrue("the server serves the first photo", Color.red(BitmapFactory.decodeStream(in).getPixel(5, 5)) > 200);
		in.close();

		// Switches to tab 2, whose list has to show the topic with its server photos as well.
		topicTab(main, 2);
		ListView latest = topicList(main, 2);
		waitFor(() -> row(latest, "我们的春游照片") != null);
		assertPhotos(row(latest, "我们的春游照片"));

		CircleIndex circle = openCircle(main, "家长交流");
		ListView list = (ListView) circle.findViewById(R.id.topicListView);
		waitFor(() -> row(list, "我们的春游照片") != null);
		assertPhotos(row(list, "我们的春游照片"));
	}

	@Test
	public void aFailedUploadIsTriedFiveTimesShownRedAndRetriedFromTheTaskList() throws Exception {
		images(1);
		logIn("13800000001");
		Main main = openMain();
		FragmentActivity publish = openPublish(main);
		pick(publish, 0);
		((EditText) publish.findViewById(R.id.title)).setText("断网时发的话题");
		header(publish, 3).performClick();
		Activity step = follow();
		final AtomicInteger uploads = new AtomicInteger();
		// A local server on a free port answers every request with 500 and counts only the
		// requests under /files/, which are photo uploads.
		HttpServer down = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		down.createContext("/", exchange -> {
			if (exchange.getRequestURI().getPath().startsWith("/files/")) {
				uploads.incrementAndGet();
			}
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
		});
		down.start();
		// The app reads its server address from this property; it is set back to the real server
		// once the task has failed.
		System.setProperty("dorvonex.server", "http://localhost:" + down.getAddress().getPort() + "/");
		tap(step.findViewById(R.id.circleListView), "家长交流");
		follow();
		// Status −1 marks a task that has used up its attempts.
		waitFor(() -> task() != null && task().getStatus() == -1);
		System.setProperty("dorvonex.server", server.getUrl());
		down.stop(0);
		// One photo and five counted uploads means each photo gets five attempts before the task
		// fails.
		assertEquals("a photo is tried five times", 5, uploads.get());
		assertNull(server.find("topics", "title", "断网时发的话题"));
		waitFor(() -> main.findViewById(R.id.redPoint).getVisibility() == View.VISIBLE);
		// A failed task stays in the queue, so the header bar stays visible and the red point
		// shows.
		assertEquals("the bar stays with a failed task", View.VISIBLE, header(main, 2).getVisibility());

		header(main, 2).performClick();
		Activity tasks = follow();
		assertEquals(TaskManage.class, tasks.getClass());
		ListView list = (ListView) tasks.findViewById(R.id.listView);
		assertNotNull(textView(row(list, "话题：断网时发的话题（1张图片）"), "上传失败"));
		BaseTaskObject task = task();
		row(list, "话题：断网时发的话题（1张图片）").findViewById(R.id.reSend).performClick();
		// Re-sending sets the status back to 0 at once, before the upload runs again.
		assertEquals(0, task.getStatus());
		waitFor(() -> task() == null);
		JsonObject topic = server.find("topics", "title", "断网时发的话题");
		assertEquals(1, topic.getAsJsonArray("photos").size());
		assertEquals(1, task.getStatus());
		// A finished task has status 1, and its tips hold the new topic's id from the server.
		assertEquals(topic.get("topicid").getAsString(), task.getTips());
		assertEquals(0, TaskDao.getAllTasks(1).size());
		app.getTaskHandlerController().addTask(task);
		// Adding a finished task to the controller again does not put it back in the queue.
		assertNull("a done task is not taken again", task());
		waitFor(() -> header(main, 2).getVisibility() == View.GONE);
		assertNull(row(list, "话题：断网时发的话题（1张图片）"));
	}

	@Test
	public void aTaskDeletedFromTheTaskListIsNeverPublished() {
		logIn("13800000001");
		Main main = openMain();
		Activity publish = openPublish(main);
		((EditText) publish.findViewById(R.id.title)).setText("不要了的话题");
		((EditText) publish.findViewById(R.id.content)).setText("删掉");
		header(publish, 3).performClick();
		Activity step = follow();
		// Points the app at port 1, where the test starts no server, so the upload fails and the
		// task is left in the queue with status −1.
		System.setProperty("dorvonex.server", "http://localhost:1/");
		tap(step.findViewById(R.id.circleListView), "家长交流");
		follow();
		waitFor(() -> task() != null && task().getStatus() == -1);
		System.setProperty("dorvonex.server", server.getUrl());
		header(main, 2).performClick();
		FragmentActivity tasks = (FragmentActivity) follow();
		ListView list = (ListView) tasks.findViewById(R.id.listView);
		row(list, "话题：不要了的话题").findViewById(R.id.delete).performClick();
		settle();
		// Deleting asks for confirmation in a dialog fragment tagged "delete"; only its OK removes
		// the task.
		DialogFragment confirm = (DialogFragment) tasks.getSupportFragmentManager().findFragmentByTag("delete");
		confirm.getView().findViewById(R.id.btnOk).performClick();
		idleFor(500);
		assertNull(task());
		assertNull(row(list, "话题：不要了的话题"));
		assertEquals(0, TaskDao.getAllTasks(1).size());
		assertEquals(View.GONE, header(main, 2).getVisibility());
		// Idles a while longer so that a retry still running would have reached the server by the
		// time it is checked.
		idleFor(2000);
		assertNull(server.find("topics", "title", "不要了的话题"));
	}

	@Test
	public void leavingKeepsTheDraftAndPublishingClearsIt() throws Exception {
		images(1);
		logIn("13800000001");
		Main main = openMain();
		CircleIndex circle = openCircle(main, "家长交流");
		circle.findViewById(R.id.publishBtn).performClick();
		FragmentActivity publish = (FragmentActivity) follow();
		((EditText) publish.findViewById(R.id.title)).setText("草稿标题");
		((EditText) publish.findViewById(R.id.content)).setText("草稿内容");
		pick(publish, 0);
		// Slot 0 leaves the form; the draft has to keep the title, the content and the picked
		// photo.
		header(publish, 0).performClick();
		assertTrue(publish.isFinishing());

		circle.findViewById(R.id.publishBtn).performClick();
		publish = (FragmentActivity) follow();
		assertEquals("草稿标题", ((EditText) publish.findViewById(R.id.title)).getText().toString());
		assertEquals("草稿内容", ((EditText) publish.findViewById(R.id.content)).getText().toString());
		// One restored photo plus the add tile gives 2.
		assertEquals(2, ((AdapterView<?>) publish.findViewById(R.id.picList)).getCount());
		header(publish, 3).performClick();
		follow();

		circle.findViewById(R.id.publishBtn).performClick();
		publish = (FragmentActivity) follow();
		assertEquals("", ((EditText) publish.findViewById(R.id.title)).getText().toString());
		// After publishing the draft is cleared: an empty title and only the add tile.
		assertEquals(1, ((AdapterView<?>) publish.findViewById(R.id.picList)).getCount());
		waitFor(() -> server.find("topics", "title", "草稿标题") != null);
	}

	@Test
	public void theOtherPublishScreensKeepTheirDraftsTooUntilPublished() {
		logIn("13800000001");
		// PublishGrowUpDoc's draft: GrowthTest
		for (Class<? extends Activity> type : Arrays.asList(PublishClassDynamic.class, PublishSchoolNotice.class,
				PublishActivityTopic.class)) {
			// One intent is reused for every launch of a type, so the relaunch that reads the
			// draft gets the same extras.
			Intent intent = new Intent(app, type).putExtra("circleId", 1).putExtra("cateId", 1).putExtra("id", 1);
			Activity screen = launch(type, intent);
			((EditText) screen.findViewById(R.id.content)).setText("草稿内容五个字");
			EditText title = (EditText) screen.findViewById(R.id.title);
			// Some of these screens have no title field, so a title is only set and checked where
			// one exists.
			if (title != null) {
				title.setText("草稿标题");
			}
			header(screen, 0).performClick();
			screen = launch(type, intent);
			assertEquals(type.getSimpleName(), "草稿内容五个字", ((EditText) screen.findViewById(R.id.content)).getText()
					.toString());
			if (title != null) {
				assertEquals("草稿标题", ((EditText) screen.findViewById(R.id.title)).getText().toString());
			}
			header(screen, 3).performClick();
			// Content of several characters is entered so that submitting is accepted and the
			// screen finishes.
			assertTrue(type.getSimpleName() + " published", screen.isFinishing());
			screen = launch(type, intent);
			assertEquals(type.getSimpleName(), "", ((EditText) screen.findViewById(R.id.content)).getText().toString());
		}
	}

	@Test
	public void thePickerStopsAtNinePhotosInAll() throws Exception {
		images(10);
		logIn("13800000001");
		FragmentActivity publish = openPublish(openMain());
		pick(publish, 0, 1, 2, 3, 4, 5, 6, 7);
		AdapterView<?> grid = (AdapterView<?>) publish.findViewById(R.id.picList);
		// Eight picked photos plus the add tile make 9.
		assertEquals(9, grid.getCount());
		// With eight chosen only one more fits under the nine-photo limit, so the second pick is
		// refused with a toast.
		Activity imgs = pick(publish, 8, 9);
		assertEquals("only one more fits", 1, ((ViewGroup) imgs.findViewById(R.id.selected_image_layout))
				.getChildCount());
		assertEquals("每次最多发布9张图片", ShadowToast.getTextOfLatestToast());
		// Nine photos and the add tile, which still shows; tapping it only shows a toast and opens
		// no "selectType" dialog.
		assertEquals(10, grid.getCount());
		grid.getChildAt(grid.getChildCount() - 1).performClick();
		settle();
		assertEquals("每次发表动态，最多上传9张图片喔", ShadowToast.getTextOfLatestToast());
		assertNull(publish.getSupportFragmentManager().findFragmentByTag("selectType"));
	}

	@Test
	public void aCameraPhotoJoinsTheFormAndUncheckingItInThePreviewDropsIt() throws Exception {
		mediaStore();
		logIn("13800000001");
		FragmentActivity publish = openPublish(openMain());
		AdapterView<?> grid = (AdapterView<?>) publish.findViewById(R.id.picList);
		grid.getChildAt(0).performClick();
		settle();
		dialog(publish, "selectType").findViewById(R.id.paizhao).performClick();
		camera(publish, Color.RED);
		settle();
		// The camera photo plus the add tile make 2.
		assertEquals(2, grid.getCount());

		grid.getChildAt(0).performClick();
		settle();
		View preview = dialog(publish, "preview");
		// Tapping a photo opens a preview where unchecking it and sending removes it from the
		// form, leaving only the add tile.
		preview.findViewById(R.id.selectStatus).performClick();
		preview.findViewById(R.id.send).performClick();
		settle();
		assertEquals(1, grid.getCount());
	}

	// ---- helpers

	private BaseTaskObject task() {
		List<BaseTaskObject> tasks = app.getTaskHandlerController().getAllTasks();
		// Returns the first queued task, or null once the queue is empty.
		return tasks.isEmpty() ? null : tasks.get(0);
	}

	private FragmentActivity openPublish(Main main) {
		main.findViewById(R.id.publishBtn).performClick();
		return (FragmentActivity) follow();
	}

	private CircleIndex openCircle(Main main, String name) {
		// Tab 3 holds the list of circles; the circle is opened by tapping its name there.
		topicTab(main, 3);
		tap(topicPage(main, 3).getView().findViewById(R.id.listView), name);
		return (CircleIndex) follow();
	}

	/** "+" -> album -> the first folder -> the images at the positions -> 确定; returns the picker. */
	private Activity pick(FragmentActivity publish, int... positions) {
		AdapterView<?> grid = (AdapterView<?>) publish.findViewById(R.id.picList);
		// The add tile is always the grid's last child.
		grid.getChildAt(grid.getChildCount() - 1).performClick();
		settle();
		dialog(publish, "selectType").findViewById(R.id.selectFromGallery).performClick();
		ListView folders = (ListView) follow().findViewById(R.id.listView1);
		// The first folder is the camera folder filled by images().
		folders.performItemClick(folders.getChildAt(0), 0, 0);
		Activity imgs = follow();
		AdapterView<?> images = (AdapterView<?>) imgs.findViewById(R.id.gridView1);
		for (int position : positions) {
			// Builds each image's view fresh from the adapter so that positions not laid out on
			// screen can still be clicked.
			images.getAdapter().getView(position, null, images).performClick();
		}
		// Slot 3 on the picker confirms the choice and returns to the form.
		header(imgs, 3).performClick();
		assertEquals(publish, follow());
		return imgs;
	}

	private static View header(Activity activity, int slot) {
		// Header buttons are reached by their position among headerContainer's children.
		return ((ViewGroup) activity.findViewById(R.id.headerContainer)).getChildAt(slot);
	}

	/** Solid-colour pictures in the device's camera folder, named 0.jpg, 1.jpg, ... */
	private static void images(int count) throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		for (int i = 0; i < count; i++) {
			// Solid 64×48 pictures whose colour is COLORS[i], so image 0 is red.
			picture(new File(dir, i + ".jpg"), COLORS[i], 64, 48);
		}
	}

	/** The row's first photo is shown red (the first picked image), loaded from the server. */
	private void assertPhotos(View row) {
		ViewGroup photos = (ViewGroup) row.findViewById(R.id.picContainer);
		assertEquals(2, photos.getChildCount());
		final ImageView first = (ImageView) photos.getChildAt(0);
		waitFor(() -> {
			Drawable drawable = first.getDrawable();
			if (drawable == null) {
				return false;
			}
			// Draws the image into a 20×20 bitmap and tests its centre. Red (255,0,0) passes the
			// red > 200 and blue < 60 test, while blue (0,0,255) fails it.
			Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
			drawable.setBounds(0, 0, 20, 20);
			drawable.draw(new Canvas(bitmap));
			int pixel = bitmap.getPixel(10, 10);
			return Color.red(pixel) > 200 && Color.blue(pixel) < 60;
		});
	}

	/** The list's row (a fresh view from its adapter) that shows the text, or null. */
	private static View row(ListView list, String text) {
		// Goes through every adapter position, not only the visible children, so rows scrolled off
		// screen are found too.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (row != null && textView(row, text) != null) {
				return row;
			}
		}
		return null;
	}
}
