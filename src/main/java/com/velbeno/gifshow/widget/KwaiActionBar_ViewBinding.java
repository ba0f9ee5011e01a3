/*
 * Binds KwaiActionBar's view fields and title-area click handler from a source view, and clears
 * them again on unbind. The buttons and title are optional and may stay null, while the title root
 * must exist.
 */
package com.velbeno.gifshow.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velbeno.gifshow.AppResources;

public class KwaiActionBar_ViewBinding implements Unbinder {
  private KwaiActionBar target;

  private View titleRootView;

  public KwaiActionBar_ViewBinding(KwaiActionBar target, View source) {
    this.target = target;

    // findViewById leaves the field null when the id is absent, and KwaiActionBar checks for null
    // before each use.
    target.mLeftButton = source.findViewById(AppResources.Id.left_btn);
    target.mRightButton = source.findViewById(AppResources.Id.right_btn);
    target.mTitleTextView = Utils.findOptionalViewAsType(source, AppResources.Id.title_tv, "field 'mTitleTextView'", TextView.class);
    // Required lookup: ButterKnife throws if the view is missing, naming the method that needed
    // it.
    titleRootView = Utils.findRequiredView(source, AppResources.Id.title_root, "method 'onActionBarClick'");
    // ButterKnife's debouncing listener ignores further clicks that arrive before the current one
    // is finished, so rapid taps don't stack scroll-to-top calls.
    titleRootView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onActionBarClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    KwaiActionBar target = this.target;
    // A second unbind fails fast instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLeftButton = null;
    target.mRightButton = null;
    target.mTitleTextView = null;

    titleRootView.setOnClickListener(null);
    titleRootView = null;
  }
}
