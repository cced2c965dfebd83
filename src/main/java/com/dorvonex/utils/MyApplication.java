/*
 * Sets up process-wide services when the app process starts and holds shared state that screens
 * reach through the static instance field. onCreate configures the image loader, a Volley request
 * queue, the local database, a Baidu location client, the chat helper, two daily schedules and
 * JPush. It then starts the task controller if the logged-in account has stored tasks. Screens
 * hand objects to each other through a one-shot redirect map, run background work on a
 * three-thread pool, and read the city, location, publish type and advertisements kept here.
 */
package com.dorvonex.utils;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.dorvonex.bean.Advertisement;
import com.dorvonex.bean.BaseTaskObject;
import com.dorvonex.broadcast.NewMessageBroadcastReceiver;
import com.dorvonex.broadcast.SheduleReceiver;
import com.dorvonex.db.DbHelper;
import com.dorvonex.db.JSONDao;
import com.dorvonex.db.TaskDao;
import com.dorvonex.engine.TaskHandlerController;
import com.dorvonex.sharedpreferences.SharedPreferencesUtils;
import com.dorvonex.task.SheduleTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MyApplication extends Application {
	
	
	private String city;
	private String lon;
	private String lat;
	
	
	private int publishType=0;
    private TaskHandlerController taskHandlerController;
    
    private Advertisement circleAdvertisement;
    private Advertisement topicAdvertisement;
    
    //some flag initValue in this class
    public static final String TRAN_KEY_CIRCLE = "circle";
    public static final String TRAN_KEY_TASK="task";
    public static final String TRAN_KEY_ACTIVIYT="activity";
    public static final String TRAN_KEY_PHOTOS="photos";
    public static final String TRAN_KEY_KIDINFO="kidinfo";
    public static final String TRAN_KEY_MESSAGEITEM="item";
    public static final String TRAN_KEY_CHAT_ACCOUNT = "account";
    
    //mVolley related
    private RequestQueue requestQueue;
    
    //huanxin
    private String lbs;
    public static MyHXSDKHelper hxSDKHelper = new MyHXSDKHelper();
    /**
     * Assigned in onCreate, so it is null until the application object has been created.
     */
    public static MyApplication  instance=null;
    private NewMessageBroadcastReceiver msgReceiver;
    /**
     * Stores an object under a key such as one of the TRAN_KEY constants; saving again with the
     * same key replaces the earlier value.
     */
    public void saveRedirectParam(String key,Object value){
    	transData.put(key, value);
    }
    /**
     * One-shot read: the entry is removed as it is returned, so a second call with the same key
     * yields null until something is saved again. Example: save("task", t), then get("task") gives
     * t, and the next get("task") gives null.
     */
    public Object getRedirectParam(String key){
    	Object value = transData.get(key);
    	transData.remove(key);
    	return value;
    }
    private Map<String, Object> transData = new HashMap<String, Object>();
    /**
     * At most three submitted tasks run at once; any further tasks wait in the pool's queue.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(3);
	public void execute(Runnable task){
		executor.execute(task);
	}
	public LocationClient mLocationClient;
	
    public final String getLbs() {
		return lbs;
	}
	public final void setLbs(String lbs) {
		this.lbs = lbs;
	}
	
	public void setCity(String city) {
		this.city = city;
	}
	
	public String getCity() {
		return city;
	}
	public String getLon() {
		return lon;
	}
	public String getLat() {
		return lat;
	}
	public int getPublishType() {
		return publishType;
	}
	public Advertisement getCircleAdvertisement() {
		return circleAdvertisement;
	}
	public Advertisement getTopicAdvertisement() {
		return topicAdvertisement;
	}
	public void setPublishType(int publishType){
		this.publishType = publishType;
	}
	public RequestQueue getRequestQueue() {
		return requestQueue;
	}
    
    /**
     * 创建一个初始化图片加载全局环境
     */
	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so that code run by the later init steps can already reach the application
		// through the static field.
		instance=this;
		initImageLoader();
		requestQueue=Volley.newRequestQueue(this);
		// Runs before initTaskController, which reads stored tasks through TaskDao.
		initDb();
		initBaiduLocation();
		initHUANXIN();
		initScheduleTask();
		initJpush();
		
		initTaskController();
	}
	
	private void clearApiCache() {
		JSONDao.removeAllApiCache(this);
	}
	private void initJpush(){
		JPushInterface.setDebugMode(false);
		JPushInterface.init(this);
	}
	
	private void initScheduleTask(){
		Intent intent = new Intent(this, SheduleReceiver.class);
		// Pre-incremented at each call, so the two daily schedules get distinct request codes, 2
		// and 3.
		int requestCode = 1;
		SheduleTask sheduleTask=new SheduleTask(this);
		sheduleTask.startSheduleEveryday(intent, ++requestCode, 16, 0);
		sheduleTask.startSheduleEveryday(intent,++requestCode,7,30);
	}
	private void initHUANXIN(){
        hxSDKHelper.onInit(this);
        msgReceiver = new NewMessageBroadcastReceiver();
	}
	/**
	 * Uses the receiver created in initHUANXIN, so it only works after onCreate. Priority 3 orders
	 * it among the receivers of the same ordered broadcast.
	 */
	public void registerNewsReceiver(){
		 IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
	     intentFilter.setPriority(3);
	     registerReceiver(msgReceiver, intentFilter);
	}

	
	private void initBaiduLocation(){
		mLocationClient=new LocationClient(this);
		LocationClientOption option=new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("gcj02");
		// Requests a fix every 60 seconds (1000 × 60 ms), in GCJ-02 coordinates, with address
		// details.
		option.setScanSpan(1000*60);
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
	}
	/**
	 * Each call registers the listener again before starting; stopLocation halts updates but
	 * leaves the listeners registered.
	 */
	public void startLocation(BDLocationListener listener){
		mLocationClient.registerLocationListener(listener);
		mLocationClient.start();
	}
	public void stopLocation(){
		mLocationClient.stop();
	}
	public void initTaskController(){
		// The logged-in account's stored tasks decide whether the controller starts now. With no
		// tasks it stays null until getTaskHandlerController creates it.
		int accountId=SharedPreferencesUtils.getLoginId(this);
    	List<BaseTaskObject> objects=TaskDao.getAllTasks(accountId);
    	if (objects.size()!=0) {
    		AppLog.i("初始化任务");
        	taskHandlerController = new TaskHandlerController(this);
			taskHandlerController.start();
		}
	}
	
	public void initImageLoader(){
		// Two loader threads, a 10 MB disk cache (10 × 1024 × 1024 = 10,485,760 bytes), a
		// weak-reference memory cache, and only one cached size per image in memory.
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(this)
				.denyCacheImageMultipleSizesInMemory()
				.threadPoolSize(2)
				.diskCacheSize(10 * 1024 * 1024)
				.memoryCache(new WeakMemoryCache())
				.build();
		ImageLoader.getInstance().init(configuration);
	}
	
	/**
	 * 创建数据库
	 */
	public void initDb(){
		DbHelper dbHelper = new DbHelper(this);
		dbHelper.initDataBase();
	}
	
	/**
	 * Creates and starts the controller on first use, then returns that same instance on every
	 * later call.
	 */
	public TaskHandlerController getTaskHandlerController(){
		if (taskHandlerController==null) {
			taskHandlerController = new TaskHandlerController(this);
			taskHandlerController.start();
		}
		return taskHandlerController;
	}
	
	/**
	 * A null or empty list leaves both advertisements as they were.
	 */
	public void saveAdvertisementInfo(List<Advertisement> advertisements){
		if (advertisements==null||advertisements.size()==0) {
			return;
		}
		for (Advertisement advertisement : advertisements) {
			// Position 2 fills the circle slot and position 3 the topic slot. Other positions are
			// ignored, and a later entry with the same position wins. Example: [2 A, 3 B, 2 C]
			// leaves circle C and topic B.
			if (advertisement.getPos()==2) {
				circleAdvertisement=advertisement;
			}
			if (advertisement.getPos()==3) {
				topicAdvertisement=advertisement;
			}
		}
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Drops bitmaps held in the memory cache; the disk cache is kept.
		ImageLoader.getInstance().clearMemoryCache();
	}
	@Override
	public void onTerminate() {
		super.onTerminate();
		ImageLoader.getInstance().clearMemoryCache();
	}
	
	//setter and getter
	public String getUserName(){
		return hxSDKHelper.getHXId();
	}
	public String getPassword(){
		return hxSDKHelper.getPassword();
	}
	public void setUserName(String username){
		hxSDKHelper.setHXId(username);
	}
	public void logout(EMCallBack emCallBack){
		
		hxSDKHelper.logout(emCallBack);
		// unregisterReceiver throws if the receiver was never registered, for example when
		// registerNewsReceiver was not called. The error is logged so that logout still completes.
		try {
			unregisterReceiver(msgReceiver);
		} catch (Exception e) {
			AppLog.e(e.getMessage());
		}
	}
	
}
