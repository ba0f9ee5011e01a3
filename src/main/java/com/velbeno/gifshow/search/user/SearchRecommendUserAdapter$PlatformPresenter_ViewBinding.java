/*
 * ButterKnife binding for PlatformPresenter. The constructor looks up the icon, name and root
 * views in source by their AppResources ids and fails if a view is missing or has the wrong type.
 * It routes debounced clicks on the root view to onPlatformClick. unbind clears those fields and
 * the listener.
 */
package com.velbeno.gifshow.search.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velbeno.gifshow.AppResources;

public class SearchRecommendUserAdapter$PlatformPresenter_ViewBinding implements Unbinder {
    private SearchRecommendUserAdapter.PlatformPresenter target;
    /**
     * Kept so unbind can remove the click listener after the target's fields are cleared.
     */
    private View clickView;

    public SearchRecommendUserAdapter$PlatformPresenter_ViewBinding(final SearchRecommendUserAdapter.PlatformPresenter target, View source) {
        this.target = target;
        target.mPlatformIconView = Utils.findRequiredViewAsType(source, AppResources.Id.platform_icon, "field 'mPlatformIconView'", ImageView.class);
        target.mPlatformNameView = Utils.findRequiredViewAsType(source, AppResources.Id.platform_name, "field 'mPlatformNameView'", TextView.class);
        View view;
        // The description string names both the field and the click method, so a failed lookup
        // tells which binding needed the view.
        view = Utils.findRequiredView(source, AppResources.Id.item_root, "field 'mPlatformRootView' and method 'onPlatformClick'");
        target.mPlatformRootView = view;
        clickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onPlatformClick();
            }
        });
    }

    @Override
    public void unbind() {
        SearchRecommendUserAdapter.PlatformPresenter target = this.target;
        if (target == null) {
            // A second unbind throws, because the first one sets target to null.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mPlatformIconView = null;
        target.mPlatformNameView = null;
        target.mPlatformRootView = null;
        clickView.setOnClickListener(null);
        clickView = null;
    }
}
