/*
 * Shows one user's personal space: a list of that user's topics with the account drawn in the list
 * header, plus changing the space avatar or banner picture. refresh starts two requests that both
 * answer on the shared handler. The adapter is built only once both the topic list and a non-null
 * account have arrived. A picture arrives from the camera (request 1) or the gallery (request 2),
 * goes through the system crop (request 3), and is then saved, shown, cached and uploaded. Upload
 * success reaches the same handler as message 10, and updateBanner then queues a change task.
 */
package com.dorvonex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.dorvonex.R;
import com.dorvonex.adapter.TopicListIncludeHeaderAdapter;
import com.dorvonex.api.PersonalDetailApi;
import com.dorvonex.api.TopicListApi;
import com.dorvonex.bean.BaseData;
import com.dorvonex.bean.BaseTaskObject;
import com.dorvonex.bean.ContactAccount;
import com.dorvonex.bean.SimpleTaskItem;
import com.dorvonex.db.TaskDao;
import com.dorvonex.sharedpreferences.SharedPreferencesUtils;
import com.dorvonex.task.SaveImage;
import com.dorvonex.tools.ImageUtils;
import com.dorvonex.utils.BaseHeader;
import com.dorvonex.utils.CustomProgressDialog;
import com.dorvonex.utils.DialogUtils;
import com.dorvonex.utils.ImageDisplayOptionsUtils;
import com.dorvonex.utils.MyApplication;
import com.dorvonex.utils.ToastUtils;
import com.dorvonex.utils.UyUploadPictures;
import com.dorvonex.utils.XListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人空间
 *
 */
public class PersonalSpace extends BaseFragmentActivity implements XListView.IXListViewListener{
  /**
   * actionType等于3：裁剪为2:1的背景图片
   * actionType等于4：头像
   * */
  private XListView listView;
  /**
   * True for the first load and for pull-to-refresh, false after onLoadMore; case 1 of the handler
   * clears topics only while it is true, so a load-more page is appended instead.
   */
  private boolean isRefresh = true;
  private TopicListIncludeHeaderAdapter adapter;
  
  /**
   * Latest page received from the topic API; it may be null when the message carried no list.
   */
  private List<BaseData> datas;
  /**
   * Accumulated rows shown by the adapter; the adapter is built from this list once and afterwards
   * only notified, so the code changes it in place with clear and addAll.
   */
  private List<BaseData> topics;
  /**
   * Must be set through setFile before the camera is opened, because request 1 crops the picture
   * found at this path.
   */
  private File file;// 拍照保存的路径
  /**
   * Static and public so callers can set it before starting the picker; 3 crops a 2:1 banner, any
   * other value crops a square, and 4 also picks the avatar task type in updateBanner.
   */
  public static int actionType = -1;
  private ImageView imageView;

  private int accountId;
  private TopicListApi api;
  private PersonalDetailApi personalDetailApi;
  /**
   * Local path returned by ImageUtils.saveImg; updateBanner sends its last path segment.
   */
  private String avatar;
  private ContactAccount account;


