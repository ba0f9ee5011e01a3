/*
 * Defers inflating a ViewStub until the first findView call, then looks up views inside the
 * inflated root. The root is also stored as the stub's tag, so isInflated reports true from either
 * the flag or the tag.
 */
package com.velbeno.gifshow.widget.lazy;

import android.view.View;
import android.view.ViewStub;

import com.velbeno.utility.Log;

public final class LazyViewStub {
    private boolean inflated;
    private View view;

    private final ViewStub stub;

    public LazyViewStub(ViewStub stub) { this.stub = stub; }

    public final <VIEW extends View> VIEW findView(int id) {
        if (!inflated) {
            try {
                if (view == null) {
                    view = stub.inflate();
                }
                stub.setTag(view);
            } catch (Exception e) {
                e.printStackTrace();
                // If inflation throws, this falls back to a root stored earlier in the stub's tag,
                // which may be null.
                view = (View) stub.getTag();
                Log.e("inflate", "exception" + (view == null ? "null" : view.getClass()));
            }
            // This is set even when inflation failed, so inflation is never retried by this
            // instance.
            inflated = true;
        }

        return (VIEW) view.findViewById(id);
    }

    public final boolean isInflated() {
        return inflated || stub.getTag() != null;
    }
}
