/*
 * Shows a paged list of users in one of three modes read from the arguments: accounts a user
 * follows, a user's followers, or likers of a photo. The mode picks the data source, error log
 * tag, page id and empty-state helper. applyFilter is the one path from loaded items to the
 * adapter. It runs after each page load and on each keyword change, and it also switches sticky
 * headers and the first divider. Follow events from EventBus update the account type of listed
 * users. The subscription is registered in onCreateView and dropped in onDestroyView.
 */
package com.velbeno.gifshow.users;

import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.velbeno.paging.source.DataSource;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.entity.QUser;
import com.velbeno.gifshow.interact.FollowController.FollowEvent;
import com.velbeno.gifshow.fragment.LoadingTipsPresenter;
import com.velbeno.gifshow.homepage.helper.EmptyFriendsTipsHelper;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.recycler.BaseRecyclerAdapter;
import com.velbeno.gifshow.recycler.PageHelper;
import com.velbeno.gifshow.recycler.RecyclerFragment;
import com.velbeno.gifshow.recycler.decoration.DividerDecoration;
import com.velbeno.gifshow.tips.Tips;
import com.velbeno.gifshow.tips.TipsType;
import com.velbeno.gifshow.users.http.FollowerPageList;
import com.velbeno.gifshow.users.http.FollowingPageList;
import com.velbeno.gifshow.users.http.LikerPageList;
import com.velbeno.retrofit.model.KwaiException;
import com.velbeno.utility.CollectionUtils;
import com.velbeno.utility.LocaleStringUtils;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

public final class UserListFragment extends RecyclerFragment<QUser> {
    
    /**
     * Read each time the empty tip is shown, so a new value takes effect on the next showEmpty.
     */
    int mEmptyPromptRes = AppResources.StringRes.empty_prompt;
    /**
     * Set by onPageError and cleared by onPageLoaded; while it is true, applyFilter leaves the
     * adapter and the status view untouched.
     */
    private boolean mLoadFailed;
    private String mMode;
    private String mPhotoId;
    private DividerDecoration mDividerDecoration;
    private String mKeyword;
    private String mUserId;


    @Override
    protected final DataSource createDataSource() {
        // mMode must be non-null, since a switch on a null String throws NullPointerException; any
        // unlisted mode returns a null data source.
        DataSource dataSource = null;
        switch (this.mMode) {
            case "FOLLOWING":
                dataSource = new FollowingPageList(this.mUserId, this);
                break;
            case "FOLLOWER":
                dataSource = new FollowerPageList(this.mUserId);
                break;
            case "LIKER":
                dataSource = new LikerPageList(this.mPhotoId);
                break;
        }
        return dataSource;
    }

    @Override
    public final void onCreate(Bundle savesInstanceState) {
        super.onCreate(savesInstanceState);
        Bundle args = getArguments();
        // createDataSource, createAdapter, getPage and the status helper all read these fields.
        this.mMode = args.getString("mode");
        this.mUserId = args.getString("user_id");
        this.mPhotoId = args.getString("photo_id");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The check prevents a second registration when the view is recreated, which EventBus
        // would reject.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public final void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getRecyclerView().setVerticalScrollBarEnabled(false);
        this.mDividerDecoration = new DividerDecoration();
        this.mDividerDecoration.defaultDivider = ResourcesCompat.getDrawable(getResources(), AppResources.Drawable2.simple_user_divider, null);
        this.mDividerDecoration.firstDivider = ResourcesCompat.getDrawable(getResources(), AppResources.Drawable2.default_vertical_divider, null);
        getRecyclerView().addItemDecoration(this.mDividerDecoration);
        // The cast depends on createAdapter returning a UserStickyHeaderAdapter; that same adapter
        // supplies header ids and header views to this decoration.
        final StickyRecyclerHeadersDecoration stickyDecoration = new StickyRecyclerHeadersDecoration((UserStickyHeaderAdapter) this.modelAdapter);
        getRecyclerView().addItemDecoration(stickyDecoration);
    }

    @Override
    protected final BaseRecyclerAdapter<QUser> createAdapter() {
        return new UserStickyHeaderAdapter(this.mMode, this.mUserId);
    }

    @Override
    protected final PageHelper createStatusHelper() {
        // On the signed-in user's own following list, empty state comes from
        // EmptyFriendsTipsHelper with its own prompt; every other case uses a loading tips
        // presenter with a custom empty tip.
        if ("FOLLOWING".equals(this.mMode) && TextUtils.equals(this.mUserId, MainApplication.currentUser.getUserId())) {
            return new EmptyFriendsTipsHelper(this, AppResources.StringRes.pymk_profile_follower_prompt);
        }
        return new LoadingTipsPresenter(this) {
            @Override
            public void showEmpty() {
                // Loading and failure tips are hidden first so the empty tip is the only one
                // shown.
                Tips.hideTips(getRecyclerView(), TipsType.LOADING);
                Tips.hideTips(getRecyclerView(), TipsType.LOADING_FAILED);
                View empty = Tips.showTips(getRecyclerView(), TipsType.EMPTY);
                ((TextView) empty.findViewById(AppResources.Id.description)).setText(mEmptyPromptRes);
                ((ImageView) empty.findViewById(AppResources.Id.icon)).setImageResource(AppResources.Drawable2.tips_empty_people);
            }
        };
    }

