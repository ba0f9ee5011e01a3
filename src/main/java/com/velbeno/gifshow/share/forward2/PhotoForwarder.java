/*
 * Shows the share grid for one photo and carries out the chosen item. The item can copy a link,
 * run a photo action such as report, dislike, blacklist, visibility toggle, delete or unfollow, or
 * share to a platform handler. forward needs a logged-in user and re-enters itself after login. It
 * then builds the grid items, adds copy link and more, and installs the click listener. Platform
 * shares pass through shareWithParams, which tries to shorten the url, and then prepareAndShare,
 * which writes a file before calling the target's sharePhoto. The activity and photo given to the
 * constructor are shared by every step and by the package's helper listeners.
 */
package com.velbeno.gifshow.share.forward2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.ClipboardManager;
import android.text.TextUtils;

import com.app.preference.PreferenceStore;
import com.kuaishou.client.log.event.packages.nano.ClientEvent;
import com.velbeno.gifshow.AppResources.Drawable2;
import com.velbeno.gifshow.AppResources.Id;
import com.velbeno.gifshow.AppResources.StringRes;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.detail.PhotoActionHelper;
import com.velbeno.gifshow.detail.PhotoDetailActivity;
import com.velbeno.gifshow.entity.QCurrentUser;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.entity.QPreInfo;
import com.velbeno.gifshow.log.AnalyticsReporter;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.log.LogReporter;
import com.velbeno.gifshow.log.StatLogger;
import com.velbeno.gifshow.account.login.LoginAction;
import com.velbeno.gifshow.media.LogoWatermark;
import com.velbeno.gifshow.media.LogoWatermarkFilter;
import com.velbeno.gifshow.media.util.MediaUtility;
import com.velbeno.gifshow.photoad.PhotoAdUtils;
import com.velbeno.gifshow.share.support.PhotoShareSupport;
import com.velbeno.gifshow.share.forward.SharePlatformDialog;
import com.velbeno.gifshow.share.forward.SharePlatformFragment.OnPlatformClickListener;
import com.velbeno.gifshow.share.misc.SharePlatformGridItem;
import com.velbeno.gifshow.share.misc.SharePlatformIds;
import com.velbeno.gifshow.share.misc.SharePlatformUtils;
import com.velbeno.gifshow.share.misc.SharePlatformUtils.ShortUrlCallback;
import com.velbeno.gifshow.share.misc.SharePlatforms;
import com.velbeno.gifshow.share.platform.ShareTarget;
import com.velbeno.gifshow.share.platform.ShareTarget.ShareContent;
import com.velbeno.gifshow.share.platform.ShareTarget.ShareListener;
import com.velbeno.gifshow.share.platform.ShareTarget.ShareRequest;
import com.velbeno.gifshow.share.report.PhotoShareReporter;
import com.velbeno.gifshow.util.AppDirectories;
import com.velbeno.gifshow.util.BitmapUtil;
import com.velbeno.gifshow.util.Dialogs;
import com.velbeno.gifshow.util.PhotoBitmapTask;
import com.velbeno.gifshow.util.ToastUtil;
import com.velbeno.utility.AsyncTask;
import com.velbeno.utility.DisplayUtils;
import com.velbeno.utility.StringUtils;
import com.velbeno.utility.ThreadUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public final class PhotoForwarder {
    GifshowActivity activity;
    QPhoto photo;
    /**
     * Passed to dislike when the reduce item is clicked. This class never sets it, so it stays 0
     * unless the owner assigns it before a click.
     */
    public int reduceType;
    PhotoActionHelper photoDetailAction;
    /**
     * Comes from the launching intent's PHOTO extra. It stays null when there is no extra, when
     * the parcel is null, or when reading it throws.
     */
    QPreInfo preInfo;

    public PhotoForwarder(GifshowActivity activity, QPhoto photo) {
        this.activity = activity;
        this.photo = photo;
        if (activity.getIntent() != null && activity.getIntent().hasExtra("PHOTO")) {
            try {
                // A wrong type or a failed unparcel lands in the catch. preInfo is then left null,
                // and construction goes on.
                PhotoDetailActivity.PhotoDetailParam photoDetailParam = (PhotoDetailActivity.PhotoDetailParam) activity.getIntent().getParcelableExtra("PHOTO");
                QPreInfo qPreInfo = null;
                if (photoDetailParam != null) {
                    qPreInfo = photoDetailParam.preInfo;
                }
                this.preInfo = qPreInfo;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Built after preInfo is settled, so the helper sees whatever preInfo ended up as.
        this.photoDetailAction = new PhotoActionHelper(this.photo, this.preInfo, this.activity);
    }

    public final void forward() {
        if (!MainApplication.currentUser.isLoggedIn()) {
            QCurrentUser qCurrentUser = MainApplication.currentUser;
            // When logged out, starts a login tied to this photo and calls forward again once
            // login finishes, so the grid only opens for a logged-in user.
            QCurrentUser.loginWithPhoto(16, this.photo, this.activity, new LoginAction() {
                @Override
                public final void onLoginFinished() {
                    PhotoForwarder.this.forward();
                }
            });
        } else {
            // Only installed handlers that implement PhotoShareSupport are listed, and YouTube is
            // dropped when the photo is an image.
            boolean isImage = this.photo.isImage();
            final GifshowActivity currentActivity = this.activity;
            ArrayList items = new ArrayList();
            List<Integer> platformIds = SharePlatformIds.getPlatformIdsForLocale();
            // The locale's platform ids, reordered by recent use, set the order of the grid.
            SharePlatformUtils.sortByRecentUse(platformIds);
            for (Integer id : platformIds) {
                int platformId = id.intValue();
                // Creates a handler for each id only to test it. A null handler, an app that isn't
                // installed, or a handler without PhotoShareSupport is skipped.
                ShareTarget shareTarget = SharePlatforms.createPlatformHandler(platformId, currentActivity);
                int platformIconRes = SharePlatformUtils.getPlatformIconRes(platformId);
                if (shareTarget != null && shareTarget.isInstalled() && (shareTarget instanceof PhotoShareSupport) && (!isImage || platformId != Id.platform_id_youtube)) {
                    items.add(new SharePlatformGridItem(platformIconRes, shareTarget.getLabel(MainApplication.getInstance().getResources()), platformId));
                }
            }
            // The first page of the grid is 6 by 1 in landscape and 4 by 2 in portrait, so it has 6
            // or 8 cells.
            boolean landscape = DisplayUtils.isLandscape(currentActivity);
            int columns = landscape ? 6 : 4;
            int rows = landscape ? 1 : 2;
            int cells = rows * columns;
            // When the platforms overflow the first page, copy link takes its last cell
            if (items.size() > cells - 1) {
                // Copy link always ends up at index min(size, cells - 1). For example, in portrait
                // with 9 platforms it goes to index 7, and the eighth platform moves to the next
                // page.
                items.add(cells - 1, new SharePlatformGridItem(Drawable2.share_btn_copylink, Integer.valueOf(StringRes.copylink), Id.platform_id_copylink));
            } else {
                items.add(new SharePlatformGridItem(Drawable2.share_btn_copylink, Integer.valueOf(StringRes.copylink), Id.platform_id_copylink));
            }
            // More is always the last item, after copy link or after any platforms pushed past the
            // first page.
            items.add(items.size(), new SharePlatformGridItem(Drawable2.share_btn_more, Integer.valueOf(StringRes.more), Id.platform_id_more));
            SharePlatformDialog sharePlatformDialog = new SharePlatformDialog();
            sharePlatformDialog.setItems(items);
            sharePlatformDialog.listener = new OnPlatformClickListener() {
                @Override
                public final void onPlatformClick(SharePlatformGridItem sharePlatformGridItem, int i) {
                    // A null item does nothing except the ad share-click report at the end.
                    if (sharePlatformGridItem != null) {
                        int platformId = sharePlatformGridItem.mPlatformId;
                        if (platformId == Id.platform_id_copylink) {
                            // A new CopyLinkPlatform is built only so that analytics see this
                            // click like a platform share.
                            ShareTarget copyLinkPlatform = new CopyLinkPlatform(PhotoForwarder.this, PhotoForwarder.this.activity);
                            AnalyticsReporter.reportSharePhoto(PhotoForwarder.this.photo, copyLinkPlatform);
                            // The "clipboard" service is cast to the legacy
                            // android.text.ClipboardManager, which the platform clipboard class
                            // extends.
                            ClipboardManager clipboardManager = (ClipboardManager) PhotoForwarder.this.activity.getSystemService("clipboard");
                            // A live stream copies its built share url at once, with no
                            // shortening. It also logs a stat event that the non-live path does
                            // not.
                            if (PhotoForwarder.this.photo.isLiveStream()) {
                                clipboardManager.setText(SharePlatformUtils.buildShareUrl(PhotoForwarder.this.photo.getUserId(), "share_copylink", PhotoForwarder.this.photo));
                                LogDispatcher.reportDeferred(PhotoForwarder.this.activity.getUrl(), "copylink");
                                ToastUtil.notify(StringRes.copyed_to_clipboard, new Object[0]);
                                StatLogger.log("photo_detail_share_copy_link");
                            } else {
                                // Other photos request a short url for the long copy url.
                                // CopyLinkListener then copies whichever url results and does the
                                // logging and the toast.
                                SharePlatformUtils.fetchShortUrl(StringUtils.appendToUrl(String.format("%s?userId=%s&photoId=%s&timestamp=%s&cc=share_copylink&language=%s", new Object[]{PreferenceStore.getShareUrlCopy(), PhotoForwarder.this.photo.getUserId(), PhotoForwarder.this.photo.entity.photoId, Long.valueOf(System.currentTimeMillis()), ThreadUtils.getLanguage()}), PhotoForwarder.this.photo.entity.extraParams), new CopyLinkListener(PhotoForwarder.this, clipboardManager));
                            }
                        } else if (platformId == Id.platform_id_inform) {
                            PhotoForwarder.this.photoDetailAction.report(true);
                        } else if (platformId == Id.platform_id_reduce) {
                            PhotoForwarder.this.photoDetailAction.dislike(PhotoForwarder.this.reduceType);
                        } else if (platformId == Id.platform_id_black) {
                            PhotoForwarder.this.photoDetailAction.addToBlacklist();
                        } else if (platformId == Id.platform_id_private_and_public) {
                            // Toggles visibility: a public photo is made private, and any other is
                            // made public.
                            if (PhotoForwarder.this.photo.isPublic()) {
                                PhotoForwarder.this.photoDetailAction.setVisibility(false);
                            } else {
                                PhotoForwarder.this.photoDetailAction.setVisibility(true);
                            }
                        } else if (platformId == Id.platform_id_delete) {
                            PhotoForwarder.this.photoDetailAction.delete();
                        } else if (platformId == Id.platform_id_unfollow) {
                            PhotoForwarder.this.photoDetailAction.unfollow();
                        } else {
                            // Any other id is treated as a share platform. The click reaches
                            // analytics even when no handler is created for it.
                            ShareTarget shareTarget = SharePlatforms.createPlatformHandler(platformId, PhotoForwarder.this.activity);
                            AnalyticsReporter.reportSharePhoto(PhotoForwarder.this.photo, shareTarget);
                            if (shareTarget != null) {
                                String title = PhotoForwarder.this.photo.entity.user.getName();
                                // Falls back to the generic share string when the caption is
                                // empty.
                                String description = !TextUtils.isEmpty(PhotoForwarder.this.photo.entity.caption) ? PhotoForwarder.this.photo.entity.caption : MainApplication.getInstance().getString(StringRes.share);
                                String photoShareUrl = SharePlatformUtils.buildPhotoShareUrl(shareTarget, PhotoForwarder.this.photo.getUserId(), PhotoForwarder.this.photo.entity.photoId, PhotoForwarder.this.photo);
                                // Reports the start with the long url. ForwardResultListener keeps
                                // that same long url for the result reports, even if the url is
                                // shortened later.
                                PhotoShareReporter.reportStart(PhotoForwarder.this.photo, shareTarget.getShareType(), photoShareUrl, false);
                                ForwardResultListener forwardResultListener = new ForwardResultListener(PhotoForwarder.this, shareTarget, photoShareUrl);
                                // The photo's local file. prepareAndShare reads it for videos and
                                // replaces it with a new file for images.
                                File file = AppDirectories.getPhotoFile(PhotoForwarder.this.photo);
                                ShareRequest shareRequest = new ShareRequest();
                                shareRequest.photo = PhotoForwarder.this.photo;
                                // Title, description, file and url are set on the object that
                                // setContext returns, and that object is what goes to
                                // shareWithParams.
                                ShareContent content = shareRequest.setContext(PhotoForwarder.this.activity);
                                content.description = description;
                                content.title = title;
                                content.file = file;
                                content.url = photoShareUrl;
                                PhotoForwarder.this.shareWithParams(shareTarget, (ShareRequest) content, forwardResultListener);
                                // Only a click that produced a handler updates the recent-use
                                // order.
                                SharePlatformUtils.moveToRecentFront(Integer.valueOf(platformId));
                            }
                            PhotoAdUtils.reportShareClick(PhotoForwarder.this.photo);
                            // Returns early so the ad share click is reported exactly once per
                            // click.
                            return;
                        }
                    }
                    PhotoAdUtils.reportShareClick(PhotoForwarder.this.photo);
                }
            };
            sharePlatformDialog.show(this.activity.getSupportFragmentManager(), "forward");
        }
    }

    /**
     * A non-empty url is sent for shortening first. On success the short url replaces it and
     * addUrl is set; on failure the long url stays. In both cases prepareAndShare runs from the
     * callback. An empty url skips straight to prepareAndShare. The analytics event below is sent
     * at once, before the share completes. Its element name is photo_detail_share_ plus the share
     * type, and its login state is "login" or "logout".
     */
    public final void shareWithParams(final ShareTarget shareTarget, final ShareRequest shareRequest, final ShareListener shareListener) {
        if (!StringUtils.isEmpty((CharSequence) shareRequest.url)) {
            SharePlatformUtils.fetchShortUrl(shareRequest.url, new ShortUrlCallback() {
                @Override
                public final void onSuccess(String shortUrl) {
                    shareRequest.addUrl = true;
                    shareRequest.url = shortUrl;
                    PhotoForwarder.this.prepareAndShare(shareTarget, shareRequest, shareListener);
                }

                @Override
                public final void onFailure() {
                    PhotoForwarder.this.prepareAndShare(shareTarget, shareRequest, shareListener);
                }
            });
        } else {
            prepareAndShare(shareTarget, shareRequest, shareListener);
        }
        StringBuilder sb = new StringBuilder("photo_detail_share_");
        sb.append(shareTarget.getShareType());
        StringBuilder loginState = new StringBuilder();
        loginState.append(MainApplication.currentUser.isLoggedIn() ? "login" : "logout");
        loginState.append("");
        String loginStateText = loginState.toString();
        ClientEvent.ElementPackage elementPackage = new ClientEvent.ElementPackage();
        elementPackage.name = sb.toString();
        elementPackage.type = 0;
        LogReporter.reportContentAction(loginStateText, 1, elementPackage, null);
    }

    /**
     * Images are loaded as a bitmap, then cropped or watermarked for direct and chooser targets,
     * saved to a fixed file and shared. Videos for other targets are shared as they are. For
     * direct or chooser targets, a watermarked copy of the video file is made in a progress task
     * and then shared.
     */
    final void prepareAndShare(final ShareTarget shareTarget, final ShareRequest shareRequest, final ShareListener shareListener) {
        if (this.photo.isImage()) {
            new PhotoBitmapTask(this.activity, 0) {
                @Override
                public final void onBitmapLoaded(Bitmap bitmap) {
                    try {
                        // A null bitmap is raised as an IOException, so the catch sends onFailure
                        // to the listener.
                        if (bitmap == null) {
                            throw new IOException("Photo bitmap could not be loaded");
                        }
                        // Every image share uses this one file name, so each share overwrites the
                        // previous file.
                        File file = new File(MainApplication.filesDir, "imageForShare.jpg");
                        ShareTarget target = shareTarget;
                        String title = shareRequest.title;
                        // Only direct and chooser targets get cropping or the watermark. Other
                        // targets receive the loaded bitmap saved as it is.
                        if (target.isDirect() || target.isChooser()) {
                            int width = bitmap.getWidth();
                            int height = bitmap.getHeight();
                            if (target.isDirect()) {
                                // Crop the centered square of the image
                                int min = Math.min(width, height);
                                int left;
                                int top;
                                // For a 1080 by 1920 portrait image, min is 1080, left is 0 and
                                // top is 420, so source rows 420 to 1499 fill the square.
                                if (width > height) {
                                    left = (width - height) / 2;
                                    top = 0;
                                } else {
                                    top = (height - width) / 2;
                                    left = 0;
                                }
                                Bitmap square = Bitmap.createBitmap(min, min, Bitmap.Config.ARGB_8888);
                                new Canvas(square)
                                        .drawBitmap(bitmap, new Rect(left, top, left + min, top + min),
                                        new Rect(0, 0, min, min), null);
                                bitmap = square;
                            }
                            Bitmap watermarked = LogoWatermark.addWatermark(bitmap, title);
                            // addWatermark may return null or the same bitmap. Only a new bitmap
                            // replaces the current one, and the current one is recycled first.
                            if (watermarked != null && watermarked != bitmap) {
                                bitmap.recycle();
                                bitmap = watermarked;
                            }
                        }
                        BitmapUtil.saveBitmap(bitmap, file.getAbsolutePath(), 100);
                        shareRequest.file = file;
                        shareTarget.sharePhoto(shareRequest, shareListener);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A load or save failure goes to the listener with an empty map.
                        shareListener.onFailure(e, new HashMap());
                    }
                }
            }.execute(new QPhoto[]{this.photo});
        } else if (!shareTarget.isDirect() && !shareTarget.isChooser()) {
            shareTarget.sharePhoto(shareRequest, shareListener);
        } else if (shareRequest.file != null && !shareRequest.file.exists()) {
            ToastUtil.info(StringRes.share_after_download, new Object[0]);
        } else {
            // onPreExecute picks the output file and sets up the filter, doInBackground writes the
            // watermark, and onPostExecute shares the output file.
            new Dialogs.ProgressTask(this.activity) {
                // Stays null when a usable cached output exists, which makes doInBackground do
                // nothing.
                private LogoWatermarkFilter watermarkFilter;
                private File outputFile;

                @Override
                protected final Object doInBackground(Object[] params) {
                    if (this.watermarkFilter != null) {
                        this.watermarkFilter.addLogoWatermark();
                    }
                    return null;
                }

                @Override
                protected final void onPostExecute(Object result) {
                    super.onPostExecute((Void) result);
                    shareRequest.file = this.outputFile;
                    shareTarget.sharePhoto(shareRequest, shareListener);
                }

                @Override
                protected final void onPreExecute() {
                    super.onPreExecute();
                    // The output name joins the source name, "logo", "square" for direct targets,
                    // the country code and the lowercased extension, with no separators. Direct
                    // and non-direct targets therefore each keep their own cached copy for each
                    // country.
                    String lowerCase = StringUtils.getFileExtension(shareRequest.file.getAbsolutePath()).toLowerCase();
                    StringBuilder sb = new StringBuilder();
                    sb.append(shareRequest.file.getName());
                    sb.append("logo");
                    sb.append(shareTarget.isDirect() ? "square" : "");
                    sb.append(Locale.getDefault().getCountry());
                    sb.append(lowerCase);
                    this.outputFile = new File(MainApplication.filesDir, sb.toString());
                    // A non-empty file from an earlier share is reused as is
                    if (!this.outputFile.exists() || this.outputFile.length() <= 0) {
                        this.watermarkFilter = new LogoWatermarkFilter(shareRequest.file, this.outputFile, shareTarget.isDirect(), MediaUtility.getDescription(shareRequest.file.getAbsolutePath()), shareRequest.title);
                        // The first poll runs after 100 ms and then repeats every 100 ms,
                        // reporting the filter task's percent as progress.
                        ThreadUtils.postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                // Poll the watermark progress until the task is cancelled or finished
                                if (!cancelled.get() && status != AsyncTask.Status.FINISHED) {
                                    // The watermark task may not exist yet when polling starts, so
                                    // progress is only set once it does.
                                    if (watermarkFilter.watermarkTask != null) {
                                        setProgress(watermarkFilter.watermarkTask.getPercent(), 100);
                                    }
                                    ThreadUtils.postDelayed(this, 100L);
                                }
                            }
                        }, 100L);
                        return;
                    }
                    // A reused file shows full progress at once.
                    setProgress(100, 100);
                }
            }.setProgress(0, 100).execute(new Void[0]);
        }
    }
}
