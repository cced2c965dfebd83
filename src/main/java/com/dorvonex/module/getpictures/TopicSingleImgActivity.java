/*
 * Single-pick image grid for one folder, opened by the folder list in single-select mode. It reads
 * the folder from the "data" extra and shows its images through ImgsAdapter. When a cell is tapped
 * it only shows that image's path in a toast; it does not tick the cell or return the path.
 */
package com.dorvonex.module.getpictures;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorvonex.R;
import com.dorvonex.utils.BaseHeader;
import com.dorvonex.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 该类为获取单张图片
 *
 */
public class TopicSingleImgActivity extends FragmentActivity {
    GridView imgGridView;
    ImgsAdapter imgsAdapter;
    Bundle bundle;
    FileTraversal fileTraversal;

    LinearLayout select_layout;
    RelativeLayout relativeLayout2;
    Button choise_button;
    HashMap<Integer, ImageView> hashImage;
    ArrayList<String> filelist;
    // 标题栏
    private BaseHeader topBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.module_picimgs_single_photogrally);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.header_close_visiable_none);
        imgGridView = (GridView) findViewById(R.id.gridView1);
        bundle = this.getIntent().getExtras();
        // Expects the "data" extra set by the folder list; no selection limit is read here.
        fileTraversal = (FileTraversal) bundle.getParcelable("data");
        imgsAdapter = new ImgsAdapter(this, fileTraversal.filecontent,
                onItemClickClass);
        imgGridView.setAdapter(imgsAdapter);
        filelist = new ArrayList<String>();

        initTopBar();
    }

    /**
     * Holds a path and a checkbox; its onClick does nothing.
     */
    class ImgOnclick implements View.OnClickListener {
        String filepath;
        CheckBox checkBox;

        public ImgOnclick(String filepath, CheckBox checkBox) {
            this.filepath = filepath;
            this.checkBox = checkBox;
        }

        @Override
        public void onClick(View v) {
        }
    }

    ImgsAdapter.OnItemClickClass onItemClickClass = new ImgsAdapter.OnItemClickClass() {

        @Override
        public void OnItemClick(View v, int Position, CheckBox checkBox) {
            // Position indexes filecontent, the same list the adapter shows; the checkbox passed
            // in is left as it is.
            String filapath = fileTraversal.filecontent.get(Position);
            ToastUtils.defaultToastShow(filapath, TopicSingleImgActivity.this.getApplication());
        }
    };

    private void initTopBar() {
        topBar = (BaseHeader) findViewById(R.id.headerContainer);
        topBar.setMiddleLabel("选择照片");

        // The left header button closes the grid; the right button has no action.
        topBar.setHeaderBtnClickListener(new BaseHeader.HeaderBtnClickListener() {

            @Override
            public void onRightBtnClick() {

            }

            @Override
            public void onLeftBtnClick() {
                TopicSingleImgActivity.this.finish();
            }

        });
    }
}
