/*
 * Builds the "find friends" tiles shown in search recommendations. The device locale picks an
 * order of friend sources, and each source becomes a SearchRecommendItem whose click reports a log
 * event. The click then either opens the friends list directly or starts a login first. When a
 * login is needed, one of FacebookLoginCallback, PlatformLoginAction or GenericLoginCallback is
 * handed to that flow. When the flow returns, the callback re-checks the login state and opens
 * PlatformFriendsActivity for the same source. The QQ, VK and Weibo tiles are created only when
 * their apps are installed. Each click acts on whatever MainApplication reports as the top
 * activity.
 */
package com.velbeno.gifshow.search.recommend;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.kuaishou.client.log.event.packages.nano.ClientEvent;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.activity.ContactsListActivity;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.activity.PlatformFriendsActivity;
import com.velbeno.gifshow.login.model.FacebookPlatform;
import com.velbeno.gifshow.login.model.Platform;
import com.velbeno.gifshow.login.model.QqLogin;
import com.velbeno.gifshow.login.model.SinaWeiboLogin;
import com.velbeno.gifshow.login.model.VkLogin;
import com.velbeno.gifshow.login.registry.LoginPlatforms;
import com.velbeno.gifshow.model.response.StartupResponse.FriendSource;
import com.velbeno.utility.LocaleStringUtils;
import com.velbeno.utility.utils.DeviceInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class SearchRecommendHelper {
    /**
     * Returns a new list on every call. The list is built in two passes: first an ordered list of
     * FriendSource values for the locale, then one tile per source in that same order. Sources
     * whose app is missing produce no tile, so the result can hold from two up to six items.
     */
    public static List<SearchRecommendItem> getRecommendItems() {
        List items = new ArrayList();
        List sources = new ArrayList();
        // The language comes from the application's resource configuration, while the country
        // below comes from the default Locale, so the two can come from different settings.
        String language = MainApplication.getInstance().getResources().getConfiguration().locale.getLanguage();
        // Without a language, the default order is used and the country is never read.
        if (language == null) {
            sources = getDefaultFriendSources();
        } else {
            // The order of the friend sources depends on the device language and country
            language = LocaleStringUtils.toLowerCase(language).trim();
            // The country is read only to tell the Hong Kong and Taiwan case apart from other
            // Chinese locales. If it is null, that case can't match and plain "zh" applies.
            String country = Locale.getDefault().getCountry();
            if (country != null) {
                country = LocaleStringUtils.toLowerCase(country).trim();
            }
            // Russian puts VK right after contacts.
            if (language.equals("ru")) {
                sources.add(FriendSource.CONTACTS);
                sources.add(FriendSource.VK);
                sources.add(FriendSource.FACEBOOK);
                sources.add(FriendSource.TWITTER);
                sources.add(FriendSource.QQ);
                sources.add(FriendSource.WEIBO);
            } else if (language.equals("ja")) {
                sources.add(FriendSource.CONTACTS);
                sources.add(FriendSource.TWITTER);
                sources.add(FriendSource.FACEBOOK);
                sources.add(FriendSource.VK);
                sources.add(FriendSource.QQ);
                sources.add(FriendSource.WEIBO);
            } else if (language.equals("zh") && country != null && (country.equals("hk") || country.equals("tw"))) {
                sources.add(FriendSource.CONTACTS);
                sources.add(FriendSource.FACEBOOK);
                sources.add(FriendSource.TWITTER);
                sources.add(FriendSource.VK);
                sources.add(FriendSource.QQ);
                sources.add(FriendSource.WEIBO);
            } else if (language.equals("zh")) {
                sources.add(FriendSource.CONTACTS);
                sources.add(FriendSource.QQ);
                sources.add(FriendSource.WEIBO);
                sources.add(FriendSource.FACEBOOK);
                sources.add(FriendSource.TWITTER);
                sources.add(FriendSource.VK);
            } else {
                sources = getDefaultFriendSources();
            }
        }
        // Tiles are appended in the order of the sources. With the "zh"/"cn" order on a device
        // without QQ installed, the result is contacts, Weibo, Facebook, Twitter, VK, where Weibo
        // and VK also depend on their apps being installed.
        Iterator it = sources.iterator();
        while (it.hasNext()) {
            FriendSource friendSource = (FriendSource) it.next();
            switch (friendSource) {
                case CONTACTS:
                    // The contacts tile needs no login. Its click logs the tap and then starts
                    // ContactsListActivity from the top activity.
                    items.add(new SearchRecommendItem(AppResources.StringRes.contacts, AppResources.Drawable.search_addressbook, AppResources.ColorRes.platform_common_color) {
                        @Override
                        public final void onClick(View view) {
                            // Each tile logs the tap the same way: it builds an element package
                            // with a name specific to the tile, attaches it to the clicked view,
                            // and then reports the click on that view.
                            ClientEvent.ElementPackage elementPackage = new ClientEvent.ElementPackage();
                            elementPackage.type = 1;
                            elementPackage.name = "search_recommend_contacts";
                            MainApplication.getLogManager().setElementPackage(view, elementPackage).reportClick(view, 1);
                            MainApplication.getTopActivity().startActivity(new Intent(MainApplication.getTopActivity(), ContactsListActivity.class));
                        }
                    });
                    break;
                case FACEBOOK:
                    // The Facebook tile is always added, with no installed-app check.
                    items.add(new SearchRecommendItem(AppResources.StringRes.facebook, AppResources.Drawable.search_facebook, AppResources.ColorRes.platform_facebook_color) {
                        @Override
                        public final void onClick(View view) {
                            ClientEvent.ElementPackage elementPackage = new ClientEvent.ElementPackage();
                            elementPackage.type = 1;
                            elementPackage.name = "search_recommend_facebook";
                            MainApplication.getLogManager().setElementPackage(view, elementPackage).reportClick(view, 1);
                            // A new platform object is built on every click from the current top
                            // activity, so its login state is read fresh each time.
                            Platform facebookPlatform = new FacebookPlatform(MainApplication.getTopActivity());
                            // This chain picks the flow by the platform's type. A FacebookPlatform
                            // needs both a login and friends permission, or else it starts SSO
                            // login with FacebookLoginCallback. A VkLogin needs the same pair, or
                            // else it logs in with PlatformLoginAction. Any other platform needs
                            // only a login and uses GenericLoginCallback. Each path performs
                            // exactly one action and returns.
                            if (facebookPlatform instanceof FacebookPlatform) {
                                FacebookPlatform facebookPlatform2 = (FacebookPlatform) facebookPlatform;
                                if (facebookPlatform2.isLoggedIn() && facebookPlatform2.hasFriendsPermission()) {
                                    PlatformFriendsActivity.start(MainApplication.getTopActivity(), FriendSource.FACEBOOK);
                                    return;
                                } else {
                                    // Login here goes through the static SSO entry point rather
                                    // than the instance's login method. The callback keeps the
                                    // platform object so it can check it again afterwards.
                                    FacebookPlatform.startSsoLogin(MainApplication.getTopActivity(), new FacebookLoginCallback(facebookPlatform2, FriendSource.FACEBOOK), true);
                                    return;
                                }
                            } else if (facebookPlatform instanceof VkLogin) {
                                if (facebookPlatform.isLoggedIn() && ((VkLogin) facebookPlatform).hasFriendsPermission()) {
                                    PlatformFriendsActivity.start(MainApplication.getTopActivity(), FriendSource.FACEBOOK);
                                    return;
                                } else {
                                    // PlatformLoginAction only ever receives objects that passed
                                    // the VkLogin test, which keeps its cast valid.
                                    facebookPlatform.login(MainApplication.getTopActivity(), new PlatformLoginAction(facebookPlatform, FriendSource.FACEBOOK));
                                    return;
                                }
                            } else if (!facebookPlatform.isLoggedIn()) {
                                facebookPlatform.login(MainApplication.getTopActivity(), new GenericLoginCallback(facebookPlatform, FriendSource.FACEBOOK));
                                return;
                            } else {
                                PlatformFriendsActivity.start(MainApplication.getTopActivity(), FriendSource.FACEBOOK);
                                return;
                            }
                        }
                    });
                    break;
                case QQ:
                    // The tile exists only when the QQ app package is installed. Otherwise control
                    // falls to the outer break and no QQ tile is added.
                    if (DeviceInfo.isAppInstalled(MainApplication.getInstance(), "com.tencent.mobileqq")) {
                        items.add(new SearchRecommendItem(AppResources.StringRes.qq_friends, AppResources.Drawable.login_button_qq, AppResources.ColorRes.platform_qq_color) {
                            @Override
                            public final void onClick(View view) {
                                ClientEvent.ElementPackage elementPackage = new ClientEvent.ElementPackage();
                                elementPackage.type = 1;
                                elementPackage.name = "search_recommend_qq";
                                MainApplication.getLogManager().setElementPackage(view, elementPackage).reportClick(view, 1);
                                Activity topActivity = MainApplication.getTopActivity();
                                // The click does nothing at all, not even open a login, when there
                                // is no top activity or it isn't a GifshowActivity. The tap is
                                // still logged above, because logging happens first.
                                if (topActivity != null && (topActivity instanceof GifshowActivity)) {
                                    // The platform is built on the checked top activity, then goes
                                    // through the same type-based chain as the Facebook tile,
                                    // using QQ as the source.
                                    Platform qqLogin = new QqLogin(topActivity);
                                    if (qqLogin instanceof FacebookPlatform) {
                                        FacebookPlatform facebookPlatform = (FacebookPlatform) qqLogin;
                                        if (facebookPlatform.isLoggedIn() && facebookPlatform.hasFriendsPermission()) {
                                            PlatformFriendsActivity.start(MainApplication.getTopActivity(), FriendSource.QQ);
                                            return;
                                        } else {
                                            FacebookPlatform.startSsoLogin(MainApplication.getTopActivity(), new FacebookLoginCallback(facebookPlatform, FriendSource.QQ), true);
                                            return;
                                        }
                                    } else if (qqLogin instanceof VkLogin) {
                                        if (qqLogin.isLoggedIn() && ((VkLogin) qqLogin).hasFriendsPermission()) {
                                            PlatformFriendsActivity.start(MainApplication.getTopActivity(), FriendSource.QQ);
                                            return;
                                        } else {
                                            qqLogin.login(MainApplication.getTopActivity(), new PlatformLoginAction(qqLogin, FriendSource.QQ));
                                            return;
                                        }
                                    } else if (!qqLogin.isLoggedIn()) {
                                        qqLogin.login(MainApplication.getTopActivity(), new GenericLoginCallback(qqLogin, FriendSource.QQ));
                                        return;
                                    } else {
                                        PlatformFriendsActivity.start(MainApplication.getTopActivity(), FriendSource.QQ);
                                        return;
                                    }
                                }
                            }
                        });
                        break;
                    }
                    break;
                case VK:
                    // The tile exists only when the VK app package is installed. Otherwise no VK
                    // tile is added.
                    if (DeviceInfo.isAppInstalled(MainApplication.getInstance(), "com.vkontakte.android")) {
                        items.add(new SearchRecommendItem(AppResources.StringRes.vk_app_name, AppResources.Drawable.login_button_vk, AppResources.ColorRes.platform_vk_color) {
                            @Override
                            public final void onClick(View view) {
                                ClientEvent.ElementPackage elementPackage = new ClientEvent.ElementPackage();
                                elementPackage.type = 1;
                                elementPackage.name = "search_recommend_vk";
                                MainApplication.getLogManager().setElementPackage(view, elementPackage).reportClick(view, 1);
                                Activity topActivity = MainApplication.getTopActivity();
                                if (topActivity != null && (topActivity instanceof GifshowActivity)) {
                                    // The platform is built on the checked top activity, and VK is
                                    // the source for whichever branch handles it.
                                    Platform vkLogin = new VkLogin(topActivity, true);
                                    if (vkLogin instanceof FacebookPlatform) {
                                        FacebookPlatform facebookPlatform = (FacebookPlatform) vkLogin;
                                        if (facebookPlatform.isLoggedIn() && facebookPlatform.hasFriendsPermission()) {
                                            PlatformFriendsActivity.start(MainApplication.getTopActivity(), FriendSource.VK);
                                            return;
                                        } else {
                                            FacebookPlatform.startSsoLogin(MainApplication.getTopActivity(), new FacebookLoginCallback(facebookPlatform, FriendSource.VK), true);
                                            return;
                                        }
                                    } else if (vkLogin instanceof VkLogin) {
                                        if (vkLogin.isLoggedIn() && ((VkLogin) vkLogin).hasFriendsPermission()) {
                                            PlatformFriendsActivity.start(MainApplication.getTopActivity(), FriendSource.VK);
                                            return;
                                        } else {
                                            vkLogin.login(MainApplication.getTopActivity(), new PlatformLoginAction(vkLogin, FriendSource.VK));
                                            return;
                                        }
                                    } else if (!vkLogin.isLoggedIn()) {
                                        vkLogin.login(MainApplication.getTopActivity(), new GenericLoginCallback(vkLogin, FriendSource.VK));
                                        return;
                                    } else {
                                        PlatformFriendsActivity.start(MainApplication.getTopActivity(), FriendSource.VK);
                                        return;
                                    }
                                }
                            }
                        });
                        break;
                    }
                    break;
                case WEIBO:
                    // The tile exists only when the Weibo app package is installed. Otherwise no
                    // Weibo tile is added.
                    if (DeviceInfo.isAppInstalled(MainApplication.getInstance(), "com.sina.weibo")) {
                        items.add(new SearchRecommendItem(AppResources.StringRes.sina_weibo, AppResources.Drawable.search_weibo, AppResources.ColorRes.platform_weibo_color) {
                            @Override
                            public final void onClick(View view) {
                                ClientEvent.ElementPackage elementPackage = new ClientEvent.ElementPackage();
                                elementPackage.type = 1;
                                elementPackage.name = "search_recommend_weibo";
                                MainApplication.getLogManager().setElementPackage(view, elementPackage).reportClick(view, 1);
                                Activity topActivity = MainApplication.getTopActivity();
                                if (topActivity != null && (topActivity instanceof GifshowActivity)) {
                                    // This uses the same top-activity guard and type-based chain
                                    // as the QQ and VK tiles, with Weibo as the source.
                                    Platform sinaWeiboLogin = new SinaWeiboLogin(topActivity);
                                    if (sinaWeiboLogin instanceof FacebookPlatform) {
                                        FacebookPlatform facebookPlatform = (FacebookPlatform) sinaWeiboLogin;
                                        if (facebookPlatform.isLoggedIn() && facebookPlatform.hasFriendsPermission()) {
                                            PlatformFriendsActivity.start(MainApplication.getTopActivity(), FriendSource.WEIBO);
                                            return;
                                        } else {
                                            FacebookPlatform.startSsoLogin(MainApplication.getTopActivity(), new FacebookLoginCallback(facebookPlatform, FriendSource.WEIBO), true);
                                            return;
                                        }
                                    } else if (sinaWeiboLogin instanceof VkLogin) {
                                        if (sinaWeiboLogin.isLoggedIn() && ((VkLogin) sinaWeiboLogin).hasFriendsPermission()) {
                                            PlatformFriendsActivity.start(MainApplication.getTopActivity(), FriendSource.WEIBO);
                                            return;
                                        } else {
                                            sinaWeiboLogin.login(MainApplication.getTopActivity(), new PlatformLoginAction(sinaWeiboLogin, FriendSource.WEIBO));
                                            return;
                                        }
                                    } else if (!sinaWeiboLogin.isLoggedIn()) {
                                        sinaWeiboLogin.login(MainApplication.getTopActivity(), new GenericLoginCallback(sinaWeiboLogin, FriendSource.WEIBO));
                                        return;
                                    } else {
                                        PlatformFriendsActivity.start(MainApplication.getTopActivity(), FriendSource.WEIBO);
                                        return;
                                    }
                                }
                            }
                        });
                        break;
                    }
                    break;
                case TWITTER:
                    // The Twitter tile is always added, and unlike the three tiles above, its
                    // click has no top-activity guard.
                    items.add(new SearchRecommendItem(AppResources.StringRes.twitter, AppResources.Drawable.search_twitter, AppResources.ColorRes.platform_twitter_color) {
                        @Override
                        public final void onClick(View view) {
                            ClientEvent.ElementPackage elementPackage = new ClientEvent.ElementPackage();
                            elementPackage.type = 1;
                            elementPackage.name = "search_recommend_twitter";
                            MainApplication.getLogManager().setElementPackage(view, elementPackage).reportClick(view, 1);
                            // Here the registry picks the concrete platform type from the Twitter
                            // id, so the type-based chain below decides which login flow and
                            // callback actually run.
                            Platform twitterPlatform = LoginPlatforms.createPlatform(AppResources.Id.platform_id_twitter, MainApplication.getTopActivity());
                            if (twitterPlatform instanceof FacebookPlatform) {
                                FacebookPlatform facebookPlatform = (FacebookPlatform) twitterPlatform;
                                if (facebookPlatform.isLoggedIn() && facebookPlatform.hasFriendsPermission()) {
                                    PlatformFriendsActivity.start(MainApplication.getTopActivity(), FriendSource.TWITTER);
                                    return;
                                } else {
                                    FacebookPlatform.startSsoLogin(MainApplication.getTopActivity(), new FacebookLoginCallback(facebookPlatform, FriendSource.TWITTER), true);
                                    return;
                                }
                            } else if (twitterPlatform instanceof VkLogin) {
                                if (twitterPlatform.isLoggedIn() && ((VkLogin) twitterPlatform).hasFriendsPermission()) {
                                    PlatformFriendsActivity.start(MainApplication.getTopActivity(), FriendSource.TWITTER);
                                    return;
                                } else {
                                    twitterPlatform.login(MainApplication.getTopActivity(), new PlatformLoginAction(twitterPlatform, FriendSource.TWITTER));
                                    return;
                                }
                            } else if (!twitterPlatform.isLoggedIn()) {
                                twitterPlatform.login(MainApplication.getTopActivity(), new GenericLoginCallback(twitterPlatform, FriendSource.TWITTER));
                                return;
                            } else {
                                PlatformFriendsActivity.start(MainApplication.getTopActivity(), FriendSource.TWITTER);
                                return;
                            }
                        }
                    });
                    break;
                // Any other FriendSource value produces no tile.
                default:
                    break;
            }
        }
        return items;
    }

    /**
     * This is the order used when the language is null or matches none of the cases above. It
     * returns a new list that the caller may keep.
     */
    private static List<FriendSource> getDefaultFriendSources() {
        List<FriendSource> sources = new ArrayList();
        sources.add(FriendSource.CONTACTS);
        sources.add(FriendSource.FACEBOOK);
        sources.add(FriendSource.TWITTER);
        sources.add(FriendSource.VK);
        sources.add(FriendSource.QQ);
        sources.add(FriendSource.WEIBO);
        return sources;
    }
}
