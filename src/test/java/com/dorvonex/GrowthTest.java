/*
 * Covers the growth record screen: the guest login on entry and the age labels of the kid and of
 * each doc. It also covers publishing a doc with a photo or a shared class photo, the
 * 140-character limit, and long-press delete beside a failed upload. The rest covers editing the
 * kid's name and birth date, changing the banner, and the photo preview. Tests reach the record
 * through the Find tab, drive screens through their header buttons, and check both the rows and
 * the server's kids and growdocs tables. Uploads finish in the background, so server and row
 * checks wait with waitFor until the uploading label is gone.
 */
package com.dorvonex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;

import com.dorvonex.activity.ClassDynamicPicturePreview;
import com.dorvonex.activity.EditKidInfo;
import com.dorvonex.activity.GrowUpRecord;
import com.dorvonex.activity.Login;
import com.dorvonex.activity.Main;
import com.dorvonex.activity.PicturePreview;
import com.dorvonex.activity.PublishGrowUpDoc;
import com.dorvonex.fragment.FindFragment;
import com.dorvonex.tools.TimeTools;
import com.dorvonex.utils.BaseHeader;
import com.dorvonex.utils.RedirectUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.LocalDate;
import java.util.ArrayList;

@Config(qualifiers = "h1000dp")
public class GrowthTest extends AppTest {

	@Before
	public void mount() {
		// External storage is reported mounted before every test, because the pictures below are
		// written under getExternalFilesDir and read back by the app.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void growthRecordAsksAGuestToLogInThenShowsTheKidAndDocs() {
		Main main = openMain();
		tab(main, R.id.menuItemFind, FindFragment.class);
		row(main, "成长档案").performClick();
		// A guest's first tap opens Login. After logging in there, the same row must be tapped
		// again to reach the record.
		logIn((Login) follow(), "13800000001");
		row(main, "成长档案").performClick();
		Activity record = follow();
		assertEquals(GrowUpRecord.class, record.getClass());
		assertEquals("小明", text(record, R.id.nickName));
		// The family-photo doc has two pictures, one view each in its container.
		assertEquals(2, ((ViewGroup) row(record, "全家福").findViewById(R.id.imgContainer)).getChildCount());
		assertTrue(has(row(record, "今天入园第一天"), "阳光幼儿园"));
		// Looking the row up is the whole check: the oldest doc must be listed too.
		row(record, "第一次自己走");
	}

	@Test
	public void ageTextsOfTheKidAndOfEachDoc() {
		// Birth is set two years and three months before today, so the kid's age reads 2 years 3
		// months. The three docs are then dated 170 days, one year and 45 days, and two years and
		// five days after birth.
		LocalDate birth = LocalDate.now().minusYears(2).minusMonths(3);
		server.find("kids", "accountid", 1).addProperty("kidbirthdate", birth.toString());
		JsonArray docs = server.table("growdocs");
		docs.get(0).getAsJsonObject().addProperty("dt", birth.plusDays(170) + " 10:00:00");
		docs.get(1).getAsJsonObject().addProperty("dt", birth.plusYears(1).plusDays(45) + " 10:00:00");
		docs.get(2).getAsJsonObject().addProperty("dt", birth.plusYears(2).plusDays(5) + " 10:00:00");
		Activity record = openRecord();
		assertEquals("2岁3个月", text(record, R.id.oldNum));
		// Doc labels put whole years on the first line and the leftover days, padded to four
		// digits, on the second. 170 days gives "0\n0170" and one year plus 45 days gives
		// "1\n0045", while two years plus five days shows only "2\n".
		assertEquals("0\n0170", age(record, "第一次自己走"));
		assertEquals("1\n0045", age(record, "今天入园第一天"));
		assertEquals("2\n", age(record, "全家福"));
	}

	@Test
	public void publishedDocWithAPhotoUploadsAndAppearsAndLeavesNoDraft() throws Exception {
		Activity record = openRecord();
		// The record's right header button opens the publish screen.
		right(record);
		Activity publish = follow();
		assertEquals(PublishGrowUpDoc.class, publish.getClass());
		content(publish).setText("今天学会了骑车");
		// Leaving with the left button keeps the typed text as a draft, which the reopened screen
		// shows.
		left(publish);
		right(record);
		publish = follow();
		assertEquals("今天学会了骑车", content(publish).getText().toString());
		ArrayList<String> files = new ArrayList<String>();
		files.add(picture(new File(app.getExternalFilesDir(null), "bike.png"), Color.GREEN, 60, 40).getAbsolutePath());
		// Hands the photo list to the open publish screen as the picker would; follow then takes
		// the start this causes.
		RedirectUtil.redirectToPublishGrowUpDoc(files, publish);
		follow();
		// Submitting returns to the same record instance while the upload goes on.
		right(publish);
		assertEquals(record, follow());
		// The server gets a fourth doc, id 4, whose first photo keeps the 60 pixel width of the
		// picture made above. The row is later replaced by the server's doc with one picture.
		waitFor(() -> server.table("growdocs").size() == 4);
		JsonObject photo = server.find("growdocs", "id", 4).getAsJsonArray("photolist").get(0).getAsJsonObject();
		assertEquals(60, photo.get("width").getAsInt());
		waitFor(() -> uploaded(record, "今天学会了骑车"));
		assertEquals(1, ((ViewGroup) row(record, "骑车").findViewById(R.id.imgContainer)).getChildCount());
		right(record);
		// Once the doc is published the draft is gone, so a new publish screen starts empty.
		assertEquals("", content(follow()).getText().toString());
	}

