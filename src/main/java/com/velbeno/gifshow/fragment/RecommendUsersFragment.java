/*
 * Loads recommended users page by page and shows them under a header of friend-finding rows. It
 * also tracks how far the list was scrolled, so it can report which recommended users were on
 * screen. createDataSource builds the page list: a refresh, or a first load, asks from the start,
 * and any other load continues from the previous page's cursor. On each refresh, the item handler
 * first reports the display info gathered so far and then stores the page's prsid.
 * lastVisiblePosition is set to -1 in onViewCreated, grows as rows attach, and is consumed and
 * reset by reportDisplayInfo on refresh and in onDestroyView. The header is inflated once in
 * onCreateView, then attached and refilled after each successful page load.
 */
package com.velbeno.gifshow.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.annotations.SerializedName;
import com.kuaishou.client.log.event.packages.nano.ClientEvent;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.account.phone.BindPhoneActivity;
import com.velbeno.gifshow.activity.ContactsListActivity;
import com.velbeno.gifshow.activity.PlatformFriendsActivity;
import com.velbeno.gifshow.entity.QUser;
import com.velbeno.gifshow.interact.FollowController.FollowEvent;
import com.velbeno.gifshow.fragment.user.BaseUserListFragment;
import com.velbeno.gifshow.model.response.StartupResponse;
import com.velbeno.gifshow.model.response.UsersResponse;
import com.velbeno.gifshow.retrofit.response.PageModel;
import com.velbeno.gifshow.users.http.RecommendUserDisplayInfoSender;
import com.velbeno.gifshow.users.http.UsersPageList;
import com.velbeno.gifshow.util.AppSettings;
import com.velbeno.paging.source.DataSource;
import com.velbeno.retrofit.function.ResponseTransformer;
import com.velbeno.retrofit.scheduler.RetrofitSchedulers;
import com.velbeno.utility.ViewUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class RecommendUsersFragment extends BaseUserListFragment {
    /**
     * Highest adapter position seen attached since the last report; -1 means there is nothing to
     * report. It holds the int default 0 until onViewCreated sets it to -1.
     */
    int lastVisiblePosition;
    /**
     * Request-session id taken from the most recent refreshed page. It is empty before the first
     * refresh, which is how that refresh gets recorded as not manual.
     */
    public String prsid;
    /**
     * Inflated only on the first onCreateView and reused after that, so the texts and listeners
     * set on it carry over when the view is recreated.
     */
    private ViewGroup headerView;

    /**
     * Stat record for refreshes and clicks; the SerializedName keys give the JSON field names Gson
     * uses, and the fixed serialVersionUID keeps the serialized form stable.
     */
    public static class ActionStatInfo implements Serializable {
        private static final long serialVersionUID = 6774550259165866921L;
        @SerializedName("button")
        public String mButton;
        @SerializedName("index")
        public int mIndex;
        @SerializedName("manual_refresh")
        public boolean mManualRefresh;
        @SerializedName("page")
        public String mPage;
        @SerializedName("type")
        public String mType;
        @SerializedName("userId")
        public String mUserId;
    }

    @Override
    protected final DataSource createDataSource() {
        return new UsersPageList() {
            @Override
            protected final io.reactivex.Observable<UsersResponse> createObservable() {
                prepareRequest();
                // The token is the current user's stored "gifshow_token", or null when absent. The
                // third argument is the previous page's cursor only for a continuing load. A
                // refresh, or the first load while lastPage is null, sends null and starts over.
                // The result is mapped by ResponseTransformer and observed on the main scheduler.
                return MainApplication.getApiService().userRecommendInterested(MainApplication.currentUser.getString("gifshow_token", null), getPageCursor(), !needsRefresh() && lastPage != null ? ((UsersResponse) lastPage).getCursor() : null).map(new ResponseTransformer()).observeOn(RetrofitSchedulers.MAIN);
            }

            // On a refresh, the display info for what was shown before is reported, and the new
            // prsid is recorded. In every case the items are then passed to the superclass
            // addPageItems.
            private void handleUsersResponse(UsersResponse pageModel, List<QUser> items) {
                if (needsRefresh()) {
                    // Runs before the superclass adds the new page's items, so the report uses the
                    // items already in the adapter.
                    RecommendUsersFragment.this.reportDisplayInfo();
                    List<ActionStatInfo> statInfoList = new ArrayList<>();
                    ActionStatInfo actionStatInfo = new ActionStatInfo();
                    actionStatInfo.mType = "refresh";
                    // Example: on the first refresh prsid is still empty, so mManualRefresh is
                    // false. That refresh stores the response's mPrsid, so if it was non-empty the
                    // next refresh records true.
                    if (TextUtils.isEmpty(RecommendUsersFragment.this.prsid)) {
                        actionStatInfo.mManualRefresh = false;
                    } else {
                        actionStatInfo.mManualRefresh = true;
                    }
                    statInfoList.add(actionStatInfo);
                    // Stored only after the flag is computed, so the flag reflects the state
                    // before this refresh.
                    RecommendUsersFragment.this.prsid = pageModel.mPrsid;
                }
                super.addPageItems(pageModel, items);
            }

            @Override
            protected final void addPageItems(PageModel page, List list) {
                // The page is cast to UsersResponse, so this list only works with pages of that
                // type.
                handleUsersResponse((UsersResponse) page, list);
            }
        };
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each new view starts with nothing to report.
        this.lastVisiblePosition = -1;
        getRecyclerView().addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public final void onChildViewAttachedToWindow(View view) {
                // Math.max keeps only the farthest position reached. Example: rows 0 to 7 attach,
                // then the user scrolls back and row 3 reattaches, and the value stays 7. A view
                // with no adapter position yields -1, which leaves the value unchanged.
                RecommendUsersFragment.this.lastVisiblePosition = Math.max(RecommendUsersFragment.this.lastVisiblePosition, RecommendUsersFragment.this.getRecyclerView().getChildAdapterPosition(view));
            }

            // Detaching is ignored, so the value only grows until the next report resets it.
            @Override
            public final void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Reports whatever range was displayed when the view goes away. If a refresh already
        // reported it and nothing attached since, the -1 guard skips this.
        reportDisplayInfo();
    }

    /**
     * Sends the adapter items from index 0 through lastVisiblePosition. Example: with
     * lastVisiblePosition 7 and 20 items, it sends the first 8. If the list now holds only 5
     * items, Math.min clamps the range to 5.
     */
    final void reportDisplayInfo() {
        if (this.lastVisiblePosition >= 0) {
            List<QUser> users = modelAdapter.items;
            users = users.subList(0, Math.min(this.lastVisiblePosition + 1, users.size()));
            RecommendUserDisplayInfoSender.send(RecommendUserDisplayInfoSender.DisplayPage.RECOMMEND_INTERESTED, users, users.size(), MainApplication.currentUser.getId());
            // Reset so the same range is not sent again by a later refresh or by onDestroyView.
            this.lastVisiblePosition = -1;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The null check keeps one header instance for the fragment's whole life, even across view
        // recreation.
        if (this.headerView == null) {
            this.headerView = (ViewGroup) ViewUtils.inflate(view.getContext(), AppResources.Layout.recommend_users_list_header);
        }
        return view;
    }

    @Override
    public final void onPageLoaded(boolean success, boolean isEmpty) {
        super.onPageLoaded(success, isEmpty);
        // A failed load leaves the header as it was.
        if (success) {
            // onPageLoaded runs after every successful page load, so this check keeps the header
            // from being added more than once.
            if (!this.adapter.containsHeader(this.headerView)) {
                this.adapter.addHeaderView(this.headerView);
            }
            // The header rows are driven by flags and counts on the data source's current page.
            UsersResponse pageModel = (UsersResponse) getDataSource().getPage();
            // An empty or missing "qqFriendsUrl" setting hides the QQ row and its divider
            // (visibility 8 is GONE); otherwise both are shown (0 is VISIBLE). The contacts row
            // below is filled in either case.
            if (TextUtils.isEmpty(AppSettings.getStringPref("qqFriendsUrl", ""))) {
                this.headerView.findViewById(AppResources.Id.head_divider).setVisibility(8);
                this.headerView.findViewById(AppResources.Id.qq_layout).setVisibility(8);
            } else {
                this.headerView.findViewById(AppResources.Id.head_divider).setVisibility(0);
                this.headerView.findViewById(AppResources.Id.qq_layout).setVisibility(0);
                // Once uploaded, the row shows mQQFriendsCount with an arrow and hides the explore
                // button, and tapping the row opens PlatformFriendsActivity for the QQ source.
                if (pageModel.mQQFriendsUploaded) {
                    this.headerView.findViewById(AppResources.Id.qq_explore).setVisibility(8);
                    ((TextView) this.headerView.findViewById(AppResources.Id.qq_count)).setText(String.valueOf(pageModel.mQQFriendsCount));
                    this.headerView.findViewById(AppResources.Id.qq_count).setVisibility(0);
                    this.headerView.findViewById(AppResources.Id.qq_right_arrow).setVisibility(0);
                    // Set again on every successful load; each call replaces the row's previous
                    // listener.
                    this.headerView.findViewById(AppResources.Id.qq_layout).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            ClientEvent.ElementPackage elementPackage = new ClientEvent.ElementPackage();
                            elementPackage.type = 1;
                            elementPackage.name = "qq_item";
                            MainApplication.getLogManager().setElementPackage(v, elementPackage).reportClick(v, 1);
                            ActionStatInfo actionStatInfo = new ActionStatInfo();
                            actionStatInfo.mType = "click";
                            actionStatInfo.mButton = elementPackage.name;
                            List<ActionStatInfo> statInfoList = new ArrayList<>();
                            statInfoList.add(actionStatInfo);
                            PlatformFriendsActivity.start(RecommendUsersFragment.this.getActivity(), StartupResponse.FriendSource.QQ);
                        }
                    });
                } else {
                    // When not uploaded, the explore button is shown with its own listener, which
                    // opens the same activity, and the count and arrow are hidden.
                    this.headerView.findViewById(AppResources.Id.qq_explore).setVisibility(0);
                    this.headerView.findViewById(AppResources.Id.qq_explore).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            ClientEvent.ElementPackage elementPackage = new ClientEvent.ElementPackage();
                            elementPackage.type = 1;
                            elementPackage.name = "qq_explore";
                            MainApplication.getLogManager().setElementPackage(v, elementPackage).reportClick(v, 1);
                            ActionStatInfo actionStatInfo = new ActionStatInfo();
                            actionStatInfo.mType = "click";
                            actionStatInfo.mButton = elementPackage.name;
                            List<ActionStatInfo> statInfoList = new ArrayList<>();
                            statInfoList.add(actionStatInfo);
                            PlatformFriendsActivity.start(RecommendUsersFragment.this.getActivity(), StartupResponse.FriendSource.QQ);
                        }
                    });
                    this.headerView.findViewById(AppResources.Id.qq_count).setVisibility(8);
                    this.headerView.findViewById(AppResources.Id.qq_right_arrow).setVisibility(8);
                }
            }
            // Once contacts are uploaded, the row shows mContactsFriendsCount with an arrow, and
            // tapping it opens ContactsListActivity.
            if (pageModel.mContactsUploaded) {
                this.headerView.findViewById(AppResources.Id.contacts_bind).setVisibility(8);
                ((TextView) this.headerView.findViewById(AppResources.Id.contacts_count)).setText(String.valueOf(pageModel.mContactsFriendsCount));
                this.headerView.findViewById(AppResources.Id.contacts_count).setVisibility(0);
                this.headerView.findViewById(AppResources.Id.contacts_right_arrow).setVisibility(0);
                this.headerView.findViewById(AppResources.Id.contacts_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        ClientEvent.ElementPackage elementPackage = new ClientEvent.ElementPackage();
                        elementPackage.type = 1;
                        elementPackage.name = "contacts_item";
                        MainApplication.getLogManager().setElementPackage(v, elementPackage).reportClick(v, 1);
                        ActionStatInfo actionStatInfo = new ActionStatInfo();
                        actionStatInfo.mType = "click";
                        actionStatInfo.mButton = elementPackage.name;
                        List<ActionStatInfo> statInfoList = new ArrayList<>();
                        statInfoList.add(actionStatInfo);
                        RecommendUsersFragment.this.getActivity().startActivity(new Intent(RecommendUsersFragment.this.getActivity(), ContactsListActivity.class));
                    }
                });
                // Skips the not-uploaded setup below, which would otherwise show the bind button.
                return;
            }
            // When contacts are not uploaded, the bind button is shown and opens the phone-binding
            // screen built by BindPhoneActivity.IntentBuilder; the count and arrow are hidden.
            this.headerView.findViewById(AppResources.Id.contacts_bind).setVisibility(0);
            this.headerView.findViewById(AppResources.Id.contacts_bind).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    ClientEvent.ElementPackage elementPackage = new ClientEvent.ElementPackage();
                    elementPackage.type = 1;
                    elementPackage.name = "contacts_bind";
                    MainApplication.getLogManager().setElementPackage(v, elementPackage).reportClick(v, 1);
                    ActionStatInfo actionStatInfo = new ActionStatInfo();
                    actionStatInfo.mType = "click";
                    actionStatInfo.mButton = elementPackage.name;
                    List<ActionStatInfo> statInfoList = new ArrayList<>();
                    statInfoList.add(actionStatInfo);
                    RecommendUsersFragment.this.getActivity().startActivity(new BindPhoneActivity.IntentBuilder(RecommendUsersFragment.this.getActivity()).build());
                }
            });
            this.headerView.findViewById(AppResources.Id.contacts_count).setVisibility(8);
            this.headerView.findViewById(AppResources.Id.contacts_right_arrow).setVisibility(8);
        }
    }

    @Override
    public final void onEventMainThread(FollowEvent e) {
        super.onEventMainThread(e);
    }
}
