/*
 * Fills a ListView with one circle header row followed by one row per entry of the topics list, so
 * list position n (n > 0) maps to topics.get(n - 1). Each entry is either a published Topic, drawn
 * with a recommended or a normal layout, or a TopicOrReplyForm whose upload is still tracked.
 * getView inflates a layout once per new view and caches its children in a ViewHolder. It then
 * stores the list index in holder.position, and the init*Views methods read the entry at that
 * index to fill the row. Row taps are handled by listeners set on each row, and for upload rows
 * the action depends on the task's status.
 */
package com.dorvonex.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.thankall.switchbutton.AuListener;
import cn.thankall.switchbutton.HandlerListener;
import cn.thankall.switchbutton.SwitchButton;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.dorvonex.R;
import com.dorvonex.bean.Advertisement;
import com.dorvonex.bean.BaseData;
import com.dorvonex.bean.Circle;
import com.dorvonex.bean.Photo;
import com.dorvonex.bean.PhotoItem;
import com.dorvonex.bean.Topic;
import com.dorvonex.bean.TopicOrReplyForm;
import com.dorvonex.sharedpreferences.SharedPreferencesUtils;
import com.dorvonex.utils.DisplayUtil;
import com.dorvonex.utils.ImageDisplayOptionsUtils;
import com.dorvonex.utils.MyApplication;
import com.dorvonex.utils.RedirectUtil;
import com.dorvonex.utils.ToastUtils;
import com.dorvonex.utils.UIUntils;

import java.util.List;

public class CircleIndexTopicListAdapter extends BaseAdapter {

    /**
     * The caller's list reference is kept and read on every bind, so changes to it appear only
     * after notifyDataSetChanged().
     */
    private List<BaseData> topics;

    private Context context;

    /**
     * View type ids must stay contiguous from 0, because getViewTypeCount() is derived from the
     * largest one.
     */
    public interface IMsgViewType {
        int TYPE_TOPIC = 0;
        int TYPE_TOPIC_PROCESS = 1;
        int TYPE_TOPIC_TOP = 2;
        int TYPE_CIRCLE_INDEX = 3;
    }

    /**
     * Caps the thumbnails drawn per row: a topic with 6 photos shows only the first 4.
     */
    private static final int IMAGE_SHOW_NUM = 4;

    /**
     * One builder serves every image call, and it keeps whatever displayer was set last, so each
     * call sets its own displayer just before build().
     */
    private DisplayImageOptions.Builder builder;

    private Circle circle;

    /**
     * When false, the header's join switch is hidden and gets no listeners.
     */
    private boolean showJoin = true;

