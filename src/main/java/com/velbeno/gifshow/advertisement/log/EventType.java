package com.velbeno.gifshow.advertisement.log;

/**
 * What happened to an ad in an AdLog.
 */
public enum EventType {
    AD_SHOW,
    AD_CLICK,
    AD_CLOSE,
    AD_SKIP,
    AD_WEB_SHOW,
    AD_WEB_STAY,
    AD_RESOURCES_FAIL
}
