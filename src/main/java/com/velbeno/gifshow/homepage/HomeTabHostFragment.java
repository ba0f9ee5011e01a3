/*
 * Hosts the home screen's swipeable tabs (following, hot and, when included, local) under an
 * action bar and a left-side menu drawer, and keeps the selected tab in step with a persisted home
 * type. Setup runs in onViewCreated, which may first bind a remote login service to import a
 * signed-in user before calling initViews. initViews configures the action bar, drawer, pager and
 * tab visibility. Event-bus handlers for user changes, home refreshes and startup re-run the same
 * updateActionBar, updateTabVisibility and setupDrawer sequence, while notification events update
 * the following tab's badge. The stored home type (6, 7 or 10) is read and written in many places
 * and maps to tab index 0, 1 or 2.
 */
package com.velbeno.gifshow.homepage;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kwai.intl.R;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.GooglePlayIgnoreFeature;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.account.login.LoginAction;
import com.velbeno.gifshow.activity.share.ShareConstants;
import com.velbeno.gifshow.detail.PhotoRefreshHelper;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.events.HomeRefreshEvent;
import com.velbeno.gifshow.events.UserChangedEvent;
import com.velbeno.gifshow.experiment.ExperimentConfig;
import com.velbeno.gifshow.experiment.ExperimentManager;
import com.velbeno.gifshow.fragment.TabDelegate;
import com.velbeno.gifshow.homepage.homemenu.HomeMenuController;
import com.velbeno.gifshow.homepage.homemenu.HomeMenuLayout;
import com.velbeno.gifshow.homepage.homemenu.item.HomeMenuItem;
import com.velbeno.gifshow.interact.CurrentUserRefreshTask;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.login.remote.RemoteLogin;
import com.velbeno.gifshow.model.response.LoginUserResponse;
import com.velbeno.gifshow.notify.NotifyEvent;
import com.velbeno.gifshow.notify.NotifyManager;
import com.velbeno.gifshow.notify.NotifyType;
import com.velbeno.gifshow.plugin.impl.PluginFactory;
import com.velbeno.gifshow.plugin.impl.push.PushPlugin;
import com.velbeno.gifshow.recycler.fragment.TabHostFragment;
import com.velbeno.gifshow.retrofit.GsonUtil;
import com.velbeno.gifshow.util.AppSettings;
import com.velbeno.gifshow.util.BackendDialogUtils;
import com.velbeno.gifshow.util.ErrorHandler;
import com.velbeno.gifshow.util.PageIdProvider;
import com.velbeno.gifshow.util.StartupManager.StartupDoneEvent;
import com.velbeno.gifshow.util.ToastUtil;
import com.velbeno.gifshow.widget.IconifyRadioButton;
import com.velbeno.gifshow.widget.KwaiActionBar;
import com.velbeno.gifshow.widget.ViewClickBinder;
import com.velbeno.gifshow.widget.tablayout.PagerSlidingTabStrip;
import com.velbeno.gifshow.widget.toast.SlideToast;
import com.velbeno.utility.ColorUtils;
import com.velbeno.utility.DisplayUtils;
import com.velbeno.utility.ThreadPools;
import com.velbeno.utility.ViewUtils;
import com.velbeno.widget.viewpager.CustomViewPager;
import com.velbeno.widget.viewpager.HomeViewPager;

import java.util.ArrayList;
import java.util.List;

import com.common.mvp.presenter.PresenterBase;
import com.app.preference.PreferenceStore;

import de.greenrobot.event.EventBus;

/**
 * Tab host whose tab order is fixed by getTabItems: following at index 0, hot at 1 and, when
 * added, local at 2, which is the same order pageTypeToIndex uses. It stays registered on the
 * default EventBus from onCreate to onDestroy.
 */
public class HomeTabHostFragment extends TabHostFragment {

    /**
     * Set when a tab click moves to another page, so that the following onPageSelected only clears
     * the flag instead of logging again. Swipes leave it false, so onPageSelected logs them.
     */
    private boolean tabClickPending;

