package com.velbeno.gifshow.retrofit.service;

/**
 * The service of the log route (RouteType.ULOG). No request of the app goes through it yet.
 */
public interface KwaiUlogService {
}
