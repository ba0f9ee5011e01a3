/*
 * Maps an integer platform id from AppResources.Id either to a share handler or to a short
 * platform label, using two parallel if-else chains over the same 22 ids. createPlatformHandler
 * builds a new ShareTarget subclass bound to the given activity on every call, and getPlatformName
 * returns a fixed string for the same id. The two methods hold no state and do not call each
 * other. They stay in step only because each chain lists the same ids, so a new platform needs a
 * branch in both. An id outside the list gives null from both methods.
 */
package com.velbeno.gifshow.share.misc;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.share.platform.BbmPlatform;
import com.velbeno.gifshow.share.platform.FacebookPlatform;
import com.velbeno.gifshow.share.platform.GooglePlusPlatform;
import com.velbeno.gifshow.share.platform.InstagramPlatform;
import com.velbeno.gifshow.share.platform.KakaoTalkPlatform;
import com.velbeno.gifshow.share.platform.KikShare;
import com.velbeno.gifshow.share.platform.LineShare;
import com.velbeno.gifshow.share.platform.MessengerPlatform;
import com.velbeno.gifshow.share.platform.MoreShare;
import com.velbeno.gifshow.share.platform.PinterestShare;
import com.velbeno.gifshow.share.platform.QqShare;
import com.velbeno.gifshow.share.platform.QzoneShare;
import com.velbeno.gifshow.share.platform.ShareTarget;
import com.velbeno.gifshow.share.platform.TelegramShare;
import com.velbeno.gifshow.share.platform.TwitterShare;
import com.velbeno.gifshow.share.platform.ViberShare;
import com.velbeno.gifshow.share.platform.VkShare;
import com.velbeno.gifshow.share.platform.WechatFriendShare;
import com.velbeno.gifshow.share.platform.WechatTimelineShare;
import com.velbeno.gifshow.share.platform.WeiboShare;
import com.velbeno.gifshow.share.platform.WhatsAppShare;
import com.velbeno.gifshow.share.platform.YoutubeShare;
import com.velbeno.gifshow.share.platform.ZaloPlatform;

public final class SharePlatforms {

  /**
   * Ids are tested one after another in a fixed order, so if two AppResources ids ever held the
   * same value, the earlier branch would win. For example, platform_id_tencent_qq fails the first
   * three tests and yields new QqShare(activity).
   */
  public static ShareTarget createPlatformHandler(int platformId, GifshowActivity activity) {
    // Stays null when no branch matches, and that null is what the caller receives.
    ShareTarget target = null;
    if (platformId == AppResources.Id.platform_id_wechat_timeline) {
      target = new WechatTimelineShare(activity);
    } else if (platformId == AppResources.Id.platform_id_wechat_friend) {
      target = new WechatFriendShare(activity);
    } else if (platformId == AppResources.Id.platform_id_tencent_qqzone) {
      target = new QzoneShare(activity);
    } else if (platformId == AppResources.Id.platform_id_tencent_qq) {
      target = new QqShare(activity);
    } else if (platformId == AppResources.Id.platform_id_sina_weibo) {
      target = new WeiboShare(activity);
    } else if (platformId == AppResources.Id.platform_id_facebook) {
      target = new FacebookPlatform(activity);
    } else if (platformId == AppResources.Id.platform_id_twitter) {
      target = new TwitterShare(activity);
    } else if (platformId == AppResources.Id.platform_id_whatsapp) {
      target = new WhatsAppShare(activity);
    } else if (platformId == AppResources.Id.platform_id_messenger) {
      target = new MessengerPlatform(activity);
    } else if (platformId == AppResources.Id.platform_id_youtube) {
      target = new YoutubeShare(activity);
    } else if (platformId == AppResources.Id.platform_id_pinterest) {
      target = new PinterestShare(activity);
    } else if (platformId == AppResources.Id.platform_id_kakaotalk) {
      target = new KakaoTalkPlatform(activity);
    } else if (platformId == AppResources.Id.platform_id_kik) {
      target = new KikShare(activity);
    } else if (platformId == AppResources.Id.platform_id_instagram) {
      target = new InstagramPlatform(activity);
    } else if (platformId == AppResources.Id.platform_id_vk) {
      target = new VkShare(activity);
    } else if (platformId == AppResources.Id.platform_id_googleplus) {
      target = new GooglePlusPlatform(activity);
    } else if (platformId == AppResources.Id.platform_id_viber) {
      target = new ViberShare(activity);
    } else if (platformId == AppResources.Id.platform_id_line) {
      target = new LineShare(activity);
    } else if (platformId == AppResources.Id.platform_id_bbm) {
      target = new BbmPlatform(activity);
    } else if (platformId == AppResources.Id.platform_id_more) {
      target = new MoreShare(activity);
    } else if (platformId == AppResources.Id.platform_id_zalo) {
      target = new ZaloPlatform(activity);
    } else if (platformId == AppResources.Id.platform_id_telegram) {
      target = new TelegramShare(activity);
    }
    // A new instance is returned on each call, and nothing is cached between calls.
    return target;
  }

  /**
   * The labels do not always match the handler's class name. For example, platform_id_googleplus
   * gives google, platform_id_wechat_friend gives weixin and platform_id_tencent_qq gives qq2.0.
   */
  public static String getPlatformName(int platformId) {
    // Stays null for an id not in the list, just as in createPlatformHandler.
    String platformName = null;
    if (platformId == AppResources.Id.platform_id_wechat_timeline) {
      platformName = "timeline";
    } else if (platformId == AppResources.Id.platform_id_wechat_friend) {
      platformName = "weixin";
    } else if (platformId == AppResources.Id.platform_id_tencent_qqzone) {
      platformName = "qz";
    } else if (platformId == AppResources.Id.platform_id_tencent_qq) {
      platformName = "qq2.0";
    } else if (platformId == AppResources.Id.platform_id_sina_weibo) {
      platformName = "sina2.0";
    } else if (platformId == AppResources.Id.platform_id_facebook) {
      platformName = "facebook_kwai";
    } else if (platformId == AppResources.Id.platform_id_twitter) {
      platformName = "twitter";
    } else if (platformId == AppResources.Id.platform_id_whatsapp) {
      platformName = "whatsapp";
    } else if (platformId == AppResources.Id.platform_id_messenger) {
      platformName = "messenger";
    } else if (platformId == AppResources.Id.platform_id_youtube) {
      platformName = "youtube";
    } else if (platformId == AppResources.Id.platform_id_pinterest) {
      platformName = "pinterest";
    } else if (platformId == AppResources.Id.platform_id_kakaotalk) {
      platformName = "kakaotalk";
    } else if (platformId == AppResources.Id.platform_id_kik) {
      platformName = "kik";
    } else if (platformId == AppResources.Id.platform_id_instagram) {
      platformName = "instagram";
    } else if (platformId == AppResources.Id.platform_id_vk) {
      platformName = "vk";
    } else if (platformId == AppResources.Id.platform_id_googleplus) {
      platformName = "google";
    } else if (platformId == AppResources.Id.platform_id_viber) {
      platformName = "viber";
    } else if (platformId == AppResources.Id.platform_id_line) {
      platformName = "line";
    } else if (platformId == AppResources.Id.platform_id_bbm) {
      platformName = "bbm";
    } else if (platformId == AppResources.Id.platform_id_more) {
      platformName = "more";
    } else if (platformId == AppResources.Id.platform_id_zalo) {
      platformName = "zalo";
    }  else if (platformId == AppResources.Id.platform_id_telegram) {
      platformName = "telegram";
    }
    return platformName;
  }
}
