/*
 * Shows user search results for a keyword passed to onSearch, loading pages from the user search
 * API and giving any advertisements from a load flagged empty to searchCallback. keyword,
 * lastKeyword and ussid tie the calls together: retry reloads only when the keyword differs from
 * the one last loaded, and the ussid from a response is sent with later requests and stamped on
 * every loaded user. A scroll listener records how far the user has scrolled. reportShowedItems
 * then logs that many users from a snapshot of the list under the last keyword, and clears both
 * the snapshot and the count.
 */
package com.velbeno.gifshow.search.user;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.kuaishou.client.log.content.packages.nano.ClientContent;
import com.kuaishou.client.log.event.packages.nano.ClientEvent;
import com.velbeno.paging.source.DataSource;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.entity.QUser;
import com.velbeno.gifshow.fragment.user.AvatarPresenter;
import com.velbeno.gifshow.fragment.user.BaseUserListFragment;
import com.velbeno.gifshow.fragment.user.UserDetailPresenter;
import com.velbeno.gifshow.fragment.user.UserFollowPresenter;
import com.velbeno.gifshow.fragment.user.UserNamePresenter;
import com.velbeno.gifshow.fragment.user.UserTextPresenter;
import com.velbeno.gifshow.fragment.user.VipBadgePresenter;
import com.velbeno.gifshow.log.LogManager;
import com.velbeno.gifshow.model.Advertisement;
import com.velbeno.gifshow.model.response.SearchUsersResponse;
import com.velbeno.gifshow.recycler.BaseRecyclerAdapter;
import com.velbeno.gifshow.recycler.Presenter;
import com.velbeno.gifshow.search.SearchAdvertisementListener;
import com.velbeno.gifshow.search.SearchQueryListener;
import com.velbeno.gifshow.users.http.UsersPageList;
import com.velbeno.retrofit.function.ResponseTransformer;
import com.velbeno.retrofit.scheduler.RetrofitSchedulers;
import com.velbeno.utility.CollectionUtils;
import com.velbeno.utility.DisplayUtils;
import com.velbeno.utility.StringUtils;

import io.reactivex.Observable;

import java.util.List;

public final class SearchUserFragment extends BaseUserListFragment implements SearchQueryListener {
    /**
     * Current query; set to null in onViewCreated and set again by onSearch.
     */
    public String keyword;
    /**
     * Keyword of the last load started by retry(); cleared on page error and in onViewCreated so
     * the same keyword can load again.
     */
    private String lastKeyword;
    /**
     * Comes from isShown in onSearch and sets the log source: 2 when true, 1 when false.
     */
    private boolean manualSearch;
    public SearchAdvertisementListener searchCallback;
    /**
     * Sent with requests only when non-empty; replaced from the response on a load flagged empty,
     * and an empty argument to onSearch never clears it.
     */
    String ussid;
    /**
     * Points at the adapter's item list after each page load; reportShowedItems logs from it and
     * then nulls it.
     */
    private List<QUser> userList;
    /**
     * Advertisements from the last load flagged empty, handed to searchCallback again when the
     * same keyword is searched again.
     */
    private List<Advertisement> advertisements;
    private int visibleCount;

    @Override
    protected final DataSource createDataSource() {
        return new UsersPageList<SearchUsersResponse, QUser>() {
            @Override
            protected final Observable<SearchUsersResponse> createObservable() {
                prepareRequest();
                String pcursor = null;
                // The cursor stays null on a refresh or before any page has loaded, which asks for
                // the first page; otherwise it continues from the previous response.
                if (!needsRefresh() && this.lastPage != null) {
                    pcursor = ((SearchUsersResponse) this.lastPage).getCursor();
                }
                return MainApplication.getApiService().userSearch(MainApplication.currentUser.getString("gifshow_token", null), SearchUserFragment.this.keyword, !TextUtils.isEmpty(SearchUserFragment.this.ussid) ? SearchUserFragment.this.ussid : null, getPageCursor(), pcursor).map(new ResponseTransformer()).observeOn(RetrofitSchedulers.MAIN);
            }
        };
    }

    @Override
    public final void onSearch(String query, boolean isShown, String ussid) {
        this.keyword = query;
        if (!TextUtils.isEmpty(ussid)) {
            this.ussid = ussid;
        }
        retry();
        // Set after retry(), so a report made inside retry() for the previous keyword still
        // carries the previous search's source.
        this.manualSearch = isShown;
    }

