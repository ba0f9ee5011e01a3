package com.velbeno.video.proxy.source;

/**
 * Length and mime type of a video source.
 */
public final class SourceInfo {

  /**
   * HttpSource sets -1 for success codes other than 200 and 206.
   */
  public final long length;
  public final String mime;

  public SourceInfo(long length, String mime) {
    this.length = length;
    this.mime = mime;
  }
}
