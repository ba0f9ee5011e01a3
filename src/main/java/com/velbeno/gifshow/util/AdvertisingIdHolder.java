/*
 * Shared holder for the advertising ID; it stays null until something assigns it, such as
 * AdvertisingIdFetcher.
 */
package com.velbeno.gifshow.util;

public final class AdvertisingIdHolder {

    public static String advertisingId;
}
