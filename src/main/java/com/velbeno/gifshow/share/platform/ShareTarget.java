/*
 * Defines one share destination and its default ways of sending. The text builders look up a
 * configured template by share type and content type and fill the $url$ and $authorName$
 * placeholders. shareProfile, sharePageDetail and shareWithType build a SEND intent with that
 * text, aim it at the package and optional activity, pass it through prepareIntent and start it
 * with the activity's startActivityForCallback. The listener is told of success, cancel or failure
 * from the result code or from a caught exception. Subclasses implement the abstract identity
 * methods and may replace any share method.
 */
package com.velbeno.gifshow.share.platform;

import android.app.Activity;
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
    /**
     * Host activity, used for string lookups and for startActivityForCallback, which returns the
     * result through a listener.
     */
    protected GifshowActivity activity;
    /**
     * Private preferences file named by MainApplication.appDirName, opened once in the
     * constructor.
     */
    protected SharedPreferences preferences;

    /**
     * title and description default to empty strings, so the fallback concatenations below never
     * print "null" for them; url, file and imageUrl start as null.
     */
    public static class ShareContent {
        public Context context;
        public File file;
        public String imageUrl;
        public String tag;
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

        void onFailure(Throwable throwable, Map<String, Object> map);

        void onSuccess(ShareTarget shareTarget, Map<String, Object> map);
    }

    /**
     * With addUrl false (the default), shareWithType appends the photo's share token to the link.
     * photo must be set before shareWithType runs.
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
    public final String buildText(String contentType, String url, String authorName) {
        // Example: template "See $url$ by $authorName$" with url "u" and author "Ann" gives "See
        // u  by Ann", since the url is padded with a space on each side. An empty url or author
        // leaves that placeholder in place.
        String shareCaption = SharePlatformUtils.getShareCaption(getShareType(), contentType);
        if (!StringUtils.isEmpty(shareCaption)) {
            if (!StringUtils.isEmpty(url)) {
                shareCaption = shareCaption.replace("$url$", " " + url + " ");
            }
            if (!StringUtils.isEmpty(authorName)) {
                shareCaption = shareCaption.replace("$authorName$", authorName);
            }
        } else {
            shareCaption = "";
        }
        return shareCaption;
    }

    /**
     * Fills placeholders the same way as buildText, but reads its template from
     * SharePlatformUtils.getShareText, while buildText reads getShareCaption.
     */
    public final String buildCaption(String contentType, String url, String authorName) {
        String shareText = SharePlatformUtils.getShareText(getShareType(), contentType);
        if (!StringUtils.isEmpty(shareText)) {
            if (!StringUtils.isEmpty(url)) {
                shareText = shareText.replace("$url$", " " + url + " ");
            }
            if (!StringUtils.isEmpty(authorName)) {
                shareText = shareText.replace("$authorName$", authorName);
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
     * Defaults to the share type. shareWithType puts it in the cc parameter and passes it to
     * buildShareUrl.
     */
    public String getTrackingName() {
        return getShareType();
    }

    /**
     * Null makes shareWithType pin only the package and set no class.
     */
    public String getActivityName() {
        return null;
    }

    /**
     * Hook for subclasses. It runs last, after the component is set, so it sees the final intent.
     */
    protected void prepareIntent(Intent intent) {
    }

    /**
     * Sends a text share of a profile. Without templates, both subject and text are the
     * description followed directly by the url with no separator, so "Hi" and "u" give "Hiu".
     * RESULT_OK reports success, RESULT_CANCELED a cancel, and any other code a failure.
     */
    public void shareProfile(ShareContent shareContent, final ShareListener shareListener) {
        try {
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("text/plain");
            String subject = buildText("profile", shareContent.url, shareContent.title);
            String text = buildCaption("profile", shareContent.url, shareContent.title);
            if (StringUtils.isEmpty(subject)) {
                subject = shareContent.description + shareContent.url;
            }
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            if (StringUtils.isEmpty(text)) {
                text = shareContent.description + shareContent.url;
            }
            intent.putExtra(Intent.EXTRA_TEXT, text);
            // No package means a system chooser.
            if (StringUtils.isEmpty(getPackageName())) {
                // The chooser wraps the SEND intent, so prepareIntent below receives the chooser
                // intent rather than the inner one.
                intent = Intent.createChooser(intent, this.activity.getString(AppResources.StringRes.share));
            } else {
                intent.setPackage(getPackageName());
            }
            prepareIntent(intent);
            this.activity.startActivityForCallback(intent, 2449, new ActivityResultListener() {
                @Override
                public final void onActivityResult(int requestCode, int resultCode, Intent data) {
                    if (resultCode == Activity.RESULT_OK) {
                        if (shareListener != null) {
                            shareListener.onSuccess(ShareTarget.this, new HashMap());
                        }
                    } else if (resultCode == Activity.RESULT_CANCELED) {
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

    /**
     * Works like shareProfile, with template content type "page_detail", except that the fallback
     * joins description and url with a space, so "Hi" and "u" give "Hi u".
     */
    public void sharePageDetail(ShareContent shareContent, final ShareListener shareListener) {
        try {
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("text/plain");
            String subject = buildText("page_detail", shareContent.url, shareContent.title);
            String text = buildCaption("page_detail", shareContent.url, shareContent.title);
            if (StringUtils.isEmpty(subject)) {
                subject = shareContent.description + " " + shareContent.url;
            }
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            if (StringUtils.isEmpty(text)) {
                text = shareContent.description + " " + shareContent.url;
            }
            intent.putExtra(Intent.EXTRA_TEXT, text);
            if (StringUtils.isEmpty(getPackageName())) {
                intent = Intent.createChooser(intent, this.activity.getString(AppResources.StringRes.share));
            } else {
                intent.setPackage(getPackageName());
            }
            prepareIntent(intent);
            this.activity.startActivityForCallback(intent, 2449, new ActivityResultListener() {
                @Override
                public final void onActivityResult(int requestCode, int resultCode, Intent data) {
                    if (resultCode == Activity.RESULT_OK) {
                        if (shareListener != null) {
                            shareListener.onSuccess(ShareTarget.this, new HashMap());
                        }
                    } else if (resultCode == Activity.RESULT_CANCELED) {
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

    /**
     * Default photo share: subclasses that don't override it go through shareWithType with content
     * type "photo".
     */
    public void sharePhoto(ShareRequest shareRequest, ShareListener shareListener) {
        shareWithType("photo", shareRequest, shareListener);
    }

    protected void shareWithType(String contentType, final ShareRequest shareRequest, final ShareListener shareListener) {
        try {
            Intent intent = new Intent("android.intent.action.SEND");
            // A class is set only when both the package and activity names are non-empty;
            // otherwise only the package is pinned, and that package may be null.
            if (StringUtils.isEmpty(getPackageName()) || StringUtils.isEmpty(getActivityName())) {
                intent.setPackage(getPackageName());
            } else {
                intent.setClassName(getPackageName(), getActivityName());
            }
            intent.setType("text/plain");
            String shareUrl;
            QPhoto qPhoto = shareRequest.photo;
            // Live streams get their URL from SharePlatformUtils.buildShareUrl and skip the
            // share-token step below.
            if (qPhoto.isLiveStream()) {
                shareUrl = SharePlatformUtils.buildShareUrl(qPhoto.getUserId(), getTrackingName(), qPhoto);
            } else {
                if (StringUtils.isEmpty(shareRequest.url)) {
                    // No url given: build the photo link with tracking parameters
                    shareUrl = String.format("%s?userId=%s&photoId=%s&timestamp=%s&cc=%s&fid=%s&language=%s", new Object[]{PreferenceStore.getShareUrlCopy(), qPhoto.getUserId(), qPhoto.entity.photoId, Long.valueOf(System.currentTimeMillis()), getTrackingName(), MainApplication.currentUser.getFid(), ThreadUtils.getLanguage()});
                } else {
                    shareUrl = shareRequest.url;
                }
                // With addUrl false, the photo's share token is appended as a URL parameter
                // through StringUtils.appendUrlParam.
                if (!shareRequest.addUrl) {
                    shareUrl = StringUtils.appendUrlParam(shareUrl, qPhoto.entity.shareToken);
                }
            }
            GifshowActivity gifshowActivity = this.activity;
            // The fallback caption is a string resource whose ${0} placeholder receives the share
            // URL. A configured caption template replaces it entirely.
            String caption = gifshowActivity.getString(AppResources.StringRes.share_instagram_text);
            if (!StringUtils.isEmpty(buildCaption(contentType, shareUrl, shareRequest.title))) {
                caption = buildCaption(contentType, shareUrl, shareRequest.title);
            } else {
                caption = caption.replace("${0}", shareUrl);
            }
            intent.putExtra(Intent.EXTRA_TEXT, caption);
            prepareIntent(intent);
            // Unlike shareProfile, any result other than RESULT_OK is reported as a cancel, not a
            // failure.
            gifshowActivity.startActivityForCallback(intent, 2449, new ActivityResultListener() {
                @Override
                public final void onActivityResult(int requestCode, int resultCode, Intent data) {
                    if (resultCode == Activity.RESULT_OK) {
                        if (shareListener != null) {
                            shareListener.onSuccess(ShareTarget.this, new HashMap());
                        }
                    } else if (shareListener != null) {
                        shareListener.onCancel(ShareTarget.this, new HashMap());
                    }
                }
            });
        } catch (Exception e) {
            // Exceptions while building or launching, such as from a null photo or user, are
            // printed and passed to onFailure when a listener is set.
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

    /**
     * Stores the activity and opens the preferences. The activity must not be null, because
     * getSharedPreferences is called on it.
     */
    public ShareTarget(GifshowActivity gifshowActivity) {
        this.activity = gifshowActivity;
        this.preferences = this.activity.getSharedPreferences(MainApplication.appDirName, Context.MODE_PRIVATE);
    }
}
