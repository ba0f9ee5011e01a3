/*
 * Turns the bound view into a back button: a click calls the activity's onBackPressed only while
 * the detail fragment is still added, and any exception from it is swallowed.
 */
package com.velbeno.gifshow.detail.player;

import android.view.View;

import com.common.mvp.presenter.PresenterBase;
import com.velbeno.gifshow.detail.PhotoDetailActivity.PhotoDetailParam;
import com.velbeno.gifshow.recycler.fragment.PhotoDetailFragment.DetailContext;

final class PhotoDetailBackPresenter extends PresenterBase {
  @Override
  public final void bindData(Object rawModel, final Object rawParams) {
    super.bindData((PhotoDetailParam)rawModel, rawParams);
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The params must be a DetailContext; the cast happens only at click time.
        DetailContext context = (DetailContext)rawParams;
        try {
          if (context.fragment.isAdded()) {
            context.activity.onBackPressed();
          }
        } catch (Exception e) {
        }
      }
    });
  }
}
