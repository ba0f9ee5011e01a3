/*
 * Drives the follow part of a user row. Most users get a follow button, while public-type accounts
 * get a right arrow instead. A row click logs and opens the profile, and a follow click logs a
 * task and starts a follow through FollowController. The presenter registers on the default
 * EventBus in onCreate and unregisters in onDestroy, so FollowEvents for the bound user arrive at
 * onEventMainThread and refresh the row. Both click handlers build search-result log packages from
 * the host fragment's type, page data and the row position.
 */
package com.velbeno.gifshow.fragment.user;

import android.app.Activity;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.kuaishou.client.log.content.packages.nano.ClientContent;
import com.kuaishou.client.log.event.packages.nano.ClientEvent;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.activity.ProfileActivity;
import com.velbeno.gifshow.entity.QUser;
import com.velbeno.gifshow.fragment.ContactsListFragment;
import com.velbeno.gifshow.fragment.RecommendUsersFragment;
import com.velbeno.gifshow.interact.FollowController;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.log.LogManager;
import com.velbeno.gifshow.recycler.Presenter;
import com.velbeno.gifshow.search.user.SearchRecommendUserFragment;
import com.velbeno.gifshow.search.user.SearchUserFragment;
import com.velbeno.gifshow.util.ErrorHandler;
import com.velbeno.utility.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class UserFollowPresenter extends Presenter<QUser> {
    @BindView(com.kwai.intl.R.id.tabs) View mFollowView;
    @BindView(com.kwai.intl.R.id.irb_iconify) View mRightArrowView;
    /**
     * When this is false, row clicks do nothing; the no-argument constructor sets it true.
     */
    private final boolean profileNavigable;

    @Override
    protected final void onBind(QUser qUser, Object callerContext) {
        super.onBind(qUser, callerContext);
        refreshFollowState();
    }

    public UserFollowPresenter() {
        this(true);
    }

    public UserFollowPresenter(boolean profileNavigable) {
        this.profileNavigable = profileNavigable;
    }

    @Override
    protected final void onCreate() {
        super.onCreate();
        // This must stay paired with the unregister in onDestroy, or the bus would keep the
        // presenter reachable and deliver events to it after it is gone.
        EventBus.getDefault().register(this);
        ButterKnife.bind(this, this.rootView);
    }

    @Override
    protected final void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void refreshFollowState() {
        // Public-type accounts get the arrow and no follow button, and every other account gets
        // the reverse.
        if (((QUser) this.model).isPublicType()) {
            this.mFollowView.setVisibility(8);
            this.mRightArrowView.setVisibility(0);
            return;
        }
        this.mFollowView.setVisibility(0);
        this.mRightArrowView.setVisibility(8);
    }

    @OnClick({2131689929})
    void onFollowLayoutClick(View view) {
        if (this.profileNavigable) {
            ClientEvent.ElementPackage element;
            ClientContent.ContentPackage contentPackage;
            ClientContent.SearchResultPackage searchResultPackage;
            String userId = ((QUser) this.model).getUserId();
            int position = getPosition();
            List statInfos = new ArrayList();
            RecommendUsersFragment.ActionStatInfo actionStatInfo = new RecommendUsersFragment.ActionStatInfo();
            actionStatInfo.mType = "click";
            actionStatInfo.mIndex = position;
            actionStatInfo.mUserId = userId;
            actionStatInfo.mButton = "item";
            statInfos.add(actionStatInfo);
            if (getHostFragment() instanceof RecommendUsersFragment) {
                actionStatInfo.mPage = "recommend_users";
            } else if (getHostFragment() instanceof SearchRecommendUserFragment) {
                actionStatInfo.mPage = "search_recommend_users";
            }
            // Click logging happens only for page types 1 and 2. The userId variable is reused as
            // the page name for setPageParams: the host's page name for type 2, or the fixed
            // recommend-friend string for type 1.
            if (2 == getHostFragment().getPageType() || 1 == getHostFragment().getPageType()) {
                userId = 2 == getHostFragment().getPageType() ? getHostFragment().getPageName() : "ks://recommendfriend";
                element = new ClientEvent.ElementPackage();
                element.index = getPosition();
                element.name = ((QUser) this.model).getUserId();
                element.type = 15;
                contentPackage = new ClientContent.ContentPackage();
                searchResultPackage = new ClientContent.SearchResultPackage();
                searchResultPackage.contentId = ((QUser) this.model).getUserId();
                searchResultPackage.position = getPosition();
                searchResultPackage.contentType = 1;
                // The search keyword is logged only when the host is a SearchUserFragment, with
                // null turned into an empty string; other hosts log an empty keyword.
                if (getHostFragment() instanceof SearchUserFragment) {
                    searchResultPackage.keyword = StringUtils.nullToEmpty(((SearchUserFragment) getHostFragment()).keyword);
                } else {
                    searchResultPackage.keyword = "";
                }
                contentPackage.searchResultPackage = searchResultPackage;
                MainApplication.getLogManager().setElementPackage(view, element).setContentPackage(view, contentPackage).setPageParams(view, getHostFragment().getPageCategory(), userId, getHostFragment().getPageIndex(), getHostFragment().getPageCount(), getHostFragment().getInstanceId()).reportClick(view, 1);
            }
            // getContext must be an Activity here, or the cast throws ClassCastException. The
            // profile opens whether or not the click was logged.
            ProfileActivity.start((Activity) getContext(), (QUser) this.model);
        }
    }

    @OnClick({2131690170})
    void onFollowClick(View view) {
        String userId = ((QUser) this.model).getUserId();
        int position = getPosition();
        List statInfos = new ArrayList();
        RecommendUsersFragment.ActionStatInfo actionStatInfo = new RecommendUsersFragment.ActionStatInfo();
        actionStatInfo.mType = "follow";
        actionStatInfo.mIndex = position;
        actionStatInfo.mUserId = userId;
        statInfos.add(actionStatInfo);
        if (getHostFragment() instanceof RecommendUsersFragment) {
            actionStatInfo.mPage = "recommend_users";
        } else if (getHostFragment() instanceof SearchRecommendUserFragment) {
            actionStatInfo.mPage = "search_recommend_users";
        }
        GifshowActivity activity = getHostActivity();
        // From here on, userId holds the activity's URL and not a user id; it goes to
        // FollowController and is logged as the referer.
        userId = activity.getUrl();
        // subPageName is the host list's subtitle for this user when the host is a
        // BaseUserListFragment, and empty otherwise; it is also logged as urlPackage.params.
        String subPageName = getHostFragment() instanceof BaseUserListFragment ? ((BaseUserListFragment) getHostFragment()).getUserSubtitle((QUser) this.model) : "";
        FollowController followController = new FollowController((QUser) this.model, subPageName, userId, activity.getPreUrl());
        LogManager.TaskParams params = new LogManager.TaskParams(1, 31);
        ClientEvent.ElementPackage elementPackage = new ClientEvent.ElementPackage();
        elementPackage.type = 1;
        elementPackage.name = getContext().getResources().getString(AppResources.string.follow);
        ClientContent.ContentPackage contentPackage = new ClientContent.ContentPackage();
        ClientContent.SearchResultPackage searchResultPackage = new ClientContent.SearchResultPackage();
        searchResultPackage.contentId = ((QUser) this.model).getUserId();
        searchResultPackage.position = getPosition();
        searchResultPackage.contentType = 1;
        if (getHostFragment() instanceof SearchUserFragment) {
            searchResultPackage.keyword = StringUtils.nullToEmpty(((SearchUserFragment) getHostFragment()).keyword);
        } else {
            searchResultPackage.keyword = "";
        }
        contentPackage.searchResultPackage = searchResultPackage;
        ClientEvent.UrlPackage urlPackage = new ClientEvent.UrlPackage();
        urlPackage.category = getHostFragment().getPageIndex();
        urlPackage.page = getHostFragment().getPageCount();
        urlPackage.subPages = getHostFragment().getPageName();
        urlPackage.params = subPageName;
        if (getHostFragment() instanceof ContactsListFragment) {
            params.trigger = 24;
        } else if (getHostFragment() instanceof SearchUserFragment) {
            params.trigger = 200;
        } else {
            params.trigger = 0;
        }
        params.view = this.mFollowView;
        params.elementPackage = elementPackage;
        params.urlPackage = urlPackage;
        params.contentPackage = contentPackage;
        // The task is logged before follow(false) runs, so it is sent whatever the outcome of the
        // follow.
        MainApplication.getLogManager().reportTask(params);
        followController.follow(false);
        // activity.getUrl() is read again for the current page, with the earlier URL passed as
        // referer.
        LogDispatcher.reportDeferred(activity.getUrl(), "follow", "action", Boolean.toString(true), "referer", userId);
    }

    /**
     * EventBus calls this on the main thread for each FollowEvent posted while the presenter is
     * registered, and only events whose user equals this row's model are used. The new accountType
     * is copied onto the bound model, which can switch the row between button and arrow. Any error
     * is logged under follow and passed to ErrorHandler.
     */
    public void onEventMainThread(FollowController.FollowEvent event) {
        if (event != null && event.user != null && event.user.equals(this.model)) {
            ((QUser) this.model).accountType = event.user.accountType;
            refreshFollowState();
            if (event.error != null) {
                LogDispatcher.reportError("follow", event.error);
                ErrorHandler.handleError(MainApplication.getInstance(), event.error);
            }
        }
    }
}
