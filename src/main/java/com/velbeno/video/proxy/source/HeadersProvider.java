/*
 * Supplies extra HTTP headers that HttpSource adds each time it opens.
 */
package com.velbeno.video.proxy.source;

import java.util.Map;

/**
 * Http Headers Provider.
 */
public interface HeadersProvider {

  Map<String, String> getHeaders();
}
