/*
 * Builds WeChat messages for the friend-chat scene as overrides of WechatShareBase hooks. The
 * video and photo builders overwrite request.description with a default title chosen by ownership.
 * buildText may then replace the title and buildCaption may replace the description. The profile
 * and page-detail builders fall back to the content's description and tag instead. getScene
 * returns 0, and isInstalled checks WeChat availability with the application context.
 */
package com.velbeno.gifshow.share.platform;

import android.content.res.Resources;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXVideoObject;
import com.velbeno.gifshow.AppResources.Id;
import com.velbeno.gifshow.AppResources.StringRes;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.activity.GifshowActivity;

public final class WechatFriendShare extends WechatShareBase {
    @Override
    public final String getPlatformName() {
        return "weixin";
    }

    @Override
    public final String getPackageName() {
        return "com.tencent.mm";
    }

    public WechatFriendShare(GifshowActivity gifshowActivity) {
        super(gifshowActivity);
    }

    @Override
    public final boolean isInstalled() {
        // isInstalled passes the application instance to isWechatAvailable rather than this
        // activity.
        return isWechatAvailable(MainApplication.getInstance());
    }

    @Override
    public final String getShareType() {
        return "weixin";
    }

    @Override
    protected final int getScene() {
        return 0;
    }

    @Override
    public final String getTrackingName() {
        return "share_wxms";
    }

    @Override
    public final int getPlatformId() {
        return Id.platform_id_wechat_friend;
    }

    @Override
    public final String getLabel(Resources res) {
        return MainApplication.getInstance().getString(StringRes.wechat_friend);
    }

    @Override
    final WXMediaMessage buildVideoMessage(ShareRequest request) {
        String url = request.url;
        WXVideoObject video = new WXVideoObject();
        video.videoUrl = url;
        WXMediaMessage msg = new WXMediaMessage(video);
        String time = "";
        // request.description is overwritten here, so the caller's description is lost, and later
        // code reading the request sees the default title. For another user's video a title of Cat
        // fills ${0}; for the current user's own video the template is used unchanged.
        if (request.photo.getUserId().equals(MainApplication.currentUser.getId())) {
            request.description = this.activity.getString(StringRes.self_video_feed_share_default_title);
        } else {
            request.description = this.activity.getString(StringRes.video_feed_share_default_title).replace("${0}", request.title);
        }
        String twitterTitle = buildText("photo", request.url, request.title);
        String twitterCaption = buildCaption("photo", request.url, request.title);
        // The title comes from buildText for "photo" when that is non-empty, else from the default
        // title just stored in request.description.
        msg.title = TextUtils.isEmpty(twitterTitle) ? request.description : twitterTitle;
        // request.description was just set from a string resource, so the fallback to
        // video_share_default_desc applies only if that resource resolves to empty or "...". A
        // non-empty buildCaption result then replaces whatever was chosen.
        msg.description = !TextUtils.isEmpty(request.description) && !"...".equals(request.description) ? request.description : this.activity.getString(StringRes.video_share_default_desc).replace("${0}", request.title);
        if (!TextUtils.isEmpty(twitterCaption)) {
            time = twitterCaption;
        }
        msg.description = TextUtils.isEmpty(time) ? msg.description : time;
        return msg;
    }

    @Override
    final WXMediaMessage buildPhotoMessage(ShareRequest request) {
        // Photo messages carry an image object built from both request.url and the local file
        // path. The title and description rules match buildVideoMessage but use the picture
        // templates.
        WXMediaMessage msg = new WXMediaMessage(createImageObject(request.url, request.file.getAbsolutePath()));
        String time = "";
        if (request.photo.getUserId().equals(MainApplication.currentUser.getId())) {
            request.description = this.activity.getString(StringRes.self_pic_feed_share_default_title);
        } else {
            request.description = this.activity.getString(StringRes.pic_feed_share_default_title).replace("${0}", request.title);
        }
        String twitterTitle = buildText("photo", request.url, request.title);
        String twitterCaption = buildCaption("photo", request.url, request.title);
        msg.title = TextUtils.isEmpty(twitterTitle) ? request.description : twitterTitle;
        msg.description = !TextUtils.isEmpty(request.description) && !"...".equals(request.description) ? request.description : this.activity.getString(StringRes.pic_share_default_desc).replace("${0}", request.title);
        if (!TextUtils.isEmpty(twitterCaption)) {
            time = twitterCaption;
        }
        msg.description = TextUtils.isEmpty(time) ? msg.description : time;
        return msg;
    }

    @Override
    final WXMediaMessage buildOwnPhotoMessage(ShareRequest request) {
        // Unlike buildPhotoMessage, this wraps request.url in a webpage object, so no local image
        // is attached. The text follows the same picture-template rules, including the overwrite
        // of request.description.
        WXMediaMessage msg = new WXMediaMessage(createWebpageObject(request.url));
        String time = "";
        if (request.photo.getUserId().equals(MainApplication.currentUser.getId())) {
            request.description = this.activity.getString(StringRes.self_pic_feed_share_default_title);
        } else {
            request.description = this.activity.getString(StringRes.pic_feed_share_default_title).replace("${0}", request.title);
        }
        String twitterTitle = buildText("photo", request.url, request.title);
        String twitterCaption = buildCaption("photo", request.url, request.title);
        msg.title = TextUtils.isEmpty(twitterTitle) ? request.description : twitterTitle;
        msg.description = !TextUtils.isEmpty(request.description) && !"...".equals(request.description) ? request.description : this.activity.getString(StringRes.pic_share_default_desc).replace("${0}", request.title);
        if (!TextUtils.isEmpty(twitterCaption)) {
            time = twitterCaption;
        }
        msg.description = TextUtils.isEmpty(time) ? msg.description : time;
        return msg;
    }

    @Override
    final WXMediaMessage buildProfileMessage(ShareContent content) {
        // The title is buildText for "profile" or else content.description, and the description is
        // buildCaption or else content.tag. The content object is not modified here.
        WXMediaMessage msg = new WXMediaMessage(createWebpageObject(content.url));
        String twitterTitle = buildText("profile", content.url, content.title);
        String time = buildCaption("profile", content.url, content.title);
        msg.title = TextUtils.isEmpty(twitterTitle) ? content.description : twitterTitle;
        if (TextUtils.isEmpty(time)) {
            time = content.tag;
        }
        msg.description = time;
        return msg;
    }

    @Override
    final WXMediaMessage buildPageDetailMessage(ShareContent content) {
        // Same as buildProfileMessage, with "page_detail" passed to buildText and buildCaption.
        WXMediaMessage msg = new WXMediaMessage(createWebpageObject(content.url));
        String twitterTitle = buildText("page_detail", content.url, content.title);
        String time = buildCaption("page_detail", content.url, content.title);
        msg.title = TextUtils.isEmpty(twitterTitle) ? content.description : twitterTitle;
        if (TextUtils.isEmpty(time)) {
            time = content.tag;
        }
        msg.description = time;
        return msg;
    }
}
