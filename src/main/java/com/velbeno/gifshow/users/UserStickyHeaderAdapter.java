/*
 * Adds sticky section headers to UserListAdapter by splitting rows into two groups on each user's
 * selected flag. The fragment's filter pass switches mStickyEnabled. While it is off, every row
 * returns header id -1, which the library treats as no header. When it is on, selected users get
 * id 2 and the rest get id 1, so each group shares one header.
 */
package com.velbeno.gifshow.users;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.entity.QUser;
import com.velbeno.utility.ViewUtils;

public final class UserStickyHeaderAdapter extends UserListAdapter implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {
    boolean mStickyEnabled = false;

    public UserStickyHeaderAdapter(String mode, String mUserId) {
        super(mode, mUserId);
    }

    @Override
    public final long getHeaderId(int position) {
        return mStickyEnabled ? getItem(position).selected ? 2 : 1 : -1;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return new RecyclerView.ViewHolder(ViewUtils.inflate(parent, AppResources.Layout2.recyclerview_sticky_head)) {};
    }

    /**
     * The header text uses the same selected test as getHeaderId, so each label matches its group.
     */
    @Override
    public final void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(getItem(position).selected ? AppResources.StringRes.message_page_new : AppResources.StringRes.fans_page_before);
    }
}
