/*
 * Attaches a debounced click handler to the item_root view found in the given view, forwarding
 * each click to the listener's onItemClick, and removes the handler in unbind. No fields of the
 * target are set. Only the root view is retained, so the handler can be detached later.
 */
package com.velbeno.gifshow.music.localmusicupload;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velbeno.gifshow.AppResources.Id;

public class MineMusicAdapter$UploadedMusicItemClickListener_ViewBinding implements Unbinder {
    private MineMusicAdapter.UploadedMusicItemClickListener target;
    private View itemRootView;

    public MineMusicAdapter$UploadedMusicItemClickListener_ViewBinding(final MineMusicAdapter.UploadedMusicItemClickListener target, View view) {
        this.target = target;
        View itemRoot = Utils.findRequiredView(view, Id.item_root, "method 'onItemClick'");
        this.itemRootView = itemRoot;
        itemRoot.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onItemClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        // A repeat unbind throws because the first call already cleared target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        itemRootView.setOnClickListener((View.OnClickListener) null);
        itemRootView = null;
    }
}