    @BindView(R.id.textinput_error)
    KwaiActionBar mActionBar;
    @BindView(R.id.pencil_thumb_iv)
    View mCameraButton;
    @BindView(R.id.login_name_et)
    HomeMenuLayout mMenuLayout;
    @BindView(R.id.texture_view)
    public DrawerLayout mDrawerLayout;
    @BindView(R.id.select_dialog_listview)
    View mLogoView;
    @BindView(R.id.undo_container)
    TextView mLeftView;

    private PagerSlidingTabStrip.TabView followingTab;
    private PagerSlidingTabStrip.TabView hotTab;
    private PagerSlidingTabStrip.TabView localTab;

    private TabPageListener tabPageListener;
    /**
     * Horizontal drawer offset in pixels: 0 when closed, the full menu width when opened, and the
     * width times the slide fraction while dragging.
     */
    public int menuOffset;
    /**
     * Non-null only while a remote login bind is outstanding. It is cleared either by the
     * connection's own callback or by onDestroyView, which also unbinds it.
     */
    private ServiceConnection remoteLoginConnection;
    /**
     * Kept so setupDrawer can remove the previous listener before adding a new one, because
     * setupDrawer runs again on every user, refresh and startup event.
     */
    private DrawerLayout.DrawerListener drawerListener;


    // Maps a stored home type to its tab position.
    private static int pageTypeToIndex(int pageType) {
        // Example: 6 gives 0 (following), 10 gives 2 (local), and 7 or any other value gives 1
        // (hot).
        switch (pageType) {
            case 6:
                return 0;
            case 10:
                return 2;
            default:
                return 1;
        }
    }

    /**
     * An optional show_tab_type argument overrides the stored home type before any view exists.
     * The refreshBadge call returns early while the tab strip is missing or has no children.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().containsKey("show_tab_type")) {
            PreferenceStore.setHomeType(getArguments().getInt("show_tab_type"));
        }
        refreshBadge();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * First unbinds a remote login connection that is still pending. Then, if the drawer menu was
     * ever populated, it destroys each item's presenter. Resetting populated means the first
     * drawer slide on the next view rebuilds the items.
     */
    @Override
    public void onDestroyView() {
        if (remoteLoginConnection != null) {
            getActivity().unbindService(remoteLoginConnection);
            remoteLoginConnection = null;
        }
        HomeMenuLayout menuLayout = this.mMenuLayout;
        if (menuLayout.populated) {
            for (HomeMenuItem menuItem : menuLayout.items) {
                menuItem.getPresenter().destroy();
            }
        }
        menuLayout.populated = false;
        super.onDestroyView();
    }

