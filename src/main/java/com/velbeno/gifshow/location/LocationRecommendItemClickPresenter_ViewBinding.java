/*
 * Connects a LocationRecommendItemClickPresenter to its row by making the item_root view call
 * onItemClick on debounced taps. unbind removes that listener, drops both references and throws if
 * it is called again.
 */
package com.velbeno.gifshow.location;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velbeno.gifshow.AppResources;

public class LocationRecommendItemClickPresenter_ViewBinding implements Unbinder {
    private LocationRecommendItemClickPresenter target;
    private View itemRoot;

    public LocationRecommendItemClickPresenter_ViewBinding(LocationRecommendItemClickPresenter target, View source) {
        final LocationRecommendItemClickPresenter locationRecommendItemClickPresenter = target;
        this.target = locationRecommendItemClickPresenter;
        // The root view parameter is reassigned to the item_root child and kept in itemRoot so
        // that unbind can detach the listener.
        source = Utils.findRequiredView(source, AppResources.Id.item_root, "method 'onItemClick'");
        this.itemRoot = source;
        source.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View clicked) {
                locationRecommendItemClickPresenter.onItemClick();
            }
        });
    }

    @Override
    public void unbind() {
        // Only the target reference is checked and cleared, since this binding assigns no
        // presenter fields.
        if (this.target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        this.itemRoot.setOnClickListener(null);
        this.itemRoot = null;
    }
}
