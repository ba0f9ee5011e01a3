// Stand-in for the Twitter SDK's tweet composer. Its Builder gathers what the share code reads
// back from it: a the context, b the text, c the URL, d the image.
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.net.Uri;

import java.net.URL;

public class TweetComposer {
    private TweetComposer() {
    }

    public static class Builder {
        public final Context a;
        public String b;
        public URL c;
        public Uri d;

        public Builder(Context context) {
            this.a = context;
        }

        public Builder text(String text) {
            this.b = text;
            return this;
        }

        public Builder url(URL url) {
            this.c = url;
            return this;
        }

        public Builder image(Uri image) {
            this.d = image;
            return this;
        }
    }
}
