package com.velbeno.gifshow.activity;

import android.view.View;

import com.velbeno.gifshow.recycler.fragment.PhotoDetailFragment;

/**
 * Keeps the comment bar of a photo's detail page docked at the bottom: it slides in as the label
 * under the photo scrolls up past it, and stays in for an atlas, whose pictures scroll on their
 * own.
 */
public final class EditorHolderController {
    public final View editorHolder;
    private final View photoLabel;

    public EditorHolderController(View editorHolder, View photoLabel) {
        this.editorHolder = editorHolder;
        this.photoLabel = photoLabel;
    }

    public void update(PhotoDetailFragment fragment, boolean atlas) {
        editorHolder.setVisibility(View.VISIBLE);
        if (atlas) {
            editorHolder.setTranslationY(0);
            return;
        }
        int[] label = new int[2];
        int[] holder = new int[2];
        photoLabel.getLocationOnScreen(label);
        editorHolder.getLocationOnScreen(holder);
        int height = editorHolder.getHeight();
        // Where the bar's top is with no translation, against the bottom of the label.
        float restingTop = holder[1] - editorHolder.getTranslationY();
        float below = label[1] + photoLabel.getHeight() - restingTop;
        editorHolder.setTranslationY(Math.max(0, Math.min(height, below)));
    }
}
