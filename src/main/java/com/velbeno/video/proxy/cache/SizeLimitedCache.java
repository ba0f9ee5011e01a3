package com.velbeno.video.proxy.cache;

/**
 * {@link LimitedCache} that allow to store files with summary size no more than 100 MB.
 */
public final class SizeLimitedCache extends LimitedCache {

  private final long maxSize;

  public SizeLimitedCache() {
    // This gives 104,857,600 bytes; the int product fits without overflow.
    this.maxSize = 100 * 1024 * 1024;
    if (maxSize <= 0) {
      throw new IllegalArgumentException("Max size must be positive number!");
    }
  }

  @Override
  protected final boolean isAllowed(long value) {
    return value <= maxSize;
  }
}
