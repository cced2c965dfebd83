/*
 * Screen for writing a topic under the activity whose id arrives in the intent. On open it starts
 * location and restores a saved draft of title, content and photo paths from a JSON file. publish
 * checks network, login and the title and content rules, then locks the header button and stores a
 * TopicOrReplyForm task with the chosen photos. After that it deletes the draft and opens the
 * activity page with that task. finish writes a draft unless publishing has succeeded.
 */
package com.dorvonex.activity;

import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorvonex.R;
import com.dorvonex.bean.BaseTaskObject;
import com.dorvonex.bean.TopicOrReplyForm;
import com.dorvonex.db.JSONDao;
import com.dorvonex.db.TaskDao;
import com.dorvonex.sharedpreferences.SharedPreferencesUtils;
import com.dorvonex.tools.ToolsUtils;
import com.dorvonex.utils.AppLog;
import com.dorvonex.utils.BaseHeader;
import com.dorvonex.utils.CustomProgressDialog;
import com.dorvonex.utils.MyApplication;
import com.dorvonex.utils.NetWorkUtils;
import com.dorvonex.utils.RedirectUtil;
import com.dorvonex.utils.ToastUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 话题发布页面
 * 
 */
public class PublishActivityTopic extends BasePublishActivity {

  private CustomProgressDialog dialog = null;
  /**
   * Activity id from the "id" extra, 0 if missing; it goes into the task and the redirect.
   */
  private int id;
  private EditText titleEditText;
  private TopicOrReplyForm processedTask;
  /**
   * Filled with trimmed text in publish and with untrimmed text in checkExistInfo; saveDraftInfo
   * writes whichever came last.
   */
  private String content;
  /**
   * Set from the fragment by checkExistInfo or from a restored draft; saved as JSON in the draft.
   */
  private List<String> photosList;
  // 已发布时退出不再保存草稿
  private boolean published = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.publish_activity_topic);
    init();
    prepareForPublish(TYPE_PUBLISH_ACTIVITY_TOPIC);
    // 活动id
    id = getIntent().getIntExtra("id", 0);
    context = PublishActivityTopic.this;
    // 开始定位
    publishFragment.startLocation();
    // Runs after init, so titleEditText exists when the draft title is restored.
    ouputDraftDataIfExist();
    titleEditText.setHint("标题，4—25字");
  }

  protected void init() {
    super.init();
    titleEditText = (EditText) findViewById(R.id.title);
  }

  @Override
  public void publish() {
    if (!NetWorkUtils.isNetworkConnected(this)) {
      ToastUtils.defaultToastShow(getResources().getString(R.string.network_unconnected),
          PublishActivityTopic.this);
    } else {

      Application application = PublishActivityTopic.this.getApplication();
      // 定位信息
      final String lon = ((MyApplication) application).getLon();
      final String lat = ((MyApplication) application).getLat();
      // 获取设备信息
      String dev = ToolsUtils.getDevInfo(PublishActivityTopic.this);
      int loginId = SharedPreferencesUtils.getLoginId(application);
      // 未登录
      if (loginId == 0) {
        RedirectUtil.redirectToLogin(this);
      } else {
        // 获取话题标题和内容
        content =  publishFragment.getContent().trim();
        final String title = titleEditText.getText().toString();
        if (TextUtils.isEmpty(title)) {
          ToastUtils.defaultToastShow("标题不能为空！", getApplication());
        } else {

          List<String> photos =  publishFragment.getFileList();
          // Checks run in this order: empty title, then text and photos both empty, then title
          // shorter than 4, then longer than 25; a 25-character title passes and 26 is rejected.
          if (TextUtils.isEmpty(content) && (photos == null || photos.size() == 0)) {
            ToastUtils.defaultToastShow("话题内容不能为空!", getApplication());
          } else if (title == null || title.length() < 4) {
            ToastUtils.defaultToastShow("标题不能为空且不得少于4个字符", getApplication());
          } else if (title.length() > 25) {
            ToastUtils.defaultToastShow("标题不得多于25个字符", getApplication());
          } else {
           
            // The header is rewired so that further taps on the right button only toast until the
            // screen closes.
            baseHeader.setRightBtnText("处理中");
            baseHeader.setHeaderBtnClickListener(new BaseHeader.HeaderBtnClickListener() {

              @Override
              public void onRightBtnClick() {
                // 处理中，禁止重复提交
                ToastUtils.defaultToastShow("任务处理中……", PublishActivityTopic.this);

              }

              @Override
              public void onLeftBtnClick() {
                PublishActivityTopic.this.finish();
              }
            });
            // 构建话题任务
            TopicOrReplyForm task = new TopicOrReplyForm(0, 0, BaseTaskObject.TYPE_PUBLISH_ACTIVITY_TOPIC, "",
                loginId, 0, 0, id, title, content == null ? "" : content, false, lon == null ? ""
                    : lon, lat == null ? "" : lat, dev, null);
            // 保存话题
            processedTask = TaskDao.saveTopicOrReply(task, publishFragment.getFileList());
            // 删除草稿
            JSONDao.deletePublishActivityTopicDraftData(PublishActivityTopic.this);
            // Set before finish so that the overridden finish skips draft saving.
            published = true;
            // 进入活动，传入id和该任务
            RedirectUtil.redirectToActivityIndex(PublishActivityTopic.this, id, processedTask);
            finish();
          }
        }
      }
    }
  }
  
  /**
   * 退出时保存草稿
   */
  @Override
  public void finish() {
    if (!published) {
      // Called here only to pull the current content and photo list from the fragment before
      // saveDraftInfo writes them.
      checkExistInfo();
      saveDraftInfo();
    }
    super.finish();
  }
  
  /**
   * 保存草稿写到json文件
   */
  public void  saveDraftInfo(){
    // 保存草稿
    Gson gson = new Gson();
    Map<String, String> topicInfo = new HashMap<String, String>();
    topicInfo.put("title",titleEditText.getText().toString());
    topicInfo.put("content",content);
    // 获取上次图片数据
    topicInfo.put("photos",gson.toJson(photosList));
    // 保存草稿
    JSONDao.saveJSON(getApplication(), "publishactivitytopic", gson.toJson(topicInfo));
  }
  
  public boolean checkExistInfo() {
   content = publishFragment.getContent();
   photosList = publishFragment.getFileList();
   // Returns false when the content is empty and the photo list is null or empty; text or any
   // photo gives true.
   if(TextUtils.isEmpty(content)&&(photosList==null||photosList.size() == 0)){
     return false;
   }else{
     return true;
   }
  }
 
  /**
   * Leaving this way goes through finish, which writes the draft unless publishing has succeeded.
   */
  public void saveAndExit() {
    finish();
  }
  
  private void ouputDraftDataIfExist() {
    File file = new File(getFilesDir() + "/dorvonex/publishactivitytopic");
    // 有无存储记录
    boolean exist = file.exists();
    try {
      if (exist) {
        FileReader fr = new FileReader(file);
        BufferedReader br = new BufferedReader(fr);
        StringBuffer sb = new StringBuffer();
        // 读取
        String tempString = br.readLine();
        while (tempString != null) {
          sb.append(tempString);
          tempString = br.readLine();
        }
        // 记得关闭
        fr.close();
        br.close();
        Gson gson = new Gson();
        Map<String, String> maps = gson.fromJson(sb.toString(), new TypeToken<Map<String, String>>() {
        }.getType());
        String title = maps.get("title");
        String content = maps.get("content");
        // 图片地址
        String photoList = maps.get("photos");
        // The photos value is nested JSON, so it is decoded a second time into a list of paths.
        photosList = gson.fromJson(photoList, new TypeToken<List<String>>() {
        }.getType());
        // 设置文本内容和图片
        publishFragment.setContent(content);
        // 读取图片
        publishFragment.setFileAddressesReload(photosList);
        // 标题
        titleEditText.setText(title);
      }
    } catch (Exception e) {
      // Any read or parse error is only logged, and the form stays as init left it.
      AppLog.e(e.getMessage());
    }
  }
}
