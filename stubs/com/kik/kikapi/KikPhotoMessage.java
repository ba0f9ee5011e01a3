// Stand-in for the Kik API's photo message: its link opens the Kik app with an image URL and a
// caption, when Kik is installed.
package com.kik.kikapi;

import android.content.Context;
import android.net.Uri;

public class KikPhotoMessage {
    private final String imageUrl;
    private final String caption;

    public KikPhotoMessage(Context context, String imageUrl, String caption) throws IllegalArgumentException {
        this.imageUrl = imageUrl;
        this.caption = caption;
    }

    public String linkRepresentation() {
        Uri.Builder link = Uri.parse("kik-share://kik.com/send/photo").buildUpon();
        if (imageUrl != null) {
            link.appendQueryParameter("image_url", imageUrl);
        }
        if (caption != null) {
            link.appendQueryParameter("text", caption);
        }
        return link.build().toString();
    }
}
