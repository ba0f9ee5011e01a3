package com.velbeno.video.proxy.cache;

import android.text.TextUtils;

import com.velbeno.utility.HashUtils;

/**
 * File name generator. Generates the hash of the url, followed by the url's short extension if it has one.
 */
public final class FileNameGenerator implements NameGenerator {

  public FileNameGenerator() {
  }

  @Override
  public final String generate(String url) {
    String extension = "";
    int dotIndex = url.lastIndexOf('.');
    int slashIndex = url.lastIndexOf('/');
    // The extension is kept only if it comes after the last slash and has at most 4 characters;
    // for "a/v.mp4", dotIndex is 3 and 3 + 6 > 7, so the name ends in ".mp4".
    if (dotIndex != -1 && dotIndex > slashIndex && dotIndex + 2 + 4 > url.length()) {
      extension = url.substring(dotIndex + 1, url.length());
    }
    String name = HashUtils.hash(url);
    // Without a short extension, the name is just the hash.
    return TextUtils.isEmpty(extension) ? name : name + "." + extension;
  }
}
