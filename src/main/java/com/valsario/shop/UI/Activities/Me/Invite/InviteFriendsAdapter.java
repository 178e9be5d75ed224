/*
 * Binds each LoginRecord in the invited-friends list to a row that shows its phone number and a
 * formatted creation time. The view holder finds both text views once when the row is created, and
 * bindViewHolder fills them for each position.
 */
package com.valsario.shop.UI.Activities.Me.Invite;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valsario.shop.R;
import com.valsario.shop.Data.Login.LoginRecord;
import com.dravilix.base.utils.StringUtils;
import com.dravilix.base.widget.list.BaseListViewAdapter;

public class InviteFriendsAdapter extends BaseListViewAdapter<LoginRecord> {
    public InviteFriendsAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseListViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.yf_adapter_invite_friend,
                parent, false);
        return new InviteFriendViewHolder(v);
    }

    @Override
    protected void bindViewHolder(BaseListViewHolder holder, LoginRecord data, int index) {
        // Null records are skipped, so the row's texts are left as they were.
        if (data == null) {
            return;
        }
        // This cast holds because createViewHolder produces only InviteFriendViewHolder instances.
        InviteFriendViewHolder cHolder = (InviteFriendViewHolder) holder;
        cHolder.phoneText.setText(data.tel);
        // createTime is in seconds and is multiplied by 1000L to get milliseconds.
        cHolder.dateText.setText(StringUtils.formatTime(data.createTime * 1000L, "yyyy.MM.dd HH:mm:ss"));

    }

    private class InviteFriendViewHolder extends BaseListViewHolder {
        public TextView phoneText, dateText;

        public InviteFriendViewHolder(View itemView) {
            super(itemView);
            phoneText = (TextView) findView(R.id.tv_invite_friends_phone);
            dateText = (TextView) findView(R.id.tv_invite_friends_date);
        }
    }
}
