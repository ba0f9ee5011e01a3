/*
 * Finds PickerCityFragment's two gallery RecyclerViews and its cancel and OK TextViews by id in
 * the given root and assigns them to the fragment's fields; unbind sets those fields back to null.
 */
package com.velbeno.gifshow.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velbeno.gifshow.AppResources;

public class PickerCityFragment_ViewBinding implements Unbinder {
  private PickerCityFragment target;

  public PickerCityFragment_ViewBinding(PickerCityFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException when a view is absent or has the wrong
    // type, so the layout must contain all four ids.
    target.mProvinceRecyclerView = Utils.findRequiredViewAsType(source, AppResources.Id.province_list, "field 'mProvinceRecyclerView'", RecyclerView.class);
    target.mCityRecyclerView = Utils.findRequiredViewAsType(source, AppResources.Id.city_list, "field 'mCityRecyclerView'", RecyclerView.class);
    target.mCancelTv = Utils.findRequiredViewAsType(source, AppResources.Id.dialog_cancel, "field 'mCancelTv'", TextView.class);
    target.mOkTv = Utils.findRequiredViewAsType(source, AppResources.Id.dialog_ok, "field 'mOkTv'", TextView.class);
  }

  @Override
  public void unbind() {
    PickerCityFragment target = this.target;
    // A second unbind call throws because target was set to null by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProvinceRecyclerView = null;
    target.mCityRecyclerView = null;
    target.mCancelTv = null;
    target.mOkTv = null;
  }
}
