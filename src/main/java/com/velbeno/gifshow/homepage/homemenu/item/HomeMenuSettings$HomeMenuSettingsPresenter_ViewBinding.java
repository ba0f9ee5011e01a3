package com.velbeno.gifshow.homepage.homemenu.item;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velbeno.gifshow.AppResources;

public class HomeMenuSettings$HomeMenuSettingsPresenter_ViewBinding implements Unbinder {
    private HomeMenuSettings.HomeMenuSettingsPresenter target;
    private View itemRootView;

    public HomeMenuSettings$HomeMenuSettingsPresenter_ViewBinding(final HomeMenuSettings.HomeMenuSettingsPresenter target, View view) {
        this.target = target;
        target.mNameView = Utils.findRequiredViewAsType(view, AppResources.Id.name, "field 'mNameView'", TextView.class);
        target.mNotifyView = Utils.findRequiredViewAsType(view, AppResources.Id.notify, "field 'mNotifyView'", ImageView.class);
        this.itemRootView = Utils.findRequiredView(view, AppResources.Id.item_root, "method 'onSettingsItemClick'");
        this.itemRootView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onSettingsItemClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        HomeMenuSettings.HomeMenuSettingsPresenter target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mNameView = null;
        target.mNotifyView = null;
        this.itemRootView.setOnClickListener(null);
        this.itemRootView = null;
    }
}
