/*
 * Turns a loaded cover image into a page share. The drawable's bitmap is written to a JPEG in the
 * app files directory, a ShareContent is filled from the PageShareModel, and the target shares it
 * after a short link has been requested. The caller's listener is wrapped so that a successful
 * share is first logged with the current user, share type and page URL, then forwarded. Failure
 * and cancel are forwarded unchanged, and exceptions thrown while preparing are reported to the
 * same listener.
 */
package com.velbeno.gifshow.share.forward2;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.share.report.ShareEventReporter;
import com.velbeno.gifshow.share.misc.PageShareModel;
import com.velbeno.gifshow.share.misc.SharePlatformUtils;
import com.velbeno.gifshow.share.platform.ShareTarget;
import com.velbeno.gifshow.util.BitmapUtil;
import com.velbeno.image.ImageCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

final class BitmapShareCallback implements ImageCallback {
  final PageShareModel model;
  final ShareTarget target;
  final ShareTarget.ShareListener shareListener;

  BitmapShareCallback(PageShareModel model, ShareTarget target, ShareTarget.ShareListener shareListener) {
    this.model = model;
    this.target = target;
    this.shareListener = shareListener;
  }

  @Override
  public final void onImageLoaded(Drawable drawable) {
    try {
      // Drawables that are not a BitmapDrawable yield a null bitmap, which is passed to the save
      // call as is.
      Bitmap bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
      // PageShareHelper passes this same file name to CoverImageShareTask, so each share
      // overwrites the image left by the previous one.
      File imageFile = new File(MainApplication.filesDir, "imageForPageShare.jpg");
      BitmapUtil.saveBitmap(bitmap, imageFile.getAbsolutePath(), 100);
      ShareTarget.ShareContent content = new ShareTarget.ShareContent();
      // Model fields are cross-mapped: the content tag takes the model description, the content
      // description takes the caption, and the title takes the author name.
      content.file = imageFile;
      content.imageUrl = model.coverUrl;
      content.tag = model.description;
      content.description = model.caption;
      content.url = model.url;
      content.title = model.authorName;

      ShareTarget.ShareListener listener = new ShareTarget.ShareListener() {
        @Override
        public void onSuccess(ShareTarget shareTarget, Map<String, Object> map) {
          // Only this path logs a share start on success; CoverImageShareTask's wrapper forwards
          // success without logging.
          ShareEventReporter.logShareStart(MainApplication.currentUser.getUserId(),
              target.getShareType(), model.url, null);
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

      // Both outcomes share: success puts the short link into content.url, and failure keeps the
      // full model URL.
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

    } catch (Exception e) {
      // Exceptions are printed and reported to shareListener as a failure.
      e.printStackTrace();
      if (shareListener != null) {
        shareListener.onFailure(e, new HashMap<String, Object>());
      }
    }
  }

}
