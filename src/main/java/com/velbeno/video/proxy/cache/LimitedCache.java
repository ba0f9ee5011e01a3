package com.velbeno.video.proxy.cache;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * {@link CachePolicy} that deletes the least recently used files of the cache folder while their
 * total size is not allowed.
 */
public abstract class LimitedCache implements CachePolicy {

  protected abstract boolean isAllowed(long value);

  @Override
  public synchronized void onFileCached(File file) throws IOException {
    // The file just cached counts as the newest one.
    file.setLastModified(System.currentTimeMillis());
    File[] files = file.getParentFile().listFiles();
    if (files == null) {
      return;
    }
    Arrays.sort(files, new Comparator<File>() {
      @Override
      public int compare(File first, File second) {
        return Long.compare(first.lastModified(), second.lastModified());
      }
    });
    long total = 0;
    for (File cached : files) {
      total += cached.length();
    }
    for (File cached : files) {
      if (isAllowed(total)) {
        return;
      }
      if (!cached.equals(file)) {
        long length = cached.length();
        if (cached.delete()) {
          total -= length;
        }
      }
    }
  }
}
