/*
 * Immutable record of five public fields; the constructor takes them as id, priority, value, name,
 * tag, which is not their declaration order.
 */
package com.velbeno.gifshow.log.model;

public final class LogItem {
    public final int id;
    public final String name;
    public final String tag;
    public final String value;
    public final int priority;

    public LogItem(final int id, final int priority, final String value, final String name, final String tag) {
        this.id = id;
        this.name = name;
        this.value = value;
        this.priority = priority;
        this.tag = tag;
    }
}
