/*
 * Routes debounced taps on a search row's item_root view to
 * LocationSearchItemClickPresenter.onItemClick. unbind detaches the listener, drops both
 * references and refuses a second call.
 */
package com.velbeno.gifshow.location;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velbeno.gifshow.AppResources;

public class LocationSearchItemClickPresenter_ViewBinding implements Unbinder {
    private LocationSearchItemClickPresenter target;
    private View itemRoot;

    public LocationSearchItemClickPresenter_ViewBinding(LocationSearchItemClickPresenter target, View source) {
        final LocationSearchItemClickPresenter locationSearchItemClickPresenter = target;
        this.target = locationSearchItemClickPresenter;
        // Reassigning source keeps the item_root view in itemRoot, the one view whose listener
        // unbind must clear.
        source = Utils.findRequiredView(source, AppResources.Id.item_root, "method 'onItemClick'");
        this.itemRoot = source;
        source.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View clicked) {
                locationSearchItemClickPresenter.onItemClick();
            }
        });
    }

    @Override
    public void unbind() {
        // No presenter fields are cleared here because the constructor assigned none.
        if (this.target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        this.itemRoot.setOnClickListener(null);
        this.itemRoot = null;
    }
}
