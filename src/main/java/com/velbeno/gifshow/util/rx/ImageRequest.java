package com.velbeno.gifshow.util.rx;

import android.os.Bundle;

import java.io.File;

/**
 * What RxImageSupplier is asked for: how to pick the image, where to write it, the picker's
 * title and, for a cropped image, the crop settings.
 */
public final class ImageRequest {

    final RxImageSupplier.Style style;
    final File output;
    final int title;
    final Bundle cropExtras;

    ImageRequest(Builder builder) {
        this.style = builder.style;
        this.output = builder.output;
        this.title = builder.title;
        this.cropExtras = builder.cropExtras;
    }

    public static final class Builder {
        private RxImageSupplier.Style style = RxImageSupplier.Style.GRID;
        private File output;
        private int title;
        private Bundle cropExtras;

        public Builder style(RxImageSupplier.Style style) {
            this.style = style;
            return this;
        }

        public Builder output(File output) {
            this.output = output;
            return this;
        }

        /**
         * @param title the string resource of the picker's title
         */
        public Builder title(int title) {
            this.title = title;
            return this;
        }

        /**
         * The extras of the crop screen, e.g. "aspectX", "aspectY" and "output"; none for no crop.
         */
        public Builder cropExtras(Bundle cropExtras) {
            this.cropExtras = cropExtras;
            return this;
        }

        public ImageRequest build() {
            return new ImageRequest(this);
        }
    }
}
