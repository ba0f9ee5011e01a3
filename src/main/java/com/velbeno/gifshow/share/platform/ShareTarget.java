package com.velbeno.gifshow.share.platform;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.app.preference.PreferenceStore;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.callback.result.ActivityResultListener;
import com.velbeno.gifshow.share.misc.SharePlatformUtils;
import com.velbeno.utility.StringUtils;
import com.velbeno.utility.ThreadUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Base for one share destination. Subclasses supply the share type, which keys the configured text
 * templates, and the package returned by getPackageName(). A null or empty package makes shareProfile
 * and sharePageDetail open a system chooser.
 */
public abstract class ShareTarget {
    protected GifshowActivity activity;
    protected SharedPreferences preferences;

    public static class ShareContent {
        public Context context;
        public File file;
        public String imageUrl;
        public String tag;
        /**
         * Title and description start as empty strings, not null.
         */
        public String title = "";
        public String description = "";
        public String url;

        public ShareContent setContext(Context context) {
            this.context = context;
            return this;
        }
    }

    public interface ShareListener {
        void onCancel(ShareTarget shareTarget, Map<String, Object> map);

        void onFailure(Throwable th, Map<String, Object> map);

        void onSuccess(ShareTarget shareTarget, Map<String, Object> map);
    }

    /**
     * A photo share. shareWithType reads photo and addUrl.
     */
    public static final class ShareRequest extends ShareContent {
        public boolean addUrl = false;
        public QPhoto photo;

        @Override
        public final ShareContent setContext(Context context) {
            return super.setContext(context);
        }
    }

    // Fills the $url$ and $authorName$ placeholders of the configured text; empty when none is configured
    public final String buildText(String str, String str2, String str3) {
        String shareCaption = SharePlatformUtils.getShareCaption(getShareType(), str);
        if (!StringUtils.isEmpty(shareCaption)) {
            if (!StringUtils.isEmpty(str2)) {
                shareCaption = shareCaption.replace("$url$", " " + str2 + " ");
            }
            if (!StringUtils.isEmpty(str3)) {
                shareCaption = shareCaption.replace("$authorName$", str3);
            }
        } else {
            shareCaption = "";
        }
        return shareCaption;
    }

    /**
     * Same substitution as buildText, but on the template from SharePlatformUtils.getShareText.
     * Every occurrence is replaced, and the url gets a space on each side: "see $url$ now" with
     * url "U" gives "see  U  now". A placeholder stays when its argument is empty.
     */
    public final String buildCaption(String str, String str2, String str3) {
        String shareText = SharePlatformUtils.getShareText(getShareType(), str);
        if (!StringUtils.isEmpty(shareText)) {
            if (!StringUtils.isEmpty(str2)) {
                shareText = shareText.replace("$url$", " " + str2 + " ");
            }
            if (!StringUtils.isEmpty(str3)) {
                shareText = shareText.replace("$authorName$", str3);
            }
        } else {
            shareText = "";
        }
        return shareText;
    }

    public boolean isDirect() {
        return false;
    }

    public boolean isChooser() {
        return false;
    }

    public int getPriority() {
        return 0;
    }

    /**
     * Used as the cc parameter of built photo links and passed to buildShareUrl. QqShare overrides
     * it.
     */
    public String getTrackingName() {
        return getShareType();
    }

    public String getActivityName() {
        return null;
    }

    /**
     * Hook for subclasses. It runs last, after the component is set, so it sees the final intent.
     */
    protected void prepareIntent(Intent intent) {
    }

    public void shareProfile(ShareContent shareContent, final ShareListener shareListener) {
        try {
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("text/plain");
            String buildText = buildText("profile", shareContent.url, shareContent.title);
            String buildCaption = buildCaption("profile", shareContent.url, shareContent.title);
            String str = "android.intent.extra.SUBJECT";
            // The fallback joins description and url with no separator: "Hi" and "U" give "HiU".
            if (StringUtils.isEmpty(buildText)) {
                buildText = shareContent.description + shareContent.url;
            }
            intent.putExtra(str, buildText);
            str = "android.intent.extra.TEXT";
            if (StringUtils.isEmpty(buildCaption)) {
                buildCaption = shareContent.description + shareContent.url;
            }
            intent.putExtra(str, buildCaption);
            // No package means a system chooser.
            if (StringUtils.isEmpty(getPackageName())) {
                intent = Intent.createChooser(intent, this.activity.getString(AppResources.StringRes.share));
            } else {
                intent.setPackage(getPackageName());
            }
            prepareIntent(intent);
            this.activity.startActivityForCallback(intent, 2449, new ActivityResultListener() {
                @Override
                public final void onActivityResult(int i, int i2, Intent intent) {
                    // RESULT_OK is success, RESULT_CANCELED is a cancel, and any other code is a
                    // failure.
                    if (i2 == -1) {
                        if (shareListener != null) {
                            shareListener.onSuccess(ShareTarget.this, new HashMap());
                        }
                    } else if (i2 == 0) {
                        if (shareListener != null) {
                            shareListener.onCancel(ShareTarget.this, new HashMap());
                        }
                    } else if (shareListener != null) {
                        shareListener.onFailure(new Exception("Unknown Exception"), new HashMap());
                    }
                }
            });
        } catch (Exception e) {
            if (shareListener != null) {
                shareListener.onFailure(e, new HashMap());
            }
        }
    }

