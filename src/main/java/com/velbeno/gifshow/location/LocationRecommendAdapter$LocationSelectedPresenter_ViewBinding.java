/*
 * Wires a LocationSelectedPresenter to its row. The constructor fills the title, address and
 * check-mark fields from the root view and routes taps on the item_root view to
 * onLocationSelectedClick through a debouncing listener. unbind nulls all three fields, detaches
 * that listener and throws on a second call.
 */
package com.velbeno.gifshow.location;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velbeno.gifshow.AppResources;

public class LocationRecommendAdapter$LocationSelectedPresenter_ViewBinding implements Unbinder {
    private LocationRecommendAdapter.LocationSelectedPresenter target;
    private View itemRoot;

    public LocationRecommendAdapter$LocationSelectedPresenter_ViewBinding(LocationRecommendAdapter.LocationSelectedPresenter target, View source) {
        final LocationRecommendAdapter.LocationSelectedPresenter locationSelectedPresenter = target;
        this.target = locationSelectedPresenter;
        locationSelectedPresenter.mTitleView = Utils.findRequiredViewAsType(source, AppResources.Id.name_tv, "field 'mTitleView'", TextView.class);
        locationSelectedPresenter.mAddressView = Utils.findRequiredViewAsType(source, AppResources.Id.address_tv, "field 'mAddressView'", TextView.class);
        // The check-mark image is required just like the text views, so a row layout without
        // checked_iv fails here when the binding is built.
        locationSelectedPresenter.mCheckedView = Utils.findRequiredViewAsType(source, AppResources.Id.checked_iv, "field 'mCheckedView'", ImageView.class);
        // The root view parameter now holds the item_root child, which is kept in itemRoot for
        // unbind.
        source = Utils.findRequiredView(source, AppResources.Id.item_root, "method 'onLocationSelectedClick'");
        this.itemRoot = source;
        source.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View clicked) {
                locationSelectedPresenter.onLocationSelectedClick();
            }
        });
    }

    @Override
    public void unbind() {
        LocationRecommendAdapter.LocationSelectedPresenter target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mTitleView = null;
        target.mAddressView = null;
        target.mCheckedView = null;
        // The listener is removed before the reference is dropped, so the view cannot call back
        // into a presenter that has already been cleared.
        this.itemRoot.setOnClickListener(null);
        this.itemRoot = null;
    }
}
