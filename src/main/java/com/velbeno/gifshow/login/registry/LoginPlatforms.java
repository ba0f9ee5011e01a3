/*
 * Maps between platform keys, numeric platform ids and Platform instances, and collects OAuth JSON
 * for platforms that currently report a login. platformIdOf turns a string key into an id, and
 * createPlatform turns an id into a fresh Platform built with the given Context.
 * getAvailablePlatforms checks a fixed subset of platforms and serialises only the logged-in ones.
 */
package com.velbeno.gifshow.login.registry;

import android.content.Context;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.login.model.FacebookPlatform;
import com.velbeno.gifshow.login.model.GooglePlatform;
import com.velbeno.gifshow.login.model.KakaoTalkPlatform;
import com.velbeno.gifshow.login.model.LinePlatform;
import com.velbeno.gifshow.login.model.NaverPlatform;
import com.velbeno.gifshow.login.model.Platform;
import com.velbeno.gifshow.login.model.QqLogin;
import com.velbeno.gifshow.login.model.SinaWeiboLogin;
import com.velbeno.gifshow.login.model.TwitterLogin;
import com.velbeno.gifshow.login.model.VkLogin;
import com.velbeno.gifshow.login.model.WeChatLogin;
import com.velbeno.utility.LocaleStringUtils;

import org.json.JSONArray;

public final class LoginPlatforms {
  /**
   * Checks six platforms in a fixed order (Facebook, Google, Sina Weibo, QQ, Twitter, Line) and
   * appends each logged-in one via Platform.toOauthJson, so array order follows that list; WeChat,
   * VK, Naver and KakaoTalk are never checked, and if none is logged in the array is empty.
   */
  public static JSONArray getAvailablePlatforms(Context context) {
    JSONArray platforms = new JSONArray();
    FacebookPlatform facebookPlatform = new FacebookPlatform(context);
    if (facebookPlatform.isLoggedIn()) {
      platforms.put(Platform.toOauthJson(facebookPlatform));
    }
    GooglePlatform googlePlatform = new GooglePlatform(context);
    if (googlePlatform.isLoggedIn()) {
      platforms.put(Platform.toOauthJson(googlePlatform));
    }
    SinaWeiboLogin sinaWeiboLogin = new SinaWeiboLogin(context);
    if (sinaWeiboLogin.isLoggedIn()) {
      platforms.put(Platform.toOauthJson(sinaWeiboLogin));
    }
    QqLogin qqLogin = new QqLogin(context);
    if (qqLogin.isLoggedIn()) {
      platforms.put(Platform.toOauthJson(qqLogin));
    }
    TwitterLogin twitterLogin = new TwitterLogin(context);
    if (twitterLogin.isLoggedIn()) {
      platforms.put(Platform.toOauthJson(twitterLogin));
    }
    LinePlatform linePlatform = new LinePlatform(context);
    if (linePlatform.isLoggedIn()) {
      platforms.put(Platform.toOauthJson(linePlatform));
    }
    return platforms;
  }

  /**
   * Builds a new instance on each call for the ten ids listed below; any other id returns null, so
   * callers must handle that.
   */
  public static Platform createPlatform(int platformId, Context context) {
    if (platformId == AppResources.Id.platform_id_tencent_qq) {
      return new QqLogin(context);
    }
    if (platformId == AppResources.Id.platform_id_sina_weibo) {
      return new SinaWeiboLogin(context);
    }
    if (platformId == AppResources.Id.platform_id_twitter) {
      return new TwitterLogin(context);
    }
    if (platformId == AppResources.Id.platform_id_facebook) {
      return new FacebookPlatform(context);
    }
    if (platformId == AppResources.Id.platform_id_wechat_friend) {
      return new WeChatLogin(context);
    }
    if (platformId == AppResources.Id.platform_id_googleplus) {
      return new GooglePlatform(context);
    }
    if (platformId == AppResources.Id.platform_id_line) {
      return new LinePlatform(context);
    }
    if (platformId == AppResources.Id.platform_id_vk) {
      return new VkLogin(context);
    }
    if (platformId == AppResources.Id.platform_id_naver) {
      return new NaverPlatform(context);
    }
    if (platformId == AppResources.Id.platform_id_kakaotalk) {
      return new KakaoTalkPlatform(context);
    }
    return null;
  }

  /**
   * Lowercases the key first, so "Twitter" and "TWITTER" both match "twitter"; otherwise keys must
   * match exactly, e.g. "weixin" maps to the WeChat id and "facebook_kwai" to Facebook, while an
   * unlisted key such as "wechat" returns 0.
   */
  public static int platformIdOf(String key) {
    switch (LocaleStringUtils.toLowerCase(key)) {
      case "weixin":
        return AppResources.Id.platform_id_wechat_friend;
      case "qq2.0":
        return AppResources.Id.platform_id_tencent_qq;
      case "sina2.0":
        return AppResources.Id.platform_id_sina_weibo;
      case "facebook_kwai":
        return AppResources.Id.platform_id_facebook;
      case "twitter":
        return AppResources.Id.platform_id_twitter;
      case "google":
        return AppResources.Id.platform_id_googleplus;
      case "line":
        return AppResources.Id.platform_id_line;
      case "vk":
        return AppResources.Id.platform_id_vk;
      case "naver":
        return AppResources.Id.platform_id_naver;
      case "kakaotalk":
        return AppResources.Id.platform_id_kakaotalk;
      default:
        return 0;
    }
  }
}