    @Override
    public final void retry() {
        if (!TextUtils.isEmpty(this.keyword)) {
            // Same keyword as the last load: nothing reloads, and the stored advertisements,
            // possibly null, are handed to the callback again.
            if (TextUtils.equals(this.keyword, this.lastKeyword)) {
                if (this.searchCallback != null) {
                    this.searchCallback.onAdvertisementsLoaded(this.advertisements);
                }
            } else {
                // Logs the previous keyword's seen rows before lastKeyword changes, because every
                // log entry takes its keyword from lastKeyword.
                reportShowedItems();
                this.lastKeyword = this.keyword;
                // Scrolls back to the top before the new results load.
                getRecyclerView().scrollToPosition(0);
                super.retry();
            }
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.lastKeyword = null;
        this.keyword = null;
        getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 0 is RecyclerView.SCROLL_STATE_IDLE, so the count updates only when scrolling
                // stops; a last visible position of 7 gives 8 rows.
                if (newState == 0) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        SearchUserFragment.this.visibleCount = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() + 1;
                    }
                }
            }
        });
    }

    @Override
    public final void onPageError(boolean emptyList, Throwable error) {
        super.onPageError(emptyList, error);
        // Clearing lastKeyword lets a retry with the same keyword reload instead of only replaying
        // advertisements.
        this.lastKeyword = null;
    }

    @Override
    public final void onPageLoaded(boolean empty, boolean fromCache) {
        if (empty) {
            // The advertisements are stored only when a callback is set, so without one the replay
            // in retry() hands over the older list.
            this.ussid = ((SearchUsersResponse) this.dataSource.getPage()).mUssid;
            if (this.searchCallback != null) {
                this.advertisements = ((SearchUsersResponse) this.dataSource.getPage()).mAdvertisementList;
                this.searchCallback.onAdvertisementsLoaded(this.advertisements);
            }
        }
        // Every loaded user, not only those on the new page, gets the current ussid as link text.
        for (QUser user : getDataSource().getItems()) {
            user.linkText = this.ussid;
        }
        // Gives reportShowedItems a list to log from until it nulls the field.
        this.userList = this.modelAdapter.items;
        // A new search's first page replaces rows that retry() already logged under their keyword.
        if (!empty) {
            reportShowedItems();
        }
        super.onPageLoaded(empty, fromCache);
    }

    @Override
    public final BaseRecyclerAdapter<QUser> createAdapter() {
        return new BaseRecyclerAdapter<QUser>() {
            @Override
            protected final Presenter<QUser> createPresenter(int viewType) {
                Presenter<QUser> presenter = new Presenter<>();
                presenter.add(AppResources.Id.text, new UserTextPresenter());
                presenter.add(AppResources.Id.avatar, new AvatarPresenter());
                presenter.add(AppResources.Id.name, new UserNamePresenter());
                presenter.add(AppResources.Id.vip_badge, new VipBadgePresenter());
                presenter.add(AppResources.Id.detail, new UserDetailPresenter());
                // The follow presenter is registered with id 0 rather than a view id.
                presenter.add(0, new UserFollowPresenter());
                return presenter;
            }

            @Override
            protected final View createItemView(ViewGroup parent, int viewType) {
                return DisplayUtils.inflate(parent, AppResources.Layout2.list_item_user_follow);
            }
        };
    }

    @Override
    public final String getUserSubtitle(QUser user) {
        if (user != null) {
            // A user with id 42 gives 0_42_p211; a null user falls back to the base class.
            return String.format("0_%s_p211", user.getUserId());
        }
        return super.getUserSubtitle(null);
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // Logs the rows seen before the fragment leaves.
        reportShowedItems();
    }

    @Override
    public final int getPageCount() {
        return 24;
    }

    /** Logs the users that have been scrolled into view for the last search keyword. */
    private void reportShowedItems() {
        LinearLayoutManager layoutManager = null;
        if (!(getRecyclerView() == null || getRecyclerView().getLayoutManager() == null || !(getRecyclerView().getLayoutManager() instanceof LinearLayoutManager))) {
            layoutManager = (LinearLayoutManager) getRecyclerView().getLayoutManager();
        }
        if (layoutManager != null) {
            // Adding one turns the last visible position into a count, and max keeps a larger
            // count from the scroll listener.
            this.visibleCount = Math.max(this.visibleCount, layoutManager.findLastVisibleItemPosition() + 1);
        }
        // With no snapshot in userList nothing is logged, so a second call before the next load
        // does nothing.
        if (!CollectionUtils.isEmpty(this.userList) && this.visibleCount > 0) {
            List<QUser> items = this.userList;
            // Clamped to the snapshot size; 30 counted with 24 users logs 24 entries.
            this.visibleCount = Math.min(items.size(), this.visibleCount);
            ClientContent.SearchResultPackage[] resultPackages = new ClientContent.SearchResultPackage[this.visibleCount];
            for (int i = 0; i < resultPackages.length; i++) {
                ClientContent.SearchResultPackage resultPackage = new ClientContent.SearchResultPackage();
                resultPackage.position = i;
                resultPackage.contentId = ((QUser) items.get(i)).getUserId();
                resultPackage.contentType = 1;
                // A null lastKeyword is logged as an empty string in each entry.
                resultPackage.keyword = StringUtils.nullToEmpty(this.lastKeyword);
                resultPackages[i] = resultPackage;
            }
            LogManager.SearchParams params = new LogManager.SearchParams();
            if (this.manualSearch) {
                params.source = 2;
            } else {
                params.source = 1;
            }
            ClientEvent.UrlPackage urlPackage = new ClientEvent.UrlPackage();
            urlPackage.page = 24;
            urlPackage.params = getPageCategory();
            urlPackage.category = getPageIndex();
            urlPackage.params = getPageCategory();
            urlPackage.subPages = getPageName();
            params.keyword = this.lastKeyword;
            params.type = 2;
            params.urlPackage = urlPackage;
            params.searchResults = resultPackages;
            MainApplication.getLogManager().reportSearch(params);
            // With both cleared, the next report needs a new page load and new scrolling.
            this.userList = null;
            this.visibleCount = 0;
        }
    }
}
