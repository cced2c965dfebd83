/*
 * Compresses a task's photos into app storage, records each one's width and height, and uploads
 * them one at a time to an UpYun bucket. start picks the photo list by task type and feeds it
 * through a queue to prepare, which fills processedPhotos and saves it with TaskDao. upload,
 * uploadImageToUpy and imgUploadStatusHandler then call one another in a nested chain, always
 * taking the head of processedPhotos, until the list empties or retries run out. Each run ends in
 * resultAction, which writes statuses and notifies the listener.
 */
package com.dorvonex.engine;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.dorvonex.bean.BaseTaskObject;
import com.dorvonex.bean.Photo;
import com.dorvonex.bean.SchoolNoticeForm;
import com.dorvonex.bean.TopicOrReplyForm;
import com.dorvonex.bean.TweetForm;
import com.dorvonex.db.TaskDao;
import com.dorvonex.utils.AppLog;
import com.dorvonex.utils.ImageUtils;
import com.upyun.api.Uploader;
import com.upyun.api.utils.UpYunException;
import com.upyun.api.utils.UpYunUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * 图片处理模块 解决3个问题：1、图片压缩；2、获取图片宽度、高度；
 * 3、图片上传。 能根据不同的任务对象，获取不同的Photo列表，完成该图片列表的处理
 * 
 */
public class PictureUploadingController {

	/**
	 * Result codes passed to resultAction and imgUploadStatusHandler and on to the listener.
	 */
	public final static int ERROR = -1;
	public final static int SUCCESS = 1;

	// 又拍云图片存储空间
	private static final String BUCKET = "dorvonex";

	// 又拍云图片空间密钥
	private static final String TEST_API_KEY = "YOUR_UPYUN_API_KEY";

	// 监控器
	private TaskHandlerController.OnPictureUploadListener listener;
	/**
	 * Photo being sent; while an upload is in progress it is the head of processedPhotos.
	 */
	private Photo uploadingPhoto;
	public BaseTaskObject task;
	/**
	 * Counts consecutive failures for the current photo and is reset to zero on each success, so
	 * MAX_UPLOAD_TIMES bounds failures per photo, not per run.
	 */
	private int uploadTimes = 0;
	private final int MAX_UPLOAD_TIMES = 5;
	/**
	 * Remote folder prefix for save keys; reset() leaves it alone, so calling start(task) on its
	 * own reuses the dir from the last start(task, dir).
	 */
	private String dir = "topic/ori";
	/**
	 * Used as staging by prepare only; processedPhotos holds compressed photos still to upload,
	 * and uploadedPhotos holds those already sent.
	 */
	private Queue<Photo> queue = new LinkedList<Photo>();
	private List<Photo> processedPhotos = new ArrayList<Photo>();
	private List<Photo> uploadedPhotos = new ArrayList<Photo>();
	private Context context;

	public PictureUploadingController(TaskHandlerController.OnPictureUploadListener listener,
			Context context) {
		this.listener = listener;
		this.context = context;
	}

	public void start(BaseTaskObject task, String dir) {
		if (TextUtils.isEmpty(dir)) {
			this.dir = "topic/ori";
		} else {
			this.dir = dir;
		}
		start(task);
	}

