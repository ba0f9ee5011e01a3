package com.velbeno.gifshow.model;

/**
 * Where an ad is shown.
 */
public enum AdType {
    SPLASH, DISCOVERY, FOLLOW, NEARBY, SEARCH
}
