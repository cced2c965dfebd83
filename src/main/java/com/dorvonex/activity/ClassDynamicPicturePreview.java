/*
 * Picture preview for class dynamics that replaces the parent's header with one that has a share
 * button opening PicturePreviewShareDialog. shareToGrowUpDoc opens the grow-up document publisher
 * with the previewed items, or with no items when the list is null or empty, and then closes this
 * preview.
 */
package com.dorvonex.activity;

import android.view.Window;

import com.dorvonex.R;
import com.dorvonex.fragment.dialog.PicturePreviewShareDialog;
import com.dorvonex.utils.BaseHeader;
import com.dorvonex.utils.RedirectUtil;

public class ClassDynamicPicturePreview extends PicturePreview{

	@Override
	protected void initHeader() {
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
    			R.layout.header_close_visiable_img);
	}
	
	@Override
	protected void initTopBar() {
		baseHeader = (BaseHeader) findViewById(R.id.headerContainer);
			updateHeaderPagerText();
			baseHeader.setRightBtnImageView(R.drawable.share);
		baseHeader.setHeaderBtnClickListener(new BaseHeader.HeaderBtnClickListener() {
			
			@Override
			public void onRightBtnClick() {
				share();
			}
			
			@Override
			public void onLeftBtnClick() {
				finish();
			}
		});
	}
	
	private void share(){
		PicturePreviewShareDialog dialog=new PicturePreviewShareDialog();
		dialog.show(getSupportFragmentManager(), "PicturePreviewShareDialog");
	}
	
	public void shareToGrowUpDoc(){
		if(items==null||items.size()==0){
			RedirectUtil.redirectToPublishGrowUpDoc(this);
		}else{
    		RedirectUtil.redirectToPublishGrowUpDoc(this, items);
    	}
    	finish();
	}
	
}
