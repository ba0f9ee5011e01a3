package com.velbeno.gifshow.image;

import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.image.tools.DecodeProfile;
import com.velbeno.gifshow.image.tools.ImageSource;

/**
 * The caller context of an image request: where the image is shown and for which photo.
 * ImageStatListener reads it when the request ends.
 */
public final class CoverImage {
    public ImageSource source;
    public String url;
    public String tag;
    public String photoId;
    public String bizId;
    public Object extra;
    /**
     * Set by the decoder once the image is decoded, null before.
     */
    public DecodeProfile decodeProfile;

    public static final class CoverImageBuilder {
        public ImageSource imageSource;
        public String url;
        public String photoId;
        public String bizId;
        public Object extra;
        private String tag;

        /**
         * Takes the photo's id and its experiment tag.
         */
        public CoverImageBuilder setPhoto(QPhoto photo) {
            if (photo != null) {
                this.photoId = photo.entity.photoId;
                this.tag = photo.entity.expTag;
            }
            return this;
        }

        public CoverImageBuilder withPhoto(QPhoto photo) {
            return this.setPhoto(photo);
        }

        public CoverImage build() {
            CoverImage coverImage = new CoverImage();
            coverImage.source = this.imageSource;
            coverImage.url = this.url;
            coverImage.tag = this.tag;
            coverImage.photoId = this.photoId;
            coverImage.bizId = this.bizId;
            coverImage.extra = this.extra;
            return coverImage;
        }
    }
}
