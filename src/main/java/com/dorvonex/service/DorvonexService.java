package com.dorvonex.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dorvonex.engine.TaskHandlerController;
import com.dorvonex.utils.AppLog;
import com.dorvonex.utils.MyApplication;

public class DorvonexService extends Service {

    private TaskHandlerController taskHandlerController;

    public void onCreate() {
        super.onCreate();
        initTaskController();
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed. That runs
        // onCreate again, which starts the application's task controller.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    
    @Override
    public void onStart(Intent intent, int startId) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // 初始化任务管理器并启动
    public void initTaskController() {
        AppLog.i("初始化任务");
        taskHandlerController = ((MyApplication) getApplication()).getTaskHandlerController();
        taskHandlerController.start();
    }

}