	@Test
	public void publishGrowUpDocTakesAtMost140Characters() {
		logIn("13800000001");
		Activity publish = launch(PublishGrowUpDoc.class);
		// Drains the activities started while launching, so the null check below sees only what a
		// submit starts.
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 140; i++) {
			text.append('字');
		}
		// 141 characters are refused with the toast, and nothing starts.
		content(publish).setText(text + "字");
		right(publish);
		assertEquals("文字内容不得多于140个字符", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
		// Exactly 140 characters with spaces around them pass and open GrowUpRecord, so the limit
		// counts the text without the surrounding spaces.
		content(publish).setText("  " + text + "  ");
		right(publish);
		assertEquals(GrowUpRecord.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void longPressDeletesTheDocAtItsIndexBesideAFailedUpload() {
		// Every growdoc/publish request fails from here on. The new doc's upload task therefore
		// ends with status -1, and its row keeps the uploading label.
		failing("growdoc/publish");
		Activity record = openRecord();
		right(record);
		Activity publish = follow();
		content(publish).setText("这条传不上去");
		right(publish);
		follow();
		waitFor(() -> app.getTaskHandlerController().getAllTasks().get(0).getStatus() == -1);
		settle();
		assertEquals("上传中", label(row(record, "这条传不上去"), R.id.oldNum));
		// The local row sits among the server's docs, so the long press must delete doc 2 itself,
		// not a doc at a position shifted by the failed upload.
		row(record, "今天入园第一天").performLongClick();
		settle();
		dialog(record, "growUpDeleteDialog").findViewById(R.id.delBtn).performClick();
		settle();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// Doc 2 is gone from the server, leaving 2 of 3, and from the list, while the failed
		// upload and the other two docs stay.
		assertNull(server.find("growdocs", "id", 2));
		assertEquals(2, server.table("growdocs").size());
		assertNull(find(record, "今天入园第一天"));
		row(record, "这条传不上去");
		row(record, "全家福");
		row(record, "第一次自己走");
	}

	@Test
	public void kidAvatarEditsTheKidsNameAndBirthDate() {
		Activity record = openRecord();
		record.findViewById(R.id.headerAvatar).performClick();
		Intent request = shadowOf(app).getNextStartedActivity();
		Activity edit = follow(request);
		assertEquals(EditKidInfo.class, edit.getClass());
		// The fixture birth date shows before any change.
		assertEquals("2023-03-15", text(edit, R.id.birthdate));
		EditText nick = (EditText) edit.findViewById(R.id.nick);
		// A name of only a space counts as empty and is refused with the toast.
		nick.setText(" ");
		right(edit);
		assertEquals("宝宝名字不能为空！", ShadowToast.getTextOfLatestToast());
		nick.setText("小明明");
		edit.findViewById(R.id.modifyBirthdate).performClick();
		((DatePicker) edit.findViewById(R.id.datePicker)).updateDate(2022, 0, 2);
		// DatePicker months start at 0, so month 0 shows as 01.
		assertEquals("2022-01-02", text(edit, R.id.birthdate));
		right(edit);
		settle();
		assertTrue(edit.isFinishing());
		JsonObject kid = server.find("kids", "accountid", 1);
		assertEquals("小明明", kid.get("kidname").getAsString());
		assertEquals("2022-01-02", kid.get("kidbirthdate").getAsString());
		// The edit screen's result code and intent are handed to the record through its shadow.
		// The record then shows the new name and the text TimeTools.daysBetween makes for the new
		// date.
		shadowOf(record).receiveResult(request, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		settle();
		assertEquals("小明明", text(record, R.id.nickName));
		assertEquals(TimeTools.daysBetween("2022-01-02"), text(record, R.id.oldNum));
	}

	@Test
	public void bannerTapPicksAPhotoCropsItAndUploadsIt() throws Exception {
		Activity record = openRecord();
		record.findViewById(R.id.class_dynamic_background).performClick();
		settle();
		View dialog = dialog(record, "changeBanner");
		assertTrue(has(dialog, "更换封面"));
		dialog.findViewById(R.id.select_from_gallery).performClick();
		File picked = picture(new File(app.getExternalFilesDir(null), "picked.png"), Color.RED, 60, 40);
		// gallery and crop feed the picked file through the record's picking and cropping steps.
		// The crop request must carry the picked file's URI and a 3:2 aspect.
		gallery(record, picked);
		Intent crop = crop(record);
		assertEquals(Uri.fromFile(picked), crop.getData());
		assertEquals(3, crop.getIntExtra("aspectX", 0));
		assertEquals(2, crop.getIntExtra("aspectY", 0));
		// The upload is done once the kid's banner on the server names a .jpg. The banner's centre
		// pixel then turns the picture's red.
		waitFor(() -> server.find("kids", "accountid", 1).get("kidbanner").getAsString().endsWith(".jpg"));
		View banner = record.findViewById(R.id.class_dynamic_background);
		waitFor(() -> Color.red(centre(banner)) > 200 && Color.green(centre(banner)) < 60);
	}

	@Test
	public void tappedPhotoPreviewsWithDotsAndSavesOnceAtATime() {
		Activity record = openRecord();
		((ViewGroup) row(record, "全家福").findViewById(R.id.imgContainer)).getChildAt(1).performClick();
		// The second of two pictures was tapped, so the preview opens at 2/2.
		Activity preview = follow();
		assertEquals(PicturePreview.class, preview.getClass());
		ViewGroup dots = (ViewGroup) preview.findViewById(R.id.imgFlagContainer);
		assertTrue(has(preview.findViewById(R.id.headerContainer), "2/2"));
		// The current page's dot is white and the other grey; paging to 0 swaps them and the
		// header reads 1/2.
		assertEquals(0xff777777, dot(dots, 0));
		assertEquals(0xffffffff, dot(dots, 1));
		((ViewPager) preview.findViewById(R.id.imagebrowser)).setCurrentItem(0);
		assertTrue(has(preview.findViewById(R.id.headerContainer), "1/2"));
		assertEquals(0xffffffff, dot(dots, 0));
		assertEquals(0xff777777, dot(dots, 1));
		// Two quick taps on save leave the saving toast as the latest one, so the second tap
		// starts no second save.
		right(preview);
		right(preview);
		assertEquals("正在保存", ShadowToast.getTextOfLatestToast());
		waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("图片已保存到"));
		// The saved path is taken from the rest of the toast, and the file decodes at 120 pixels
		// wide.
		File saved = new File(ShadowToast.getTextOfLatestToast().substring("图片已保存到".length()));
		assertEquals(120, BitmapFactory.decodeFile(saved.getPath()).getWidth());
	}

	@Test
	public void classPhotoIsSharedIntoANewDoc() {
		Activity space = openClassSpace("13800000001");
		((ViewGroup) row(space, "手工作品").findViewById(R.id.picContainer)).getChildAt(0).performClick();
		Activity preview = follow();
		assertEquals(ClassDynamicPicturePreview.class, preview.getClass());
		right(preview);
		settle();
		// The share dialog's button opens a new doc holding the class photo and finishes the
		// preview.
		dialog(preview, "PicturePreviewShareDialog").findViewById(R.id.shareBtn).performClick();
		Activity publish = follow();
		assertEquals(PublishGrowUpDoc.class, publish.getClass());
		assertTrue(preview.isFinishing());
		content(publish).setText("班级活动");
		right(publish);
		Activity record = follow();
		assertEquals(GrowUpRecord.class, record.getClass());
		waitFor(() -> server.table("growdocs").size() == 4);
		JsonObject photo = server.find("growdocs", "id", 4).getAsJsonArray("photolist").get(0).getAsJsonObject();
		// The stored photo path names the class photo file itself.
		assertTrue(photo.get("file").getAsString().endsWith("files/class_photo2.png"));
		waitFor(() -> uploaded(record, "班级活动"));
	}

	/**
	 * Logs in as account 1 and enters the record from the Find tab.
	 */
	private Activity openRecord() {
		logIn("13800000001");
		Main main = openMain();
		tab(main, R.id.menuItemFind, FindFragment.class);
		row(main, "成长档案").performClick();
		return follow();
	}

	/** The doc's row shows the server's doc, no longer the upload. */
	private static boolean uploaded(Activity record, String content) {
		// find gives null while no row holds the text yet; has then checks that the uploading
		// label is gone.
		View row = find(record, content);
		return row != null && !has(row, "上传中");
	}

	private static String age(Activity record, String content) {
		return label(row(record, content), R.id.oldNum);
	}

	private static String label(View view, int id) {
		return ((android.widget.TextView) view.findViewById(id)).getText().toString();
	}

	private static EditText content(Activity publish) {
		return (EditText) publish.findViewById(R.id.content);
	}

	private static void left(Activity activity) {
		BaseHeader header = (BaseHeader) activity.findViewById(R.id.headerContainer);
		// The header tags its left button with leftBtnId, so the button is found by tag.
		header.findViewWithTag(header.leftBtnId).performClick();
	}

	private static int dot(ViewGroup dots, int index) {
		// Reads the pixel at (8, 8) of the dot's bitmap background to tell white from grey.
		return ((BitmapDrawable) dots.getChildAt(index).getBackground()).getBitmap().getPixel(8, 8);
	}
}
