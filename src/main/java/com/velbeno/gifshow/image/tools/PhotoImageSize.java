/*
 * Picks a target size for a photo as a fraction of screen width, never wider than the photo
 * itself, with the height following an aspect ratio.
 */
package com.velbeno.gifshow.image.tools;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.utility.DisplayUtils;

public enum PhotoImageSize {

    LARGE(1),
    MIDDLE(0.5f),
    SMALL(0.33333334f);

    private final float mRatio;

    private PhotoImageSize(float ratio) {
        mRatio = ratio;
    }

    public final int getWidth(QPhoto photo) {
        // For example, MIDDLE on a 1080 px screen gives 540, while a photo 400 px wide caps the
        // result at 400.
        return Math.min((int) (mRatio * DisplayUtils.getScreenWidth(MainApplication.getInstance())), photo.getWidth());
    }

    public final int getHeight(QPhoto photo) {
        return getHeight(photo, (float) photo.getHeight() / photo.getWidth());
    }

    public final int getHeight(QPhoto photo,float aspectRatio) {
        return (int) ((getWidth(photo)) * aspectRatio);
    }
}
