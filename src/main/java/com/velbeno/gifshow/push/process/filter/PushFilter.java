/*
 * Contract for message filters: returning true stops normal handling of the message.
 */
package com.velbeno.gifshow.push.process.filter;

import com.velbeno.gifshow.push.model.PushMessageData;

public interface PushFilter {
    boolean isBlocked(PushMessageData pushMessageData);
}
