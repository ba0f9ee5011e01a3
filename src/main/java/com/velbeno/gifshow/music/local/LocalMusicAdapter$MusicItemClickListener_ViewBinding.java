/*
 * Butter Knife binding that sends clicks on item_root to MusicItemClickListener.onItemClick and
 * removes that listener on unbind.
 */
package com.velbeno.gifshow.music.local;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velbeno.gifshow.R;

public class LocalMusicAdapter$MusicItemClickListener_ViewBinding implements Unbinder {
    private LocalMusicAdapter.MusicItemClickListener target;
    /**
     * Kept so unbind can detach the click listener from the same view.
     */
    private View itemRoot;

    public LocalMusicAdapter$MusicItemClickListener_ViewBinding(final LocalMusicAdapter.MusicItemClickListener target, View source) {
        this.target = target;
        View view = Utils.findRequiredView(source, R.id.item_root, "method 'onItemClick'");
        this.itemRoot = view;
        // DebouncingOnClickListener drops extra clicks that arrive in quick succession, so rapid
        // taps reach onItemClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View clickedView) {
                target.onItemClick(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        // Throws on a second unbind.
        if (this.target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        this.itemRoot.setOnClickListener(null);
        this.itemRoot = null;
    }
}
