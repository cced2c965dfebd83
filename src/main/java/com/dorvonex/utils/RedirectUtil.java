/*
 * Opens the app's screens through static helpers that each build an explicit Intent for one target
 * screen and start it from the given Activity. Scalar inputs such as ids, titles, urls and
 * booleans travel as Intent extras. Bean objects and photo lists are instead handed to
 * MyApplication.instance.saveRedirectParam under a string key just before the screen starts.
 * Methods that need a signed-in user call isLogin first; when the stored login id is 0 they start
 * Login instead and neither save nor attach their arguments. The AndClear variants make the target
 * the root of a fresh task.
 */
package com.dorvonex.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dorvonex.activity.AboutApp;
import com.dorvonex.activity.ActivityDetail;
import com.dorvonex.activity.ActivityIndex;
import com.dorvonex.activity.ChatActivity;
import com.dorvonex.activity.CircleDynamics;
import com.dorvonex.activity.CircleIndex;
import com.dorvonex.activity.ClassDynamicPicturePreview;
import com.dorvonex.activity.ClassDynamicSpace;
import com.dorvonex.activity.ClassRelationDynamicTips;
import com.dorvonex.activity.CombinedClassList;
import com.dorvonex.activity.ContactMembers;
import com.dorvonex.activity.EditKidInfo;
import com.dorvonex.activity.FollowingTopics;
import com.dorvonex.activity.FollowingUsers;
import com.dorvonex.activity.GrowUpRecord;
import com.dorvonex.activity.HotActivities;
import com.dorvonex.activity.KindergartenIndex;
import com.dorvonex.activity.LocalHtmlWebBrower;
import com.dorvonex.activity.Login;
import com.dorvonex.activity.Main;
import com.dorvonex.activity.ModifyNick;
import com.dorvonex.activity.ModifyPassword;
import com.dorvonex.activity.MyFans;
import com.dorvonex.activity.MyFavoriteTopics;
import com.dorvonex.activity.MyReplys;
import com.dorvonex.activity.PersonalDetail;
import com.dorvonex.activity.PersonalSpace;
import com.dorvonex.activity.PicturePreview;
import com.dorvonex.activity.PublishActivityTopic;
import com.dorvonex.activity.PublishClassDynamic;
import com.dorvonex.activity.PublishComment;
import com.dorvonex.activity.PublishGrowUpDoc;
import com.dorvonex.activity.PublishSchoolNotice;
import com.dorvonex.activity.PublishTopic;
import com.dorvonex.activity.PublishTopicForSecStep;
import com.dorvonex.activity.Register;
import com.dorvonex.activity.RegisterSec;
import com.dorvonex.activity.ReplyDetail;
import com.dorvonex.activity.Report;
import com.dorvonex.activity.Reserach;
import com.dorvonex.activity.SchoolNoticeDetail;
import com.dorvonex.activity.Setting;
import com.dorvonex.activity.SingleTweet;
import com.dorvonex.activity.SplashActivity;
import com.dorvonex.activity.SysNotices;
import com.dorvonex.activity.TaskManage;
import com.dorvonex.activity.TopicDetail;
import com.dorvonex.activity.WeatherReport;
import com.dorvonex.activity.WebBrower;
import com.dorvonex.bean.AccountMini;
import com.dorvonex.bean.BaseTaskObject;
import com.dorvonex.bean.Circle;
import com.dorvonex.bean.CircleMember;
import com.dorvonex.bean.KidInfo;
import com.dorvonex.bean.MessageListItem;
import com.dorvonex.bean.PhotoItem;
import com.dorvonex.bean.TActivity;
import com.dorvonex.bean.TopicOrReplyForm;
import com.dorvonex.sharedpreferences.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面跳转工具
 * 
 */
public class RedirectUtil {
	// ///////////////////////////////////////////////////////////////
	// /// 请求码
	public static final int LOGIN = 1;

	// ///////////////////////////////////////////////////////////////
	// /// intent 常量信息
	public static final String EXTRA = "login";

	// ///////////////////////////////////////////////////////////////
	// /// 界面跳转

	// //////////////////// 圈子动态
	/**
	 * 圈子动态
	 * 
	 * @param activity
	 */
	public static void redirectToCircleDynamics(Activity activity) {
		// No extras are attached, so CircleDynamics receives only the component name and opens on
		// top of the caller in the caller's task.
		Intent intent = new Intent(activity, CircleDynamics.class);
		activity.startActivity(intent);
	}

	// //////////////////// 启动页
	/**
	 * 启动页
	 * 
	 * @param activity
	 */
	public static void redirectToSplash(Activity activity) {
		// Opens the splash screen over the caller. The caller is not finished here, so it stays on
		// the back stack.
		Intent intent = new Intent(activity, SplashActivity.class);
		activity.startActivity(intent);
	}

