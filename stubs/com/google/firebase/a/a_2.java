// Stand-in for Firebase Analytics (obfuscated name): a(name, params) logs an event, a is the
// measurement host behind it. Events go nowhere.
package com.google.firebase.a;

import android.os.Bundle;

import com.google.android.gms.measurement.internal.ai;

public final class a_2 {
    public final ai a;

    public a_2(ai host) {
        this.a = host;
    }

    public void a(String name, Bundle params) {
    }
}
