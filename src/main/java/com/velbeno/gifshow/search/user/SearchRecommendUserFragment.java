/*
 * Shows a paged list of recommended users on the search screen, loading pages through
 * SearchRecommendUserPageList and showing loading, empty and error states through
 * SearchUserStatusPresenter. Once the view exists it subscribes to the event bus, so follow
 * results can update the listed users in place, and it unsubscribes when the view is torn down.
 * Item decorations add a sticky header and a divider rule for each of several keys. Rows seen on
 * screen are counted in visibleCount and sent to the search log when the list reloads or the
 * fragment detaches, after which the count starts again from zero.
 */
package com.velbeno.gifshow.search.user;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.ButterKnife;

import com.kuaishou.client.log.content.packages.nano.ClientContent;
import com.kuaishou.client.log.event.packages.nano.ClientEvent;
import com.velbeno.paging.source.DataSource;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.interact.FollowController.FollowEvent;
import com.velbeno.gifshow.fragment.RecommendUsersFragment;
import com.velbeno.gifshow.log.LogManager;
import com.velbeno.gifshow.model.RecommendUser;
import com.velbeno.gifshow.model.response.RecommendUserResponse;
import com.velbeno.gifshow.recycler.BaseRecyclerAdapter;
import com.velbeno.gifshow.recycler.PageHelper;
import com.velbeno.gifshow.recycler.RecyclerFragment;
import com.velbeno.gifshow.recycler.decoration.DividerDecoration;
import com.velbeno.gifshow.recycler.decoration.StickyHeaderDecoration;
import com.velbeno.gifshow.recycler.widget.HeaderFooterAdapter;
import com.velbeno.utility.CollectionUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public final class SearchRecommendUserFragment extends RecyclerFragment<RecommendUser> {
    /**
     * Empty until onPageLoaded stores the prsid of a page loaded with isEmpty set; that method
     * checks it to tell a first load from a refresh.
     */
    public String prsid;
    /**
     * Largest last-visible position seen since the last report; reportShowedItems clamps it to the
     * item count and sets it back to 0 after logging.
     */
    private int visibleCount;

    @Override
    protected final int getLayoutResId() {
        return AppResources.Layout2.search_user_refresh_recycler_list_layout;
    }

    @Override
    protected final PageHelper createStatusHelper() {
        return new SearchUserStatusPresenter(this);
    }

    @Override
    protected final BaseRecyclerAdapter<RecommendUser> createAdapter() {
        return new SearchRecommendUserAdapter();
    }

    @Override
    public final int getPageCount() {
        return 24;
    }

    @Override
    protected final DataSource createDataSource() {
        return new SearchRecommendUserPageList();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // Pairs with the unregister call in onDestroyView, so onEventMainThread is bound only
        // while the view exists.
        EventBus.getDefault().register(this);
        StickyHeaderDecoration decor = new StickyHeaderDecoration();
        // Registers a sticky header under key 3; the anonymous StickyHeader adds no behaviour of
        // its own.
        decor.headers.put(3, new StickyHeaderDecoration.StickyHeader() {
        });
        getRecyclerView().addItemDecoration(decor);
        DividerDecoration divider = new DividerDecoration();
        // Rows under key 2 get the platform divider except the last platform row, so the divider
        // only separates platforms from each other; with three platforms, position 2 gets none.
        divider.setDividerProvider(2, new DividerDecoration.DividerProvider() {
            private final Drawable divider = ResourcesCompat.getDrawable(SearchRecommendUserFragment.this.getResources(), AppResources.Drawable2.search_platform_divider, null);

            @Override
            public final Drawable getDrawable(RecyclerView parent, int position) {
                if (position == ((SearchRecommendUserAdapter) SearchRecommendUserFragment.this.modelAdapter).platforms.size() - 1) {
                    return null;
                }
                return this.divider;
            }
        });
        // Rows under key 3 never get a divider.
        divider.setDividerProvider(3, new DividerDecoration.DividerProvider() {
            @Override
            public final Drawable getDrawable(RecyclerView parent, int position) {
                return null;
            }
        });
        // Rows under key 1 draw a divider only when there is no following row or it is not a
        // RecommendUser, so a run of users is closed by one divider at its end.
        divider.setDividerProvider(1, new DividerDecoration.DividerProvider() {
            private final Drawable divider = ResourcesCompat.getDrawable(SearchRecommendUserFragment.this.getResources(), AppResources.Drawable2.simple_user_divider, null);

            @Override
            public final Drawable getDrawable(RecyclerView parent, int position) {
                HeaderFooterAdapter wrappedAdapter = (HeaderFooterAdapter) parent.getAdapter();
                BaseRecyclerAdapter modelAdapter = (BaseRecyclerAdapter) wrappedAdapter.wrappedAdapter;
                // Turns the adapter position of the following row into a model index by removing
                // the header count; with one header, position 4 gives pos 4, the model item shown
                // at adapter position 5.
                int pos = (position + 1) - wrappedAdapter.headers.size();
                if (pos >= modelAdapter.getCount() || !(modelAdapter.getItem(pos) instanceof RecommendUser)) {
                    return this.divider;
                }
                return null;
            }
        });
        // Rows under key 4 always get the user divider.
        divider.setDividerProvider(4, new DividerDecoration.DividerProvider() {
            private final Drawable divider = ResourcesCompat.getDrawable(SearchRecommendUserFragment.this.getResources(), AppResources.Drawable2.simple_user_divider, null);

            @Override
            public final Drawable getDrawable(RecyclerView parent, int position) {
                return this.divider;
            }
        });
        getRecyclerView().addItemDecoration(divider);
    }

    @Override
    public final void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @SuppressWarnings("unused")
    public final void onEventMainThread(FollowEvent event) {
        // Failed follow requests are ignored. On success only the first row whose user id matches
        // takes the new account type, then the whole list is redrawn and the loop stops.
        if (event.error == null) {
            for (RecommendUser recommendUser : this.modelAdapter.items) {
                if (recommendUser.mUser.getUserId().equals(event.user.getUserId())) {
                    recommendUser.mUser.accountType = event.user.accountType;
                    this.modelAdapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    @Override
    public final void onPageLoaded(boolean isEmpty, boolean fromCache) {
        // The prsid is refreshed from the current page only when isEmpty is true; otherwise the
        // stored value is kept.
        if (isEmpty) {
            List<RecommendUsersFragment.ActionStatInfo> l = new ArrayList<>();
            RecommendUsersFragment.ActionStatInfo info = new RecommendUsersFragment.ActionStatInfo();
            info.mType = "refresh";
            // An empty prsid means no page has supplied one yet, so the stat counts as an
            // automatic rather than a manual refresh.
            if (TextUtils.isEmpty(this.prsid)) {
                info.mManualRefresh = false;
            } else {
                info.mManualRefresh = true;
            }
            l.add(info);
            // Read after the check above, so the check sees the previous prsid and not this page's
            // one.
            this.prsid = ((RecommendUserResponse) getDataSource().getPage()).mPrsid;
        }
        super.onPageLoaded(isEmpty, fromCache);
    }

    @Override
    public final void reload() {
        super.reload();
        // Each reload and each detach sends one report of the rows seen so far.
        reportShowedItems();
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        reportShowedItems();
    }

    /** Logs the users that have been scrolled into view as search results. */
    private void reportShowedItems() {
        LinearLayoutManager layoutManager = null;
        // Only a LinearLayoutManager can give the last visible position; with no view or another
        // manager, the stored visibleCount is used as it is.
        if (!(getRecyclerView() == null || getRecyclerView().getLayoutManager() == null || !(getRecyclerView().getLayoutManager() instanceof LinearLayoutManager))) {
            layoutManager = (LinearLayoutManager) getRecyclerView().getLayoutManager();
        }
        if (layoutManager != null) {
            // The last visible position is taken as the count without adding one, so position 9
            // logs 9 rows; max keeps a larger earlier count.
            this.visibleCount = Math.max(this.visibleCount, layoutManager.findLastVisibleItemPosition());
        }
        if (this.modelAdapter != null && !CollectionUtils.isEmpty(this.modelAdapter.items) && this.visibleCount > 0) {
            List<RecommendUser> items = this.modelAdapter.items;
            // Clamped so the loop never reads past the list; a count of 30 with 24 items logs 24
            // entries.
            this.visibleCount = Math.min(items.size(), this.visibleCount);
            ClientContent.SearchResultPackage[] resultPackages = new ClientContent.SearchResultPackage[this.visibleCount];
            for (int i = 0; i < resultPackages.length; i++) {
                ClientContent.SearchResultPackage resultPackage = new ClientContent.SearchResultPackage();
                // Each entry records the row's index and its user's id, with content type 1.
                resultPackage.position = i;
                resultPackage.contentId = ((RecommendUser) items.get(i)).mUser.getUserId();
                resultPackage.contentType = 1;
                resultPackage.keyword = "null";
                resultPackages[i] = resultPackage;
            }
            LogManager.SearchParams params = new LogManager.SearchParams();
            ClientEvent.UrlPackage urlPackage = new ClientEvent.UrlPackage();
            urlPackage.page = 24;
            urlPackage.category = getPageIndex();
            urlPackage.params = getPageCategory();
            urlPackage.subPages = "ks://recommendfriend";
            params.type = 2;
            params.urlPackage = urlPackage;
            params.searchResults = resultPackages;
            MainApplication.getLogManager().reportSearch(params);
            // Reset so the next report counts only rows seen after this one.
            this.visibleCount = 0;
        }
    }
}
