/*
 * Single retry operation, for whatever can repeat a failed action.
 */
package com.velbeno.gifshow.fragment.a;

public interface Retryable {
    void retry();
}
