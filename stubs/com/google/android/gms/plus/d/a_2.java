// Stand-in for Google+ share's builder (obfuscated name): a the share intent, b the launching
// activity, c the streams to share.
package com.google.android.gms.plus.d;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

public class a_2 {
    public final Intent a;
    public final Activity b;
    public ArrayList<Uri> c;

    public a_2(Activity activity) {
        this.b = activity;
        this.a = new Intent(Intent.ACTION_SEND);
    }
}
