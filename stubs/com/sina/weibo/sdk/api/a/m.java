// Stand-in for the Weibo SDK's factory (obfuscated name). The API it makes answers as the SDK
// does when Weibo is not installed: it cannot share, registers nothing and sends nothing.
package com.sina.weibo.sdk.api.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public final class m {
    private m() {
    }

    public static f a(Context context, String appKey) {
        return new NotInstalledApi();
    }

    private static final class NotInstalledApi implements f {
        @Override
        public boolean a() {
            return false;
        }

        @Override
        public int b() {
            return 0;
        }

        @Override
        public boolean c() {
            return false;
        }

        @Override
        public boolean a(Activity activity, g request) {
            return false;
        }

        @Override
        public boolean a(Activity activity, i request) {
            return false;
        }

        @Override
        public boolean a(Intent intent, e.a_2 handler) {
            // No Weibo app answered, so there is no response to hand on.
            return false;
        }
    }
}
