/*
 * A horizontal title bar whose left, middle and right parts are chosen by three XML attributes and
 * built in code. The constructor makes four equal-weight containers (left, title, task, right),
 * fills each one by its type, and shows the task container if the application's task controller
 * already holds tasks. isShowing, isRightShowing and allowShow together decide whether the task
 * container is visible and whether the right container is GONE or only INVISIBLE. Taps on the left
 * and right containers go to the HeaderBtnClickListener, and taps on the task container open the
 * task page.
 */
package com.dorvonex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorvonex.R;
import com.dorvonex.activity.TaskManage;
import com.dorvonex.bean.BaseTaskObject;

import java.util.List;

public class BaseHeader extends LinearLayout implements View.OnClickListener {

    // 头部左侧显示类型
    public static final int NONE = 0;
    /**
     * The left and right types share the values 1 and 2, but each is compared only with its own
     * attribute; the middle type is tested against the bare numbers 1 and 2 in initMiddle.
     */
    public static final int LEFT_AVATAR = 1;
    public static final int LEFT_CLOSE = 2;
    // 头部右侧类型
    public static final int RIGHT_IMG = 1;
    public static final int RIGHT_BUTTON = 2;
    public static final int RIGHT_TEXT = 3;

    // 头部左侧显示类型
    private int leftDisplayType;
    // 头部标题显示类型
    private int middleDisplayType;
    // 头部右侧显示类型
    private int rightDisplayType;

    // 左侧显示头像控件
    private ImageView avatar;
    // 头部标题
    private TextView middleTextView;
    // 头部右侧描述文字
    private TextView rightTextView;
    // 页头任务标识
    private View redPoint;

    // 头部单选组
    private RadioGroup middleRadioGroup;
    // 显示全部
    private RadioButton showAll;
    // 显示只看老师
    private RadioButton showOnlyTeacher;
    
    
    
    // 右侧ImageView按钮
    private ImageView rightImageViewBtn;
    // 右侧按钮
    private TextView rightBtn;

    // 左侧按钮容器
    private LinearLayout leftBtnContainer;
    // 标题容器
    private LinearLayout middleBtnContainer;
    // 右侧按钮容器
    private LinearLayout rightBtnContainer;
    // 任务按钮容器
    private RelativeLayout taskBtnContainer;

    // 容器ID
    public int leftBtnId = 0;
    /**
     * Each id is its container's hashCode, set in initViewContainer and stored as the container's
     * tag; onClick matches tags against leftBtnId and rightBtnId, while taskBtnId serves only as a
     * tag.
     */
    public int rightBtnId = 0;
    public int taskBtnId = 0;

    // 任务按钮是否显示
    private boolean isShowing = false;// 默认为没有显示
    /**
     * isRightShowing records whether showRight or hideRight ran last, apart from the real
     * visibility; isShowing records whether the task container was last marked shown.
     */
    private boolean isRightShowing = false;// 右侧是否显示

    // 头部按钮点击监听器
    private HeaderBtnClickListener headerBtnClickListener;

    // 任务按钮弹出动画
    private Animation showTaskContainerAnimation;

    // 任务管理器返回allowShow的数据，判断头部的任务标识是否应该显示
    private boolean allowShow = true;
    
    
    // 右侧是否显示，默认为false
    private boolean rightShowStatus = false;

