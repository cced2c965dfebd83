/*
 * Shows a set of photos full screen in a swipeable pager, opening on the index given by the
 * intent. The header shows "current/total", and a row of dots under the pager marks the current
 * page. The photo list comes from an application-wide redirect parameter, not from the intent. The
 * save button asks the adapter to save the current page and only shows a toast while the adapter's
 * static saving flag is set. onCreate reads the items before it builds the adapter, and it builds
 * the dots before initViews, because initViews marks the starting dot.
 */
package com.dorvonex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvonex.R;
import com.dorvonex.adapter.PicturePreviewAdapter;
import com.dorvonex.bean.PhotoItem;
import com.dorvonex.utils.BaseHeader;
import com.dorvonex.utils.CustomProgressDialog;
import com.dorvonex.utils.DisplayUtil;
import com.dorvonex.utils.MyApplication;
import com.dorvonex.utils.ScrollViewPager;
import com.dorvonex.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片查看
 * 
 */

public class PicturePreview extends BaseFragmentNormalActivity  implements ViewPager.OnPageChangeListener{
  protected BaseHeader baseHeader;
  protected List<PhotoItem> items;
  private ScrollViewPager scrollViewPager;
  private LinearLayout imgFlagContainer;
  private List<TextView> flags;
  /**
   * Index of the page on screen; onPageSelected keeps it current, and save and the header label
   * read it.
   */
  private int position;
  /**
   * Page that was selected before; its dot is reset when the selection moves.
   */
  private int lastPosition;
  private PicturePreviewAdapter adapter;

  protected CustomProgressDialog dialog;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
    setContentView(R.layout.picture_preview);
    setTitle("");
    initHeader();
    Intent intent = getIntent();
    // The photos are taken from the application's redirect parameters under "photos".
    items = (List<PhotoItem>) MyApplication.instance.getRedirectParam("photos");
    position = intent.getIntExtra("position",0);
    // 为图片下方提示翻页做准备
    lastPosition = position;
    adapter = new PicturePreviewAdapter(PicturePreview.this, items);
    initTopBar();
    initBottomFlags();
    initViews();
  }
  
  /**
   * 初始化下方图片导航
   */
  private void initBottomFlags() {
    // With exactly one photo no dots are built and flags stays null; updateFlagsOnPageSelected
    // checks the same condition before touching it.
    if(items.size()!=1){
    imgFlagContainer =(LinearLayout) findViewById(R.id.imgFlagContainer);
    flags = new ArrayList<TextView>();
    int size = items.size();
    for(int i =0;i<size;i++){
      TextView flag = new TextView(this);
      // Each dot is an 8dp square; the margins are raw pixels.
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtil.dip2px(this, 8.0F), DisplayUtil.dip2px(this, 8.0F));
      params.setMargins(10, 30, 10, 10);
      flag.setLayoutParams(params);
      flag.setBackgroundResource(R.drawable.image_preview_flag_unselected);
      flags.add(flag);
      imgFlagContainer.addView(flag);
      imgFlagContainer.setGravity(Gravity.CENTER_HORIZONTAL);
    }
    }
  }

  protected void initHeader() {
    getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.header_close_visiable_text);
  }


  /**
   * 初始化头部
   */
  protected void initTopBar() {
    baseHeader = (BaseHeader) findViewById(R.id.headerContainer);
     // Uses the position read in onCreate, so opening at index 2 of 5 photos shows "3/5".
     updateHeaderPagerText();
     baseHeader.setAllowShow(false);
     baseHeader.setRightText("保存");
    baseHeader.setHeaderBtnClickListener(new BaseHeader.HeaderBtnClickListener() {
      @Override
      public void onRightBtnClick() {
        // saving is a static flag on the adapter class, so a second tap during a save only shows a
        // toast.
        if (PicturePreviewAdapter.saving) {
          ToastUtils.defaultToastShow("正在保存", PicturePreview.this.getApplication());
        } else {
          save();
        }
      }

      @Override
      public void onLeftBtnClick() {
        PicturePreview.this.finish();
      }
    });
  }
  
  /**
   * 初始化视图
   */
  private void initViews() {
    scrollViewPager = (ScrollViewPager) findViewById(R.id.imagebrowser);

    scrollViewPager.setAdapter(adapter);
    // 设置当前item，第二个参数为切换页面时是否显示动画
    scrollViewPager.setCurrentItem(position, true);
    // 刚进入时设置position
    updateFlagsOnPageSelected(position);
    // 监听翻页
    scrollViewPager.setOnPageChangeListener(this);
  }
  
  

  public int getCurrentPosition() {
    return scrollViewPager.getCurrentItem();
  }
  

  /**
   * 更新头部当前照片位置/图片总数
   */
  protected void updateHeaderPagerText() {
    if (items != null) {
      baseHeader.setMiddleLabel((position + 1) + "/" + items.size());
    }
  }

  @Override
  public void onPageScrollStateChanged(int state) {

  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

  }

  @Override
  public void onPageSelected(int position) {
    // position must change before the header text is rebuilt, and the dots must update before
    // lastPosition is overwritten, because they read the old value.
    this.position = position;
    updateHeaderPagerText();
    // 更换提示背景颜色
    updateFlagsOnPageSelected(position);
     lastPosition = position;
  }
  
  /**
   * 翻页时，动态更新尾部圆点
   * 当前页面设为选中状态；如果lastPosition和当前位置不同，先把lastPosition设置为未选中状态
   */
  public void updateFlagsOnPageSelected(int position) {
    if(items.size()!=1){
      if (lastPosition != position) {
        // Moving from page 1 to page 3 resets dot 1 to unselected and then marks dot 3 selected.
        flags.get(lastPosition).setBackgroundResource(R.drawable.image_preview_flag_unselected);
      }
      flags.get(position).setBackgroundResource(R.drawable.image_preview_flag_selected);
    }
  }

  
  /**
   * 保存图片
   */
  public void save() {
    if (adapter != null) {
      // Saves the photo at the tracked position, which follows the pages chosen on screen.
      adapter.save(position);
    }
  }

}