    /**
     * Binds the annotated view fields to the layout that the superclass inflates, then returns
     * that layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, v);
        return v;
    }

    /**
     * If the nearby tab is hidden, a stored local type (10) falls back to hot (7) before the
     * initial index is computed, so the pager does not start on the hidden page. The initial index
     * is set ahead of the super.onViewCreated call.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (PreferenceStore.isHiddenNearbyTab() && AppSettings.getHomeType() == 10) {
            PreferenceStore.setHomeType(7);
        }
        setInitialTabIndex(HomeTabHostFragment.pageTypeToIndex(AppSettings.getHomeType()));
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // For a signed-in user, initViews runs at once. For a guest, it runs at once only when no
        // remote login service resolves or when an old-app token is already stored. Otherwise it
        // is deferred to the service connection callback.
        if (!MainApplication.currentUser.isLogined()) {
            // Take over the login state from the installed app through its remote login service
            Intent intent = new Intent();
            intent.setAction("kwai.intent.action.REMOTE_LOGIN");
            intent.setPackage("com.smile.gifmaker");
            PackageManager packageManager = getActivity().getPackageManager();
            //查询该intent的服务是否存在
            List<ResolveInfo> resolveInfo = packageManager.queryIntentServices(intent, PackageManager.GET_META_DATA);
            // Binding happens only while the stored old-app token is empty. Once a response token
            // is stored, later calls to onViewCreated skip the bind.
            if (resolveInfo != null && resolveInfo.size() > 0) {
                String oldAppToken = PreferenceStore.getOldAppToken();
                if (TextUtils.isEmpty(oldAppToken)) {
                    remoteLoginConnection = new ServiceConnection() {
                        // On connection, copies values from the remote stub into preferences. When
                        // a login user is returned and the remote side reports logged in, it
                        // writes that user's tokens and profile into the current user in a single
                        // commit, with the head and background URL lists serialized to JSON
                        // through Gson.
                        @Override
                        public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                            RemoteLogin stub = RemoteLogin.Stub.asInterface(iBinder);
                            try {
                                PreferenceStore.setLastUserCountryCode(stub.getToken());
                                PreferenceStore.setLastUserCountryName(stub.getUserId());
                                PreferenceStore.setLastUserPhone(stub.getNickname());
                                PreferenceStore.setLastUserEmail(stub.getPhone());
                                LoginUserResponse response = stub.getLoginUser();
                                if (response != null) {
                                    if (stub.isLoggedIn()) {
                                        MainApplication.currentUser.startEdit().setToken(response.mToken)
                                                .setSecurityToken(response.mSecurityToken)
                                                .setTokenClientSalt(response.mTokenClientSalt)
                                                .setId(response.mUserInfo.mId)
                                                .setName(response.mUserInfo.mName)
                                                .setSex(response.mUserInfo.mSex)
                                                .setHeadUrl(response.mUserInfo.mHeadUrl)
                                                .setBackgroundUrl(response.mUserInfo.mBackgroundUrl)
                                                .setHeadUrls(GsonUtil.GSON.toJson(response.mUserInfo.mHeadUrls))
                                                .setText(response.mUserInfo.mText)
                                                .setBackgroundUrls(GsonUtil.GSON.toJson(response.mUserInfo.mBackgroundUrls))
                                                .commit();
                                    }
                                    // The response token is stored whether or not the remote side
                                    // is logged in. A non-empty value here makes later views skip
                                    // the remote bind.
                                    PreferenceStore.setOldAppToken(response.mToken);
                                }
                            } catch (RemoteException e) {
                                // A failed remote call is only printed, and setup still continues
                                // to initViews below.
                                e.printStackTrace();
                            }
                            // Views are initialized only at this point, after any imported login,
                            // so the action bar, drawer and tabs reflect the resulting user state.
                            HomeTabHostFragment.this.initViews();
                            // Follow-up work for a session that is now signed in: refresh the
                            // user, register push, sync experiments, and mark the three bind-phone
                            // drawer icons as shown when no current token is stored. It then
                            // broadcasts a home refresh, re-enables relogin prompts, clears
                            // notifications and resets photo refresh counters.
                            if (MainApplication.currentUser.isLogined()) {
                                ThreadPools.executor.submit(new CurrentUserRefreshTask());
                                PluginFactory.getPlugin(PushPlugin.class).registerAllPush();
                                ExperimentManager.getInstance().syncExperiments();
                                if (TextUtils.isEmpty(AppSettings.getCurrentUserToken())) {
                                    for (int i = 0; i < 3; i++) {
                                        AppSettings.setBindPhoneTipsDrawerIconShown(i, true);
                                    }
                                }
                                EventBus.getDefault().post(new HomeRefreshEvent());
                                ErrorHandler.reloginPromptEnabled = true;
                                NotifyManager.getInstance().clearAll();
                                PhotoRefreshHelper.resetCounters();
                            }
                            // One-shot connection: the field is cleared and the service is unbound
                            // from inside the callback, so onDestroyView will not unbind it a
                            // second time.
                            HomeTabHostFragment.this.remoteLoginConnection = null;
                            HomeTabHostFragment.this.getActivity().unbindService(this);
                        }

                        @Override
                        public final void onServiceDisconnected(ComponentName componentName) {
                        }
                    };
                    // The connection is assigned to the field before binding, so onDestroyView can
                    // unbind it if the view is destroyed before the callback runs.
                    getActivity().bindService(intent, remoteLoginConnection, 1);
                } else {
                    initViews();
                }
            } else {
                initViews();
            }
        } else {
            initViews();
        }
    }

    /**
     * Sets up the view-dependent parts: action bar, drawer, an offscreen limit of two pages (so
     * all three tabs stay alive from any position), the page listener, an optional page margin and
     * the edge-slide hook. updateTabVisibility runs last because it selects the stored home type,
     * and selectHomeType uses tabPageListener to update swipe limits.
     */
    private void initViews() {
        updateActionBar();
        setupDrawer();
        setOffscreenLimit(2);
        tabPageListener = new TabPageListener();
        pageChangeListener = tabPageListener;
        if (!ExperimentConfig.isPageMarginDisabled()) {
            viewPager.setPageMargin(getResources().getDimensionPixelSize(AppResources.dimen.home_grid_space));
        }
        ((CustomViewPager) viewPager).setOnEdgeSlideListener(new CustomViewPager.OnEdgeSlideListener() {
            // Sliding past the left edge opens the drawer only for a signed-in user; sliding past
            // the right edge does nothing.
            @Override
            public final void onLeftEdgeSlide() {
                if (MainApplication.currentUser.isLogined()) {
                    HomeTabHostFragment.this.mDrawerLayout.openDrawer(Gravity.START);
                }
            }

            @Override
            public final void onRightEdgeSlide() {
            }
        });
        tabLayout.setTabGravity(Gravity.CENTER);
        updateTabVisibility();
        getActivity();
    }

