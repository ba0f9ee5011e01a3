/*
 * Connects SearchFragment's view fields to its layout with ButterKnife. The constructor looks up
 * each required view by id and assigns it to the fragment. It also attaches a debounced click
 * listener to the scan view that calls openQRCodeScanActivity. unbind clears those fields and the
 * listener, and it may run only once.
 */
package com.velbeno.gifshow.search;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velbeno.gifshow.AppResources.Id;
import com.velbeno.gifshow.homepage.wiget.BannerViewPager;
import com.velbeno.gifshow.widget.KwaiActionBar;
import com.velbeno.gifshow.widget.search.SearchLayout;

public class SearchFragment_ViewBinding implements Unbinder {
  private SearchFragment target;
  private View clickListenerView;

  public SearchFragment_ViewBinding(final SearchFragment finder, View source) {
    this.target = finder;
    // findRequiredViewAsType throws if the view is missing or has the wrong type; the description
    // string names the field in that error.
    finder.mSearchLayout = Utils
        .findRequiredViewAsType(source, Id.search_layout, "field 'mSearchLayout'", SearchLayout.class);
    finder.mActionBar = Utils.findRequiredViewAsType(source, Id.title_root, "field 'mActionBar'", KwaiActionBar.class);
    finder.mAdvertisementLayout = Utils.findRequiredView(source, Id.banner_container_layout, "field 'mAdvertisementLayout'");
    finder.mBannerViewPager = Utils.findRequiredViewAsType(source, Id.banner_container, "field 'mBannerViewPager'", BannerViewPager.class);
    finder.mFragmentContainer = Utils.findRequiredView(source, Id.tabs_container, "field 'mFragmentContainer'");
    finder.mScanQRCode = Utils.findRequiredView(source, Id.right_tv, "field 'mScanQRCode' and method 'openQRCodeScanActivity'");
    // The view is kept here so that unbind can remove its click listener even after the fragment
    // field is cleared.
    this.clickListenerView = finder.mScanQRCode;
    this.clickListenerView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View view) {
        finder.openQRCodeScanActivity();
      }
    });
  }

  @Override
  public void unbind() {
    SearchFragment finder = this.target;
    // A second unbind throws, because the first one set target to null.
    if (finder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;
    finder.mSearchLayout = null;
    finder.mActionBar = null;
    finder.mAdvertisementLayout = null;
    finder.mBannerViewPager = null;
    finder.mFragmentContainer = null;
    finder.mScanQRCode = null;
    this.clickListenerView.setOnClickListener(null);
    this.clickListenerView = null;
  }
}