    public void sharePageDetail(ShareContent shareContent, final ShareListener shareListener) {
        try {
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("text/plain");
            String buildText = buildText("page_detail", shareContent.url, shareContent.title);
            String buildCaption = buildCaption("page_detail", shareContent.url, shareContent.title);
            String str = "android.intent.extra.SUBJECT";
            // Unlike shareProfile, this fallback puts a space between description and url: "Hi U".
            if (StringUtils.isEmpty(buildText)) {
                buildText = shareContent.description + " " + shareContent.url;
            }
            intent.putExtra(str, buildText);
            str = "android.intent.extra.TEXT";
            if (StringUtils.isEmpty(buildCaption)) {
                buildCaption = shareContent.description + " " + shareContent.url;
            }
            intent.putExtra(str, buildCaption);
            if (StringUtils.isEmpty(getPackageName())) {
                intent = Intent.createChooser(intent, this.activity.getString(AppResources.StringRes.share));
            } else {
                intent.setPackage(getPackageName());
            }
            prepareIntent(intent);
            this.activity.startActivityForCallback(intent, 2449, new ActivityResultListener() {
                @Override
                public final void onActivityResult(int i, int i2, Intent intent) {
                    if (i2 == -1) {
                        if (shareListener != null) {
                            shareListener.onSuccess(ShareTarget.this, new HashMap());
                        }
                    } else if (i2 == 0) {
                        if (shareListener != null) {
                            shareListener.onCancel(ShareTarget.this, new HashMap());
                        }
                    } else if (shareListener != null) {
                        shareListener.onFailure(new Exception("Unknown Exception"), new HashMap());
                    }
                }
            });
        } catch (Exception e) {
            shareListener.onFailure(e, new HashMap());
        }
    }

    public void sharePhoto(ShareRequest shareRequest, ShareListener shareListener) {
        shareWithType("photo", shareRequest, shareListener);
    }

    protected void shareWithType(String str, final ShareRequest shareRequest, final ShareListener shareListener) {
        try {
            Intent intent = new Intent("android.intent.action.SEND");
            // An explicit component needs both a package and an activity name. Otherwise only the
            // package is set, and it may be null or empty.
            if (StringUtils.isEmpty(getPackageName()) || StringUtils.isEmpty(getActivityName())) {
                intent.setPackage(getPackageName());
            } else {
                intent.setClassName(getPackageName(), getActivityName());
            }
            intent.setType("text/plain");
            String shareUrl;
            QPhoto qPhoto = shareRequest.photo;
            String str2 = "android.intent.extra.TEXT";
            // Live streams get their link from buildShareUrl and ignore the request url and the
            // share token.
            if (qPhoto.isLiveStream()) {
                shareUrl = SharePlatformUtils.buildShareUrl(qPhoto.getUserId(), getTrackingName(), qPhoto);
            } else {
                // The built link carries the current time in milliseconds, so two shares of the
                // same photo get different links.
                if (StringUtils.isEmpty(shareRequest.url)) {
                    // No url given: build the photo link with tracking parameters
                    shareUrl = String.format("%s?userId=%s&photoId=%s&timestamp=%s&cc=%s&fid=%s&language=%s", new Object[]{PreferenceStore.getShareUrlCopy(), qPhoto.getUserId(), qPhoto.entity.photoId, Long.valueOf(System.currentTimeMillis()), getTrackingName(), MainApplication.currentUser.getFid(), ThreadUtils.getLanguage()});
                } else {
                    shareUrl = shareRequest.url;
                }
                if (!shareRequest.addUrl) {
                    shareUrl = StringUtils.appendUrlParam(shareUrl, qPhoto.entity.shareToken);
                }
            }
            GifshowActivity gifshowActivity = this.activity;
            // A configured caption wins. Otherwise every "${0}" in the resource text is replaced
            // by the link.
            String string = gifshowActivity.getString(AppResources.StringRes.share_instagram_text);
            if (!StringUtils.isEmpty(buildCaption(str, shareUrl, shareRequest.title))) {
                string = buildCaption(str, shareUrl, shareRequest.title);
            } else {
                string = string.replace("${0}", shareUrl);
            }
            intent.putExtra(str2, string);
            prepareIntent(intent);
            gifshowActivity.startActivityForCallback(intent, 2449, new ActivityResultListener() {
                @Override
                public final void onActivityResult(int i, int i2, Intent intent) {
                    // Here any result other than RESULT_OK is a cancel; this callback never
                    // reports a failure.
                    if (i2 == -1) {
                        if (shareListener != null) {
                            shareListener.onSuccess(ShareTarget.this, new HashMap());
                        }
                    } else if (shareListener != null) {
                        shareListener.onCancel(ShareTarget.this, new HashMap());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (shareListener != null) {
                shareListener.onFailure(e, new HashMap());
            }
        }
    }

    public abstract String getLabel(Resources resources);

    public abstract int getPlatformId();

    public abstract String getShareType();

    public abstract boolean isInstalled();

    public abstract String getPlatformName();

    public abstract String getPackageName();

    public ShareTarget(GifshowActivity gifshowActivity) {
        this.activity = gifshowActivity;
        // Mode 0 is MODE_PRIVATE.
        this.preferences = this.activity.getSharedPreferences(MainApplication.appDirName, 0);
    }
}
