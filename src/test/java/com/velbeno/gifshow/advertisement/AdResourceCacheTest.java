package com.velbeno.gifshow.advertisement;

import static org.junit.Assert.assertEquals;

import android.webkit.WebResourceResponse;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An ad page's resources are served from the files its downloaded zip left in the cache. */
@RunWith(RobolectricTestRunner.class)
public class AdResourceCacheTest {
  @Rule public TemporaryFolder root = new TemporaryFolder();

  @Test
  public void aDownloadedResourceIsServedFromItsFile() throws Exception {
    String zipUrl = "http://127.0.0.1/ad/page.zip";
    File dir = new File(root.getRoot(), DigestUtils.md5Hex(zipUrl));
    dir.mkdirs();
    Files.write(new File(dir, DigestUtils.md5Hex("/ad/style.css")).toPath(), "body{}".getBytes(StandardCharsets.UTF_8));

    WebResourceResponse response = new AdResourceCache(root.getRoot().getPath()).getCachedResponse(zipUrl, "/ad/style.css");
    byte[] data = new byte[6];
    assertEquals(6, response.getData().read(data));
    assertEquals("body{}", new String(data, StandardCharsets.UTF_8));
  }
}
