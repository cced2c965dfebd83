/*
 * Abstract base for publishing screens. It installs a custom title bar whose send button calls the
 * subclass's publish() and routes picked image paths into the BasePublishFragment in the layout.
 * Subclasses set their content view and call init() after onCreate, because requestWindowFeature
 * runs here and init looks up the header and the fragment. Paths arrive three ways: a "files"
 * extra on a new intent, a list from a dialog, or a camera path kept by addPicFromCamera that is
 * delivered when a PHOTO_GRAPH result comes back OK.
 */
package com.dorvonex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.dorvonex.R;
import com.dorvonex.fragment.BasePublishFragment;
import com.dorvonex.utils.BaseHeader;
import com.dorvonex.utils.MyApplication;

import java.util.List;

/** 所有的发布页面都应该继承此类 */
public abstract class BasePublishActivity extends BaseFragmentNormalActivity {
    public static final int TYPE_PUBLISH_TOPIC=1;
    public static final int TYPE_PUBLISH_DYNAMIC=2;
    public static final int TYPE_PUBLISH_SCHOOL_NOTICE=3;
    public static final int TYPE_PUBLISH_TOPIC_COMMENT=4;
    public static final int TYPE_PUBLISH_ACTIVITY_TOPIC=5;
    public static final int TYPE_PUBLISH_GROW_UP_DOC=6;
    Context context;
    BasePublishFragment publishFragment;
    /**
     * The send button calls publish() only while this is false; nothing in this class sets it to
     * true.
     */
    Boolean publishing=false;
    String cameraPath=null;
    public static final int PHOTO_GRAPH = 1;// 拍照
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is added, so the title layout is
        // applied later in init().
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
    }
    
    protected void init(){
    	// 初始化topBar
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.header_close_none_btn);
        initTopBar();
        initViews();
        // Assigned after initTopBar, but it is only read when the close button is clicked, and by
        // then it is set.
        context=this;
    }
    
    private void initViews(){
    	publishFragment=(BasePublishFragment) getSupportFragmentManager().
    			findFragmentById(R.id.basePublishFragment);
    }
    
    protected abstract void publish();
    
    protected void initTopBar() {
        baseHeader = (BaseHeader) findViewById(R.id.headerContainer);
        baseHeader.setRightBtnText("发 送");
        baseHeader.setAllowShow(false);
        baseHeader.setHeaderBtnClickListener(new BaseHeader.HeaderBtnClickListener() {
            @Override
            public void onRightBtnClick() {
                if(!publishing){
                	publish();
                }
            }
            @Override
            public void onLeftBtnClick() {
                ((Activity)context).finish();
            }
        });
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    	// setIntent makes getSelectedPics read the "files" extra from this new intent instead of
    	// the one that first started the activity.
    	setIntent(intent);
    	getSelectedPics();
    }
	
    public void getSelectedPics(){
		List<String> fileList=getIntent().getStringArrayListExtra("files");
    	publishFragment.setFileAddresses(fileList);
	}
    
    public void getSelectedPicsFromDialog(List<String> files){
    	publishFragment.setFileAddressesReload(files);
    }
    
    public void addPicFromCamera(String filePath){
    	// Kept until onActivityResult sees PHOTO_GRAPH with RESULT_OK; the path is then given to
    	// the fragment and cleared, so a later result cannot add it twice.
    	cameraPath=filePath;
    }
    
    /** 从发布界面跳转到图片预览和相册选择界面前应该做的准备工作 */
    protected void prepareForPublish(int type){
    	updatePublishType(type);
    }
    
    public void updatePublishType(int type){
		((MyApplication) getApplication()).setPublishType(type);
	}
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PHOTO_GRAPH:// 拍照
				if (cameraPath != null) {
					publishFragment.setFileAddresses(cameraPath);
					cameraPath=null;
				}
				break;
			default:
				break;
			}
			
			// super is called only for RESULT_OK results.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
