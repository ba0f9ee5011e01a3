/*
 * Binds a user's avatar image into a list row and, while clicks are enabled, turns a tap into a
 * trip to that user's profile. On a tap, hosts whose page type is 1 or 2 first get the click
 * reported: element, content and search-result packages are filled from the row position and user
 * id, then handed to the log manager with the host fragment's page parameters. Only a
 * SearchUserFragment host supplies a search keyword; every other host sends an empty one.
 */
package com.velbeno.gifshow.fragment.user;

import android.app.Activity;
import android.view.View;

import com.kuaishou.client.log.content.packages.nano.ClientContent;
import com.kuaishou.client.log.event.packages.nano.ClientEvent;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.activity.ProfileActivity;
import com.velbeno.gifshow.entity.QUser;
import com.velbeno.gifshow.fragment.RecommendUsersFragment;
import com.velbeno.gifshow.image.KwaiImageView;
import com.velbeno.gifshow.image.tools.HeadImageSize;
import com.velbeno.gifshow.recycler.Presenter;
import com.velbeno.gifshow.search.user.SearchRecommendUserFragment;
import com.velbeno.gifshow.search.user.SearchUserFragment;
import com.velbeno.utility.StringUtils;

import java.util.ArrayList;
import java.util.List;

public final class AvatarPresenter extends Presenter {
    /**
     * Fixed at construction. When it is false the avatar still gets a click listener, but that
     * listener does nothing.
     */
    final boolean clickEnabled;

    /**
     * The no-argument form leaves taps enabled; BaseUserListFragment builds its avatar presenter
     * this way.
     */
    public AvatarPresenter() {
        this.clickEnabled = true;
    }

    public AvatarPresenter(boolean clickEnabled) {
        this.clickEnabled = clickEnabled;
    }

    @Override
    protected final void bind(Object model, Object view) {
        final QUser user = (QUser) model;
        // this.view is read only after super.bind, which the cast and listener below rely on to
        // hold the row's view.
        super.bind(user, view);
        ((KwaiImageView) this.view).bindAvatar(user, HeadImageSize.MIDDLE);
        // Each bind replaces the previous listener, so a recycled row always opens the user it
        // currently shows, captured here as the final user.
        this.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (AvatarPresenter.this.clickEnabled) {
                    String pageName;
                    List<RecommendUsersFragment.ActionStatInfo> logInfoList = new ArrayList<>();
                    RecommendUsersFragment.ActionStatInfo logInfo = new RecommendUsersFragment.ActionStatInfo();
                    logInfo.mType = "click";
                    logInfo.mIndex = AvatarPresenter.this.getPosition();
                    logInfo.mUserId = user.getUserId();
                    logInfo.mButton = "item";
                    logInfoList.add(logInfo);
                    if (AvatarPresenter.this.getHostFragment() instanceof RecommendUsersFragment) {
                        logInfo.mPage = "recommend_users";
                    } else if (AvatarPresenter.this.getHostFragment() instanceof SearchRecommendUserFragment) {
                        logInfo.mPage = "search_recommend_users";
                    }
                    // Only page types 2 and 1 report a click. Type 2 uses the host's own page name
                    // and type 1 a fixed recommend-friend page. For any other type the tap goes
                    // straight to the profile.
                    if (2 == AvatarPresenter.this.getHostFragment().getPageType() || 1 == AvatarPresenter.this.getHostFragment().getPageType()) {
                        if (2 == AvatarPresenter.this.getHostFragment().getPageType()) {
                            pageName = AvatarPresenter.this.getHostFragment().getPageName();
                        } else {
                            pageName = "ks://recommendfriend";
                        }
                        // The element name and the search-result content id both carry the user
                        // id, and the element index and result position both carry the row
                        // position.
                        ClientEvent.ElementPackage elementPackage = new ClientEvent.ElementPackage();
                        elementPackage.index = AvatarPresenter.this.getPosition();
                        elementPackage.name = user.getUserId();
                        elementPackage.type = 15;
                        ClientContent.ContentPackage contentPackage = new ClientContent.ContentPackage();
                        ClientContent.SearchResultPackage searchResultPackage = new ClientContent.SearchResultPackage();
                        searchResultPackage.contentId = user.getUserId();
                        searchResultPackage.position = AvatarPresenter.this.getPosition();
                        searchResultPackage.contentType = 1;
                        if (AvatarPresenter.this.getHostFragment() instanceof SearchUserFragment) {
                            searchResultPackage.keyword = StringUtils.emptyIfNull(((SearchUserFragment) AvatarPresenter.this.getHostFragment()).keyword);
                        } else {
                            searchResultPackage.keyword = "";
                        }
                        contentPackage.searchResultPackage = searchResultPackage;
                        // The element, content and page settings are chained onto the same view v
                        // before reportClick, so the report carries all three.
                        MainApplication.getLogManager().setElementPackage(v, elementPackage).setContentPackage(v, contentPackage).setPageParams(v, AvatarPresenter.this.getHostFragment().getPageCategory(), pageName, AvatarPresenter.this.getHostFragment().getPageIndex(), AvatarPresenter.this.getHostFragment().getPageCount(), AvatarPresenter.this.getHostFragment().getInstanceId()).reportClick(v, 1);
                    }
                    // The profile opens on every enabled tap, whether or not a click was reported.
                    // The host activity is cast to Activity for the start call.
                    ProfileActivity.start((Activity) AvatarPresenter.this.getHostActivity(), user);
                }
            }
        });
    }
}
