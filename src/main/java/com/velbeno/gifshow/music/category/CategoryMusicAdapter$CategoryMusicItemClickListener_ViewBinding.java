/*
 * Wires clicks on three views of a music item to the listener's methods, and detaches them in
 * unbind.
 */
package com.velbeno.gifshow.music.category;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velbeno.gifshow.AppResources;

/**
 * Routes clicks on the item root, the contributor button and the description to the listener. A
 * missing view id throws at bind time.
 */
public class CategoryMusicAdapter$CategoryMusicItemClickListener_ViewBinding implements Unbinder {
    private CategoryMusicAdapter.CategoryMusicItemClickListener target;
    private View itemRootView;
    private View contributorInfoView;
    private View descriptionView;

    public CategoryMusicAdapter$CategoryMusicItemClickListener_ViewBinding(final CategoryMusicAdapter.CategoryMusicItemClickListener target, View source) {
        this.target = target;
        // The quoted method name goes into the exception message when the view is missing.
        this.itemRootView = Utils.findRequiredView(source, AppResources.Id.item_root, "method 'OnItemClick'");
        // ButterKnife's debouncing listener drops clicks that arrive before the previous click has
        // been released on the main thread, so a fast double tap calls the target once.
        itemRootView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View view) {
                target.OnItemClick(view);
            }
        });
        this.contributorInfoView = Utils.findRequiredView(source, AppResources.Id.contributor_info_btn, "method 'showContributorInfo'");
        contributorInfoView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View view) {
                target.showContributorInfo(view);
            }
        });
        // Clicking the description calls showArtist, not a description handler.
        this.descriptionView = Utils.findRequiredView(source, AppResources.Id.description, "method 'showArtist'");
        descriptionView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View view) {
                target.showArtist(view);
            }
        });
    }

    @Override
    public void unbind() {
        // Calling unbind a second time throws, because target is cleared on the first call.
        if (this.target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            // Removing each listener also drops the anonymous classes' reference to target.
            itemRootView.setOnClickListener(null);
            itemRootView = null;
            contributorInfoView.setOnClickListener(null);
            contributorInfoView = null;
            descriptionView.setOnClickListener(null);
            descriptionView = null;
        }
    }
}
