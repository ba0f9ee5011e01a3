package com.velbeno.gifshow.search;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.preference.PreferenceStore;
import com.kuaishou.client.log.content.packages.nano.ClientContent;
import com.kuaishou.client.log.event.packages.nano.ClientEvent;
import com.kwai.intl.R;
import com.velbeno.gifshow.AppResources.Dimen;
import com.velbeno.gifshow.AppResources.Drawable2;
import com.velbeno.gifshow.AppResources.Id;
import com.velbeno.gifshow.AppResources.Layout2;
import com.velbeno.gifshow.AppResources.StringRes;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.entity.QCurrentUser;
import com.velbeno.gifshow.fragment.TabDelegate;
import com.velbeno.gifshow.homepage.wiget.BannerViewPager;
import com.velbeno.gifshow.log.LogReporter;
import com.velbeno.gifshow.log.StatLogger;
import com.velbeno.gifshow.model.AdType;
import com.velbeno.gifshow.model.Advertisement;
import com.velbeno.gifshow.plugin.impl.PluginFactory;
import com.velbeno.gifshow.plugin.impl.qrcode.QRCodePlugin;
import com.velbeno.gifshow.recycler.RecyclerFragment;
import com.velbeno.gifshow.recycler.fragment.BaseRecyclerFragment;
import com.velbeno.gifshow.recycler.fragment.TabHostFragment;
import com.velbeno.gifshow.search.tab.SearchHistoryFragment;
import com.velbeno.gifshow.search.tag.SearchRecommendTagFragment;
import com.velbeno.gifshow.search.tag.SearchTagFragment;
import com.velbeno.gifshow.search.user.SearchRecommendUserFragment;
import com.velbeno.gifshow.search.user.SearchUserFragment;
import com.velbeno.gifshow.widget.KwaiActionBar;
import com.velbeno.gifshow.widget.SearchHistory;
import com.velbeno.gifshow.widget.search.SearchLayout;
import com.velbeno.gifshow.widget.search.SearchListener;
import com.velbeno.gifshow.widget.search.SearchListenerAdapter;
import com.velbeno.gifshow.widget.search.SearchTabPage;
import com.velbeno.gifshow.widget.tablayout.PagerSlidingTabStrip;
import com.velbeno.utility.CollectionUtils;
import com.velbeno.utility.DisplayUtils;
import com.velbeno.utility.StringUtils;
import com.velbeno.widget.viewpager.CustomViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchFragment extends TabHostFragment {
  @BindView(R.id.seek_bar_container)
  public SearchLayout mSearchLayout;
  @BindView(R.id.textinput_error)
  KwaiActionBar mActionBar;
  @BindView(R.id.verify_code_layout)
  View mAdvertisementLayout;
  @BindView(R.id.switching_cover)
  BannerViewPager mBannerViewPager;
  @BindView(R.id.qrange_core_view)
  View mFragmentContainer;
  @BindView(R.id.record_hint_tv)
  View mScanQRCode;
  /**
   * Animates the banner container's height up from zero. It is kept so that a new ad load can stop
   * a running animation before starting another.
   */
  private ValueAnimator heightAnimator;
  /**
   * Last keyword seen from the search layout, written both while typing (onSearch) and on submit.
   * It is read when a query is re-run after a tab change, and it is stamped onto each loaded ad.
   */
  private String keyword;
  /**
   * True while the search panel is open. onBindFragment reads it so that a tab page bound later
   * also starts on its results child.
   */
  private boolean searchActive;
  /**
   * The results fragments are created once on first bind and then reused, so every later bind of
   * the same tab hands out the same instance.
   */
  private SearchTagFragment tagFragment;
  private SearchUserFragment userFragment;
  /**
   * Sets the hint and tips text for the selected tab (0 is user, any other position is tag) and
   * logs the tab click. It then mirrors the selection onto the history fragment and re-runs an
   * active query.
   */
  private ViewPager.OnPageChangeListener searchTabChangeListener = new ViewPager.SimpleOnPageChangeListener() {
    @Override
    public final void onPageSelected(int position) {
      if (position == 0) {
        // With custom IDs enabled, the user tab shows its ID-based hint instead of the plain user
        // hint.
        if (PreferenceStore.isCustomIdEnabled()) {
          mSearchLayout.setSearchHint(StringRes.search_user_by_kwai_id);
        } else {
          mSearchLayout.setSearchHint(StringRes.search_user);
        }
        mSearchLayout.setSearchTipsFormatRes(StringRes.search_relative_user);
        ClientEvent.ElementPackage elementPackage = new ClientEvent.ElementPackage();
        elementPackage.type = 7;
        elementPackage.name = "user";
        LogReporter.reportElementEvent(mFragmentContainer, elementPackage)
            .reportClick(mFragmentContainer, 1);
      } else {
        mSearchLayout.setSearchHint(StringRes.search_tag);
        mSearchLayout.setSearchTipsFormatRes(StringRes.search_relative_tag);
        ClientEvent.ElementPackage elementPackage = new ClientEvent.ElementPackage();
        elementPackage.type = 7;
        elementPackage.name = "tab";
        LogReporter.reportElementEvent(mFragmentContainer, elementPackage)
            .reportClick(mFragmentContainer, 1);
      }
      // If the history fragment is absent or is not a TabHostFragment, the exception is printed
      // and ignored, so the rest of the tab change still runs.
      try {
        ((TabHostFragment) mSearchLayout.getSearchHistoryFragment())
            .selectTab(SearchFragment.this.getCurrentItem());
      } catch (Exception e) {
        e.printStackTrace();
      }
      // Re-run the current query on the newly selected tab and record it in that tab's history
      if (mSearchLayout.isSearching() && !TextUtils.isEmpty(SearchFragment.this.keyword)) {
        // An empty tab string is passed on to the current page's onSearch. The history entry is
        // filed under the tag of the history page at the same position.
        SearchFragment.this.search("");
        SearchHistory.addHistory(((SearchTabPage) ((SearchHistoryFragment) mSearchLayout
            .getSearchHistoryFragment()).getFragment(position)).getTabTag(), SearchFragment.this.keyword);
      }
    }
  };
  /**
   * Reacts to the search layout's panel open and close, live typing and submit events.
   */
  private SearchListener searchListener = new SearchListenerAdapter() {
    @Override
    public final void onSearchPanelClose(final boolean fromHistory) {
      // Collapsing the container to zero height also means the next ad load takes the animated
      // path, because the instant path needs a non-zero, visible container.
      mAdvertisementLayout.getLayoutParams().height = 0;
      mAdvertisementLayout.setVisibility(View.GONE);
      SearchFragment.this.searchActive = false;
      // The list is copied before iterating so that switching children cannot disturb the loop.
      // Every entry is cast to SearchTabFragment, so the child manager must hold only tab pages or
      // the cast throws.
      List<Fragment> fl = getChildFragmentManager().getFragments();
      if (fl != null && !fl.isEmpty()) {
        for (Fragment f : new ArrayList<>(fl)) {
          ((SearchTabFragment) f).showChildFragment(0);
        }
      }
      // Pulls the history fragment's current tab back onto this pager, the reverse of what
      // onSearchPanelOpen does.
      try {
        SearchFragment.this.selectTab(
            ((TabHostFragment) mSearchLayout.getSearchHistoryFragment()).getCurrentItem());
      } catch (Exception e) {
        e.printStackTrace();
      }
      // A close that did not come from history is logged as a cancel tap, and only when the cancel
      // button view can be found.
      if (!fromHistory) {
        ClientEvent.ElementPackage elementPackage = new ClientEvent.ElementPackage();
        elementPackage.type = 1;
        elementPackage.name = "search_cancel";
        View targetView = mSearchLayout.findViewById(Id.cancel_button);
        if (targetView != null) {
          MainApplication.getLogManager().setElementPackage(targetView, elementPackage).reportClick(targetView, 1);
        }
      }
    }

    @Override
    public final void onSearchPanelOpen() {
      mAdvertisementLayout.getLayoutParams().height = 0;
      mAdvertisementLayout.setVisibility(View.GONE);
      SearchFragment.this.searchActive = true;
      List<Fragment> fl = getChildFragmentManager().getFragments();
      if (fl != null && !fl.isEmpty()) {
        for (Fragment f : new ArrayList<>(fl)) {
          ((SearchTabFragment) f).showChildFragment(1);
        }
        // The tab the search started on is logged only when at least one tab page exists.
        int currentItem = SearchFragment.this.getCurrentItem();
        if (currentItem == 0) {
          StatLogger.log("search_user");
        } else {
          StatLogger.log("search_tag");
        }
      }
      // Pushes this pager's current tab onto the history fragment so that both pagers show the
      // same tab.
      try {
        ((TabHostFragment) mSearchLayout.getSearchHistoryFragment())
            .selectTab(SearchFragment.this.getCurrentItem());
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    @Override
    public final void onSearchSubmit(String keyword, boolean fromHistory, String tab) {
      // Must be stored before search runs, because search reads this field rather than a
      // parameter.
      SearchFragment.this.keyword = keyword;
      if (fromHistory) {
        ClientEvent.ElementPackage elementPackage = new ClientEvent.ElementPackage();
        elementPackage.type = 12;
        elementPackage.name = "search_history";
        // A fresh history item view is inflated only to carry the element package for the click
        // report. It is not added to any layout here.
        View historyItem = DisplayUtils.inflate(SearchFragment.this.getContext(), Layout2.search_history_item);
        if (historyItem != null) {
          MainApplication.getLogManager().setElementPackage(historyItem, elementPackage).reportClick(historyItem, 1);
        }
      } else {
        ClientEvent.ElementPackage elementPackage = new ClientEvent.ElementPackage();
        elementPackage.type = 8;
        elementPackage.name = "search_input_keyword";
        View editView = mSearchLayout.findViewById(Id.editor);
        if (editView != null) {
          MainApplication.getLogManager().setElementPackage(editView, elementPackage).reportClick(editView, 1);
        }
      }
      // Forwards to the current tab page, passing through unchanged the tab string that came from
      // the layout.
      SearchFragment.this.search(tab);
    }

    @Override
    public final void onSearch(String keyword) {
      // Any banner from an earlier query is hidden as soon as the keyword changes.
      mAdvertisementLayout.getLayoutParams().height = 0;
      mAdvertisementLayout.setVisibility(View.GONE);
      SearchFragment.this.keyword = keyword;
    }
  };
  /**
   * Given to both results fragments in onBindFragment. A non-empty list is tagged, logged and
   * shown; a null or empty list collapses and hides the banner container.
   */
  private SearchAdvertisementListener advertisementListener = new SearchAdvertisementListener() {
    @Override
    public final void onAdvertisementsLoaded(List<Advertisement> advertisements) {
      if (!CollectionUtils.isEmpty(advertisements)) {
        for (Advertisement ad : advertisements) {
          // Each ad is tagged as a search ad with the keyword that is current when the list
          // arrives.
          ad.mType = AdType.SEARCH;
          ad.mKeyword = SearchFragment.this.keyword;
          ClientContent.ContentPackage package2 = new ClientContent.ContentPackage();
          ClientContent.BannerPackage bannerPackage = new ClientContent.BannerPackage();
          bannerPackage.identity = String.valueOf(ad.mId);
          package2.bannerPackage = bannerPackage;
          ClientContent.SearchResultPackage searchResultPackage = new ClientContent.SearchResultPackage();
          searchResultPackage.contentId = String.valueOf(ad.mId);
          searchResultPackage.contentType = 1;
          searchResultPackage.keyword = StringUtils.nullToEmpty(SearchFragment.this.keyword);
          package2.searchResultPackage = searchResultPackage;
          ClientEvent.ElementPackage elementPackage = new ClientEvent.ElementPackage();
          elementPackage.name = "search_banner";
          elementPackage.type = 16;
          elementPackage.action = 851;
          ClientEvent.ShowEvent showEvent = new ClientEvent.ShowEvent();
          showEvent.action = 1;
          showEvent.contentPackage = package2;
          showEvent.elementPackage = elementPackage;
          showEvent.status = 1;
          showEvent.type = 5;
          MainApplication.getLogManager().reportShowEvent(showEvent);
        }
        // Drops the pager's old page views before it is handed the new ads.
        BannerViewPager bannerViewPager = SearchFragment.this.mBannerViewPager;
        if (bannerViewPager.pageViews != null) {
          bannerViewPager.pageViews.clear();
        }
        SearchFragment.this.mBannerViewPager.setAds(advertisements, SearchFragment.this.mAdvertisementLayout);
        // Stops any earlier height animation before a new one may start; its update listeners are
        // removed first.
        if (SearchFragment.this.heightAnimator != null) {
          SearchFragment.this.heightAnimator.removeAllUpdateListeners();
          SearchFragment.this.heightAnimator.cancel();
          SearchFragment.this.heightAnimator = null;
        }
        int finalHeight;
        // The first ad's size alone sets the banner height for the whole pager.
        int adWidth = advertisements.get(0).mWidth;
        int adHeight = advertisements.get(0).mHeight;
        // Example: with a screen width of 1080 and a 720x240 ad, the pager height is 1080*240/720
        // = 360. The container gets 360 plus the bottom padding dimension. Multiplying before
        // dividing keeps integer precision.
        if (adWidth > 0 && adHeight > 0) {
          // Scale the banner to the screen width, keeping the ad's aspect ratio
          SearchFragment.this.mBannerViewPager.getLayoutParams().height = DisplayUtils
              .getScreenWidth(MainApplication.getInstance()) * adHeight / adWidth;
          finalHeight = adHeight * DisplayUtils
              .getScreenWidth(MainApplication.getInstance()) / adWidth + SearchFragment.this.getResources()
              .getDimensionPixelSize(Dimen.search_banner_padding_bottom);
        } else {
          finalHeight = SearchFragment.this.getResources()
              .getDimensionPixelSize(Dimen.search_banner_height);
        }
        // If the container is already open and visible, the new height is applied at once without
        // animation.
        if (SearchFragment.this.mAdvertisementLayout.getLayoutParams().height != 0
            && SearchFragment.this.mAdvertisementLayout.getVisibility() == View.VISIBLE) {
          SearchFragment.this.mAdvertisementLayout.getLayoutParams().height = finalHeight;
        } else {
          // Otherwise the container grows linearly from 0 to finalHeight over 200 ms.
          SearchFragment.this.heightAnimator = ValueAnimator.ofInt(0, finalHeight);
          SearchFragment.this.heightAnimator.setDuration(200);
          SearchFragment.this.heightAnimator.setInterpolator(new LinearInterpolator());
          SearchFragment.this.heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
              ViewGroup.LayoutParams params = SearchFragment.this.mAdvertisementLayout.getLayoutParams();
              // Setting the params again on every frame makes the view lay out anew at the
              // animated height.
              params.height = (Integer) animation.getAnimatedValue();
              SearchFragment.this.mAdvertisementLayout.setLayoutParams(params);
            }
          });
          SearchFragment.this.heightAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationStart(Animator animation) {
              // The container becomes visible at height 0 so it does not appear at full size
              // before the first frame.
              SearchFragment.this.mAdvertisementLayout.getLayoutParams().height = 0;
              SearchFragment.this.mAdvertisementLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public final void onAnimationEnd(Animator animation) {
              // Pins the exact target height once the animation ends.
              SearchFragment.this.mAdvertisementLayout.getLayoutParams().height = finalHeight;
            }
          });
          SearchFragment.this.heightAnimator.start();
        }
      } else {
        // When no ads arrive, the container is collapsed and hidden.
        SearchFragment.this.mAdvertisementLayout.getLayoutParams().height = 0;
        SearchFragment.this.mAdvertisementLayout.setVisibility(View.GONE);
      }
    }
  };

  @Override
  public void onPause() {
    super.onPause();
    mSearchLayout.clearFocus();
  }

  @Override
  protected final int getLayoutResId() {
    return Layout2.kw_search_layout;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    ButterKnife.bind(this, view);
    mActionBar.configure(Drawable2.nav_btn_back_black, -1, StringRes.search);
    // When the QR code plugin is unavailable, the scan view is made invisible rather than gone, so
    // it keeps its space in the action bar.
    if (!PluginFactory.getPlugin(QRCodePlugin.class).isAvailable()) {
      view.findViewById(Id.right_tv).setVisibility(View.INVISIBLE);
    }
    // The initial hint matches tab 0, the same text that searchTabChangeListener sets for position
    // 0.
    if (PreferenceStore.isCustomIdEnabled()) {
      mSearchLayout.setSearchHint(StringRes.search_user_by_kwai_id);
    } else {
      mSearchLayout.setSearchHint(StringRes.search_user);
    }
    mSearchLayout.setSearchTipsFormatRes(StringRes.search_relative_user);
    mSearchLayout.setSearchListener(searchListener);
    mSearchLayout.setShowSearchTips(true);
    // The search layout creates the history fragment on demand. It starts on this pager's current
    // tab, and swiping its own tabs selects the same tab here.
    mSearchLayout
        .setSearchHistoryFragmentCreator(new SearchLayout.SearchHistoryFragmentCreator() {
          @Override
          public final BaseRecyclerFragment create(SearchLayout layout) {
            SearchHistoryFragment fragment = new SearchHistoryFragment();
            fragment.setSearchListener(layout);
            fragment.setInitialTabIndex(SearchFragment.this.getCurrentItem());
            fragment.pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
              @Override
              public final void onPageSelected(int position) {
                SearchFragment.this.selectTab(position);
              }
            };
            return fragment;
          }
        });
    // Hands searchTabChangeListener to the host as its pager listener.
    pageChangeListener = searchTabChangeListener;
    tabLayout.setMode(1);
    ((CustomViewPager) viewPager).setOnEdgeSlideListener(new CustomViewPager.OnEdgeSlideListener() {
      @Override
      public final void onLeftEdgeSlide() {
        SearchFragment.this.getActivity().finish();
      }

      @Override
      public final void onRightEdgeSlide() {
      }
    });
    QCurrentUser.getInstance();
    // Deep links kwai://search/user and kwai://search/tag open the matching tab
    Intent params = getActivity().getIntent();
    // Without intent data, no deep-link tab is selected.
    if (params == null || params.getData() == null) {
      return;
    }
    Uri uri = params.getData();
    if ("kwai".equals(uri.getScheme())) {
      if ("search".equals(uri.getHost())) {
        // Any other last path segment leaves the tab unchanged.
        if ("user".equals(uri.getLastPathSegment())) {
          this.selectTab(0);
        } else if ("tag".equals(uri.getLastPathSegment())) {
          this.selectTab(1);
        }
      }
    }
  }

  @OnClick({R.id.record_hint_tv})
  public final void openQRCodeScanActivity() {
    ClientEvent.ElementPackage elementPackage = new ClientEvent.ElementPackage();
    elementPackage.type = 1;
    elementPackage.name = "search_scan_qr_code";
    MainApplication.getLogManager().setElementPackage(mScanQRCode, elementPackage).reportClick(mScanQRCode, 1);
    PluginFactory.getPlugin(QRCodePlugin.class).startQRCodeActivity((GifshowActivity) getActivity());
    StatLogger.log("search_qrcode_scan");
  }

  /**
   * Sends the stored keyword to the current tab page, marked as not from history. It does nothing
   * while the fragment is not added, and the current page must implement SearchQueryListener.
   */
  final void search(String tab) {
    if (isAdded()) {
      ((SearchQueryListener) getCurrentFragment()).onSearch(this.keyword, false, tab);
    }
  }

  @Override
  public final List<TabDelegate> getTabItems() {
    List<TabDelegate> tabItems = new ArrayList<>();
    View view = DisplayUtils.inflate(getActivity(), Layout2.ks_tab_item);
    PagerSlidingTabStrip.TabView tabView = new PagerSlidingTabStrip.TabView(getString(StringRes.user), view);
    ((TextView) view.findViewById(Id.tab_text)).setText(StringRes.user);
    tabItems.add(new SearchTabItem(tabView, SearchTabFragment.class));
    tabItems.add(new SearchTabItem(new PagerSlidingTabStrip.TabView(
        getString(StringRes.tag), getString(StringRes.tag)), SearchTabFragment.class));
    return tabItems;
  }

  @Override
  public final int getPageType() {
    int place;
    Fragment fragment = getCurrentFragment().getChildFragmentManager()
        .findFragmentById(Id.content_fragment);
    if ((fragment instanceof SearchRecommendUserFragment)) {
      place = 1;
    } else {
      if ((fragment instanceof SearchUserFragment)) {
        place = 2;
      } else {
        place = super.getPageType();
      }
    }
    return place;
  }

  @Override
  public final int getPageIndex() {
    return 8;
  }

  @Override
  public final int getPageCount() {
    BaseRecyclerFragment current = (BaseRecyclerFragment) getCurrentFragment();
    return current != null ? current.getPageCount() : 24;
  }

  @Override
  public final String getPageName() {
    return "ks://addfriend";
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    MainApplication.getRefWatcher().watch(this);
  }

  /**
   * When the host binds a tab page, this delegate gives it its recommendation and results children
   * and connects the results child to advertisementListener.
   */
  private final class SearchTabItem
      extends TabDelegate {
    public SearchTabItem(PagerSlidingTabStrip.TabView node, Class fragmentClass) {
      super(node, fragmentClass, null);
    }

    @Override
    public final void onBindFragment(int position, Fragment fragment) {
      switch (position) {
        case 0: {
          if (SearchFragment.this.userFragment == null) {
            SearchFragment.this.userFragment = new SearchUserFragment();
          }
          SearchTabFragment tabFragment = (SearchTabFragment) fragment;
          // Each bind gets a new recommendation fragment but the shared results fragment, placed
          // at indices 0 and 1 as showChildFragment expects.
          tabFragment.tabFragments = Arrays
              .asList(new RecyclerFragment[]{new SearchRecommendUserFragment(), SearchFragment.this.userFragment});
          SearchFragment.this.userFragment.searchCallback = SearchFragment.this.advertisementListener;
          // If search is already open, the newly bound page switches straight to its results
          // child.
          if (SearchFragment.this.searchActive) {
            ((SearchTabFragment) fragment).showChildFragment(1);
          }
          break;
        }
        case 1: {
          if (SearchFragment.this.tagFragment == null) {
            SearchFragment.this.tagFragment = new SearchTagFragment();
          }
          SearchTabFragment tabFragment = (SearchTabFragment) fragment;
          tabFragment.tabFragments = Arrays
              .asList(new RecyclerFragment[]{new SearchRecommendTagFragment(), SearchFragment.this.tagFragment});
          // The tag results fragment gets the same ad listener, through a field with a different
          // name from the user one.
          SearchFragment.this.tagFragment.listener = SearchFragment.this.advertisementListener;
          if (SearchFragment.this.searchActive) {
            ((SearchTabFragment) fragment).showChildFragment(1);
          }
          break;
        }
      }
    }
  }
}
