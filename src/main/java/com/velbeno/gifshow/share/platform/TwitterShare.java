/*
 * Shares to Twitter by turning a TweetComposer.Builder into an intent. Photo shares first load the
 * photo bitmap in a TwitterImageTask and save it to a JPEG file, and only then build the composer
 * in onImageReady. Profile and page-detail shares build the composer at once from the content's
 * file. sendTweet prefers an installed app whose package starts with com.twitter.android and
 * otherwise opens the web tweet intent. It then maps the activity result to success or cancel on
 * the caller's ShareListener. The constructor initialises the Twitter SDK through TwitterLogin.
 */
package com.velbeno.gifshow.share.platform;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.velbeno.gifshow.AppResources.Id;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.callback.result.ActivityResultListener;
import com.velbeno.gifshow.debug.DebugLog;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.login.model.TwitterLogin;
import com.velbeno.gifshow.share.callbacks.ShareCallback;
import com.velbeno.gifshow.share.support.LinkShareSupport;
import com.velbeno.gifshow.share.support.PhotoShareSupport;
import com.velbeno.gifshow.share.callbacks.ShareResultListener;
import com.velbeno.gifshow.share.misc.SharePlatformUtils;
import com.velbeno.gifshow.util.BitmapUtil;
import com.velbeno.gifshow.util.PhotoBitmapTask;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;

public final class TwitterShare extends ShareTarget implements LinkShareSupport, ShareResultListener, PhotoShareSupport, ShareCallback {

    /**
     * Background bitmap loader whose onImageReady hook does nothing here; sharePhoto overrides it
     * to continue the share once the file is written. Every ending that does not reach
     * onImageReady (cancel, null bitmap, save error) reports cancel or failure to the listener
     * when one is set.
     */
    static class TwitterImageTask extends PhotoBitmapTask {
        ShareListener listener;
        TwitterShare owner;

        TwitterImageTask(GifshowActivity gifshowActivity, TwitterShare owner, ShareListener listener) {
            // The task runs at the owner's share priority, so owner must be non-null; it is read
            // before the fields are assigned.
            super(gifshowActivity, owner.getPriority());
            this.listener = listener;
            this.owner = owner;
        }

        @Override
        protected final void onCancelled(Object photo) {
            // The cancelled result is cast to Bitmap before the superclass sees it, so the task's
            // result type must stay Bitmap.
            super.onCancelled((Bitmap) photo);
            if (this.listener != null) {
                this.listener.onCancel(this.owner, new HashMap());
            }
        }

        @Override
        public final void onBitmapLoaded(Bitmap bitmap) {
            if (bitmap != null) {
                // The file name is fixed, so each share overwrites the previous image; JPEG
                // quality is 85. A null bitmap reports a failure to the listener instead of
                // calling onImageReady.
                File result = new File(MainApplication.filesDir, "twitter_share.jpg");
                try {
                    BitmapUtil.saveBitmap(bitmap, result.getAbsolutePath(), 85);
                    onImageReady(result);
                } catch (IOException e) {
                    e.printStackTrace();
                    if (this.listener != null) {
                        this.listener.onFailure(e, new HashMap());
                    }
                }
            } else if (this.listener != null) {
                this.listener.onFailure(new IOException("Photo bitmap could not be loaded"), new HashMap());
            }
        }

        void onImageReady(File result) {
        }
    }

    @Override
    public final String getPlatformName() {
        return "twitter";
    }

    public TwitterShare(GifshowActivity gifshowActivity) {
        super(gifshowActivity);
        TwitterLogin.initSdk(gifshowActivity);
    }

    @Override
    public final String getShareType() {
        return "twitter";
    }

    @Override
    public final String getPackageName() {
        return "com.twitter.android";
    }

    @Override
    public final int getPlatformId() {
        return Id.platform_id_twitter;
    }

    @Override
    public final String getLabel(Resources res) {
        return "Twitter";
    }

    @Override
    public final boolean isInstalled() {
        // Installation is decided by SharePlatformUtils.isTwitterGenuine with the activity's
        // package manager, not through getPackageName.
        return SharePlatformUtils.isTwitterGenuine(this.activity.getPackageManager());
    }

