/*
 * An event posted on EventBus when a feed cover finishes loading, carrying the photo and that
 * load's decode profile, which may be null.
 */
package com.velbeno.gifshow.homepage.presenter;

import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.image.tools.DecodeProfile;

public final class CoverPhotoEvent {
    public final DecodeProfile imageContext;
    public final QPhoto photo;

    public CoverPhotoEvent(QPhoto qPhoto, DecodeProfile decodeProfile) {
        this.photo = qPhoto;
        this.imageContext = decodeProfile;
    }
}