	// //////////////////// 主界面
	/**
	 * 主界面，并清空原有的任务栈
	 * 
	 * @param activity
	 */
	public static void redirectToMainAndClear(Activity activity) {
		Intent intent = new Intent(activity, Main.class);
		// FLAG_ACTIVITY_CLEAR_TASK only takes effect together with FLAG_ACTIVITY_NEW_TASK.
		// Combined, they remove every activity already in the task before Main starts, so Back
		// from Main leaves the app instead of returning to the caller.
		int flag = Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK;
		// setFlags replaces any flags already on the intent rather than adding to them; a freshly
		// built intent has none, so nothing is lost.
		intent.setFlags(flag);
		activity.startActivity(intent);
	}

	// //////////////////// 进入本地 html 页面
	/**
	 * 跳转到指定本地 html 页面
	 * 
	 * @param activity
	 * @param title
	 * @param url
	 */
	public static void redirectToLocalHtmlBrower(Activity activity,
			String title, String url) {
		Intent intent = new Intent(activity, LocalHtmlWebBrower.class);
		// The keys "title" and "url" are the same pair redirectToWebBrower uses, so both browser
		// screens take their input in the same shape.
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		activity.startActivity(intent);
	}

	// //////////////////// 聊天页面
	/**
	 * 聊天页面
	 * 
	 * @param activity
	 * @param account
	 */
	public static void redirectToChatActivity(Activity activity,
			CircleMember account) {
		// Starts as null and is assigned in exactly one branch below, so startActivity always gets
		// either the chat screen or the login screen.
		Intent targetIntent = null;

		// The decision comes from the stored login id read by isLogin, where 0 means signed out.
		boolean isLogin = isLogin(activity);
		if (isLogin) {
			targetIntent = new Intent(activity, ChatActivity.class);

			// The CircleMember is not put on the Intent but stored under the key "account" through
			// MyApplication.instance, and only on the signed-in path. It is saved before
			// startActivity, so it is already in place when ChatActivity is launched.
			MyApplication.instance.saveRedirectParam("account", account);
		} else {
			// When signed out, the account argument is dropped: Login opens without it, and
			// nothing here reopens the chat after a successful login.
			targetIntent = new Intent(activity, Login.class);
		}

		activity.startActivity(targetIntent);
	}

	/**
	 * 聊天页面
	 * 
	 * @param activity
	 * @param account
	 */
	public static void redirectToChatActivity(Activity activity,
			AccountMini account) {
		// Same flow as the CircleMember overload. Both store their argument under the same
		// "account" key, so whatever reads that key may receive either type.
		Intent targetIntent = null;

		boolean isLogin = isLogin(activity);
		if (isLogin) {
			targetIntent = new Intent(activity, ChatActivity.class);

			MyApplication.instance.saveRedirectParam("account", account);
		} else {
			targetIntent = new Intent(activity, Login.class);
		}

		activity.startActivity(targetIntent);
	}

	// //////////////////// 单条动态
	/**
	 * 单条动态
	 * 
	 * @param activity
	 */
	public static void redirectToSingleTweet(Activity activity, int id) {
		Intent intent = new Intent(activity, SingleTweet.class);
		// The tweet id travels as an int extra named "id"; several other targets in this class
		// reuse the key "id" for different kinds of ids.
		intent.putExtra("id", id);
		activity.startActivity(intent);
	}

	// //////////////////// 天气预报
	/**
	 * 天气预报
	 * 
	 * @param activity
	 */
	public static void redirectToWeatherReport(Activity activity) {
		Intent intent = new Intent(activity, WeatherReport.class);
		activity.startActivity(intent);
	}

	// //////////////////// 举报
	/**
	 * 举报
	 * 
	 * @param activity
	 */
	public static void redirectToReport(Activity activity, int id, String title) {
		// Report gets the id and title as plain extras, with no login check before it opens.
		Intent intent = new Intent(activity, Report.class);
		intent.putExtra("id", id);
		intent.putExtra("title", title);
		activity.startActivity(intent);
	}

	// //////////////////// 注册第二步
	/**
	 * 注册第二步
	 * 
	 * @param activity
	 */
	public static void redirectTolRegisterStepTwo(Activity activity) {
		// Starts the second registration step as a new screen over the caller; the caller is not
		// finished here.
		Intent intent = new Intent(activity, RegisterSec.class);
		activity.startActivity(intent);
	}

	// //////////////////// 班级动态相关提示
	/**
	 * 班级动态相关提示
	 * 
	 * @param activity
	 */
	public static void redirectToClassRelationDynamicTips(Activity activity,
			int circleId, int amount) {
		// Both values go as int extras under "circleId" and "amount", so a receiver has to read
		// them as ints under these exact keys.
		Intent intent = new Intent(activity, ClassRelationDynamicTips.class);
		intent.putExtra("circleId", circleId);
		intent.putExtra("amount", amount);
		activity.startActivity(intent);
	}

	// //////////////////// 注册
	/**
	 * 注册
	 * 
	 * @param activity
	 */
	public static void redirectToRegister(Activity activity) {
		Intent intent = new Intent(activity, Register.class);
		activity.startActivity(intent);
	}