    /**
     * Re-filters the items already loaded; no new page is requested.
     */
    public final void setKeyword(String keyword) {
        this.mKeyword = keyword;
        applyFilter();
    }

    @Override
    public final void onPageLoaded(boolean empty, boolean firstPage) {
        super.onPageLoaded(empty, firstPage);
        // Clearing the failure flag lets the applyFilter call below update the adapter again.
        this.mLoadFailed = false;
        applyFilter();
        // Once the last page is loaded and the list belongs to the signed-in user, the loaded item
        // count replaces the cached count; for example, 57 loaded followers set followerCount to
        // 57.
        if (!getDataSource().hasMorePages() && TextUtils.equals(this.mUserId, MainApplication.currentUser.getUserId())) {
            if ("FOLLOWER".equals(this.mMode)) {
                MainApplication.currentUser.setFollowerCount(getDataSource().getItems().size());
            } else if ("FOLLOWING".equals(this.mMode)) {
                MainApplication.currentUser.setFollowingCount(getDataSource().getItems().size());
            }
        }
    }

    private void applyFilter() {
        if (!this.mLoadFailed) {
            List<QUser> filtered;
            // The full list is taken from the data source each time, so clearing the keyword
            // brings back every item.
            List<QUser> users = getDataSource().getItems();
            if (TextUtils.isEmpty(this.mKeyword)) {
                filtered = users;
            } else {
                filtered = new ArrayList();
                for (QUser person : users) {
                    // Both the name and the keyword are lowercased before the substring test, so
                    // "ann" matches "Joanna".
                    if (LocaleStringUtils.toLowerCase(person.getUserName()).contains(LocaleStringUtils.toLowerCase(this
                            .mKeyword))) {
                        filtered.add(person);
                    }
                }
            }
            // Sticky headers are only shown when the first user is flagged
            if (!CollectionUtils.isEmpty(filtered) && filtered.get(0).selected) {
                // With headers on, the first divider is not drawn; otherwise the first divider is
                // drawn and headers are off.
                this.mDividerDecoration.drawFirstDivider = false;
                ((UserStickyHeaderAdapter) this.modelAdapter).mStickyEnabled = true;
            } else {
                this.mDividerDecoration.drawFirstDivider = true;
                ((UserStickyHeaderAdapter) this.modelAdapter).mStickyEnabled = false;
            }
            this.modelAdapter.setItems(filtered);
            this.modelAdapter.notifyDataSetChanged();

            // The empty tip follows the filtered list, so a keyword with no matches shows it as
            // well.
            if (filtered.isEmpty()) {
                this.statusHelper.showEmpty();
            } else {
                this.statusHelper.hideEmpty();
            }
        }
    }

    @Override
    public final void onPageError(boolean isEmpty, Throwable error) {
        boolean blocked = false;
        super.onPageError(isEmpty, error);
        // While this is set, keyword changes do not refilter until a page loads again.
        this.mLoadFailed = true;
        switch (this.mMode) {
            case "FOLLOWER":
                LogDispatcher.reportError("get_follower", error);
                break;
            case "FOLLOWING":
                LogDispatcher.reportError("get_following", error);
                break;
            case "LIKER":
                LogDispatcher.reportError("getlikers", error);
                break;
        }
        // Error codes 63 and 64 close the host activity; any other error is only logged and
        // handled by the parent.
        if (error instanceof KwaiException) {
            switch (((KwaiException) error).mErrorCode) {
                case 63:
                case 64:
                    blocked = true;
                    break;
            }
            if (blocked) {
                getActivity().finish();
            }
        }
    }

    @Override
    public final int getPage() {
        // Page id for each mode; an unlisted mode falls back to the parent's value.
        switch (this.mMode) {
            case "FOLLOWING":
                return 3;
            case "FOLLOWER":
                return 4;
            case "LIKER":
                return 14;
            default:
                return super.getPage();
        }
    }

    public final void onEventMainThread(FollowEvent event) {
        // Only successful events are applied; the first row with the same user id takes the new
        // account type, and the loop stops there, so later duplicates are not updated.
        if (event.error == null) {
            for (QUser u : this.modelAdapter.items) {
                if (u.getUserId().equals(event.user.getUserId())) {
                    u.accountType = event.user.accountType;
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }
}
