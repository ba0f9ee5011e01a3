package com.velbeno.video.proxy.cache;

import com.velbeno.video.proxy.source.SourceInfo;

/**
 * Holds information about {@link com.velbeno.video.proxy.source.Source}.
 */
public interface SourceInfoStorage {

  /**
   * Returns not null {@link SourceInfo} if such information was stored before or {@code null} in other case.
   */
  SourceInfo get(String url);

  /**
   * SourceInfoDatabase overwrites info already stored under the same key instead of adding another
   * row.
   */
  void put(String url, SourceInfo sourceInfo);

  /**
   * Free resources used by this storage.
   */
  void release();
}