	// //////////////////// 修改宝宝信息
	/**
	 * 修改宝宝信息
	 * 
	 * @param activity
	 */
	public static void redirectToEditKidInfo(Activity activity, KidInfo kidInfo) {
		Intent intent = new Intent(activity, EditKidInfo.class);

		// The KidInfo object is stored under the lowercase key "kidinfo" via
		// MyApplication.instance rather than attached to the Intent, and no login check comes
		// first.
		MyApplication.instance.saveRedirectParam("kidinfo", kidInfo);

		activity.startActivity(intent);
	}

	// //////////////////// 全部班级
	/**
	 * 全部班级
	 * 
	 * @param activity
	 */
	public static void redirectToCombinedClassList(Activity activity) {
		Intent intent = new Intent(activity, CombinedClassList.class);
		activity.startActivity(intent);
	}

	// //////////////////// 图片预览
	/**
	 * 图片预览
	 * 
	 * @param activity
	 */
	public static void redirectToClassDynamicPicturePreview(Activity activity,
			List<PhotoItem> photos, int position) {
		Intent intent = new Intent(activity, ClassDynamicPicturePreview.class);

		// The photo list goes through MyApplication.instance under "photos", while the start index
		// goes as an extra, so the receiver gets its two inputs by different routes.
		MyApplication.instance.saveRedirectParam("photos", photos);

		// position is passed as given; nothing here checks it against photos.size().
		intent.putExtra("position", position);
		activity.startActivity(intent);
	}

	/**
	 * 图片预览
	 * 
	 * @param activity
	 */
	public static void redirectToPicturePreview(Activity activity,
			List<PhotoItem> photos, int position) {
		// Same hand-off as redirectToClassDynamicPicturePreview, differing only in the target
		// screen; both use the "photos" key.
		Intent intent = new Intent(activity, PicturePreview.class);

		MyApplication.instance.saveRedirectParam("photos", photos);

		intent.putExtra("position", position);
		activity.startActivity(intent);
	}

	// //////////////////// 成长记录
	/**
	 * 成长记录
	 * 
	 * @param activity
	 */
	public static void redirectToGrowUpRecord(Activity activity) {
		// Opens the growth record with no task; the overload below also stores a BaseTaskObject.
		Intent intent = new Intent(activity, GrowUpRecord.class);
		activity.startActivity(intent);
	}

	/**
	 * 成长记录
	 * 
	 * @param activity
	 */
	public static void redirectToGrowUpRecord(Activity activity,
			BaseTaskObject task) {
		Intent intent = new Intent(activity, GrowUpRecord.class);

		// The task is stored under "task". ActivityIndex, ClassDynamic and the post-publish
		// methods use the same key when they hand over their task objects.
		MyApplication.instance.saveRedirectParam("task", task);

		activity.startActivity(intent);
	}

	/**
	 * 是否已登陆
	 * 
	 * @param activity
	 * @return
	 */
	public static boolean isLogin(Context activity) {
		// Any Context is accepted, but the cast assumes getApplicationContext returns the app's
		// Application instance.
		Application application = (Application) activity
				.getApplicationContext();
		int accountId = SharedPreferencesUtils.getLoginId(application);
		// Only an id of exactly 0 counts as signed out; any other value, negative ones included,
		// counts as signed in.
		return accountId != 0;
	}

	// //////////////////// 发表成长记录
	/**
	 * 发表成长记录
	 * 
	 * @param activity
	 */
	public static void redirectToPublishGrowUpDoc(Activity activity) {
		// Login-gated entry to PublishGrowUpDoc with no inputs; the two overloads below add photos
		// or file paths.
		Intent targetIntent = null;

		boolean isLogin = isLogin(activity);
		if (isLogin) {
			targetIntent = new Intent(activity, PublishGrowUpDoc.class);
		} else {
			targetIntent = new Intent(activity, Login.class);
		}

		activity.startActivity(targetIntent);
	}

	/**
	 * 发表成长记录
	 * 
	 * @param activity
	 */
	public static void redirectToPublishGrowUpDoc(Activity activity,
			List<PhotoItem> photos) {
		Intent targetIntent = null;

		boolean isLogin = isLogin(activity);
		if (isLogin) {
			targetIntent = new Intent(activity, PublishGrowUpDoc.class);

			// photos is saved only when signed in. On the Login path it is never stored, so the
			// selection is not carried over.
			MyApplication.instance.saveRedirectParam("photos", photos);

		} else {
			targetIntent = new Intent(activity, Login.class);
		}

		activity.startActivity(targetIntent);
	}

