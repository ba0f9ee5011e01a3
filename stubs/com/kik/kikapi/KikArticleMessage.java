// Stand-in for the Kik API's article message: its link opens the Kik app with a title, text,
// URL and preview image, when Kik is installed.
package com.kik.kikapi;

import android.content.Context;
import android.net.Uri;

public class KikArticleMessage {
    private final String title;
    private final String text;
    private final String url;
    private final String previewUrl;

    public KikArticleMessage(Context context, String title, String text, String url, String previewUrl) throws IllegalArgumentException {
        this.title = title;
        this.text = text;
        this.url = url;
        this.previewUrl = previewUrl;
    }

    public String linkRepresentation() {
        Uri.Builder link = Uri.parse("kik-share://kik.com/send/article").buildUpon();
        if (url != null) {
            link.appendQueryParameter("url", url);
        }
        if (title != null) {
            link.appendQueryParameter("title", title);
        }
        if (text != null) {
            link.appendQueryParameter("text", text);
        }
        if (previewUrl != null) {
            link.appendQueryParameter("image_url", previewUrl);
        }
        return link.build().toString();
    }
}
