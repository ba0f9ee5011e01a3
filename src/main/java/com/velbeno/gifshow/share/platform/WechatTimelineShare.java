/*
 * Targets the WeChat timeline: the scene is fixed to the SDK's timeline constant, and every
 * message WechatShareBase sends is built here. Ordinary images are shared as image objects that
 * point at the local file. Videos, video or atlas items, profiles and page details become webpage
 * objects that point at the share URL. Every builder prefers a non-empty buildCaption result as
 * the title and otherwise falls back to the description. For photo and video requests that
 * description is first replaced with a default when it is empty or "...".
 */
package com.velbeno.gifshow.share.platform;

import android.content.res.Resources;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.R;
import com.velbeno.gifshow.activity.GifshowActivity;

public final class WechatTimelineShare extends WechatShareBase
{
    public WechatTimelineShare(GifshowActivity activity)
    {
        super(activity);
    }

  @Override
  public final boolean isInstalled() {
    IWXAPI api = WXAPIFactory.createWXAPI(MainApplication.getInstance(), "YOUR_WECHAT_APP_ID", true);
    // Besides the install and support checks in isWechatAvailable, this also requires the minimum
    // supported API level that createApi demands for scene 1.
    return api.isWXAppInstalled() && api.isWXAppSupportAPI() && api.getWXAppSupportAPI() >= 553779201;
  }

  @Override
  public final String getShareType(){
    return "timeline";
  }

  @Override
  public final String getLabel(Resources res)
  {
    return MainApplication.getInstance().getString(R.string.wechat_timeline);
  }

  @Override
  public final int getPlatformId()
  {
    return R.id.platform_id_wechat_timeline;
  }

  @Override
  public final String getTrackingName() {
    return "share_wxtl";
  }

  @Override
  protected final int getScene()
  {
    return SendMessageToWX.Req.WXSceneTimeline;
  }

  @Override
  public final String getPlatformName()
  {
    return "timeline";
  }

  @Override
  public final String getPackageName()
  {
    return "com.tencent.mm";
  }

  @Override
  final WXMediaMessage buildVideoMessage(ShareRequest request)
  {
    WXMediaMessage msg = new WXMediaMessage(createWebpageObject(request.url));
    String caption = "";
    // Writes back into request.description, so the change outlives this call. The default is the
    // own-video title when the photo's user id equals the current user's, and otherwise the
    // other-user title with "${0}" replaced by request.title.
    if(TextUtils.isEmpty(request.description) || request.description.equals("...")){
        if (request.photo.getUserId().equals(MainApplication.currentUser.getId()))
            request.description = activity.getString(R.string.self_video_feed_share_default_title);
        else{
            request.description = activity.getString(R.string.video_feed_share_default_title).replace("${0}", request.title);
        }
        // A non-empty caption wins over the default title here and over an explicit
        // description below.
        caption = buildCaption("photo", request.url, request.title);
        if(TextUtils.isEmpty(caption)){
            caption = request.description;
        }
    }else{
        caption = buildCaption("photo", request.url, request.title);
        if(TextUtils.isEmpty(caption)){
            caption = request.description;
        }
    }
    msg.title = caption;

    return msg;
  }

  @Override
  final WXMediaMessage buildPhotoMessage(ShareRequest request)
  {
    // The file's absolute path is non-empty, so createImageObject sets imagePath and request.url
    // is never stored in the image object.
    WXMediaMessage msg = new WXMediaMessage(createImageObject(request.url, request.file.getAbsolutePath()));
    if (TextUtils.isEmpty(request.description) || request.description.equals("...")){
        if (request.photo.getUserId().equals(MainApplication.currentUser.getId()))
            request.description = activity.getString(R.string.self_pic_feed_share_default_title);
        else{
            request.description = activity.getString(R.string.pic_feed_share_default_title).replace("${0}", request.title);
        }
    }
    msg.title = request.description;
    String caption = buildCaption("photo", request.url, request.title);
    // This replaces the assignment above; the final title is the caption when it is non-empty,
    // otherwise the description, which may have been defaulted.
    msg.title = TextUtils.isEmpty(caption) ? request.description : caption;

    return msg;
  }

  @Override
  final WXMediaMessage buildOwnPhotoMessage(ShareRequest request)
  {
    // Same defaulting and title choice as buildPhotoMessage, but the payload is a webpage link to
    // request.url instead of the local image file.
    WXMediaMessage msg = new WXMediaMessage(createWebpageObject(request.url));
    if (TextUtils.isEmpty(request.description) || request.description.equals("...")){
        if (request.photo.getUserId().equals(MainApplication.currentUser.getId()))
            request.description = activity.getString(R.string.self_pic_feed_share_default_title);
        else{
            request.description = activity.getString(R.string.pic_feed_share_default_title).replace("${0}", request.title);
        }
    }
    msg.title = request.description;
    String caption = buildCaption("photo", request.url, request.title);
    msg.title = TextUtils.isEmpty(caption) ? request.description : caption;

    return msg;
  }
  
  @Override
  final WXMediaMessage buildProfileMessage(ShareContent content){
    WXMediaMessage msg = new WXMediaMessage(createWebpageObject(content.url));
    // Profile and page-detail messages take the description as it is, with no default
    // substitution, so an empty caption and an empty description give an empty title.
    String caption = buildCaption("profile", content.url, content.title);
    msg.title = TextUtils.isEmpty(caption) ? content.description : caption;

    return msg;
  }


  @Override
  final WXMediaMessage buildPageDetailMessage(ShareContent content){
    WXMediaMessage msg = new WXMediaMessage(createWebpageObject(content.url));
    String caption = buildCaption("page_detail", content.url, content.title);
    msg.title = TextUtils.isEmpty(caption) ? content.description : caption;

    return msg;
  }
}
