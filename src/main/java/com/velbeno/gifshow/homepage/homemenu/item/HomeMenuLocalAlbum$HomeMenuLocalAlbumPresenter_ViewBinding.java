package com.velbeno.gifshow.homepage.homemenu.item;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velbeno.gifshow.AppResources;

public class HomeMenuLocalAlbum$HomeMenuLocalAlbumPresenter_ViewBinding implements Unbinder {
    private HomeMenuLocalAlbum.HomeMenuLocalAlbumPresenter target;
    private View itemRootView;

    public HomeMenuLocalAlbum$HomeMenuLocalAlbumPresenter_ViewBinding(final HomeMenuLocalAlbum.HomeMenuLocalAlbumPresenter target, View view) {
        this.target = target;
        target.mNameView = Utils.findRequiredViewAsType(view, AppResources.Id.name, "field 'mNameView'", TextView.class);
        this.itemRootView = Utils.findRequiredView(view, AppResources.Id.item_root, "method 'onLocalAlbumItemClick'");
        this.itemRootView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onLocalAlbumItemClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        HomeMenuLocalAlbum.HomeMenuLocalAlbumPresenter target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mNameView = null;
        this.itemRootView.setOnClickListener(null);
        this.itemRootView = null;
    }
}
