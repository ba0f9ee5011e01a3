/*
 * Shows the user's friends in a refreshable list, set up from fragment arguments. createAdapter
 * reads CHECKABLE to choose whether rows can be checked. createDataSource reads GETALLFOL to pick
 * the friends service, and reads LATESTUSED for the FriendsPageList. onViewCreated adds row
 * dividers and a pull-to-refresh listener. That listener sets refreshRequested on the page list
 * before asking it to reload.
 */
package com.velbeno.gifshow.users;

import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;

import com.velbeno.paging.source.DataSource;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.core.FriendsService;
import com.velbeno.gifshow.core.FriendsServiceLite;
import com.velbeno.gifshow.entity.QUser;
import com.velbeno.gifshow.recycler.BaseRecyclerAdapter;
import com.velbeno.gifshow.recycler.RecyclerFragment;
import com.velbeno.gifshow.recycler.decoration.DividerDecoration;
import com.velbeno.gifshow.users.http.FriendsPageList;
import com.velbeno.widget.refresh.RefreshLayout;

public final class SelectFriendsFragment extends RecyclerFragment<QUser> {

    /**
     * Pull-to-refresh handler; a refresh is ignored unless this fragment is the current page.
     */
    public final class RefreshListener implements RefreshLayout.OnRefreshListener {
        @Override
        public final void onRefresh() {
            if (SelectFriendsFragment.this.isCurrentPage()) {
                // The cast relies on createDataSource always returning a FriendsPageList; the flag
                // is set before refresh() so it is already in place when the reload begins.
                FriendsPageList pageList = (FriendsPageList) SelectFriendsFragment.this.getDataSource();
                pageList.refreshRequested = true;
                SelectFriendsFragment.this.getDataSource().refresh();
            }
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DividerDecoration decoration = new DividerDecoration();
        // The first divider uses a different drawable from the one drawn between the other rows.
        decoration.defaultDivider = ResourcesCompat.getDrawable(getResources(), AppResources.Drawable2.simple_user_divider, null);
        decoration.firstDivider = ResourcesCompat.getDrawable(getResources(), AppResources.Drawable2.default_vertical_divider, null);
        getRecyclerView().addItemDecoration(decoration);
        getRefreshLayout().setOnRefreshListener(new RefreshListener());
    }

    @Override
    protected final BaseRecyclerAdapter<QUser> createAdapter() {
        // getArguments() must be non-null here; a missing CHECKABLE key defaults to false.
        return new SelectFriendsAdapter(getArguments().getBoolean("CHECKABLE", false));
    }

    @Override
    protected final DataSource<?, QUser> createDataSource() {
        FriendsService friendsService;
        // GETALLFOL true selects the full FriendsService, otherwise FriendsServiceLite; an absent
        // key reads as false, so the lite service is the default.
        if (getArguments().getBoolean("GETALLFOL", false)) {
            friendsService = new FriendsService(getActivity());
        } else {
            friendsService = new FriendsServiceLite(getActivity());
        }
        return new FriendsPageList(getArguments().getBoolean("LATESTUSED", false), friendsService);
    }
}
