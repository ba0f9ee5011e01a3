/*
 * Shares a page using a cover image that the LoadPhotoBitmapTask base class generates from a photo
 * into the file it is given. When the file is ready and the activity is still alive, a
 * ShareContent is built from the PageShareModel and sent to the target after a short link request,
 * with the URL replaced only if shortening succeeds. A load failure is reported to the listener as
 * an exception, while a cancellation is only logged to the share reporter. The fields are set
 * after the super call and are read only from these callbacks.
 */
package com.velbeno.gifshow.share.forward2;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.share.report.ShareEventReporter;
import com.velbeno.gifshow.share.misc.LoadPhotoBitmapTask;
import com.velbeno.gifshow.share.misc.PageShareModel;
import com.velbeno.gifshow.share.misc.SharePlatformUtils;
import com.velbeno.gifshow.share.platform.ShareTarget;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

final class CoverImageShareTask extends LoadPhotoBitmapTask {
  CoverImageShareTask(GifshowActivity hostActivity, File file, ShareTarget.ShareListener shareListener, ShareTarget target, PageShareModel model, GifshowActivity activity)
  {
    super(hostActivity, file);
    this.shareListener = shareListener;
    this.target = target;
    this.model = model;
    this.activity = activity;
  }

  @Override
  public final void onLoadFailed() {
    super.onLoadFailed();
    if (shareListener != null) {
      // The failure map is empty, so listeners get no extra data for this case.
      shareListener.onFailure(new Exception("coverImageGenerateFailed"), new HashMap());
    }
  }

  @Override
  protected final void onCancelled() {
    super.onCancelled();
    ShareEventReporter.logShareCancel(MainApplication.currentUser.getUserId(),
        target.getShareType(), model.url, null);
  }

  @Override
  public final void onFileReady(File file)
  {
    // If the activity is finishing, the share ends silently and no listener method is called.
    if (!activity.isFinishing()) {
        ShareTarget.ShareContent content = new ShareTarget.ShareContent();
        content.file = file;
        content.imageUrl = model.coverUrl;
        content.tag = model.description;
        content.description = model.caption;
        content.url = model.url;
        content.title = model.authorName;
        // Unlike BitmapShareCallback's wrapper, this one only forwards and logs nothing on
        // success.
        ShareTarget.ShareListener listener = new ShareTarget.ShareListener() {
          @Override
          public void onSuccess(ShareTarget shareTarget, Map<String, Object> map) {
            if (shareListener != null) {
              shareListener.onSuccess(shareTarget, map);
            }
          }

          @Override
          public void onFailure(Throwable throwable, Map<String, Object> map) {
            if (shareListener != null) {
              shareListener.onFailure(throwable, map);
            }
          }

          @Override
          public void onCancel(ShareTarget shareTarget, Map<String, Object> map) {
            if (shareListener != null) {
              shareListener.onCancel(shareTarget, map);
            }
          }
        };

      SharePlatformUtils.fetchShortUrl(model.url, new SharePlatformUtils.ShortUrlCallback() {
        @Override
        public void onSuccess(String s) {
          content.url = s;
          target.sharePageDetail(content, listener);
        }

        @Override
        public void onFailure() {
          target.sharePageDetail(content, listener);
        }
      });
    }
  }
  final ShareTarget.ShareListener shareListener;
  final ShareTarget target;
  final PageShareModel model;
  final GifshowActivity activity;
}
