// Stand-in for the Weibo SDK's share API (obfuscated name): a() whether Weibo can take a share,
// b() its API level, c() registers the app, a(Activity, request) sends, a(Intent, handler) reads
// a response.
package com.sina.weibo.sdk.api.a;

import android.app.Activity;
import android.content.Intent;

public interface f {
    boolean a();

    int b();

    boolean c();

    boolean a(Activity activity, g request);

    boolean a(Activity activity, i request);

    boolean a(Intent intent, e.a_2 handler);
}