  // 窗体数据是否加载完毕
  private boolean accountInfoLoaded = false;
  /**
   * Both flags are reset by refresh and set by the handler; updateViews waits for both.
   */
  private boolean topicListLoaded = false;

  
  private CustomProgressDialog dialog = null;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
    setContentView(R.layout.personal_space);
    // 初始化头部
    getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.header_close_none_none);
    initTopBar();
    initViews();

    // Created after initViews and before refresh, so the handler can already find it when the
    // first replies arrive.
    dialog = DialogUtils.getCustomDialog("加载中……", this);
    
    refresh();
  }
  
  /**
   * 刷新
   * */
  private  void refresh(){
    // Clearing both flags keeps updateViews from redrawing until both new replies are in.
    isRefresh = true;
    // 重置加载状态
    accountInfoLoaded = false;
    topicListLoaded = false;
    api.refresh();
    personalDetailApi.getData();
  }
  
  /**
   * 更新话题列表
   * */
  private void updateTopicList() {
    if (datas != null) {
      topics.addAll(datas);
    }
    // More than 8 rows shows the load-more footer: 9 rows show it, 8 or fewer hide it.
    if (topics.size() > 8) {
      listView.showFooter();
    } else {
      listView.hideFooter();
    }
    updateViews();
  }

  /**
   * 设置拍照保存的文件
   */
  public void setFile(File file) {
    this.file = file;
  }

  /**
   * 设置显示所选图片的控件
   */
  public void setImageView (ImageView imageView) {
    this.imageView = imageView;
  };

  /**
   * 更新布局
   * */
  private void updateViews() {
    // If topics arrive first, accountInfoLoaded is still false and nothing is drawn until case 3
    // brings a non-null account.
    if (accountInfoLoaded && topicListLoaded && account != null) {
      if (dialog != null && dialog.isShowing()) {
        dialog.dismiss();
      }
      // 加载完成
      onComplete(listView);
      // The account given here is the one from the first complete load; later passes only notify
      // the adapter of changed rows.
      if(adapter==null){
        adapter =new TopicListIncludeHeaderAdapter(this, topics, account,getSupportFragmentManager());
        listView.setAdapter(adapter);
      }else{
        adapter.notifyDataSetChanged();
      }
    }
  }

  /**
   * 初始化头部
   * */
  private void initTopBar() {
    baseHeader = (BaseHeader) findViewById(R.id.headerContainer);
    baseHeader.setHeaderBtnClickListener(new BaseHeader.HeaderBtnClickListener() {
      @Override
      public void onRightBtnClick() {

      }

      @Override
      public void onLeftBtnClick() {
        PersonalSpace.this.finish();
      }
    });
  }

  /**
   * 初始化界面
   * */
  private void initViews() {
    Intent intent = getIntent();
    // 空间所属用户的id
    this.accountId = intent.getIntExtra("accountId", 0);
    // Both APIs post their results to the same handler, so one switch serves topics, account and
    // errors.
    api = new TopicListApi(handler, getApplication(), 5, accountId, null);
    personalDetailApi = new PersonalDetailApi(handler, getApplication(), accountId);
    listView = (XListView) findViewById(R.id.listView);
    
    // Pull loading is enabled but the footer stays hidden until updateTopicList sees more than 8
    // rows.
    listView.setPullLoadEnable(true);
    listView.setXListViewListener(this);
    listView.hideFooter();
 
    datas = new ArrayList<BaseData>();
    topics = new ArrayList<BaseData>();
  }

  /**
   * Message codes: 1 topic page, 2 request failure, 3 account info, 10 upload done, -10 no
   * network; 10 and -10 are checked outside the switch.
   */
  private Handler handler = new Handler() {
    public void handleMessage(android.os.Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
      // 话题列表数据加载完成
      case 1:
        datas = (List<BaseData>) msg.obj;
        topicListLoaded = true;
        if (isRefresh) {
          // A refresh empties the list before updateTopicList appends the new page; an empty page
          // on load-more adds nothing and shows no toast.
          topics.clear(); 
          if(datas ==null||datas.size()==0){
            ToastUtils.defaultToastShow("暂无数据！", PersonalSpace.this);
          }
        } 
        updateTopicList();
        break;
      // 网络请求失败
      case 2:
        if (dialog != null && dialog.isShowing()) {
          dialog.dismiss();
        }
        onComplete(listView);
        // msg.obj is turned into the toast text with toString, so this case expects a non-null
        // message object.
        ToastUtils.defaultToastShow(msg.obj.toString(), PersonalSpace.this.getApplication());
        break;
      // 用户信息加载完成
      case 3:
        account = (ContactAccount) msg.obj;
        // A null account leaves accountInfoLoaded false, so the list stays unbuilt until a later
        // refresh brings one.
        if (account != null) {
          accountInfoLoaded = true;
          updateViews();
        }
        break;
      }
      // 图片上传完成后，提交更换任务
      if (10 == msg.what) {
        updateBanner();
      }
     //网络连接异常
     if (-10 == msg.what) {
      ToastUtils.defaultToastShow(getResources().getString(R.string.network_unconnected), PersonalSpace.this.getApplication());
    }
    };
  };
  /**
   * 更换图片提交任务
   * */
  private void updateBanner() {
    Map<String, String> map = new HashMap<String, String>();
    map.put("parm1", accountId + "");
    // 取图片地址的文件名部分
    String splits[] = avatar.split("/");
    // For an avatar path such as a/b/c.jpg this sends c.jpg.
    map.put("parm2", splits[splits.length - 1]);
    map.put("token", "YOUR_API_TOKEN");
    // Only actionType 4 gives the avatar task; 3, -1 and any other value give the banner task.
    int taskType = actionType == 4 ? BaseTaskObject.TYPE_PERSONAL_SPACE_AVATAR : BaseTaskObject.TYPE_PERSONAL_SPCE_BANNER;
    SimpleTaskItem item = new SimpleTaskItem(0, 0, taskType, "", new Gson().toJson(map));
    // The task is stored through TaskDao first, and the returned item is what the application's
    // task controller runs.
    SimpleTaskItem task = TaskDao.saveSimpleTask(item);
    // 添加任务
    ((MyApplication) getApplication()).getTaskHandlerController().addTask(task);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // 打开相册和照相
    // A cancelled camera, gallery or crop brings nothing.
    if (resultCode == RESULT_OK) {
      // The static actionType decides the crop shape, the rounding and the cached file name for
      // this result.
      photoResult(requestCode, data, PersonalSpace.this, imageView, actionType);
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * 选择头像，选择背景
   * */
  public void photoResult(int requestCode, Intent data, Context context, ImageView imageView, int type) {
    // Request 1 means the camera wrote to file, 2 means the gallery returned a URI in data, and 3
    // means the crop returned a bitmap.
    if (requestCode == 1) {

      // 从相机获取图片
      startPhotoZoom(Uri.fromFile(file), context);
    }
    // 从相册获取图片
    if (requestCode == 2) {
      if (data == null) {
        return;
      }
      startPhotoZoom(data.getData(), context);
    }
    // 用户头像和背景
    if (requestCode == 3 && data != null) {
      Bundle extras = data.getExtras();
      if (extras != null) {
        // The crop intent asks for return-data, so the cropped bitmap comes back in the "data"
        // extra.
        Bitmap photo = extras.getParcelable("data");
        // 保存图片并获取本地地址
        avatar = ImageUtils.saveImg(photo, context);
        // 转换为imageLoader可用的文件路径
        String url = ImageDownloader.Scheme.FILE.wrap(avatar);
        // 加载图片
        ImageLoader.getInstance().displayImage(url, imageView,
            ImageDisplayOptionsUtils.getRoundOptions(this, type == 4 ? 70 : 0));
        // 存储图片
        if (photo != null) {
          int loginId = SharedPreferencesUtils.getLoginId(this);
          // With login id 12 this gives 12_spaceAvatar for type 4 and 12_spacebanner otherwise.
          String photoName = type == 4 ? loginId + "_spaceAvatar"
              : loginId + "_spacebanner";
          // 保存图片
          MyApplication.instance.execute(new SaveImage(photoName, photo));
        }
        // 上传图片
        if (avatar != null) {
          // The upload reports to this activity's handler, so its completion reaches updateBanner,
          // which reads the avatar path set above.
          UyUploadPictures upload = new UyUploadPictures(handler, "account");
          upload.start();
          upload.setFileName(avatar);

        }
      }
    }
  }

  /***
   * 图片截图
   * 
   * */
  public void startPhotoZoom(Uri uri, Context context) {
    // The crop result returns to onActivityResult as request 3.
    Intent intent = new Intent("com.android.camera.action.CROP");
    intent.setDataAndType(uri, "image/*");
    // 设置裁剪
    intent.putExtra("crop", "true");
    // Type 3 crops 2:1 to 400x200; every other type crops square to 200x200.
    if (actionType == 3) {
      // 裁剪宽高比
      intent.putExtra("aspectX", 2);
      intent.putExtra("aspectY", 1);
      // 裁剪后图片输出宽高
      intent.putExtra("outputX", 400);
      intent.putExtra("outputY", 200);
    } else {
      // 裁剪宽高比
      intent.putExtra("aspectX", 1);
      intent.putExtra("aspectY", 1);
      // 裁剪后图片输出宽高
      intent.putExtra("outputX", 200);
      intent.putExtra("outputY", 200);
    }
    intent.putExtra("return-data", true);
    ((Activity) context).startActivityForResult(intent, 3);
  }

  @Override
  public void onRefresh(XListView mListView) {
    this.refresh();
  }

  @Override
  public void onLoadMore(XListView mListView) {
    // With isRefresh false the next topic page is appended to the current rows.
    isRefresh = false;
    api.loadMore();
  }

  /**
   * Both indicators are stopped, whether a refresh or a load-more was running.
   */
  private void onComplete(XListView mListView) {
    mListView.stopLoadMore();
    mListView.stopRefresh();
  }
}
