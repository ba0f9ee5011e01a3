/*
 * Connects a share-platform grid row to its presenter. It looks up the row's check box and label,
 * stores them in the presenter's fields, routes check changes and debounced row clicks to the
 * presenter's handlers, and undoes all of this in unbind. The constructor does every lookup once,
 * and unbind may run only once after it.
 */
package com.velbeno.gifshow.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velbeno.gifshow.AppResources;

public class PublishSharePlatformGridFragment$SharePlatformPresenter_ViewBinding implements Unbinder {
    private PublishSharePlatformGridFragment.SharePlatformPresenter target;
    private View itemRootView;
    private View shareToButtonView;

    public PublishSharePlatformGridFragment$SharePlatformPresenter_ViewBinding(final PublishSharePlatformGridFragment.SharePlatformPresenter sharePlatformPresenter, View view) {
        this.target = sharePlatformPresenter;
        // findRequiredView fails instead of returning null when the id is absent, so a row layout
        // without the share button breaks at bind time. The same view is then cast to CheckBox and
        // kept so its listener can be detached later.
        View findRequiredView = Utils.findRequiredView(view, AppResources.id.share_to_button, "field 'mShareCheckView' and method 'onSharePlatformCheckChanged'");
        sharePlatformPresenter.mShareCheckView = Utils.castView(findRequiredView, AppResources.id.share_to_button, "field 'mShareCheckView'", CheckBox.class);
        this.shareToButtonView = findRequiredView;
        ((CompoundButton) findRequiredView).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
                sharePlatformPresenter.onSharePlatformCheckChanged(compoundButton, z);
            }
        });
        sharePlatformPresenter.mShareTextView = Utils.findRequiredViewAsType(view, AppResources.id.share_to_text, "field 'mShareTextView'", TextView.class);
        findRequiredView = Utils.findRequiredView(view, AppResources.id.item_root, "method 'onItemClick'");
        this.itemRootView = findRequiredView;
        // The debouncing listener drops a click that arrives in quick succession after another, so
        // rapid taps on the row produce a single onItemClick.
        findRequiredView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View view) {
                sharePlatformPresenter.onItemClick();
            }
        });
    }

    @Override
    public void unbind() {
        PublishSharePlatformGridFragment.SharePlatformPresenter sharePlatformPresenter = this.target;
        // A null target means unbind has already run, so a second call throws instead of touching
        // fields that are already cleared.
        if (sharePlatformPresenter == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        sharePlatformPresenter.mShareCheckView = null;
        sharePlatformPresenter.mShareTextView = null;
        ((CompoundButton) this.shareToButtonView).setOnCheckedChangeListener(null);
        this.shareToButtonView = null;
        this.itemRootView.setOnClickListener(null);
        this.itemRootView = null;
    }
}