	/**
	 * 发表成长记录
	 * 
	 * @param activity
	 */
	public static void redirectToPublishGrowUpDoc(List<String> files,
			Activity activity) {
		// Putting files first is what lets this overload coexist with the photos one, since
		// List<String> and List<PhotoItem> erase to the same type and could not both follow
		// Activity.
		Intent targetIntent = null;

		boolean isLogin = isLogin(activity);
		if (isLogin) {
			targetIntent = new Intent(activity, PublishGrowUpDoc.class);

			// The cast requires files to be an ArrayList at runtime, or a ClassCastException is
			// thrown here. A null list passes the cast and is put as a null extra.
			targetIntent.putStringArrayListExtra("files",
					(ArrayList<String>) files);
		} else {
			targetIntent = new Intent(activity, Login.class);
		}

		activity.startActivity(targetIntent);
	}

	// //////////////////// 调研
	/**
	 * 调研
	 * 
	 * @param activity
	 */
	public static void redirectToResearch(Activity activity) {
		// Opens without a login check or extras.
		Intent intent = new Intent(activity, Reserach.class);
		activity.startActivity(intent);
	}

	// //////////////////// 系统通知
	/**
	 * 系统通知
	 * 
	 * @param activity
	 */
	public static void redirectToSysNotices(Activity activity) {
		Intent intent = new Intent(activity, SysNotices.class);
		activity.startActivity(intent);
	}

