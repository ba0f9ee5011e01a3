/*
 * Holds an Android Context for the design package; the nested holder keeps only the application
 * context, so it never retains an activity.
 */
package com.velbeno.gifshow.design;

import android.content.Context;

public final class DesignContext {
    public final Context context;

    /**
     * The byte argument is ignored; this overload is the only public way to reach the private
     * constructor.
     */
    public DesignContext(Context context, byte unused) {
        this(context);
    }

    private DesignContext(Context context) {
        this.context = context;
    }

    public static final class ContextHolder {
        public final Context context;

        public ContextHolder(Context context) {
            this.context = context.getApplicationContext();
        }
    }
}
