/*
 * Lists circle members, binding each row's avatar, nick, level and a role label worked out from
 * the account type. Every row uses the same contact layout, with its child views cached in a
 * ViewHolder kept in the view's tag. A tap opens a chat with the member when the adapter's type is
 * 1, and the member's personal detail page for any other type.
 */
package com.dorvonex.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorvonex.R;
import com.dorvonex.bean.CircleMember;
import com.dorvonex.utils.ImageDisplayOptionsUtils;
import com.dorvonex.utils.RedirectUtil;

import java.util.List;

public class CircleMembersAdapter extends BaseAdapter {

    private int totalNum;

    private List<CircleMember> members;

    private Context context;

    /**
     * Chooses the tap action: 1 opens a chat, any other value opens the member's personal detail.
     */
    private int type;

    public interface ViewType {
        int TOP = 0;
        int NORMAL = 1;
    }

    public CircleMembersAdapter(int type, Context context, List<CircleMember> members, int totalNum) {
        this.context = context;
        this.members = members;
        this.totalNum = totalNum;
        this.type = type;
    }

    @Override
    public int getItemViewType(int position) {
        // The first row is given its own view type, yet getView inflates the same layout for both
        // types.
        return position == 0 ? ViewType.TOP : ViewType.NORMAL;
    }

    @Override
    public int getViewTypeCount() {
        return ViewType.NORMAL + 1;
    }

    @Override
    public int getCount() {
        // A null member list shows no rows.
        return members == null ? 0 : members.size();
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
        // Child lookups happen only when a new view is inflated; recycled views reuse the holder
        // stored in their tag.
        if (convertView == null) {
            ViewHolder holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.contact_list_item, null);
            holder.contactAvatar = (ImageView) convertView.findViewById(R.id.contactAvatar);
            holder.contactNick = (TextView) convertView.findViewById(R.id.contactNick);
            holder.role = (TextView) convertView.findViewById(R.id.role);
            holder.levelName = (TextView) convertView.findViewById(R.id.levelName);
            holder.doctorLabel = (TextView) convertView.findViewById(R.id.doctorLabel);
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // updateViews reads the member at this index, so it must be set before that call.
        holder.position = position;
        updateViews(holder);
        // The listener is replaced on every bind and captures this row's position, so a recycled
        // view opens the right member.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 1) {
                    RedirectUtil.redirectToChatActivity((Activity) context, members.get(position));
                } else {
                    RedirectUtil.redirectToPersonalDetail((Activity) context,
                        members.get(position).getAccountid(), false);
                }
            }
        });
        return convertView;
    }

    private class ViewHolder {

        ImageView contactAvatar;

        int position;

        TextView contactNick;

        TextView role;

        TextView levelName;

        TextView doctorLabel;
    }

    private void updateViews(ViewHolder holder) {
        // The member's avatar is drawn with round options passing 40.
        CircleMember member = members.get(holder.position);
        ImageLoader.getInstance().displayImage(member.getAvatar_s(), holder.contactAvatar,
            ImageDisplayOptionsUtils.getRoundOptions(context, 40));
        holder.contactNick.setText(member.getNick());
        holder.levelName.setText(member.getLevelname());
        String roleString = null;
        // Type 1 and any type not listed leave the role empty, and the label is hidden; type 2 or
        // 3 shows its matching label.
        switch (member.getAccounttype()) {
            case 1:
                roleString = "";
                break;
            case 2:
                roleString = "老师";
                break;
            case 3:
                roleString = "园长";
                break;
        }
        if (TextUtils.isEmpty(roleString)) {
            holder.role.setVisibility(View.GONE);
        } else {
            holder.role.setVisibility(View.VISIBLE);
            holder.role.setText(roleString);
        }
    }

    @Override
    public boolean areAllItemsEnabled() {
        // With every row disabled, the ListView's item-click path is not used and taps reach only
        // the listener set in getView.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }
}
