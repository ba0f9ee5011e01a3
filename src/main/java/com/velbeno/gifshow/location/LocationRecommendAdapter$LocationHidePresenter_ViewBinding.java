/*
 * Wires a LocationHidePresenter to its row. The constructor fills the title and address fields
 * from the root view and makes the item_root view call onLocationHideClick when tapped. unbind
 * reverses both steps and throws if it is called a second time.
 */
package com.velbeno.gifshow.location;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velbeno.gifshow.AppResources;

public class LocationRecommendAdapter$LocationHidePresenter_ViewBinding implements Unbinder {
    private LocationRecommendAdapter.LocationHidePresenter target;
    /**
     * Kept so unbind can remove the listener from the same view it was set on.
     */
    private View itemRoot;

    public LocationRecommendAdapter$LocationHidePresenter_ViewBinding(LocationRecommendAdapter.LocationHidePresenter target, View source) {
        final LocationRecommendAdapter.LocationHidePresenter locationHidePresenter = target;
        this.target = locationHidePresenter;
        locationHidePresenter.mTitleView = Utils.findRequiredViewAsType(source, AppResources.Id.name_tv, "field 'mTitleView'", TextView.class);
        locationHidePresenter.mAddressView = Utils.findRequiredViewAsType(source, AppResources.Id.address_tv, "field 'mAddressView'", TextView.class);
        // source is reused to hold the item_root view, since the row root is no longer needed
        // after the two field lookups.
        source = Utils.findRequiredView(source, AppResources.Id.item_root, "method 'onLocationHideClick'");
        this.itemRoot = source;
        // The debouncing listener ignores taps that follow one another too quickly, so a double
        // tap does not run the hide action twice.
        source.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View clicked) {
                locationHidePresenter.onLocationHideClick();
            }
        });
    }

    @Override
    public void unbind() {
        LocationRecommendAdapter.LocationHidePresenter target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mTitleView = null;
        target.mAddressView = null;
        // Detaching the listener stops later taps from reaching a presenter whose fields are now
        // null.
        this.itemRoot.setOnClickListener(null);
        this.itemRoot = null;
    }
}
