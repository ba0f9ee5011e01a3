/*
 * Logs share events that carry only an author id, not a photo, as ClientEvent.ShareEvent through
 * LogReporter. The three helpers fix the status (start 2, cancel 3, failure 4) and pass everything
 * else to logShareEvent, which can also be called directly with any status.
 */
package com.velbeno.gifshow.share.report;

import com.kuaishou.client.log.event.packages.nano.ClientEvent;
import com.velbeno.gifshow.log.LogReporter;
import com.velbeno.gifshow.share.misc.SharePlatformUtils;
import com.velbeno.utility.StringUtils;

public final class ShareEventReporter {
  public static void logShareStart(String authorId, String platform, String url, String expTag) {
    logShareEvent(authorId, 2, platform, url, null, expTag);
  }

  public static void logShareFailure(String authorId, String platform, String reason, String url, String expTag) {
    logShareEvent(authorId, 4, platform, url, reason, expTag);
  }

  public static void logShareCancel(String authorId, String platform, String url, String expTag) {
    logShareEvent(authorId, 3, platform, url, null, expTag);
  }

  public static void logShareEvent(String authorId, int status, String platform, String url, String reason, String expTag) {
    ClientEvent.ShareEvent shareEvent = new ClientEvent.ShareEvent();
    // source is always 0 and contentType always 5 here, which keeps these events apart from the
    // photo events.
    shareEvent.source = 0;
    shareEvent.status = status;
    shareEvent.contentType = 5;
    shareEvent.platform = SharePlatformUtils.getPlatformIdByName(platform);
    shareEvent.url = StringUtils.nullIfEmpty(url);
    shareEvent.failureReason = StringUtils.nullIfEmpty(reason);
    shareEvent.authorId = StringUtils.nullIfEmpty(authorId);
    // A null expTag becomes "_" but an empty one is kept as is; the value goes into expTag0.
    if (expTag == null) {
      expTag = "_";
    }
    shareEvent.expTag0 = expTag;
    LogReporter.reportShareEvent(shareEvent);
  }
}