    public CircleIndexTopicListAdapter(Context context, List<BaseData> topics, Circle circle, boolean
        showJoin) {
        this.context = context;
        this.topics = topics;
        this.builder = ImageDisplayOptionsUtils.getDefaultOptions();
        this.circle = circle;
        this.showJoin = showJoin;
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        // Position 0 is always the header, so the data index is position - 1.
        if (position == 0) { //圈子头部
            type = IMsgViewType.TYPE_CIRCLE_INDEX;
        } else {
            BaseData topic = topics.get(position - 1);
            if (topic instanceof TopicOrReplyForm) {
                type = IMsgViewType.TYPE_TOPIC_PROCESS;
            } else {
                // Any entry that is not a TopicOrReplyForm is cast to Topic, so the list may hold
                // only these two kinds.
                if (((Topic) topic).isIsrecommend()) {
                    type = IMsgViewType.TYPE_TOPIC_TOP;
                } else {
                    type = IMsgViewType.TYPE_TOPIC;
                }
            }

        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        // Four types, ids 0 to 3; the ListView keeps a separate recycle pool per type, so a
        // recycled view always matches its row's layout.
        return IMsgViewType.TYPE_CIRCLE_INDEX + 1;
    }

    @Override
    public int getCount() {
        // The extra row is the header; with an empty topics list the adapter still shows one row.
        return topics.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // The layout is chosen only when inflating; a recycled convertView already has the layout
        // for this row's view type and keeps its holder in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            if (position == 0) {
                convertView = View.inflate(context, R.layout.circle_index_header, null);
                initCircleHeader(holder, convertView);
            } else {
                BaseData topic = topics.get(position - 1);
                if (!(topic instanceof TopicOrReplyForm)) {
                    boolean isrecommend = ((Topic) topic).isIsrecommend();
                    if (isrecommend) {
                        convertView = View.inflate(context, R.layout.recommend_topic_list_item, null);
                        holder.title = (TextView) convertView.findViewById(R.id.title);
                    } else {
                        convertView = View.inflate(context, R.layout.topic_list_item, null);
                        holder.title = (TextView) convertView.findViewById(R.id.title);
                        initCommonViews(holder, convertView);
                    }

                } else {//如果是发布贴子
                    convertView = View.inflate(context, R.layout.topic_list__processing_item, null);
                    holder.title = (TextView) convertView.findViewById(R.id.title);
                    initCommonViews(holder, convertView);
                    holder.uploadTips = (TextView) convertView.findViewById(R.id.uploadTips);

                }
            }
            convertView.setTag(holder);
        }
        holder = (ViewHolder) convertView.getTag();
        // The header gets -1 here, which its binding never reads; topic rows use it as their index
        // into topics.
        holder.position = position - 1;
        if (position == 0) {
            initCircleHeaderView(holder);
            // Clears any listener so that taps on the header do nothing at the row level.
            convertView.setOnClickListener(null);
        } else {
            BaseData baseData = topics.get(position - 1);
            // Binding chooses its branch by getDataType(), while inflation uses instanceof, so a
            // Topic must report TYPE_TOPIC for the two to agree.
            if (baseData.getDataType() == BaseData.TYPE_TOPIC) {
                Topic topic = (Topic) baseData;
                if (topic.isIsrecommend()) {
                    initTopTopicViews(holder);
                } else {
                    initTopicViews(holder);
                }
                // A new listener is set on every bind, so a recycled row never keeps the action of
                // the row it showed before.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Topic topic = (Topic) topics.get(position - 1);
                        RedirectUtil.redirectToTopicDetail((Activity) context, topic.getTopicid());
                    }
                });
            } else {
                initProcessedViews(convertView);
                final TopicOrReplyForm task = (TopicOrReplyForm) baseData;
                // Status -1 is the failed state shown by initProcessedViews; tapping the row
                // queues the same form again.
                if (task.getStatus() == -1) {
                    //添加处理重试提交事件
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MyApplication application = (MyApplication) context.getApplicationContext();
                            // The status is reset to 0 before the task is queued and the list
                            // refreshed, so the redraw shows the row as uploading.
                            task.setStatus(0);
                            application.getTaskHandlerController().addTask(task);
                            notifyDataSetChanged();
                        }
                    });
                } else if (task.getStatus() == 1) {
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Status 1 becomes 2 before the refresh, so the row is redrawn with
                            // the plain background and cleared tips, as in initProcessedViews.
                            task.setStatus(2);
                            notifyDataSetChanged();
                            // When the tips field is empty or not all digits, the tap only changes the
                            // status and does not open anything.
                            if (!TextUtils.isEmpty(task.getTips()) && TextUtils.isDigitsOnly(task.getTips())) {
                                RedirectUtil.redirectToTopicDetail((Activity) context, Integer.valueOf(task.getTips()));
                            }
                        }
                    });
                } else if (task.getStatus() == 2) {
                    // At status 2 the status is not changed again; the tap only opens the topic
                    // whose numeric id is held in the tips.
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!TextUtils.isEmpty(task.getTips()) && TextUtils.isDigitsOnly(task.getTips())) {
                                RedirectUtil.redirectToTopicDetail((Activity) context, Integer.valueOf(task.getTips()));
                            }
                        }
                    });
                } else {
                    // Any other status, such as 0 while uploading, gives the row no tap action.
                    convertView.setOnClickListener(null);
                }

            }
        }
        return convertView;
    }

    private void initCircleHeaderView(final ViewHolder holder) {
        // The advertisement is read from the application object on every header bind, so the
        // header follows whatever the application holds.
        final Advertisement ad = ((MyApplication) context.getApplicationContext()).getCircleAdvertisement();
        holder.circleHeaderAdvertisement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(ad.getLinkurl()))
                    RedirectUtil.redirectToWebBrower((Activity) context, ad.getTitle(), ad.getLinkurl());
            }
        });
        holder.closeAdver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing hides the image and the close button only; nothing is stored.
                holder.circleHeaderAdvertisement.setVisibility(View.GONE);
                v.setVisibility(View.GONE);
            }
        });

        // Without an ad image the header shows neither the ad nor its close button.
        if (ad != null && !TextUtils.isEmpty(ad.getFile())) {
            ImageLoader.getInstance().displayImage(ad.getFile(), holder.circleHeaderAdvertisement,
                ImageDisplayOptionsUtils.getRoundOptions(context, 0), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        // Both views stay hidden until the image has loaded, and they are hidden
                        // again on failure or cancel, so the close button never shows without an
                        // image.
                        holder.closeAdver.setVisibility(View.GONE);
                        holder.circleHeaderAdvertisement.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        holder.closeAdver.setVisibility(View.GONE);
                        holder.circleHeaderAdvertisement.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        holder.circleHeaderAdvertisement.setVisibility(View.VISIBLE);
                        holder.closeAdver.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        holder.closeAdver.setVisibility(View.GONE);
                        holder.circleHeaderAdvertisement.setVisibility(View.GONE);
                    }
                });
        } else {
            holder.closeAdver.setVisibility(View.GONE);
            holder.circleHeaderAdvertisement.setVisibility(View.GONE);
        }
        // Converts 30 dip to pixels for the avatar's corner radius; at a density of 2.0 this gives
        // 60 px.
        int roundpx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, context.getResources().getDisplayMetrics());
        ImageLoader.getInstance().displayImage(circle.getAvatar(), holder.circleAvatar,
            builder.displayer(new RoundedBitmapDisplayer(roundpx)).build());
        holder.circleTitle.setText(circle.getName());
        // Joins the circle's topic count and member count into a single text line.
        holder.circleRemark.setText("话题 " + circle.getTopics() + " | 订阅 " + circle.getMembers());
        if (showJoin) {
            holder.attentionSwitch.setVisibility(View.VISIBLE);
            // The switch starts from the circle's current join flag each time the header is bound.
            holder.attentionSwitch.setChecked(circle.isIsjoin());
            holder.attentionSwitch.setAuListener(new AuListener() {
                @Override
                public boolean allow() {
                    // Returning false here is how a user who is not logged in is sent to login
                    // instead of having the switch change.
                    if (!SharedPreferencesUtils.isLogin(context)) {
                        RedirectUtil.redirectToLogin((Activity) context);
                        return false;
                    } else {
                        return true;
                    }
                }
            });
            holder.attentionSwitch.setHandlerListener(new HandlerListener() {
                @Override
                public void onChange() {
                    boolean isChecked = holder.attentionSwitch.isChecked();
                    // The join flag is set to the opposite of isChecked() as read in this
                    // callback, and the circle is then passed with that flag to
                    // joinOrUnjoinCircle.
                    circle.setIsjoin(!isChecked);
                    UIUntils.joinOrUnjoinCircle(circle, (Application) context.getApplicationContext());
                }
            });
        } else {
            // INVISIBLE rather than GONE, so the header's layout keeps the switch's space.
            holder.attentionSwitch.setVisibility(View.INVISIBLE);
            holder.attentionSwitch.setOnClickListener(null);
        }

    }

    /**
     * Shared by the normal topic layout and the upload layout; the recommended layout only looks
     * up its title.
     */
    private void initCommonViews(ViewHolder holder, View convertView) {
        holder.desc = (TextView) convertView.findViewById(R.id.desc);
        holder.topicListUsername = (TextView) convertView.findViewById(R.id.topicListUsername);
        holder.followTopics = (TextView) convertView.findViewById(R.id.followTopics);
        holder.picContainer = (LinearLayout) convertView.findViewById(R.id.picContainer);
        holder.topicListAvatar = (ImageView) convertView.findViewById(R.id.topicListAvatar);
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Together with isEnabled, the ListView treats every row as disabled, so taps are handled
        // only by the listeners set on the rows in getView.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    /**
     * Only the fields that belong to the inflated layout are filled: the header fields for
     * position 0, the title and common fields for topics, and uploadTips for upload rows.
     */
    private class ViewHolder {
        ImageView circleHeaderAdvertisement;
        ImageView closeAdver;
        ImageView circleAvatar;
        TextView circleTitle;
        TextView circleRemark;
        SwitchButton attentionSwitch;
        public TextView title;
        public TextView desc;
        ImageView topicListAvatar;
        TextView topicListUsername;
        public TextView followTopics;
        LinearLayout picContainer;
        int position;
        public TextView uploadTips;
    }

    private void initTopTopicViews(ViewHolder holder) {
        // Recommended topics show only a title with the recommend icon in front of it.
        Topic topic = (Topic) topics.get(holder.position);
        holder.title.setText(topic.getTitle());
        Resources resources = context.getResources();
        Drawable drawable = resources.getDrawable(R.drawable.recommend);
        // setCompoundDrawables draws using the drawable's bounds, so they are set to 18 dip square
        // first.
        drawable.setBounds(0, 0, DisplayUtil.dip2px(context, 18), DisplayUtil.dip2px
            (context, 18));
        holder.title.setCompoundDrawables(drawable, null, null, null);
    }

    private void initTopicViews(ViewHolder holder) {
        Topic topic = (Topic) topics.get(holder.position);
        holder.title.setText(topic.getTitle());
        // A picked topic gets the icon; otherwise the drawables are cleared so a recycled row does
        // not keep the icon.
        if (topic.isIspick()) {
            Resources resources = context.getResources();
            Drawable drawable = resources.getDrawable(R.drawable.fine_28);
            drawable.setBounds(0, 0, DisplayUtil.dip2px(context, 18), DisplayUtil.dip2px
                (context, 18));
            holder.title.setCompoundDrawables(drawable, null, null, null);
        }else {
            holder.title.setCompoundDrawables(null, null, null, null);
        }
        holder.desc.setText(topic.getDesc());
        final String nick = topic.getNick();
        SpannableString spStr = new SpannableString(nick);
        // The nick is drawn in the link colour without an underline, and a tap on it shows the
        // nick in a toast.
        spStr.setSpan(new ClickableSpan() {

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color.link_color));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                ToastUtils.defaultToastShow(nick, (Application) context.getApplicationContext());
            }
        }, 0, nick.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.topicListUsername.setText(spStr);
        // Adds the circle name and the relative time after the nick, separated by middle dots.
        holder.topicListUsername.append(" \u00B7 " + topic.getCirclename() + "\u00B7 " + topic
            .getFromnow());
        holder.followTopics.setText(topic.getComment() + "跟帖");
        // The radius 19 is passed as pixels to the displayer; no dip conversion is done here.
        ImageLoader.getInstance().displayImage(topic.getAvatar(), holder.topicListAvatar,
            builder.displayer(new RoundedBitmapDisplayer(19)).build());

        // The container is emptied first, because a recycled row still holds the thumbnails of its
        // previous topic.
        holder.picContainer.removeAllViews();
        boolean hasphoto = topic.isHasphoto();
        if (hasphoto) {
            holder.picContainer.setVisibility(View.VISIBLE);
            List<PhotoItem> photos = topic.getPhotos();
            if (photos != null && photos.size() != 0) {
                int size = photos.size();
                // Each thumbnail is a 50 dip square with a 5 dip gap on its right, cropped to
                // fill, and shows the photo's small file.
                for (int i = 0; i < IMAGE_SHOW_NUM && i < size; i++) {
                    ImageView img = new ImageView(context);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                        (DisplayUtil.dip2px(context, 50), DisplayUtil.dip2px(context, 50));
                    params.rightMargin = DisplayUtil.dip2px(context, 5);
                    img.setLayoutParams(params);
                    img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    holder.picContainer.addView(img);
                    ImageLoader.getInstance().displayImage(photos.get(i).getFile_s(), img,
                        builder.displayer(new RoundedBitmapDisplayer(0)).build());
                }

            }
        } else {
            holder.picContainer.setVisibility(View.GONE);
        }
    }

    private void initProcessedViews(View convertView) {
        // The holder and its index come from the row's tag, which getView sets before calling
        // this.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        final TopicOrReplyForm topic = (TopicOrReplyForm) topics.get(holder.position);
        holder.title.setText(topic.getTitle());
        holder.title.setCompoundDrawables(null, null, null, null);
        String str = topic.getContent();
        // Content longer than 50 characters is cut: 80 characters show only the first 50, and null
        // content shows an empty string.
        if (str != null && str.length() > 50) {
            holder.desc.setText(str.substring(0, 50));
        } else {
            holder.desc.setText(str == null ? "" : str);
        }
        // A form still being uploaded has no author data of its own, so the row shows the current
        // user's stored nick and avatar.
        String nick = SharedPreferencesUtils.getNick((Application) context.getApplicationContext());
        SpannableString spStr = new SpannableString(nick);
        spStr.setSpan(new ClickableSpan() {

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color.link_color));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
            }
        }, 0, nick.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.topicListUsername.setText(spStr);
        // The follow count is fixed at zero for forms not yet published.
        holder.followTopics.setText("0跟帖");
        String avatar = SharedPreferencesUtils.getAvatar_s((Application) context.getApplicationContext());
        ImageLoader.getInstance().displayImage(avatar, holder.topicListAvatar,
            builder.displayer(new RoundedBitmapDisplayer(19)).build());

        holder.picContainer.removeAllViews();
        List<Photo> photos = topic.getPhotos();
        // A form with no photos hides the thumbnail area.
        if (topic.getPhotos() == null || topic.getPhotos().size() == 0) {
            holder.picContainer.setVisibility(View.GONE);
        } else {
            holder.picContainer.setVisibility(View.VISIBLE);
            if (photos != null && photos.size() != 0) {
                int size = photos.size();
                for (int i = 0; i < IMAGE_SHOW_NUM && i < size; i++) {
                    ImageView img = new ImageView(context);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                        (DisplayUtil.dip2px(context, 50), DisplayUtil.dip2px(context, 50));
                    params.rightMargin = DisplayUtil.dip2px(context, 5);
                    img.setLayoutParams(params);
                    img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    holder.picContainer.addView(img);
                    String url = ImageDownloader.Scheme.FILE.wrap(photos.get(i).getUrl());
                    //加载本地图片
                    ImageLoader.getInstance().displayImage(url, img,
                        builder.displayer(new RoundedBitmapDisplayer(0)).build());
                }
            }
        }
        if (topic.getStatus() == 0) {
            // Status 0 means uploading, -1 failed and 1 succeeded and awaiting a tap; getView sets
            // the matching tap action.
            holder.uploadTips.setText("正在上传中……");
        }
        if (topic.getStatus() == -1) {
            holder.uploadTips.setText("上传失败");
        }
        if (topic.getStatus() == 1) {
            holder.uploadTips.setText("上传成功，点击查看");
        }
        //上传成功
        if (topic.getStatus() == 2) {
            holder.uploadTips.setText("");
            //修改为正常背景色
            convertView.setBackgroundResource(R.drawable.list_item_selector);
        } else {
            // Every status other than 2 keeps the uploading background.
            convertView.setBackgroundResource(R.drawable.uploading_list_item_selector);
        }
    }

    private void initCircleHeader(ViewHolder holder, View convertView) {
        // The header's title view shares the id R.id.title with the topic layouts but is stored in
        // circleTitle.
        holder.circleAvatar = (ImageView) convertView.findViewById(R.id.circleAvatar);
        holder.circleHeaderAdvertisement = (ImageView) convertView.findViewById(R.id.circleHeaderAdvertisement);
        holder.closeAdver = (ImageView) convertView.findViewById(R.id.closeAdver);
        holder.circleTitle = (TextView) convertView.findViewById(R.id.title);
        holder.circleRemark = (TextView) convertView.findViewById(R.id.circleRemark);
        holder.attentionSwitch = (SwitchButton) convertView.findViewById(R.id.attentionSwitch);
    }
}
