// Stand-in for RxPermissions (obfuscated name), made for an activity whose runtime permissions it
// asks for. The code only makes it and hands it on.
package com.d.a;

import android.app.Activity;

public class b_2 {
    public b_2(Activity activity) {
    }
}