    /**
     * Sets the badge on the following tab button (child 0). Example: with a live message and 0 new
     * updates, the live icon shows with number 1; with a live message and 5 updates the number is
     * 5; with no live message it is just the update count, which may be 0.
     */
    void refreshBadge() {
        if (tabLayout == null || tabLayout.getTabsContainer() == null) {
            return;
        }
        if (tabLayout.getTabsContainer().getChildCount() <= 0) {
            return;
        }
        NotifyManager notifyManager = NotifyManager.getInstance();
        IconifyRadioButton followingTabBtn = (IconifyRadioButton) tabLayout.getTabsContainer().getChildAt(0);
        boolean isLive = notifyManager.hasMessage(NotifyType.NEW_LIVE_MESSAGE);
        followingTabBtn.setUseLiveIcon(isLive);
        followingTabBtn.setNumber(isLive ? Math.max(notifyManager.getCount(NotifyType.NEW_UPDATE), 1) : notifyManager.getCount(NotifyType.NEW_UPDATE));
    }

    /**
     * Example: selectHomeType(10) updates swipe limits for index 2, moves the pager there and
     * persists 10. Swipe limits are set before the page moves. If the page actually changes,
     * onPageSelected also persists a type derived from the tab key.
     */
    public final void selectHomeType(int homeType) {
        int item = pageTypeToIndex(homeType);
        if (tabPageListener != null) {
            tabPageListener.updateSwipeEnabled(item);
        }
        viewPager.setCurrentItem(item);
        PreferenceStore.setHomeType(homeType);
    }

    /**
     * Any ShareConstants event switches to the following tab (type 6).
     */
    public void onEventMainThread(ShareConstants event) {
        selectHomeType(6);
    }

