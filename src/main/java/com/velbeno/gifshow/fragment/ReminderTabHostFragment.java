/*
 * Hosts three tabs in a pager, in this order: notices at index 0, private messages at 1 and news
 * at 2. It picks the starting tab from the launching intent and keeps each tab's badge in step
 * with NotifyManager counts. onCreate resolves tabType from the "extra_tab_type" extra, or else
 * from the intent's data URI. It registers on EventBus only for a logged-in user and otherwise
 * finishes the activity; onDestroy unregisters. onViewCreated turns tabType into a starting index,
 * binds the action bar and refreshes badges and selection. After that, page changes and
 * NotifyEvents keep the badges and the reported page name in step with the current pager item.
 */
package com.velbeno.gifshow.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.kwai.intl.R;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.activity.MessageActivity;
import com.velbeno.gifshow.callback.result.ActivityResultListener;
import com.velbeno.gifshow.entity.MessageSummary;
import com.velbeno.gifshow.entity.QUser;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.notify.NotifyEvent;
import com.velbeno.gifshow.notify.NotifyManager;
import com.velbeno.gifshow.notify.NotifyType;
import com.velbeno.gifshow.recycler.BaseRecyclerAdapter;
import com.velbeno.gifshow.recycler.fragment.TabHostFragment;
import com.velbeno.gifshow.retrofit.GsonUtil;
import com.velbeno.gifshow.users.SelectFriendsActivity;
import com.velbeno.gifshow.util.PageIdProvider;
import com.velbeno.gifshow.widget.KwaiActionBar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ReminderTabHostFragment extends TabHostFragment implements ViewPager.OnPageChangeListener {
    /**
     * Holds "private_message", "gossip" or "message". It is set in onCreate, mapped to the
     * starting index in onViewCreated, and used by getPageName as the fallback when there is no
     * pager.
     */
    private String tabType;
    @BindView(R.id.textinput_error)
    KwaiActionBar mActionBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Default used when there is no intent, no recognized extra and no recognized URI.
        String tabType = "private_message";
        super.onCreate(savedInstanceState);
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            String extraTabType = intent.getStringExtra("extra_tab_type");
            // A non-empty extra takes precedence, and the data URI is read only when the extra is
            // empty. The extra matches case-insensitively, and an unrecognized extra keeps the
            // default. Example: extra "GOSSIP" gives "gossip". With no extra, a URI on the app's
            // scheme with host "notifications" gives "message".
            if (TextUtils.isEmpty(extraTabType)) {
                if (intent.getData() != null) {
                    Uri uri = intent.getData();
                    if ("kwai".equals(uri.getScheme())) {
                        if ("messages".equals(uri.getHost())) {
                            tabType = "private_message";
                        } else if ("news".equals(uri.getHost())) {
                            tabType = "gossip";
                        } else if ("notifications".equals(uri.getHost())) {
                            tabType = "message";
                        }
                    }
                }
            } else if ("message".equalsIgnoreCase(extraTabType)) {
                tabType = "message";
            } else if ("gossip".equalsIgnoreCase(extraTabType)) {
                tabType = "gossip";
            }
        }
        this.tabType = tabType;
        // A logged-out user gets the activity finished and is never registered for events.
        if (!MainApplication.currentUser.isLoggedIn()) {
            getActivity().finish();
        } else {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Mapping: "private_message" gives 1, "gossip" gives 2, and "message" or any other value
        // gives 0. The index is set before super.onViewCreated runs.
        int initialTabIndex = 1;
        switch (this.tabType) {
            case "private_message":
                break;
            case "gossip":
                initialTabIndex = 2;
                break;
            case "message":
            default:
                initialTabIndex = 0;
                break;
        }
        setInitialTabIndex(initialTabIndex);
        super.onViewCreated(view, savedInstanceState);
        // Binding runs after the superclass has set up the view and fills mActionBar through the
        // generated binding class.
        ButterKnife.bind(this, view);
        this.mActionBar.configure(AppResources.Drawable.nav_btn_back_black, AppResources.Drawable.nav_btn_chat_black, 0);
        // The right button opens a friend picker titled with the send_message string. The picked
        // result then opens a chat.
        this.mActionBar.rightClickListener = new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                ReminderTabHostFragment fragment = ReminderTabHostFragment.this;
                FragmentActivity activity = fragment.getActivity();
                // If the fragment has no activity (for example after it was detached), the click
                // does nothing.
                if (activity != null) {
                    Intent intent = new Intent(activity, SelectFriendsActivity.class);
                    intent.putExtra("CHECKABLE", false);
                    intent.putExtra("LATESTUSED", false);
                    intent.putExtra("GETALLFOL", true);
                    intent.putExtra("TITLE", fragment.getString(AppResources.StringRes.send_message));
                    ((GifshowActivity) activity).startActivityForCallback(intent, 153, new ActivityResultListener() {
                        @Override
                        public final void onActivityResult(int requestCode, int resultCode, Intent data) {
                            // -1 is RESULT_OK. The "RESULTDATA" JSON is parsed as a list of QUser,
                            // and only the first user is opened in MessageActivity; an empty list
                            // does nothing.
                            if (resultCode == -1 && data != null) {
                                List<QUser> users = (List) GsonUtil.gson.fromJson(data.getStringExtra("RESULTDATA"), new TypeToken<List<QUser>>() {
                                }.getType());
                                if (users.size() > 0) {
                                    Intent intent = new Intent(fragment.getActivity(), MessageActivity.class);
                                    intent.putExtra("user", ((QUser) users.get(0)).toJson().toString());
                                    fragment.startActivity(intent);
                                    LogDispatcher.reportDeferred(fragment.getPageName(), "gossip");
                                }
                            }
                        }
                    });
                    // The slide-in transition applies to the picker that was just started.
                    activity.overridePendingTransition(AppResources.AnimRes.slide_in_from_bottom, AppResources.AnimRes.placehold_anim);
                }
            }
        };
        setOffscreenLimit(2);
        // Lets onPageScrolled and onPageSelected below receive the pager's events.
        this.pageChangeListener = this;
        this.viewPager.setPageMargin(getResources().getDimensionPixelSize(AppResources.Dimen.home_grid_space));
        this.tabLayout.setTabGravity(17);
        // Badges and the selected state are refreshed once the tab views exist, and the selected
        // state uses the pager's current item.
        findInitialTabIndex();
        notifyTabSelected(getCurrentItem());
    }

    @Override
    public final String getPageName() {
        String tabType = this.tabType;
        switch (this.viewPager == null ? -1 : this.viewPager.getCurrentItem()) {
            case 0:
                tabType = "message";
                break;
            case 1:
                tabType = "private_message";
                break;
            case 2:
                tabType = "gossip";
                break;
        }
        return "ks://reminder" + (TextUtils.isEmpty(tabType) ? "" : "/" + tabType);
    }

    @Override
    protected final int getLayoutResId() {
        return AppResources.Layout.reminder_tab_host;
    }

    @Override
    public final List<TabDelegate> getTabItems() {
        // The order must match the indices used in onViewCreated, getPageName and the badge code:
        // 0 notices, 1 private messages, 2 news.
        List<TabDelegate> tabItems = new ArrayList<>();
        tabItems.add(new TabDelegate(ReminderTab.create(this, "message", AppResources.StringRes.messages, AppResources.Drawable.bg_reminder_tab_notice), NoticeListFragment.class, null));
        tabItems.add(new TabDelegate(ReminderTab.create(this, "private_message", AppResources.StringRes.message, AppResources.Drawable.bg_reminder_tab_messages), MessageSummaryFragment.class, null));
        tabItems.add(new TabDelegate(ReminderTab.create(this, "gossip", AppResources.StringRes.gossips, AppResources.Drawable.bg_reminder_tab_buzz), NewsFragment.class, null));
        return tabItems;
    }

    /**
     * Called by EventBus on the main thread for each NotifyEvent to refresh the tab badges.
     */
    public void onEventMainThread(NotifyEvent event) {
        findInitialTabIndex();
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        Fragment currentFragment = getCurrentFragment();
        if (currentFragment != null && (currentFragment instanceof MessageSummaryFragment)) {
            BaseRecyclerAdapter<MessageSummary> adapter = ((MessageSummaryFragment) currentFragment).modelAdapter;
            if (adapter != null && (adapter instanceof MessageSummaryFragment.MessageSummaryAdapter)) {
                MessageSummaryFragment.MessageSummaryAdapter messageSummaryAdapter = (MessageSummaryFragment.MessageSummaryAdapter) adapter;
                // close a conversation row that was left slid open
                if (messageSummaryAdapter.openedSlideView != null && messageSummaryAdapter.openedSlideView.opened) {
                    messageSummaryAdapter.openedSlideView.close(true);
                }
            }
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageSelected(int position) {
        // Reported after the pager has moved, so getPageName names the newly selected tab.
        LogDispatcher.reportDeferred(getPageName(), "tab");
        findInitialTabIndex();
        notifyTabSelected(position);
    }

    @Override
    public final int getPage() {
        // Returns 0 before the fragment is attached or when the current tab does not implement
        // PageIdProvider.
        if (!isAdded()) {
            return 0;
        }
        Fragment fragment = getCurrentFragment();
        return fragment instanceof PageIdProvider ? ((PageIdProvider) fragment).getPage() : 0;
    }

    /**
     * Shows each tab's badge from NotifyManager counts: tab 0 gets the total count, tab 1 the
     * private-message count and tab 2 the news count. Each tab view is cast to ReminderTab.
     */
    private void findInitialTabIndex() {
        NotifyManager manager = NotifyManager.getInstance();
        int messages = manager.getTotalCount();
        int news = manager.getCount(NotifyType.NEWS_GOSSIP);
        int privateMsg = manager.getCount(NotifyType.NEW_PRIVATE_MESSAGE);
        ((ReminderTab) getTabView(0)).setIconVisible(messages);
        ((ReminderTab) getTabView(1)).setIconVisible(privateMsg);
        ((ReminderTab) getTabView(2)).setIconVisible(news);
    }

    /**
     * Tells each of the three tab views which index is now selected; the bound of 3 matches the
     * number of tabs in getTabItems.
     */
    private void notifyTabSelected(int index) {
        for (int i = 0; i < 3; i++) {
            ((ReminderTab) getTabView(i)).onPageSelected(index);
        }
    }
}
