/*
 * Wires the item_root view of a row to CategoryMusicItemClickListener.onItemClick through a
 * debouncing click listener, and removes that wiring on unbind.
 */
package com.velbeno.gifshow.music.localmusicupload;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velbeno.gifshow.AppResources;

public class PersonalUploadMusicAdapter$CategoryMusicItemClickListener_ViewBinding
implements Unbinder {
    private PersonalUploadMusicAdapter.CategoryMusicItemClickListener target;
    private View itemView;

    public PersonalUploadMusicAdapter$CategoryMusicItemClickListener_ViewBinding(final PersonalUploadMusicAdapter.CategoryMusicItemClickListener categoryMusicItemClickListener, View view) {
        this.target = categoryMusicItemClickListener;
        // findRequiredView throws if the layout lacks item_root; the string names the method in
        // that error.
        view = Utils.findRequiredView(view, AppResources.Id.item_root, "method 'onItemClick'");
        this.itemView = view;
        // Ignores repeat clicks that arrive right after an accepted one.
        view.setOnClickListener(new DebouncingOnClickListener(){

            @Override
            public final void doClick(View view) {
                categoryMusicItemClickListener.onItemClick(view);
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind throws, because the first one clears target.
        if (this.target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        // The view stops calling the listener once it is removed.
        this.itemView.setOnClickListener(null);
        this.itemView = null;
    }
}
