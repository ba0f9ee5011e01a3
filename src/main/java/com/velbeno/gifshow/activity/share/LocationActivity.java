/*
 * Lets the user pick a location for a share. A SearchLayout drives two fragments that take turns
 * in one container. Focusing the search box shows searchFragment, and leaving the search shows
 * locationFragment again. Typing clears locationFragment's current results, and submitting stores
 * the keyword and refreshes that fragment. On create the activity also asks MapPlugin for a
 * location fix if none is cached. A layout listener on the root view keeps track of whether the
 * soft keyboard appears to be open.
 */
package com.velbeno.gifshow.activity.share;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kwai.intl.R;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.location.LocationRecommendFragment;
import com.velbeno.gifshow.location.LocationSearchFragment;
import com.velbeno.gifshow.plugin.impl.PluginFactory;
import com.velbeno.gifshow.plugin.impl.map.MapPlugin;
import com.velbeno.gifshow.util.SwipeBinder;
import com.velbeno.gifshow.widget.KwaiActionBar;
import com.velbeno.gifshow.widget.search.SearchLayout;
import com.velbeno.gifshow.widget.search.SearchListener;
import com.velbeno.gifshow.widget.search.SearchListenerAdapter;
import com.velbeno.utility.DisplayUtils;

public class LocationActivity
  extends GifshowActivity
{
  /**
   * The fragment switchFragment last committed. It is compared by identity so the same fragment is
   * never replaced with itself.
   */
  private Fragment currentFragment;
  /**
   * Toggled by the root layout listener whenever the root's bottom edge moves by more than
   * keyboardThreshold.
   */
  boolean keyboardVisible;
  /**
   * 100dp in pixels, for example 300px on a density-3 screen. Smaller height changes are not
   * treated as the keyboard opening or closing.
   */
  int keyboardThreshold = DisplayUtils.dipToPx(MainApplication.getInstance(), 100.0F);
  private LocationSearchFragment locationFragment = new LocationSearchFragment();
  private SearchListener searchListener = new SearchListenerAdapter()
  {
    @Override
    public final void onSearchExit()
    {
      // Only switches back when another fragment is showing, which avoids committing a needless
      // transaction.
      if (LocationActivity.this.currentFragment != LocationActivity.this.locationFragment) {
        LocationActivity.this.switchFragment(LocationActivity.this.locationFragment);
      }
    }
    
    @Override
    public final void onSearchFocusChanged(boolean hasFocus)
    {
      // The hasFocus value is ignored, so both gaining and losing focus lead to searchFragment.
      // switchFragment does nothing if it is already shown.
      LocationActivity.this.switchFragment(LocationActivity.this.searchFragment);
    }
    
    @Override
    public final void onSearchSubmit(String keyword, boolean fromHistory, String source)
    {
      LocationSearchFragment fragment = LocationActivity.this.locationFragment;
      // The keyword is stored even when it is empty, so the fragment's next load sees the latest
      // input.
      fragment.keyword = keyword;
      if (TextUtils.isEmpty(keyword))
      {
        // modelAdapter can still be null before the fragment has built its list, hence the guard.
        if (fragment.modelAdapter != null) {
          fragment.modelAdapter.clear().notifyDataSetChanged();
        }
        return;
      }
      // refresh() needs the fragment's view. If the fragment is not attached yet, only the keyword
      // is stored and nothing is loaded now.
      if (fragment.getView() != null) {
        fragment.refresh();
      }
    }
    
    @Override
    public final void onSearch(String text)
    {
      if ((LocationActivity.this.locationFragment == null) || (LocationActivity.this.locationFragment.modelAdapter == null)) {
        return;
      }
      // Cancels any request still in flight before clearing, so late results cannot refill the
      // list with matches for old text.
      LocationActivity.this.locationFragment.getDataSource().cancel();
      LocationActivity.this.locationFragment.getDataSource().clearItems();
      LocationActivity.this.locationFragment.modelAdapter.clear();
      LocationActivity.this.locationFragment.modelAdapter.notifyDataSetChanged();
    }
  };
  private LocationRecommendFragment searchFragment = new LocationRecommendFragment();
  @BindView(R.id.copy_right_tip_tv)
  RelativeLayout mRootView;
  @BindView(R.id.seek_bar_container)
  SearchLayout mSearchLayout;
  
  @Override
  public final String getUrl()
  {
    return "ks://location";
  }
  
  @Override
  public void onBackPressed()
  {
    // The search layout gets the back press first, for example to leave search mode. The activity
    // closes only if it does not consume it.
    if (!this.mSearchLayout.handleBackPressed()) {
      super.onBackPressed();
    }
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    SwipeBinder.attachSwipeLayout(this);
    // The layout must be set before ButterKnife.bind and findViewById, or the bound views would
    // not exist yet.
    setContentView(AppResources.layout.location);
    ((KwaiActionBar) findViewById(AppResources.id.title_root)).configure(AppResources.drawable.nav_btn_back_black, -1, AppResources.string.share_location_title);
    ButterKnife.bind(this);
    // searchFragment is the first content shown. currentFragment starts null, so this commit
    // always happens.
    switchFragment(this.searchFragment);
    // A fresh fix is requested only when MapPlugin has no cached location.
    if (PluginFactory.getPlugin(MapPlugin.class).getLocation() == null) {
      PluginFactory.getPlugin(MapPlugin.class).updateLocation();
    }
    this.mSearchLayout.setSearchHint(getString(AppResources.string.share_location_search));
    this.mSearchLayout.setSearchHistoryFragmentCreator(new SearchLayout.SearchHistoryCreator()
    {
      @Override
      protected final String getHistoryKey()
      {
        // Stores this screen's search history under its own key, apart from other search boxes.
        return "share_photo_location";
      }
    });
    this.mSearchLayout.setSearchListener(this.searchListener);
    // Tracks whether the soft keyboard is shown from height changes of the root layout
    View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener()
    {
      @Override
      public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
      {
        // A change in width, such as a rotation or resize, is not read as the keyboard appearing.
        if (right != oldRight) {
          return;
        }
        if (view.getHeight() <= 0) {
          return;
        }
        // 0 is View.VISIBLE, so hidden or gone roots are ignored.
        if (view.getVisibility() != 0) {
          return;
        }
        // The bottom moving up by more than the threshold counts as the keyboard opening. For
        // example, with a 300px threshold, bottom going from 1920 to 1100 is an 820px rise.
        if (LocationActivity.this.keyboardThreshold < oldBottom - bottom)
        {
          if (LocationActivity.this.keyboardVisible) {
            return;
          }
          LocationActivity.this.keyboardVisible = true;
          return;
        }
        // The mirror case: the bottom dropping back down by more than the threshold counts as the
        // keyboard closing.
        if (bottom - oldBottom > LocationActivity.this.keyboardThreshold)
        {
          if (!LocationActivity.this.keyboardVisible) {
            return;
          }
          LocationActivity.this.keyboardVisible = false;
        }
      }
    };
    this.mRootView.addOnLayoutChangeListener(layoutChangeListener);
  }
  
  /**
   * Replaces whatever is in container_layout, tagged "list". The commit is asynchronous, but
   * currentFragment is updated at once so repeated calls see the new choice.
   */
  private void switchFragment(Fragment fragment)
  {
    if (this.currentFragment != fragment)
    {
      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      transaction.replace(AppResources.id.container_layout, fragment, "list");
      transaction.commit();
      this.currentFragment = fragment;
    }
  }
}