    /**
     * The attributes are read before the containers are built, and the containers must exist
     * before the init methods inflate into them; a missing attribute falls back to NONE.
     */
    public BaseHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BaseHeader);
        leftDisplayType = ta.getInt(R.styleable.BaseHeader_left, NONE);
        middleDisplayType = ta.getInt(R.styleable.BaseHeader_middle, NONE);
        rightDisplayType = ta.getInt(R.styleable.BaseHeader_right, NONE);
        ta.recycle();
        initViewContainer();
        initViews();
    }

    /**
     * initTaskContainer runs before initRightContainer, so a right type of NONE sees isShowing
     * already set. With tasks present, showTaskContainer first makes the right container
     * INVISIBLE, then hideRight from initRightContainer turns it GONE, leaving its width to the
     * other three containers.
     */
    private void initViews() {
        initLeftContainer();
        // 装填中间容器的数据
        initMiddle();
        // 装填任务管理栏
        initTaskContainer();
        // 装填右侧
        initRightContainer();
    }

    /**
     * Only LEFT_AVATAR sets avatar, so setLeftBtnImageView works only with that type; NONE leaves
     * the left container empty but still clickable.
     */
    private void initLeftContainer() {
        switch (leftDisplayType) {
            case LEFT_AVATAR:
                View.inflate(getContext(), R.layout.header_left_btn_avatar, leftBtnContainer);
                avatar = (ImageView) leftBtnContainer.findViewById(R.id.topBarLeftImageView);
                break;
            case LEFT_CLOSE:
                View.inflate(getContext(), R.layout.header_left_btn_return, leftBtnContainer);
                break;
            default:
                break;
        }
    }

    /**
     * Each case creates only its own view: setRightBtnImageView needs RIGHT_IMG, the rightBtn
     * setters need RIGHT_BUTTON and setRightText needs RIGHT_TEXT, and the other fields stay null.
     */
    private void initRightContainer() {
        View view;
        switch (rightDisplayType) {
            case NONE:
                hideRight();
                break;
            case RIGHT_IMG:
                view = View.inflate(getContext(), R.layout.header_right_btn_img, rightBtnContainer);
                rightImageViewBtn = (ImageView) view.findViewById(R.id.topBarRightImageView);
                showRight();
                break;
            case RIGHT_BUTTON:
                rightBtn = new TextView(getContext());
                // 设置按钮大小
                int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getContext().getResources()
                        .getDisplayMetrics());
                int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getContext()
                        .getResources().getDisplayMetrics());
                int rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getContext()
                        .getResources().getDisplayMetrics());
                // The width wraps the text, but setMinWidth keeps short labels at least 60 dp
                // wide, while the height stays fixed.
                LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
                params.rightMargin = rightMargin;
                rightBtn.setLayoutParams(params);
                rightBtn.setBackgroundResource(R.drawable.btn_bg_blue_corner_4);
                rightBtn.setTextColor(getContext().getResources().getColor(R.color.white));
                rightBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                rightBtn.setMinWidth(width);
                rightBtn.setPadding(0, 0, 0, 0);
                rightBtn.setGravity(Gravity.CENTER);
                rightBtnContainer.addView(rightBtn);
                showRight();
                break;
            case RIGHT_TEXT:
                // params and rightMargin are the locals declared in the RIGHT_BUTTON case; a
                // switch shares one scope, and both are assigned anew here before use.
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getContext().getResources()
                        .getDisplayMetrics());
                params.rightMargin = rightMargin;
                rightTextView = new TextView(getContext());
                rightTextView.setLayoutParams(params);
                rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                rightTextView.setTextColor(getResources().getColor(R.color.white));
                rightBtnContainer.addView(rightTextView);
                showRight();
                break;
            default:
                break;
        }
    }

    /**
     * Type 1 adds a single-line white title for setMiddleLabel, type 2 inflates the radio group
     * with showAll checked, and any other value leaves the title container empty.
     */
    private void initMiddle() {
        if (middleDisplayType == 1) {
            middleTextView = new TextView(getContext());
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            middleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            middleTextView.setTextColor(0xffffffff);
            middleTextView.setLayoutParams(params);
            middleTextView.setSingleLine(true);
            middleBtnContainer.addView(middleTextView);
        }
        // 显示班级动态的页面标题显示类型
        if (middleDisplayType == 2) {
            View view = View.inflate(getContext(), R.layout.header_middle_class_dynamic, middleBtnContainer);
            middleRadioGroup = (RadioGroup) view.findViewById(R.id.displayType);
            showAll = (RadioButton) view.findViewById(R.id.showAll);
            showAll.setChecked(true);
            showOnlyTeacher = (RadioButton) view.findViewById(R.id.showOnlyTeacher);
            showOnlyTeacher.setChecked(false);
        }
    }
    
    

    /**
     * The task container starts GONE and is shown here only when both the controller's task list
     * and the list from TaskManage.dataWrap are non-empty; later changes come through the public
     * show and hide methods.
     */
    private void initTaskContainer() {
        // 填充 View
        View.inflate(getContext(), R.layout.header_task_container, taskBtnContainer);
        redPoint = taskBtnContainer.findViewById(R.id.redPoint);
        taskBtnContainer.setVisibility(View.GONE);
        // 装载表现动画
        showTaskContainerAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.header_task_container_show);
        // 进入页面时才主动查询任务是否有值，有的话则直接显示 taskContainer
        List<BaseTaskObject> tasks = ((MyApplication) getContext().getApplicationContext()).getTaskHandlerController()
                .getAllTasks();
        if (tasks != null && tasks.size() != 0) {
            List<BaseTaskObject> datas = TaskManage.dataWrap(tasks);
            if (datas != null && datas.size() != 0) {
                showTaskContainer();
            }
        }
    }

    /**
     * false hides the task container at once, but true shows nothing by itself until
     * showTaskContainer is called; with a right type of NONE the right container ends INVISIBLE,
     * so its slot takes width even if it was GONE.
     */
    public void setAllowShow(boolean show) {
        this.allowShow = show;
        if (show == false) {
            hideTaskContainer();
        }
        if(rightDisplayType == NONE){
            rightBtnContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * If the right side is neither on screen nor requested, hideRight runs while isShowing is
     * still false and makes it INVISIBLE; when allowShow is false nothing is shown and isShowing
     * stays false.
     */
    public void showTaskContainer() {
        if (!isShowing) {
            if (rightBtnContainer.isShown() == false && isRightShowing == false) {
                hideRight();
            }
            if (isShowing == false && allowShow == true) {
                isShowing = true;
                taskBtnContainer.setVisibility(View.VISIBLE);
                taskBtnContainer.startAnimation(showTaskContainerAnimation);
            }
        }
    }

    /**
     * tasks must not be null, because its size is read first; the red point is reset and then made
     * visible for any task with status -1, so it reflects only this list.
     */
    public void showTaskContainer(List<BaseTaskObject> tasks) {
        // 判断是否有处在出错状态的任务，如果加任务失败时，则会挂起失败的任务
        int size = tasks.size();
        redPoint.setVisibility(View.INVISIBLE);
        for (int i = 0; i < size; i++) {
            BaseTaskObject task = tasks.get(i);
            if (task.getStatus() == -1) {
                // 有失败任务,显示该红色标识
                redPoint.setVisibility(View.VISIBLE);
            }
        }
        if (!isShowing) {
            // An empty list still marks the container shown when the right side was requested
            // through showRight.
            if ((tasks != null && tasks.size() != 0) || isRightShowing) {
                // 显示出taskContainer时需要关闭右侧按钮的显示与否
                isShowing = true;
                // isShowing is already true here, so hideRight makes the right container GONE,
                // unlike the no-argument version; if allowShow is false the container stays GONE
                // while isShowing is true, so later calls do nothing until hideTaskContainer
                // resets it.
                if (rightBtnContainer.isShown() == false && isRightShowing == false) {
                    hideRight();
                }
                if (allowShow == true) {
                    taskBtnContainer.setVisibility(View.VISIBLE);
                    taskBtnContainer.startAnimation(showTaskContainerAnimation);
                }
            } else {
                // isShowing is false here, so the right container turns INVISIBLE and keeps its
                // width.
                hideRight();
            }
        }
    }

    public void hideTaskContainer() {
        if (isShowing) {
            // isShowing is cleared before hideRight, so a hidden right container becomes INVISIBLE
            // and takes back its share of width.
            isShowing = false;
            taskBtnContainer.setVisibility(View.GONE);
            // 显示出taskContainer时需要关闭右侧按钮的显示与否
            if (rightBtnContainer.isShown() == false && isRightShowing == false) {
                hideRight();
            }
        }
    }

    /**
     * A width of 0 with weight 1 splits the bar equally among the containers that are not GONE: in
     * a 400 px bar each gets 100 px, and with the right container GONE the other three get about
     * 133 px each.
     */
    private void initViewContainer() {
        // 各容器宽度按权重分配
        LayoutParams paramsLeft = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        LayoutParams paramsMiddle = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        LayoutParams paramsRight = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        LayoutParams paramsTask = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        // 四个容器各占一份
        paramsLeft.weight = 1;
        paramsMiddle.weight = 1;
        paramsRight.weight = 1;
        paramsTask.weight = 1;
        // 标签 hashCode , 获取headerBtn时判断使用
        leftBtnContainer = new LinearLayout(getContext());
        leftBtnId = leftBtnContainer.hashCode();
        rightBtnContainer = new LinearLayout(getContext());
        rightBtnId = rightBtnContainer.hashCode();
        // 标题
        middleBtnContainer = new LinearLayout(getContext());
        // 任务管理栏
        taskBtnContainer = new RelativeLayout(getContext());
        taskBtnId = taskBtnContainer.hashCode();
        // 设置布局参数
        leftBtnContainer.setLayoutParams(paramsLeft);
        rightBtnContainer.setLayoutParams(paramsRight);
        rightBtnContainer.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        rightBtnContainer.setPadding(0, 0, DisplayUtil.dip2px(getContext(), 20), 0);
        // 标题栏居中
        middleBtnContainer.setLayoutParams(paramsMiddle);
        middleBtnContainer.setGravity(Gravity.CENTER);
        taskBtnContainer.setLayoutParams(paramsTask);
        taskBtnContainer.setGravity(Gravity.CENTER);
        // 设置方向
        leftBtnContainer.setOrientation(LinearLayout.HORIZONTAL);
        rightBtnContainer.setOrientation(LinearLayout.HORIZONTAL);
        middleBtnContainer.setOrientation(LinearLayout.HORIZONTAL);
        // 设置 tag
        leftBtnContainer.setTag(leftBtnId);
        rightBtnContainer.setTag(rightBtnId);
        taskBtnContainer.setTag(taskBtnId);
        // 设置点击监听器
        leftBtnContainer.setOnClickListener(this);
        rightBtnContainer.setOnClickListener(this);
        taskBtnContainer.setOnClickListener(this);
        // 添加到容器
        addView(leftBtnContainer);
        addView(middleBtnContainer);
        addView(taskBtnContainer);
        addView(rightBtnContainer);
    }

    /**
     * Needs LEFT_AVATAR, because avatar is null otherwise; the image loads through ImageLoader
     * with round display options.
     */
    public void setLeftBtnImageView(String url) {
        ImageLoader.getInstance().displayImage(url, avatar,
                ImageDisplayOptionsUtils.getRoundOptions(getContext(), 28));
    }

    public void setRightBtnImageView(int resource) {
        rightImageViewBtn.setImageResource(resource);
    }

    public void setRightBtnText(String text) {
        rightBtn.setText(text);
    }

    public void setRightBtnTextColor(int color) {
        rightBtn.setTextColor(color);
    }

    public void setRightBtnTextSize(float size) {
        rightBtn.setTextSize(size);
    }

    public void setRightText(String label) {
        rightTextView.setText(label);
    }

    // 设置中间标签文字
    public void setMiddleLabel(String label) {
        middleTextView.setText(label);
    }

    public void hideLeft() {
        leftBtnContainer.setVisibility(View.INVISIBLE);
    }

    public void showLeft() {
        leftBtnContainer.setVisibility(View.VISIBLE);
    }

    /**
     * While the task container is marked shown, GONE lets it take the right container's width;
     * otherwise INVISIBLE keeps an empty slot so the title keeps its position.
     */
    public void hideRight() {
        isRightShowing = false;
        if (isShowing) {
            rightBtnContainer.setVisibility(View.GONE);
        } else {
            rightBtnContainer.setVisibility(View.INVISIBLE);
        }
    }

    public void showRight() {
        isRightShowing = true;
        rightBtnContainer.setVisibility(View.VISIBLE);
    }

    public void hideMiddle() {
        middleBtnContainer.setVisibility(View.INVISIBLE);
    }

    public void showMiddle() {
        middleBtnContainer.setVisibility(View.VISIBLE);
    }

    public interface HeaderBtnClickListener {
        public void onLeftBtnClick();

        public void onRightBtnClick();
    }

    public void setHeaderBtnClickListener(HeaderBtnClickListener headerBtnClickListener) {
        this.headerBtnClickListener = headerBtnClickListener;
    }

    /**
     * Tags are unboxed to int for the comparison. A listener must be set before left or right
     * taps, and any other tapped view, which here is the task container, opens the task page,
     * which requires the context to be an Activity.
     */
    @Override
    public void onClick(View v) {
        // 判断点击的按钮是哪个
        if ((Integer) v.getTag() == leftBtnId) {
            headerBtnClickListener.onLeftBtnClick();
        } else if ((Integer) v.getTag() == rightBtnId) {
            headerBtnClickListener.onRightBtnClick();
        } else {
            // 点击任务条，直接进入任务页面
            RedirectUtil.redirectToTaskManage((Activity) getContext());
        }
    }

    /**
     * null unless the middle type is 2.
     */
    public RadioGroup getMiddleRadioGroup() {
        return middleRadioGroup;
    }

}