    /**
     * Returns the current child fragment's page id when that child provides one. It returns 0 when
     * this fragment is not attached or when the child does not provide an id.
     */
    @Override
    public final int getPage() {
        if (!isAdded()) {
            return 0;
        }
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof PageIdProvider) {
            return ((PageIdProvider) fragment).getPage();
        }
        return 0;
    }

    @Override
    protected final int getLayoutResId() {
        return AppResources.layout.home_fragment_vip;
    }

    /**
     * While attached, the name comes from the current tab's title. Otherwise it comes from the
     * stored home type, using the same 6, 10 and default split as pageTypeToIndex.
     */
    @Override
    public final String getPageName() {
        if (isAdded()) {
            return "ks://home/" + getTabTitle(getCurrentItem());
        } else {
            switch (AppSettings.getHomeType()) {
                case 6:
                    return "ks://home/following";
                case 10:
                    return "ks://home/local";
                default:
                    return "ks://home/hot";
            }
        }
    }

    /**
     * Each call builds new tab views and overwrites the tab fields. The local tab is created and
     * added only when HIDDEN_LOCAL_TAB is not ignored; the null checks on localTab elsewhere allow
     * for the case where it was never created.
     */
    @Override
    public final List<TabDelegate> getTabItems() {
        List<TabDelegate> delegates = new ArrayList<>();
        followingTab = createTab("following", AppResources.string.home_tab_follow);
        delegates.add(new TabDelegate(followingTab, FollowHomeFragment.class, null));
        hotTab = createTab("hot", AppResources.string.hottest);
        delegates.add(new TabDelegate(hotTab, DiscoveryHomeFragment.class, null));
        if (!GooglePlayIgnoreFeature.HIDDEN_LOCAL_TAB.isIgnore()) {
            localTab = createTab("local", AppResources.string.local);
            delegates.add(new TabDelegate(localTab, NearbyHomeFragment.class, null));
        }
        return delegates;
    }

    /**
     * Wraps an inflated radio button as a tab keyed by tabKey. Clicking the tab whose key matches
     * the current item's title forwards a click to the action bar. Clicking any other tab sets
     * tabClickPending and logs the click. The local button starts hidden, and updateTabVisibility
     * decides whether it shows.
     */
    private PagerSlidingTabStrip.TabView createTab(final String tabKey, int titleRes) {
        IconifyRadioButton tabBtn = (IconifyRadioButton) ViewUtils.inflate(getActivity(), AppResources.layout.home_tab_view);
        tabBtn.setText(getActivity().getText(titleRes));
        PagerSlidingTabStrip.TabView tab = new PagerSlidingTabStrip.TabView(tabKey, tabBtn);
        tab.clickListener = new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (tabKey.equals(HomeTabHostFragment.this.getTabTitle(HomeTabHostFragment.this.getCurrentItem()))) {
                    HomeTabHostFragment.this.mActionBar.performClick();
                } else {
                    HomeTabHostFragment.this.tabClickPending = true;
                    HomeLogger.logElementClick("home_tab_" + tabKey, 1, 803);
                }
            }
        };
        if ("local".equals(tabKey)) {
            tabBtn.setVisibility(View.GONE);
        }
        return tab;
    }

    /**
     * A signed-in user gets a menu icon that opens the drawer, and the left text is hidden. A
     * guest gets no left icon (-1) and a visible left text that starts login and rebuilds the
     * action bar when login finishes. The camera button is bound in both cases.
     */
    private void updateActionBar() {
        if (MainApplication.currentUser.isLogined()) {
            mActionBar.configure(AppResources.drawable.nav_btn_menu_black, AppResources.drawable.nav_btn_camera_black, 0);
            mActionBar.setLeftClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    HomeTabHostFragment.this.mDrawerLayout.openDrawer(Gravity.START);
                    HomeLogger.logElementClick("home_set", 1, 802);
                }
            });
            mLeftView.setVisibility(View.GONE);
        } else {
            mActionBar.configure(-1, AppResources.drawable.nav_btn_camera_black, 0);
            mLeftView.setVisibility(View.VISIBLE);
            mLeftView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    MainApplication.currentUser.login(4, HomeTabHostFragment.this.getActivity(), new LoginAction() {
                        @Override
                        public final void onLoginFinished() {
                            HomeTabHostFragment.this.updateActionBar();
                        }
                    });
                    HomeLogger.logElementClick("home_login", 1, 6);
                }
            });
        }
        ViewClickBinder.bindClickHandler(this.mCameraButton, new ViewClickBinder.CameraOpenAction());
    }

    /**
     * Decides which tabs show for the current user, and whether the tab strip or the logo is
     * visible. Whenever the stored type points at a hidden tab, it moves the type to hot (7), then
     * reselects it. Example: a guest with type 6 has following hidden, so the type becomes 7 and
     * index 1 is selected.
     */
    private void updateTabVisibility() {
        if (MainApplication.currentUser.isLogined()) {
            ((View)tabLayout).setVisibility(View.VISIBLE);
            mLogoView.setVisibility(View.GONE);
            followingTab.view.setVisibility(View.VISIBLE);
            hotTab.view.setVisibility(View.VISIBLE);
            if (GooglePlayIgnoreFeature.HIDDEN_LOCAL_TAB.isIgnore()) {
                if (localTab != null) {
                    localTab.view.setVisibility(View.GONE);
                }
                if (AppSettings.getHomeType() == 10) {
                    PreferenceStore.setHomeType(7);
                }
            }
        } else {
            followingTab.view.setVisibility(View.GONE);
            if (AppSettings.getHomeType() == 6) {
                PreferenceStore.setHomeType(7);
            }
            hotTab.view.setVisibility(View.VISIBLE);
            // XOR with true negates the last test. So for a guest, the local tab shows only when
            // nearby guest mode is enabled, the nearby tab is not hidden and HIDDEN_LOCAL_TAB is
            // not ignored.
            if ((PreferenceStore.isNearbyGuestEnabled()) && (!PreferenceStore.isHiddenNearbyTab()) && (GooglePlayIgnoreFeature.HIDDEN_LOCAL_TAB.isIgnore()^true)) {
                ((View)tabLayout).setVisibility(View.VISIBLE);
                mLogoView.setVisibility(View.GONE);
                if (localTab != null) {
                    localTab.view.setVisibility(View.VISIBLE);
                }
            } else {
                ((View)tabLayout).setVisibility(View.GONE);
                // When hot is the only visible tab, the logo replaces the tab strip.
                mLogoView.setVisibility(View.VISIBLE);
                if (AppSettings.getHomeType() == 10) {
                    PreferenceStore.setHomeType(7);
                }
                if (localTab != null) {
                    localTab.view.setVisibility(View.GONE);
                }
            }
        }
        // Must come after the visibility changes, because updateSwipeEnabled reads the visibility
        // of the neighbouring tabs.
        selectHomeType(AppSettings.getHomeType());
    }

    /**
     * The menu takes about 7/9 of the screen width. For a 1080 px screen, 1080 × 0.777778
     * truncates to 840.
     */
    private void setupDrawer() {
        final int menuWidth = (int) (((float) DisplayUtils.getScreenWidth(MainApplication.getInstance())) * 0.777778f);
        this.mMenuLayout.getLayoutParams().width = menuWidth;
        if (this.drawerListener != null) {
            this.mDrawerLayout.removeDrawerListener(this.drawerListener);
        }
        this.drawerListener = new DrawerLayout.SimpleDrawerListener() {
            // Guards onDrawerOpened so the open report and log fire once per opening;
            // onDrawerClosed resets it.
            private boolean opened;

            // Example: with an 840 px menu at half slide, menuOffset is 420 and any current slide
            // toast is shifted by 420 px. On the first slide while populated is false, the menu is
            // rebuilt: each item creates its view, the view is added, and the item's presenter is
            // created and bound with fresh data and one shared controller.
            @Override
            public final void onDrawerSlide(View view, float offset) {
                menuOffset = (int) (((float) menuWidth) * offset);
                SlideToast currentToast = ToastUtil.getCurrentToast();
                if (currentToast != null) {
                    currentToast.contentView.setTranslationX((float) menuOffset);
                }
                // Menu items are built lazily on the first drawer movement
                if (!mMenuLayout.populated) {
                    HomeMenuController controller = new HomeMenuController(mDrawerLayout);
                    HomeMenuLayout menuLayout = mMenuLayout;
                    menuLayout.removeAllViews();
                    for (HomeMenuItem menuItem : menuLayout.items) {
                        View itemView = menuItem.createView(menuLayout);
                        menuLayout.addView(itemView);
                        PresenterBase presenter = menuItem.getPresenter();
                        presenter.create(itemView);
                        presenter.bindData(menuItem.createData(), controller);
                    }
                    menuLayout.populated = true;
                }
            }

            @Override
            public final void onDrawerOpened(View view) {
                if (!this.opened) {
                    this.opened = true;
                    LogDispatcher.reportDeferred(HomeTabHostFragment.this.getPageName(), "menu", "action", "open");
                    DisplayUtils.hideKeyboard((Activity) view.getContext());
                    menuOffset = menuWidth;
                    HomeLogger.logElementClick("home_set", 1, 5);
                }
            }

            @Override
            public final void onDrawerClosed(View view) {
                LogDispatcher.reportDeferred(HomeTabHostFragment.this.getPageName(), "menu", "action", "close");
                menuOffset = 0;
                this.opened = false;
            }
        };
        this.mDrawerLayout.addDrawerListener(this.drawerListener);
        // The drawer is enabled only for a signed-in user, which matches the menu icon and the
        // left-edge gesture.
        this.mDrawerLayout.setEnabled(MainApplication.currentUser.isLogined());
    }

    /**
     * User changes and home refreshes trigger the same rebuild. setupDrawer replaces the old
     * drawer listener rather than stacking another one.
     */
    public void onEventMainThread(UserChangedEvent event) {
        updateActionBar();
        updateTabVisibility();
        setupDrawer();
        new StringBuilder("Receive Event:").append(event);
    }

    public void onEventMainThread(HomeRefreshEvent event) {
        updateActionBar();
        updateTabVisibility();
        setupDrawer();
        new StringBuilder("Receive Event:").append(event);
    }

    /**
     * Dismisses notifications whose photo is already loaded in the following tab (index 0). A
     * matching update photo id dismisses NEW_UPDATE, and a matching live photo id dismisses
     * NEW_LIVE_MESSAGE. Each id is then emptied so it matches no later item. The badge is redrawn
     * from the remaining counts.
     */
    public void onEventMainThread(NotifyEvent event) {
        Fragment fragment = getFragment(0);
        if (fragment instanceof FollowHomeFragment) {
            List<QPhoto> items = ((FollowHomeFragment) fragment).getDataSource().getItems();
            String newUpdatePhotoId = MainApplication.logger.newUpdatePhotoId;
            String newLivePhotoId = MainApplication.logger.newLivePhotoId;
            for (QPhoto item : items) {
                if (!TextUtils.isEmpty(newUpdatePhotoId) && item.entity.photoId.equals(newUpdatePhotoId)) {
                    NotifyManager.getInstance().dismiss(NotifyType.NEW_UPDATE);
                    MainApplication.logger.newUpdatePhotoId = "";
                }
                if (!TextUtils.isEmpty(newLivePhotoId) && item.entity.livePhotoId.equals(newLivePhotoId)) {
                    NotifyManager.getInstance().dismiss(NotifyType.NEW_LIVE_MESSAGE);
                    MainApplication.logger.newLivePhotoId = "";
                }
            }
        }
        refreshBadge();
    }

    /**
     * On a first forced-login launch, a session whose token equals the stored old-app token, such
     * as one imported through remote login, is logged out before the views are rebuilt.
     */
    public void onEventMainThread(StartupDoneEvent event) {
        if (PreferenceStore.isFirstTimeForceLogin()) {
            if (MainApplication.currentUser.isLogined()) {
                if (MainApplication.currentUser.getString("gifshow_token", null).equals(PreferenceStore.getOldAppToken())) {
                    MainApplication.currentUser.logout();
                }
            }
        }
        updateActionBar();
        updateTabVisibility();
        setupDrawer();
        new StringBuilder("Receive Event:").append(event);
    }

    /**
     * Page listener that tints tab text while swiping, persists the selected type and allows
     * swipes only toward visible neighbouring tabs.
     */
    final class TabPageListener implements ViewPager.OnPageChangeListener {
        @Override
        public final void onPageScrollStateChanged(int state) {
        }

        /**
         * For swipe position p with fraction f, tab p and tab p+1 get blends of the selected and
         * normal colors, passed in opposite order, and every other tab gets the normal color.
         * While swiping from hot (1) toward tab 2, the alpha of tab 2's nav triangle follows f.
         */
        @Override
        public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int slctColor = viewPager.getResources().getColor(AppResources.color.home_tab_color_select);
            int normalColor = viewPager.getResources().getColor(AppResources.color.home_tab_color_normal);
            for (int index = 0; index < tabLayout.getTabsContainer().getChildCount(); index++) {
                IconifyRadioButton tab = (IconifyRadioButton) tabLayout.getTabsContainer().getChildAt(index);
                if (tab != null) {
                    if (index == position) {
                        tab.setTextColor(ColorUtils.blend(slctColor, normalColor, positionOffset));
                    } else if (index == position + 1) {
                        tab.setTextColor(ColorUtils.blend(normalColor, slctColor, positionOffset));
                    } else {
                        tab.setTextColor(normalColor);
                    }
                    if (index == 2 && position == 1) {
                        tab.getNavTriangle().setAlpha(positionOffset);
                    }
                }
            }
        }

        /**
         * Only following and hot show a server dialog. The stored type comes from the tab key, not
         * the index: following gives 6, local 10 and anything else 7. A page change caused by a
         * tab click is not logged again here, because createTab already logged it.
         */
        @Override
        public final void onPageSelected(int position) {
            switch (position) {
                case 0:
                    BackendDialogUtils.showServerDialog(BackendDialogUtils.Source.FOLLOWING);
                    break;
                case 1:
                    BackendDialogUtils.showServerDialog(BackendDialogUtils.Source.HOT);
                    break;
            }
            String tabKey = ((PagerSlidingTabStrip.TabView.TabProvider) viewPager.getAdapter()).getTabId(position);
            PreferenceStore.setHomeType(tabKey.equals("following") ? 6 : tabKey.equals("local") ? 10 : tabKey.equals("hot") ? 7 : 7);
            LogDispatcher.reportDeferred(getPageName(), "tab");
            updateSwipeEnabled(position);
            if (HomeTabHostFragment.this.tabClickPending) {
                HomeTabHostFragment.this.tabClickPending = false;
            } else {
                HomeLogger.logElementClick(getTabTitle(position), 1, 5);
            }
        }

        /**
         * Allows a left swipe only when the tab to the right is visible, and a right swipe only
         * when the tab to the left is visible. When a neighbour tab is absent, the matching
         * setting is left unchanged. Example: a guest on hot with following and local hidden can
         * swipe in neither direction.
         */
        final void updateSwipeEnabled(int position) {
            PagerSlidingTabStrip.TabView rightTab = getTabView(position + 1);
            if (rightTab != null && HomeTabHostFragment.this.viewPager instanceof HomeViewPager) {
                ((HomeViewPager) HomeTabHostFragment.this.viewPager).setEnableSwipeLeft(rightTab.view.getVisibility() == View.VISIBLE);
            }
            PagerSlidingTabStrip.TabView leftTab = getTabView(position - 1);
            if (leftTab != null && HomeTabHostFragment.this.viewPager instanceof HomeViewPager) {
                ((HomeViewPager) HomeTabHostFragment.this.viewPager).setEnableSwipeRight(leftTab.view.getVisibility() == View.VISIBLE);
            }
        }
    }
}
