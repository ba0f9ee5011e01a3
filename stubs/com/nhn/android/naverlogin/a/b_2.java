// Stand-in for the Naver login SDK's helper (obfuscated name): a(context, action) tells whether
// an installed activity answers the given action.
package com.nhn.android.naverlogin.a;

import android.content.Context;
import android.content.Intent;

public final class b_2 {
    private b_2() {
    }

    public static boolean a(Context context, String action) {
        return !context.getPackageManager().queryIntentActivities(new Intent(action), 0).isEmpty();
    }
}
