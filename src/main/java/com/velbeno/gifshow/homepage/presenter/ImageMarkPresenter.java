/*
 * Shows a type badge on a feed item's image_mark view for image posts and hides it for all others.
 * QPhoto's isVideo and isAtlas checks pick one of three drawables, and those two matched cases
 * also prefetch a cover through PhotoDetailFragment.
 */
package com.velbeno.gifshow.homepage.presenter;

import android.widget.ImageView;

import com.velbeno.gifshow.AppResources.Drawable2;
import com.velbeno.gifshow.AppResources.Id;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.recycler.Presenter;
import com.velbeno.gifshow.recycler.fragment.PhotoDetailFragment;

public final class ImageMarkPresenter extends Presenter {
    @Override
    protected final void onBind(Object model, Object callerContext) {
        QPhoto qPhoto = (QPhoto) model;
        // Hidden first (8 is GONE), so a recycled view never keeps a badge from an earlier item.
        findViewById(Id.image_mark).setVisibility(8);
        if (qPhoto.isImage()) {
            ImageView imageView = (ImageView) findViewById(Id.image_mark);
            if (QPhoto.isVideo((QPhoto) model)) {
                imageView.setImageResource(Drawable2.tag_icon_atlas);
                PhotoDetailFragment.prefetchCovers(0, (QPhoto) model, 1);
            } else if (QPhoto.isAtlas((QPhoto) this.model)) {
                imageView.setImageResource(Drawable2.tag_icon_longfigure);
                PhotoDetailFragment.prefetchCovers(0, (QPhoto) model, 1);
            } else {
                imageView.setImageResource(Drawable2.tag_icon_picture);
            }
            imageView.setVisibility(0);
        }
    }
}