	/**
	 * Each task type check is a separate if; a type matching none leaves photos null, so the run
	 * ends at once with SUCCESS and an empty list.
	 */
	public void start(BaseTaskObject task) {
		this.reset();
		// Must be assigned after reset, which clears task; prepare and the path helpers read
		// task.getId().
		this.task = task;
		List<Photo> photos = null;
		if (task.getType() == BaseTaskObject.TYPE_CLASS_DYNAMIC
				|| task.getType() == BaseTaskObject.TYPE_PUBLISH_GROW_UP_DOC) {
			photos = ((TweetForm) task).getPhotos();

		}
		if (task.getType() == BaseTaskObject.TYPE_SCHOOL_NOTICE) {
			photos = ((SchoolNoticeForm) task).getPhotos();
		}
		if (task.getType() == BaseTaskObject.TYPE_PUBLISH_TOPIC
				|| task.getType() == BaseTaskObject.TYPE_PUBLISH_REPLY
				|| task.getType() == BaseTaskObject.TYPE_PUBLISH_ACTIVITY_TOPIC) {
			photos = ((TopicOrReplyForm) task).getPhotos();
		}
		if (photos == null || photos.size() == 0) {
			this.resultAction(SUCCESS);
			return;
		}
		AppLog.i("图片处理器，执行复位操作");
		for (Photo photo : photos) {
			queue.add(photo);
		}
		this.prepare();
		this.upload();
	}

	/**
	 * 初始化变量
	 */
	public void reset() {
		task = null;
		queue.clear();
		processedPhotos.clear();
		uploadedPhotos.clear();
		uploadTimes = 0;
		uploadingPhoto = null;
	}

	/**
	 * 图片上传前的预处理图片获取每张图片的宽度、高度、文件名将获取的信息同步更新到数据库中
	 */
	public void prepare() {
		AppLog.i("开始对图片进行压缩等预处理");
		// Status 2 means compressed and measured; status 3 means already uploaded, so the photo
		// goes straight to processedPhotos and is later passed through without sending. A status-2
		// photo whose compressed file is gone falls through and is compressed again.
		while (queue.peek() != null) {
			Photo photo = queue.poll();
			// 已处理且压缩文件仍存在的图片无需再次压缩
			if (photo.getStatus() == 2) {
				String filePath = context.getFilesDir() + "/dorvonex/"
						+ task.getId() + "/" + photo.getFileName();
				File file = new File(filePath);
				if (file.exists()) {
					processedPhotos.add(photo);
					continue;
				}
			}
			if (photo.getStatus() == 3) {
				processedPhotos.add(photo);
				continue;
			}
			String fileName = pressImg(photo);
			AppLog.i("图片压缩成功，文件名为：" + fileName);
			// A photo whose compression or measuring fails is not added to processedPhotos, so it
			// is neither saved nor uploaded and is absent from the listener's list.
			if (fileName != null) {
				photo.setFileName(fileName);
			} else {
				continue;// TODO 这里需要添加上传失败处理
			}
			// 获取图片信息
			if (getImgWidthAndHeight(photo)) {
				AppLog.i("图片信息获取完毕");
				// 获取图片信息成功后更改状态
				photo.setStatus(2);
				processedPhotos.add(photo);
			} else {
				continue;// TODO 获取图片信息失败的处理
			}
		}
		AppLog.i("将图片信息，同步至数据库");
		TaskDao.updatePhotos(processedPhotos);
	}

	/**
	 * 上传图片到又拍云空间
	 */
	public void upload() {
		// Always takes index 0: a success removes that photo so the next call sees the next one,
		// while a failure leaves it in place to be retried.
		int size = processedPhotos.size();
		if (size != 0) {
			uploadingPhoto = processedPhotos.get(0);
			AppLog.i("开始上传图片...");
			uploadImageToUpy(uploadingPhoto);
		} else {
			this.resultAction(SUCCESS);
		}
	}

	/**
	 * 将已上传图片的状态同步到数据库，并把结果通知监听器
	 * 
	 * @param result
	 */
	public void resultAction(int result) {
		// Runs on both SUCCESS and ERROR, passing only the photos sent so far.
		TaskDao.updatePhotoStatus(uploadedPhotos);
		listener.onComplete(result, uploadedPhotos);
	}

