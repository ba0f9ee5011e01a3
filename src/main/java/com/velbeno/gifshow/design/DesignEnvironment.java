/*
 * Process-wide singleton whose designContext supplies the Context that design code uses to load
 * resources. designContext must be assigned before getContext is called, or that call fails with a
 * NullPointerException.
 */
package com.velbeno.gifshow.design;

import android.content.Context;

public final class DesignEnvironment {
    public DesignContext designContext;

    private DesignEnvironment() {
    }

    /**
     * Resolves through the singleton on every call, so reassigning designContext takes effect for
     * all later callers.
     */
    public static Context getContext() {
        return Instance.getInstance().designContext.context;
    }

    /**
     * The instance is created when this nested class is first initialized, which the JVM does once
     * and thread-safely on first access.
     */
    public static final class Instance {
        private static final DesignEnvironment instance = new DesignEnvironment();

        public static DesignEnvironment getInstance() {
            return instance;
        }
    }
}