	// //////////////////// 网页链接
	/**
	 * 跳转到指定页面
	 * 
	 * @param activity
	 * @param title
	 * @param url
	 */
	public static void redirectToWebBrower(Activity activity, String title,
			String url) {
		// Unlike redirectToLocalHtmlBrower, this opens WebBrower. Both take the same "title" and
		// "url" extras, so only the target class decides how url is loaded.
		Intent intent = new Intent(activity, WebBrower.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		activity.startActivity(intent);
	}

	// //////////////////// 任务管理
	/**
	 * 任务管理
	 * 
	 * @param activity
	 */
	public static void redirectToTaskManage(Activity activity) {
		Intent intent = new Intent(activity, TaskManage.class);
		activity.startActivity(intent);
	}

	// //////////////////// 活动详情
	/**
	 * 活动详情
	 * 
	 * @param activity
	 */
	public static void redirectToActivityIndex(Activity activity,
			TActivity activityObj) {
		Intent intent = new Intent(activity, ActivityIndex.class);

		// Passes the whole TActivity under the "activity" key. The int overload below puts only an
		// "id" extra, so ActivityIndex may be started with either input.
		MyApplication.instance.saveRedirectParam("activity", activityObj);

		activity.startActivity(intent);
	}

	/**
	 * 活动详情
	 * 
	 * @param activity
	 */
	public static void redirectToActivityIndex(Activity activity, int id) {
		Intent intent = new Intent(activity, ActivityIndex.class);

		intent.putExtra("id", id);

		activity.startActivity(intent);
	}

	/**
	 * 活动详情
	 * 
	 * @param activity
	 */
	public static void redirectToActivityIndex(Activity activity, int id,
			BaseTaskObject task) {
		Intent intent = new Intent(activity, ActivityIndex.class);

		intent.putExtra("id", id);

		// This overload uses both routes at once: the id goes as an extra and the BaseTaskObject
		// is stored under "task".
		MyApplication.instance.saveRedirectParam("task", task);

		activity.startActivity(intent);
	}

	/**
	 * 活动详情
	 * 
	 * @param activity
	 */
	public static void redirectToActivityDetail(Activity activity,
			TActivity activityObj) {
		Intent intent = new Intent(activity, ActivityDetail.class);

		// ActivityDetail is handed its TActivity under the same "activity" key that
		// redirectToActivityIndex uses.
		MyApplication.instance.saveRedirectParam("activity", activityObj);

		activity.startActivity(intent);

	}

	// //////////////////// 热门活动
	/**
	 * 热门活动
	 * 
	 * @param activity
	 */
	public static void redirectToHotActivies(Activity activity) {
		Intent intent = new Intent(activity, HotActivities.class);
		activity.startActivity(intent);
	}

	// //////////////////// 设置页面 -> 修改密码
	/**
	 * 修改密码
	 * 
	 * @param activity
	 */
	public static void redirectToModifyPass(Activity activity) {
		// Changing the password requires sign-in. Signed-out users get Login instead, and nothing
		// here records that ModifyPassword was requested.
		Intent targetIntent = null;

		boolean isLogin = isLogin(activity);
		if (isLogin) {
			targetIntent = new Intent(activity, ModifyPassword.class);
		} else {
			targetIntent = new Intent(activity, Login.class);
		}

		activity.startActivity(targetIntent);
	}

	// //////////////////// 关于我们
	/**
	 * 关于我们
	 * 
	 * @param activity
	 */
	public static void redirectToAboutApp(Activity activity) {
		Intent intent = new Intent(activity, AboutApp.class);
		activity.startActivity(intent);
	}

	// //////////////////// 修改昵称
	/**
	 * 修改昵称
	 * 
	 * @param activity
	 */
	public static void redirectToModifyNick(Activity activity) {
		// Same login gate as redirectToModifyPass, for the nickname screen.
		Intent targetIntent = null;

		boolean isLogin = isLogin(activity);
		if (isLogin) {
			targetIntent = new Intent(activity, ModifyNick.class);
		} else {
			targetIntent = new Intent(activity, Login.class);
		}

		activity.startActivity(targetIntent);
	}

	// //////////////////// 设置
	/**
	 * 设置
	 * 
	 * @param activity
	 */
	public static void redirectToSetting(Activity activity) {
		// Setting itself is gated, so a signed-out user who opens settings lands on Login.
		Intent targetIntent = null;

		boolean isLogin = isLogin(activity);
		if (isLogin) {
			targetIntent = new Intent(activity, Setting.class);
		} else {
			targetIntent = new Intent(activity, Login.class);
		}

		activity.startActivity(targetIntent);
	}

	// //////////////////// 我的粉丝
	/**
	 * 我的粉丝
	 * 
	 * @param activity
	 */
	public static void redirectToFans(Activity activity) {
		// The fans list and the following list are gated on login, while redirectToFollowTopics,
		// redirectToMyReplies and redirectToMyFavorite open without that check.
		Intent targetIntent = null;

		boolean isLogin = isLogin(activity);
		if (isLogin) {
			targetIntent = new Intent(activity, MyFans.class);
		} else {
			targetIntent = new Intent(activity, Login.class);
		}

		activity.startActivity(targetIntent);
	}

	// //////////////////// 我的关注
	/**
	 * 我的关注
	 * 
	 * @param activity
	 */
	public static void redirectToFollowingUsers(Activity activity) {
		Intent targetIntent = null;

		boolean isLogin = isLogin(activity);
		if (isLogin) {
			targetIntent = new Intent(activity, FollowingUsers.class);
		} else {
			targetIntent = new Intent(activity, Login.class);
		}

		activity.startActivity(targetIntent);
	}

	// //////////////////// 我关注的话题
	/**
	 * 我关注的话题
	 * 
	 * @param activity
	 */
	public static void redirectToFollowTopics(Activity activity) {
		// No login check, unlike the gated FollowingUsers entry just above.
		Intent intent = new Intent(activity, FollowingTopics.class);

		activity.startActivity(intent);
	}

	// //////////////////// 回复详情
	/**
	 * 回复详情
	 * 
	 * @param activity
	 */
	public static void redirectReplyDetail(Activity activity,
			int originTopicId, String originTopicTitle, int replyId) {
		// Three extras identify the reply and its topic: originTopicId and replyId as ints, and
		// originTopicTitle as a String.
		Intent intent = new Intent(activity, ReplyDetail.class);

		intent.putExtra("originTopicId", originTopicId);
		intent.putExtra("originTopicTitle", originTopicTitle);
		intent.putExtra("replyId", replyId);

		activity.startActivity(intent);
	}

	// //////////////////// 我的回复
	/**
	 * 我的回复
	 * 
	 * @param activity
	 */
	public static void redirectToMyReplies(Activity activity) {
		Intent intent = new Intent(activity, MyReplys.class);

		activity.startActivity(intent);
	}

	// //////////////////// 个人中心
	/**
	 * 个人中心
	 * 
	 * @param activity
	 */
	public static void redirectToPersonalSpace(Activity activity, int accountId) {
		// accountId selects whose space to open. It is sent as is, with no comparison to the
		// signed-in id.
		Intent intent = new Intent(activity, PersonalSpace.class);

		intent.putExtra("accountId", accountId);

		activity.startActivity(intent);
	}

	// //////////////////// 个人信息
	/**
	 * 个人信息
	 * 
	 * @param activity
	 */
	public static void redirectToPersonalDetail(Activity activity,
			int accountId, boolean showPhoneNum) {
		Intent intent = new Intent(activity, PersonalDetail.class);

		intent.putExtra("accountId", accountId);
		// showPhoneNum is a plain boolean chosen by the caller; nothing here derives it from the
		// login state.
		intent.putExtra("showPhoneNum", showPhoneNum);

		activity.startActivity(intent);
	}

	// //////////////////// 圈子成员
	/**
	 * 圈子成员
	 * 
	 * @param activity
	 */
	public static void rediretToCircleMembers(Activity activity, int circleId) {
		// Opens ContactMembers with the given circleId as an int extra and no login check.
		Intent intent = new Intent(activity, ContactMembers.class);

		intent.putExtra("circleId", circleId);

		activity.startActivity(intent);
	}

	// //////////////////// 发表班级动态
	/**
	 * 判断是否登陆，从而跳转到相应的界面，并关闭当前界面
	 * 
	 * @param files
	 * @param context
	 */
	public static void redirectToPublishClassDynamicInfo(List<String> files,
			Context context) {
		// isLogin and startActivity accept any Context, but the finish call at the end casts it.
		// The caller must therefore pass an Activity, or a ClassCastException is thrown after the
		// new screen has already been started.
		Intent targetIntent = null;

		boolean isLogin = isLogin(context);
		if (isLogin) {
			targetIntent = new Intent(context, PublishClassDynamic.class);
			// Same ArrayList cast requirement as the other files overloads.
			targetIntent.putStringArrayListExtra("files",
					(ArrayList<String>) files);
		} else {
			targetIntent = new Intent(context, Login.class);
		}

		// The current screen is finished on both branches, so after a redirect to Login the caller
		// is also gone from the back stack.
		context.startActivity(targetIntent);
		((Activity) context).finish();
	}

	// //////////////////// 发表班级动态页面
	/**
	 * 判断是否登陆，从而跳转到发表页面
	 * 
	 * @param activity
	 */
	public static void redirectToPublishClassDynamicInfoPage(Activity activity,
			int circleId) {
		Intent targetIntent = null;

		boolean isLogin = isLogin(activity);
		if (isLogin) {
			targetIntent = new Intent(activity, PublishClassDynamic.class);
			// This variant carries a circleId instead of file paths and, unlike the files variant
			// above, leaves the caller open.
			targetIntent.putExtra("circleId", circleId);
		} else {
			targetIntent = new Intent(activity, Login.class);
		}
		activity.startActivity(targetIntent);
	}

	// //////////////////// 班级动态
	/**
	 * 班级动态
	 * 
	 * @param activity
	 */
	public static void redirectToClassDynamic(Activity activity, int circleId,
			MessageListItem messageItem) {
		Intent intent = new Intent(activity, ClassDynamicSpace.class);

		// 传递参数
		if (messageItem != null) {
			// The MessageListItem is saved only when non-null. With null, ClassDynamicSpace starts
			// with circleId alone and nothing is stored under "item".
			MyApplication.instance.saveRedirectParam("item", messageItem);
		}
		intent.putExtra("circleId", circleId);

		activity.startActivity(intent);
	}

	/**
	 * 班级动态
	 * 
	 * @param activity
	 */
	public static void redirectToClassDynamic(Activity activity, int circleId) {
		Intent intent = new Intent(activity, ClassDynamicSpace.class);

		// 传递参数
		intent.putExtra("circleId", circleId);

		activity.startActivity(intent);
	}

	/**
	 * 班级动态
	 * 
	 * @param activity
	 */
	public static void redirectToClassDynamic(Activity activity, int circleId,
			BaseTaskObject task) {
		Intent intent = new Intent(activity, ClassDynamicSpace.class);

		// 传递参数
		intent.putExtra("circleId", circleId);

		// Unlike the message-item overload, task is saved without a null check.
		MyApplication.instance.saveRedirectParam("task", task);

		activity.startActivity(intent);
	}

	// //////////////////// 园所详情主页
	/**
	 * 园所详情主页
	 * 
	 * @param activity
	 */
	public static void redirectToKindergartenIndex(Activity activity,
			int circleId) {
		// The circleId parameter is sent under the key "id", not "circleId" as elsewhere in this
		// class, so a receiver must read "id".
		Intent intent = new Intent(activity, KindergartenIndex.class);

		// 传递参数
		intent.putExtra("id", circleId);

		activity.startActivity(intent);
	}

	// //////////////////// 跳转到发表校园动态页面
	/**
	 * 跳转到发表校园动态页面
	 * 
	 * @param activity
	 */
	public static void redirectToSchoolNoticePulishPage(Activity activity,
			int cateId) {
		Intent targetIntent = null;

		boolean isLogin = isLogin(activity);
		if (isLogin) {
			targetIntent = new Intent(activity, PublishSchoolNotice.class);
			// cateId is sent only on the signed-in path. The files overload below sends "files"
			// instead, so PublishSchoolNotice can be opened with either extra.
			targetIntent.putExtra("cateId", cateId);
		} else {
			targetIntent = new Intent(activity, Login.class);

		}
		activity.startActivity(targetIntent);
	}

	/**
	 * 跳转到发表校园动态页面
	 * 
	 * @param files
	 * @param activity
	 */
	public static void redirectToSchoolNoticePulishPage(List<String> files,
			Activity activity) {
		Intent targetIntent = null;

		boolean isLogin = isLogin(activity);
		if (isLogin) {
			targetIntent = new Intent(activity, PublishSchoolNotice.class);

			// Same ArrayList cast requirement as the other files overloads.
			targetIntent.putStringArrayListExtra("files",
					(ArrayList<String>) files);
		} else {
			targetIntent = new Intent(activity, Login.class);
		}
		activity.startActivity(targetIntent);
	}

	// //////////////////// 跳转到校园动态详情界面
	/**
	 * 跳转到校园动态详情界面
	 * 
	 * @param activity
	 */
	public static void redirectToSchoolNoticeDetail(Activity activity,
			int noticeId) {
		Intent intent = new Intent(activity, SchoolNoticeDetail.class);
		// The notice id is sent under the shared key "id", with no login check.
		intent.putExtra("id", noticeId);

		activity.startActivity(intent);
	}

	/**
	 * 跳转到校园动态详情界面
	 * 
	 * @param files
	 * @param activity
	 */
	public static void redirectToSchoolNoticeDetail(List<String> files,
			Activity activity) {
		// This overload sends no id, only the "files" list, with no login check. The cast again
		// requires an ArrayList.
		Intent intent = new Intent(activity, SchoolNoticeDetail.class);
		intent.putStringArrayListExtra("files", (ArrayList<String>) files);
		activity.startActivity(intent);
	}

	// //////////////////// 圈子首页
	/**
	 * 跳转到圈子首页
	 * 
	 * @param activity
	 */
	public static void redirectToCircleIndex(Activity activity, Circle circle) {
		// The Circle object is stored under "circle", the same key redirectToPublishTopic uses.
		// The int overloads below send a "circleId" extra instead.
		Intent intent = new Intent(activity, CircleIndex.class);

		// 传递参数
		MyApplication.instance.saveRedirectParam("circle", circle);

		activity.startActivity(intent);
	}

	/**
	 * 跳转到圈子首页
	 * 
	 * @param activity
	 * @param circleId
	 */
	public static void redirectToCircleIndex(Activity activity, int circleId) {
		Intent intent = new Intent(activity, CircleIndex.class);

		// 传递参数
		intent.putExtra("circleId", circleId);

		activity.startActivity(intent);
	}

	/**
	 * 跳转到圈子首页
	 * 
	 * @param activity
	 * @param circleId
	 */
	public static void redirectToCircleIndex(Activity activity, int circleId,
			boolean showJoin) {
		Intent intent = new Intent(activity, CircleIndex.class);

		// 传递参数
		intent.putExtra("circleId", circleId);

		// showJoin is a boolean extra set by the caller; the two-argument overload omits it
		// entirely.
		intent.putExtra("showJoin", showJoin);

		activity.startActivity(intent);
	}

	/**
	 * 跳转到圈子首页
	 * 
	 * @param activity
	 * @param task
	 */
	public static void redirectToCircleIndexAfterPublishTopic(
			Activity activity, TopicOrReplyForm task) {
		// The TopicOrReplyForm goes under "task", and CircleIndex gets neither a circleId extra
		// nor a Circle.
		Intent intent = new Intent(activity, CircleIndex.class);

		// 传递参数
		MyApplication.instance.saveRedirectParam("task", task);

		activity.startActivity(intent);
	}

	// //////////////////// 进入话题详情页
	/**
	 * 跳转到话题详情页
	 * 
	 * @param activity
	 */
	public static void redirectToTopicDetail(Activity activity, int topicId) {
		Intent intent = new Intent(activity, TopicDetail.class);

		// 传递参数
		intent.putExtra("id", topicId);

		activity.startActivity(intent);
	}

	/**
	 * 跳转到话题详情页
	 * 
	 * @param activity
	 */
	public static void redirectToTopicDetail(Activity activity, int topicId,
			TopicOrReplyForm task) {
		Intent intent = new Intent(activity, TopicDetail.class);

		intent.putExtra("id", topicId);

		// task is saved only when non-null, so passing null gives the same result as the
		// one-argument overload.
		if (task != null) {
			// 传递参数
			MyApplication.instance.saveRedirectParam("task", task);
		}

		activity.startActivity(intent);

	}

	// //////////////////// 跳转发表话题页面
	/**
	 * 跳转发表话题页面
	 * 
	 * @param activity
	 * @param circle
	 */
	public static void redirectToPublishTopic(Activity activity, Circle circle) {
		// The Circle is stored under "circle" only once sign-in is confirmed; on the Login path it
		// is discarded.
		Intent targetIntent = null;

		boolean isLogin = isLogin(activity);
		if (isLogin) {
			targetIntent = new Intent(activity, PublishTopic.class);

			// 传递参数
			MyApplication.instance.saveRedirectParam("circle", circle);
		} else {
			targetIntent = new Intent(activity, Login.class);
		}

		activity.startActivity(targetIntent);
	}

	/**
	 * 跳转发表话题页面
	 * 
	 * @param files
	 * @param activity
	 */
	public static void redirectToPublishTopic(List<String> files,
			Activity activity) {
		Intent targetIntent = null;

		boolean isLogin = isLogin(activity);
		if (isLogin) {
			// Same ArrayList cast requirement as the other files overloads; the Circle overload
			// above sends no files.
			targetIntent = new Intent(activity, PublishTopic.class);

			// 传递参数
			targetIntent.putStringArrayListExtra("files",
					(ArrayList<String>) files);
		} else {
			targetIntent = new Intent(activity, Login.class);
		}

		activity.startActivity(targetIntent);
	}

	// //////////////////// 跳转到发表话题第二步
	/**
	 * 跳转发表话题第二步
	 * 
	 * @param activity
	 * @param bundle
	 */
	public static void redirectToPublishTopicSecStep(Activity activity,
			Bundle bundle) {
		Intent targetIntent = null;

		boolean isLogin = isLogin(activity);
		if (isLogin) {
			targetIntent = new Intent(activity, PublishTopicForSecStep.class);
			// The caller's Bundle is nested whole as a single extra named "bundle" rather than
			// merged into the intent's extras, so the receiver must unwrap it from that key.
			targetIntent.putExtra("bundle", bundle);
		} else {
			targetIntent = new Intent(activity, Login.class);
		}

		activity.startActivity(targetIntent);
	}

	// //////////////////// 发表回复
	/**
	 * 发表回复
	 * 
	 * @param activity
	 * @param bundle
	 */
	public static void redirectToPublishComment(Activity activity, Bundle bundle) {
		Intent targetIntent = null;

		boolean isLogin = isLogin(activity);
		if (isLogin) {
			targetIntent = new Intent(activity, PublishComment.class);
			// Same nesting of the caller's Bundle under "bundle", here for PublishComment.
			targetIntent.putExtra("bundle", bundle);
		} else {
			targetIntent = new Intent(activity, Login.class);
		}

		activity.startActivity(targetIntent);
	}

	/**
	 * 发表回复
	 * 
	 * @param files
	 * @param activity
	 */
	public static void redirectToPublishComment(List<String> files,
			Activity activity) {
		Intent targetIntent = null;

		boolean isLogin = isLogin(activity);
		if (isLogin) {
			targetIntent = new Intent(activity, PublishComment.class);

			// Files variant of PublishComment. It sends no "bundle", so the receiver gets either
			// the list or the Bundle depending on which overload was used.
			targetIntent.putStringArrayListExtra("files",
					(ArrayList<String>) files);
		} else {
			targetIntent = new Intent(activity, Login.class);
		}

		activity.startActivity(targetIntent);
	}

	// //////////////////// 发表活动话题信息
	/**
	 * 发表活动话题信息
	 * 
	 * @param files
	 * @param activity
	 */
	public static void redirectToPublishActivityTopic(List<String> files,
			Activity activity) {
		Intent targetIntent = null;

		boolean isLogin = isLogin(activity);
		if (isLogin) {
			targetIntent = new Intent(activity, PublishActivityTopic.class);
			// Files variant of PublishActivityTopic; the overload below sends its id under "id"
			// instead.
			targetIntent.putStringArrayListExtra("files",
					(ArrayList<String>) files);
		} else {
			targetIntent = new Intent(activity, Login.class);
		}

		activity.startActivity(targetIntent);
	}

	/**
	 * 发表活动话题信息
	 * 
	 * @param activity
	 * @param id
	 *            该 id 为 activity 的 ID
	 */
	public static void redirectToPublishActivityTopic(Activity activity, int id) {
		Intent targetIntent = null;

		boolean isLogin = isLogin(activity);
		if (isLogin) {
			targetIntent = new Intent(activity, PublishActivityTopic.class);
			targetIntent.putExtra("id", id);
		} else {
			targetIntent = new Intent(activity, Login.class);
		}

		activity.startActivity(targetIntent);
	}

	// //////////////////// 跳转到我的收藏
	/**
	 * 跳转到我的收藏
	 * 
	 * @param activity
	 */
	public static void redirectToMyFavorite(Activity activity) {
		Intent intent = new Intent(activity, MyFavoriteTopics.class);

		activity.startActivity(intent);
	}

	// //////////////////// 进入登陆界面
	/**
	 * 进入登陆界面
	 * 
	 * @param activity
	 */
	public static void redirectToLogin(Activity activity) {
		// Plain Login launch that keeps the caller and its task; redirectToLoginAndClear empties
		// the task instead.
		Intent intent = new Intent(activity, Login.class);
		activity.startActivity(intent);
	}

	// //////////////////// 进入登陆界面并关闭所有的 activity
	/**
	 * 进入登陆界面
	 * 
	 * @param activity
	 */
	public static void redirectToLoginAndClear(Activity activity) {
		Intent intent = new Intent(activity, Login.class);

		// Same NEW_TASK plus CLEAR_TASK pair as redirectToMainAndClear, so Login becomes the only
		// screen in its task and Back leaves the app.
		int flag = Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK;

		intent.setFlags(flag);

		activity.startActivity(intent);
	}

	// //////////////////// 进入主界面
	/**
	 * 进入主界面
	 * 
	 * @param activity
	 */
	public static void redirectToMain(Activity activity) {
		// Opens Main over the caller without clearing the task, unlike redirectToMainAndClear.
		Intent intent = new Intent(activity, Main.class);

		activity.startActivity(intent);
	}

	/**
	 * 进入主界面
	 * 
	 * @param activity
	 * @param task
	 */
	public static void redirectToMainAfterPublishTopic(Activity activity,
			TopicOrReplyForm task) {
		Intent intent = new Intent(activity, Main.class);

		// The published TopicOrReplyForm goes under "task" before Main starts, the same key
		// redirectToCircleIndexAfterPublishTopic uses.
		MyApplication.instance.saveRedirectParam("task", task);

		activity.startActivity(intent);
	}
}
