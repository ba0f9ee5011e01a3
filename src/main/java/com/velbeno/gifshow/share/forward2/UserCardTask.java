/*
 * Finishes a profile share once LoadHeadImageTask has produced the card image file. It builds
 * ShareContent from the user's name, avatar url, text and share url, tries to shorten the url, and
 * calls the target's shareProfile. A load failure or a cancel is logged through ShareEventReporter
 * and passed to the optional listener with an empty map. The share's own results go through a
 * wrapper listener that logs each one before passing it on. Every log event carries the user id,
 * the share type, the long share url and the caller's text.
 */
package com.velbeno.gifshow.share.forward2;

import android.text.TextUtils;
import android.util.Log;

import com.velbeno.gifshow.AppResources.StringRes;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.entity.CDNUrl;
import com.velbeno.gifshow.entity.UserInfo;
import com.velbeno.gifshow.share.misc.LoadHeadImageTask;
import com.velbeno.gifshow.share.misc.SharePlatformUtils;
import com.velbeno.gifshow.share.misc.SharePlatformUtils.ShortUrlCallback;
import com.velbeno.gifshow.share.platform.ShareTarget;
import com.velbeno.gifshow.share.platform.ShareTarget.ShareContent;
import com.velbeno.gifshow.share.platform.ShareTarget.ShareListener;
import com.velbeno.gifshow.share.report.ShareEventReporter;
import com.velbeno.utility.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class UserCardTask extends LoadHeadImageTask {
    final GifshowActivity activity;
    final UserInfo user;
    final ShareListener listener;
    final String text;
    final ShareTarget target;
    final String shareUrl;

    /**
     * Takes the activity twice: once for the base task and once kept here to check isFinishing
     * before sharing. UserForwarder passes the same activity for both.
     */
    UserCardTask(GifshowActivity gifshowActivity, File file, UserInfo userInfo, ShareTarget shareTarget, String shareUrl, String text, ShareListener shareListener, GifshowActivity activity) {
        super(gifshowActivity, file);
        this.user = userInfo;
        this.target = shareTarget;
        this.shareUrl = shareUrl;
        this.text = text;
        this.listener = shareListener;
        this.activity = activity;
    }

    @Override
    public final void onLoadFailed() {
        super.onLoadFailed();
        ShareEventReporter.logShareFailure(this.user.mId, this.target.getShareType(), "headImageGenerateFailed", this.shareUrl, this.text);
        // The listener may be null, as UserForwarder passes it, so every forward to it is guarded.
        if (this.listener != null) {
            this.listener.onFailure(new Exception("headImageGenerateFailed"), new HashMap());
        }
    }

    @Override
    protected final void onCancelled() {
        super.onCancelled();
        ShareEventReporter.logShareCancel(this.user.mId, this.target.getShareType(), this.shareUrl, this.text);
        if (this.listener != null) {
            this.listener.onCancel(this.target, new HashMap<>());
        }
    }

    @Override
    public final void onFileReady(File file) {
        // If the activity is finishing when the file is ready, nothing is shared and no listener
        // is called.
        if (!this.activity.isFinishing()) {
            String userName = this.user.mName;
            // When the current user shares their own profile, a different title string is used.
            // Both strings are filled with the user's name.
            String description = StringUtils.formatString(MainApplication.getInstance(), MainApplication.currentUser.getId().equals(this.user.mId) ? StringRes.pymk_self_share_user_title : StringRes.share_user_title, userName);
            List<CDNUrl> list = this.user.mHeadUrls;
            // Logged here, before the url is shortened and before shareProfile runs.
            ShareEventReporter.logShareEvent(this.user.mId, 1, this.target.getShareType(), this.shareUrl, null, this.text);
            // Prefers the first CDN head url and falls back to mHeadUrl when the list is empty.
            // The list itself must not be null.
            String headUrl = list.isEmpty() ? this.user.mHeadUrl : list.get(0).url;
            final ShareContent shareContent = new ShareContent();
            shareContent.file = file;
            shareContent.imageUrl = headUrl;
            // Empty user text becomes "...".
            shareContent.tag = TextUtils.isEmpty(this.user.mText) ? "..." : this.user.mText;
            shareContent.description = description;
            shareContent.url = this.shareUrl;
            shareContent.title = userName;
            final ShareListener resultListener = new ShareListener() {
                @Override
                public final void onSuccess(ShareTarget shareTarget, Map<String, Object> map) {
                    // A successful share is recorded with logShareStart before it is passed on.
                    ShareEventReporter.logShareStart(UserCardTask.this.user.mId, UserCardTask.this.target.getShareType(), UserCardTask.this.shareUrl, UserCardTask.this.text);
                    if (UserCardTask.this.listener != null) {
                        UserCardTask.this.listener.onSuccess(shareTarget, map);
                    }
                }

                @Override
                public final void onFailure(Throwable throwable, Map<String, Object> map) {
                    ShareEventReporter.logShareFailure(UserCardTask.this.user.mId, UserCardTask.this.target.getShareType(), Log.getStackTraceString(throwable), UserCardTask.this.shareUrl, UserCardTask.this.text);
                    if (UserCardTask.this.listener != null) {
                        UserCardTask.this.listener.onFailure(throwable, map);
                    }
                }

                @Override
                public final void onCancel(ShareTarget shareTarget, Map<String, Object> map) {
                    ShareEventReporter.logShareCancel(UserCardTask.this.user.mId, UserCardTask.this.target.getShareType(), UserCardTask.this.shareUrl, UserCardTask.this.text);
                    if (UserCardTask.this.listener != null) {
                        UserCardTask.this.listener.onCancel(shareTarget, map);
                    }
                }
            };
            // If shortening fails, shareContent keeps the long url. Both paths share through the
            // same wrapper listener.
            SharePlatformUtils.fetchShortUrl(this.shareUrl, new ShortUrlCallback() {
                @Override
                public final void onSuccess(String shortUrl) {
                    shareContent.url = shortUrl;
                    UserCardTask.this.target.shareProfile(shareContent, resultListener);
                }

                @Override
                public final void onFailure() {
                    UserCardTask.this.target.shareProfile(shareContent, resultListener);
                }
            });
        }
    }
}
