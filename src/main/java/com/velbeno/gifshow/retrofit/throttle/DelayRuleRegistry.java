/*
 * Holds at most one pending DelayRule per URL path in one process-wide instance that is created on
 * first use. DelayRuleRecorder registers rules and DelayInterceptor takes them. All access to the
 * map is synchronized, so calls from several threads do not race on the HashMap.
 */
package com.velbeno.gifshow.retrofit.throttle;

import java.util.HashMap;
import java.util.Map;

public final class DelayRuleRegistry {
    public static DelayRuleRegistry instance;
    private final Map<String, DelayRule> entries = new HashMap();

    public static synchronized DelayRuleRegistry getInstance() {
        DelayRuleRegistry delayRuleRegistry;
        synchronized (DelayRuleRegistry.class) {
            if (instance == null) {
                instance = new DelayRuleRegistry();
            }
            delayRuleRegistry = instance;
        }
        return delayRuleRegistry;
    }

    private DelayRuleRegistry() {
    }

    public final synchronized void register(String path, DelayRule delayRule) {
        this.entries.put(path, delayRule);
    }

    /** Removes and returns the rule for the path, or null. */
    public final synchronized DelayRule take(String path) {
        // Because the rule is removed here, it delays at most one request; later requests to that
        // path go through without delay until a new rule is registered.
        return (DelayRule) this.entries.remove(path);
    }
}
