package com.velbeno.plugin.media.player;

import com.facebook.imagepipeline.image.ImageInfo;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.image.CoverImage;
import com.velbeno.gifshow.image.tools.PhotoImageSize;

/**
 * Image callback tied to one photo and its cover image.
 */
public final class PhotoVideoPlayerView$7 extends com.facebook.drawee.controller.BaseControllerListener<ImageInfo> {
	final PhotoVideoPlayerView view;
	final QPhoto photo;
	final CoverImage coverImage;

	public PhotoVideoPlayerView$7(final PhotoVideoPlayerView view, final QPhoto photo, final CoverImage coverImage) {
		super();
		this.view = view;
		this.photo = photo;
		this.coverImage = coverImage;
	}

	@Override
	public final void onFailure(final String id, final Throwable t) {
		this.view.posterView.bindPhoto(this.photo, PhotoImageSize.LARGE, null, this.coverImage);
	}
}
