/*
 * Wires an AlbumListPresenter to its row view. The constructor finds the label, photo count and
 * image views in source and puts them into the presenter's fields, then makes a click on the item
 * root call selectAlbum through a debouncing listener. unbind undoes all of this and may run only
 * once per binding.
 */
package com.velbeno.gifshow.activity.record;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.image.KwaiImageView;

public class AlbumListFragment$AlbumListPresenter_ViewBinding implements Unbinder {
    private AlbumListFragment.AlbumListPresenter target;
    private View itemRootView;

    public AlbumListFragment$AlbumListPresenter_ViewBinding(final AlbumListFragment.AlbumListPresenter target, View source) {
        this.target = target;
        // The quoted text only names the target in the error thrown when the id is missing or the
        // view has the wrong type.
        target.mLabelView = Utils.findRequiredViewAsType(source, AppResources.Id.label, "field 'mLabelView'", TextView.class);
        target.mPhotoCountView = Utils.findRequiredViewAsType(source, AppResources.Id.photo_count, "field 'mPhotoCountView'", TextView.class);
        target.mImageView = Utils.findRequiredViewAsType(source, AppResources.Id.icon, "field 'mImageView'", KwaiImageView.class);
        View view;
        view = Utils.findRequiredView(source, AppResources.Id.item_root, "method 'selectAlbum'");
        // Kept so unbind can detach the listener from this view.
        itemRootView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.selectAlbum();
            }
        });
    }

    @Override
    public void unbind() {
        AlbumListFragment.AlbumListPresenter target = this.target;
        // target is cleared first, so a second unbind fails here instead of touching fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mLabelView = null;
        target.mPhotoCountView = null;
        target.mImageView = null;

        itemRootView.setOnClickListener(null);
        itemRootView = null;
    }
}