	/**
	 * 获取图片的宽度、高度，将信息更新到photo中
	 * 
	 * @param photo
	 * @return
	 */
	public Boolean getImgWidthAndHeight(Photo photo) {
		String fileName = photo.getFileName();
		String filePath = context.getFilesDir() + "/dorvonex/" + task.getId()
				+ "/" + fileName;
		File file = new File(filePath);
		if (!file.exists()) {
			return false;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Only the header is read, so no pixel memory is allocated; the method returns true
		// whenever the file exists, even if decoding yields no size.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);

		int width = options.outWidth;
		int height = options.outHeight;

		photo.setWidth(width);
		photo.setHeight(height);

		return true;
	}

	/**
	 * 对图片经常进行压缩
	 * 
	 * @param photo
	 *            存放图片基本信息
	 * @return 返回压缩后的图片文件名
	 */
	public String pressImg(Photo photo) {
		File oriFile = new File(photo.getUrl());
		if (!oriFile.exists()) {
			return null;
		}
		// Compressed copies live under filesDir/dorvonex/<task id>/, the same path that prepare,
		// getImgWidthAndHeight and uploadImageToUpy rebuild.
		String directory = context.getFilesDir() + "/dorvonex/" + task.getId();
		File temp = new File(directory);
		if (!temp.exists()) {
			temp.mkdirs();
		}
		String fileName = UpYunUtils.getFileName("jpg");
		try {
			ImageUtils.createImageThumbnail(context, photo.getUrl(), directory
					+ "/" + fileName, 2560,
					60);
		} catch (IOException e) {
			AppLog.e(e.getMessage());
			return null;
		}
		return fileName;
	}

	/**
	 * 开始将图片上传到又拍云空间，上传失败的结果交由 imgUploadStatusHandler 处理
	 * 
	 * @param photo
	 *            图片基本信息
	 */
	public void uploadImageToUpy(Photo photo) {
		if (photo.getStatus() == 3) {
			imgUploadStatusHandler(SUCCESS);
		} else {
			String fileName = photo.getFileName();
			String sourceFile = context.getFilesDir() + "/dorvonex/"
					+ task.getId() + "/" + photo.getFileName();
			// The key is dir, then the file name's first character, then the name: with dir
			// "topic/ori" and name "abc.jpg" the key is "/topic/ori/a/abc.jpg".
			String singleChar = fileName.substring(0, 1);
			String SAVE_KEY = File.separator + dir + "/" + singleChar
					+ File.separator + fileName;
			try {
				// 3分钟过期
				long EXPIRATION = Calendar.getInstance().getTimeInMillis() + 180000;
				String policy = UpYunUtils.makePolicy(SAVE_KEY, EXPIRATION,
						BUCKET);
				// A null result and an UpYunException each count as one failed attempt.
				String signature = UpYunUtils.signature(policy + "&"
						+ TEST_API_KEY);
				String result = Uploader.upload(policy, signature, BUCKET,
						sourceFile);
				if (result != null) {
					imgUploadStatusHandler(SUCCESS);
				} else {
					imgUploadStatusHandler(ERROR);
				}
			} catch (UpYunException e) {
				imgUploadStatusHandler(ERROR);
			}
		}
	}

	/**
	 * 根据图片上传返回的不同标示，作出不同的处理：成功则上传下一张，失败则重试，
	 * 失败达到 MAX_UPLOAD_TIMES 次后结束上传
	 * 
	 * @param result
	 *            上传结果标示
	 */
	public void imgUploadStatusHandler(int result) {
		if (result == SUCCESS) {
			AppLog.i("图片上传成功");
			uploadTimes = 0;// 重置上传次数
			uploadingPhoto.setStatus(3);
			uploadedPhotos.add(uploadingPhoto);
			processedPhotos.remove(uploadingPhoto);
			this.upload();
		} else {
			uploadTimes++;
			AppLog.i("第" + uploadTimes + "次图片上传失败");
			// Example: four failures in a row each retry the same photo; the fifth ends the run
			// with ERROR and whatever was already uploaded.
			if (uploadTimes >= MAX_UPLOAD_TIMES) {
				this.resultAction(ERROR);
			} else {
				this.upload();
			}
		}
	}

}