    @Override
    public final void sharePhoto(final ShareRequest request, final ShareListener listener) {
        TwitterImageTask task = new TwitterImageTask(this.activity, this, listener) {
            @Override
            final void onImageReady(File imageFile) {
                try {
                    TweetComposer.Builder builder;
                    String twitterCaption = TwitterShare.this.buildCaption("photo", request.url, request.title);
                    // With no caption from buildCaption, the tweet text is the title, a colon and
                    // the description with no space, so a title of Cat and a description of nap
                    // give Cat:nap. A request.url that new URL cannot parse ends in onFailure, and
                    // no tweet is sent.
                    if (TextUtils.isEmpty(twitterCaption)) {
                        String twitterTitle = request.title;
                        builder = new TweetComposer.Builder(this.activity).url(new URL(request.url)).text(twitterTitle + ":" + request.description).image(Uri.fromFile(imageFile));
                    } else {
                        builder = new TweetComposer.Builder(this.activity).url(new URL(request.url)).text(twitterCaption).image(Uri.fromFile(imageFile));
                    }
                    TwitterShare.this.sendTweet(builder, listener);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onFailure(e, new HashMap());
                    }
                }
            }
        };
        task.cancelable = true;
        task.execute(new QPhoto[]{request.photo});
    }

    /**
     * Builds the shared text from composer.b and the string form of composer.c joined by a single
     * space, leaving out whichever is empty or null. When composer.d is set, it is attached as a
     * stream and the MIME type switches from text/plain to image/jpeg.
     */
    private void sendTweet(TweetComposer.Builder composer, final ShareListener listener) {
        Intent intent = new Intent("android.intent.action.SEND");
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(composer.b)) {
            text.append(composer.b);
        }
        if (composer.c != null) {
            if (text.length() > 0) {
                text.append(' ');
            }
            text.append(composer.c.toString());
        }
        intent.putExtra("android.intent.extra.TEXT", text.toString());
        intent.setType("text/plain");
        if (composer.d != null) {
            intent.putExtra("android.intent.extra.STREAM", composer.d);
            intent.setType("image/jpeg");
        }
        // The first resolved activity whose package name starts with com.twitter.android receives
        // the intent. If none matches, the loop ends with intent set to null.
        Iterator it = composer.a.getPackageManager().queryIntentActivities(intent, 65536).iterator();
        while (true) {
            if (!it.hasNext()) {
                // No Twitter app can take the intent, fall back to the web composer
                intent = null;
                break;
            }
            ResolveInfo info = (ResolveInfo) it.next();
            if (info.activityInfo.packageName.startsWith("com.twitter.android")) {
                intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                break;
            }
        }
        if (intent == null) {
            // The fallback is a VIEW intent on the web tweet URL. composer.b and the URL string
            // (empty when composer.c is null) are each passed through h.a before formatting. This
            // intent carries no image stream.
            String url = composer.c == null ? "" : composer.c.toString();
            intent = new Intent("android.intent.action.VIEW", Uri.parse(String.format("https://twitter.com/intent/tweet?text=%s&url=%s", new Object[]{io.fabric.sdk.android.services.network.h.a(composer.b), io.fabric.sdk.android.services.network.h.a(url)})));
        }
        DebugLog.log("ks://twittershare", "startActivityForCallback");
        // The callback maps resultCode -1 (Activity.RESULT_OK) to onSuccess and every other code
        // to onCancel, so sendTweet itself never reports a failure.
        this.activity.startActivityForCallback(intent, 2449, new ActivityResultListener() {
            @Override
            public final void onActivityResult(int requestCode, int resultCode, Intent data) {
                DebugLog.log("ks://twittershare", "onActivityCallback", "resultCode", Integer.valueOf(resultCode));
                if (resultCode == -1) {
                    if (listener != null) {
                        listener.onSuccess(TwitterShare.this, new HashMap());
                    }
                } else if (listener != null) {
                    listener.onCancel(TwitterShare.this, new HashMap());
                }
            }
        });
    }

    /**
     * Profile shares skip bitmap loading and attach content.file directly. The caption comes from
     * buildCaption for "profile" and falls back to content.description. An unparsable content.url
     * reports onFailure.
     */
    @Override
    public final void shareProfile(ShareContent content, ShareListener listener) {
        try {
            TweetComposer.Builder builder;
            String twitterCaption = buildCaption("profile", content.url, content.title);
            if (TextUtils.isEmpty(twitterCaption)) {
                twitterCaption = content.description;
            }
            builder = new TweetComposer.Builder(this.activity).text(twitterCaption).url(new URL(content.url)).image(Uri.fromFile(content.file));
            sendTweet(builder, listener);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onFailure(e, new HashMap());
            }
        }
    }

    /**
     * Same as shareProfile, except that buildCaption is asked for "page_detail".
     */
    @Override
    public final void sharePageDetail(ShareContent content, ShareListener listener) {
        try {
            TweetComposer.Builder builder;
            String twitterCaption = buildCaption("page_detail", content.url, content.title);
            if (TextUtils.isEmpty(twitterCaption)) {
                twitterCaption = content.description;
            }
            builder = new TweetComposer.Builder(this.activity).text(twitterCaption).url(new URL(content.url)).image(Uri.fromFile(content.file));
            sendTweet(builder, listener);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onFailure(e, new HashMap());
            }
        }
    }
}
