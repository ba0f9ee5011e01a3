// Stand-in for Google+ share, holding only its builder: intent the share intent, activity the
// launching activity, streams the streams to share.
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

public final class PlusShare {
    private PlusShare() {
    }

    public static class Builder {
        public final Intent intent;
        public final Activity activity;
        public ArrayList<Uri> streams;

        public Builder(Activity activity) {
            this.activity = activity;
            this.intent = new Intent(Intent.ACTION_SEND);
        }
    }
}
