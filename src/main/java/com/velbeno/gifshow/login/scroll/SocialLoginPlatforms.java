/*
 * Maps integer login-platform ids to their UI resources and picks which platforms to offer, in
 * what order, for the device locale. Four static SparseArray tables are filled once in the static
 * initializer and then only read by the getter methods, which return null for an id with no entry.
 * getPlatformIdsForLocale builds a fresh ordered id list from the configuration language and the
 * default-locale country. createHandler turns an id into a Platform through LoginPlatforms, and
 * getFriendSource maps an id to a StartupResponse.FriendSource.
 */
package com.velbeno.gifshow.login.scroll;

import android.util.SparseArray;

import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.login.LoginRes;
import com.velbeno.gifshow.login.model.Platform;
import com.velbeno.gifshow.login.registry.LoginPlatforms;
import com.velbeno.gifshow.model.response.StartupResponse;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.utility.LocaleStringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class SocialLoginPlatforms {

    /**
     * Title string resource per platform id; the only table that also has entries for the phone
     * and email ids.
     */
    private static final SparseArray<Integer> titleResIds = new SparseArray<>();

    /**
     * Brand color resource per platform id, with no entry for phone, email, telegram or zalo, so
     * getColorRes returns null for those.
     */
    private static final SparseArray<Integer> colorResIds = new SparseArray<>();

    /**
     * Light icon drawable per platform id; it covers the same eleven ids as colorResIds.
     */
    private static final SparseArray<Integer> lightIconResIds = new SparseArray<>();

    /**
     * Dark icon drawable per platform id; it covers the same ids as titleResIds, phone and email
     * included.
     */
    private static final SparseArray<Integer> darkIconResIds = new SparseArray<>();

    static {

        // Runs once when the class is loaded, before any getter can read the tables; the four
        // tables are filled independently, so an id added to one is not added to the others.
        titleResIds.put(LoginRes.id.platform_id_facebook, LoginRes.string.continue_with_facebook);

        titleResIds.put(LoginRes.id.platform_id_googleplus, LoginRes.string.continue_with_google);

        titleResIds.put(LoginRes.id.platform_id_twitter, LoginRes.string.continue_with_twitter);

        titleResIds.put(LoginRes.id.platform_id_wechat_friend, LoginRes.string.continue_with_wechat);

        titleResIds.put(LoginRes.id.platform_id_sina_weibo, LoginRes.string.continue_with_sina);

        titleResIds.put(LoginRes.id.platform_id_tencent_qq, LoginRes.string.continue_with_qq);

        titleResIds.put(LoginRes.id.platform_id_vk, LoginRes.string.continue_with_vk);

        titleResIds.put(LoginRes.id.platform_id_instagram, LoginRes.string.continue_with_instagram);

        titleResIds.put(LoginRes.id.platform_id_kakaotalk, LoginRes.string.continue_with_kakao);

        titleResIds.put(LoginRes.id.platform_id_line, LoginRes.string.continue_with_line);

        titleResIds.put(LoginRes.id.platform_id_naver, LoginRes.string.continue_with_naver);

        titleResIds.put(LoginRes.id.platform_id_phone, LoginRes.string.continue_with_phone);

        titleResIds.put(LoginRes.id.platform_id_email, LoginRes.string.continue_with_mail);

        // Colors cover the eleven social platforms but not phone or email, unlike the titles just
        // above.
        colorResIds.put(LoginRes.id.platform_id_facebook, LoginRes.color.platform_facebook_color);

        colorResIds.put(LoginRes.id.platform_id_googleplus, LoginRes.color.platform_googleplus_color);

        colorResIds.put(LoginRes.id.platform_id_twitter, LoginRes.color.platform_twitter_color);

        colorResIds.put(LoginRes.id.platform_id_wechat_friend, LoginRes.color.platform_wechat_color);

        colorResIds.put(LoginRes.id.platform_id_sina_weibo, LoginRes.color.platform_weibo_color);

        colorResIds.put(LoginRes.id.platform_id_tencent_qq, LoginRes.color.platform_qq_color);

        colorResIds.put(LoginRes.id.platform_id_vk, LoginRes.color.platform_vk_color);

        colorResIds.put(LoginRes.id.platform_id_instagram, LoginRes.color.platform_instagram_color);

        colorResIds.put(LoginRes.id.platform_id_kakaotalk, LoginRes.color.platform_kakaotalk_color);

        colorResIds.put(LoginRes.id.platform_id_line, LoginRes.color.platform_line_color);

        colorResIds.put(LoginRes.id.platform_id_naver, LoginRes.color.platform_naver_color);

        // Light icons use the same eleven keys as the color table.
        lightIconResIds.put(LoginRes.id.platform_id_facebook, LoginRes.drawable.register_socialnetworks_ic_facebook_light);

        lightIconResIds.put(LoginRes.id.platform_id_googleplus, LoginRes.drawable.register_socialnetworks_ic_googleplus_light);

        lightIconResIds.put(LoginRes.id.platform_id_twitter, LoginRes.drawable.register_socialnetworks_ic_twitter_light);

        lightIconResIds.put(LoginRes.id.platform_id_wechat_friend, LoginRes.drawable.register_socialnetworks_ic_wechat_light);

        lightIconResIds.put(LoginRes.id.platform_id_sina_weibo, LoginRes.drawable.register_socialnetworks_ic_weibo_light);

        lightIconResIds.put(LoginRes.id.platform_id_tencent_qq, LoginRes.drawable.register_socialnetworks_ic_qq_light);

        lightIconResIds.put(LoginRes.id.platform_id_vk, LoginRes.drawable.register_socialnetworks_ic_vk_light);

        lightIconResIds.put(LoginRes.id.platform_id_instagram, LoginRes.drawable.register_socialnetworks_ic_ig_light);

        lightIconResIds.put(LoginRes.id.platform_id_kakaotalk, LoginRes.drawable.register_socialnetworks_ic_kakao_light);

        lightIconResIds.put(LoginRes.id.platform_id_line, LoginRes.drawable.register_socialnetworks_ic_line_light);

        lightIconResIds.put(LoginRes.id.platform_id_naver, LoginRes.drawable.register_socialnetworks_ic_naver_light);

        // Dark icons are the one icon set that also covers the email and phone ids.
        darkIconResIds.put(LoginRes.id.platform_id_facebook, LoginRes.drawable.universal_ic_facebook_dark);

        darkIconResIds.put(LoginRes.id.platform_id_googleplus, LoginRes.drawable.universal_ic_google_dark);

        darkIconResIds.put(LoginRes.id.platform_id_twitter, LoginRes.drawable.universal_ic_twitter_dark);

        darkIconResIds.put(LoginRes.id.platform_id_wechat_friend, LoginRes.drawable.universal_ic_wechat_dark);

        darkIconResIds.put(LoginRes.id.platform_id_sina_weibo, LoginRes.drawable.universal_ic_weibo_dark);

        darkIconResIds.put(LoginRes.id.platform_id_tencent_qq, LoginRes.drawable.universal_ic_qq_dark);

        darkIconResIds.put(LoginRes.id.platform_id_vk, LoginRes.drawable.universal_ic_vk_dark);

        darkIconResIds.put(LoginRes.id.platform_id_instagram, LoginRes.drawable.universal_ic_instagram_dark);

        darkIconResIds.put(LoginRes.id.platform_id_kakaotalk, LoginRes.drawable.universal_ic_kakao_dark);

        darkIconResIds.put(LoginRes.id.platform_id_line, LoginRes.drawable.universal_ic_line_dark);

        darkIconResIds.put(LoginRes.id.platform_id_naver, LoginRes.drawable.universal_ic_naver_dark);

        darkIconResIds.put(LoginRes.id.platform_id_email, LoginRes.drawable.universal_ic_email_dark);

        darkIconResIds.put(LoginRes.id.platform_id_phone, LoginRes.drawable.universal_ic_phone_dark);
    }

    /**
     * SparseArray.get returns null for a missing key, so callers must check for null before
     * unboxing, for example with the phone id.
     */
    public static Integer getColorRes(int id) {
        return colorResIds.get(id);
    }

    /**
     * Returns the title string resource or null; the phone and email ids do have titles.
     */
    public static Integer getTitleRes(int id) {
        return titleResIds.get(id);
    }

    /**
     * Returns null for phone, email, and any id not put in the light table.
     */
    public static Integer getLightIconRes(int id) {
        return lightIconResIds.get(id);
    }

    /**
     * Returns null only for ids absent from the dark table, which includes telegram and zalo.
     */
    public static Integer getDarkIconRes(int id) {
        return darkIconResIds.get(id);
    }

    /**
     * Returns a Platform for the eleven social ids and null for any other id, including phone,
     * email, telegram and zalo, which getPlatformIdsForLocale can still return.
     */
    public static Platform createHandler(GifshowActivity activity, int id) {

        // Each branch passes the constant it just matched, so for these ids the call gets the same
        // value as the id argument.
        if (id == LoginRes.id.platform_id_facebook)
            return LoginPlatforms.createPlatform(LoginRes.id.platform_id_facebook, activity);

        else if (id == LoginRes.id.platform_id_twitter)
            return LoginPlatforms.createPlatform(LoginRes.id.platform_id_twitter, activity);

        else if (id == LoginRes.id.platform_id_googleplus)
            return LoginPlatforms.createPlatform(LoginRes.id.platform_id_googleplus, activity);

        else if (id == LoginRes.id.platform_id_kakaotalk)
            return LoginPlatforms.createPlatform(LoginRes.id.platform_id_kakaotalk, activity);

        else if (id == LoginRes.id.platform_id_instagram)
            return LoginPlatforms.createPlatform(LoginRes.id.platform_id_instagram, activity);

        else if (id == LoginRes.id.platform_id_vk)
            return LoginPlatforms.createPlatform(LoginRes.id.platform_id_vk, activity);

        else if (id == LoginRes.id.platform_id_naver)
            return LoginPlatforms.createPlatform(LoginRes.id.platform_id_naver, activity);

        else if (id == LoginRes.id.platform_id_wechat_friend)
            return LoginPlatforms.createPlatform(LoginRes.id.platform_id_wechat_friend, activity);

        else if (id == LoginRes.id.platform_id_sina_weibo)
            return LoginPlatforms.createPlatform(LoginRes.id.platform_id_sina_weibo, activity);

        else if (id == LoginRes.id.platform_id_tencent_qq)
            return LoginPlatforms.createPlatform(LoginRes.id.platform_id_tencent_qq, activity);

        else if (id == LoginRes.id.platform_id_line)
            return LoginPlatforms.createPlatform(LoginRes.id.platform_id_line, activity);

        // Reached for any id not matched above; callers get null rather than an exception.
        return null;
    }

    /**
     * Get a list of relevant social login platforms for current locale of device
     */
    public static List<Integer> getPlatformIdsForLocale() {
        // A new list is built on every call, so callers may reorder or change it without affecting
        // later calls.
        List<Integer> platformIds = new ArrayList<>();

        // The language comes from the application's resource configuration, while the country
        // below comes from Locale.getDefault(), so the two can reflect different locales.
        Locale current = MainApplication.getInstance().getResources().getConfiguration().locale;
        String language = current.getLanguage();

        // A null language skips all the specific lists and yields the default list.
        if (language == null) {
            platformIds = getDefaultPlatformIds();
        } else {
            // Lowercasing and trimming make a value such as "KO" match the lowercase codes
            // compared below.
            language = LocaleStringUtils.toLowerCase(language).trim();

            // The country may be null, so the branches below compare it either through a literal's
            // equals or after an explicit null check.
            String country = Locale.getDefault().getCountry();
            if (country != null) {
                country = LocaleStringUtils.toLowerCase(country).trim();
            }

            // Branch order matters: "ru" with country "ua" and "zh" with "hk" or "tw" are tested
            // before plain "ru" and "zh", which would otherwise catch them. For example, language
            // "ru" with country "UA" becomes "ua" and picks the 11-entry list that starts with
            // googleplus, while "ru" with any other country gets the 10-entry list that starts
            // with vk.
            if (language.equals("ko")) {
                // korean
                platformIds.add(LoginRes.id.platform_id_kakaotalk);
                // The Korean list has nine ids and leaves out sina_weibo, telegram and zalo.
                platformIds.add(LoginRes.id.platform_id_naver);
                platformIds.add(LoginRes.id.platform_id_googleplus);
                platformIds.add(LoginRes.id.platform_id_facebook);
                platformIds.add(LoginRes.id.platform_id_line);
                platformIds.add(LoginRes.id.platform_id_twitter);
                platformIds.add(LoginRes.id.platform_id_wechat_friend);
                platformIds.add(LoginRes.id.platform_id_tencent_qq);
                platformIds.add(LoginRes.id.platform_id_vk);
            } else if (language.equals("pt") && "br".equals(country)) {
                // brazilian portuguese
                platformIds.add(LoginRes.id.platform_id_facebook);
                // Brazilian Portuguese uses exactly the default order; "pt" with any other country
                // falls through to the default list at the end.
                platformIds.add(LoginRes.id.platform_id_googleplus);
                platformIds.add(LoginRes.id.platform_id_twitter);
                platformIds.add(LoginRes.id.platform_id_wechat_friend);
                platformIds.add(LoginRes.id.platform_id_tencent_qq);
                platformIds.add(LoginRes.id.platform_id_vk);
                platformIds.add(LoginRes.id.platform_id_kakaotalk);
                platformIds.add(LoginRes.id.platform_id_line);
                platformIds.add(LoginRes.id.platform_id_naver);
            } else if (language.equals("ru") && "ua".equals(country)) {
                // russian ukraine
                platformIds.add(LoginRes.id.platform_id_googleplus);
                platformIds.add(LoginRes.id.platform_id_facebook);
                // Telegram appears only in the two Russian lists and has no entry in any resource
                // table or in createHandler.
                platformIds.add(LoginRes.id.platform_id_telegram);
                platformIds.add(LoginRes.id.platform_id_twitter);
                platformIds.add(LoginRes.id.platform_id_wechat_friend);
                platformIds.add(LoginRes.id.platform_id_tencent_qq);
                // The Russian-Ukraine list is the only one that includes sina_weibo.
                platformIds.add(LoginRes.id.platform_id_sina_weibo);
                platformIds.add(LoginRes.id.platform_id_kakaotalk);
                platformIds.add(LoginRes.id.platform_id_line);
                platformIds.add(LoginRes.id.platform_id_vk);
                platformIds.add(LoginRes.id.platform_id_naver);
            } else if (language.equals("ru")) {
                // russian
                platformIds.add(LoginRes.id.platform_id_vk);
                platformIds.add(LoginRes.id.platform_id_googleplus);
                platformIds.add(LoginRes.id.platform_id_facebook);
                platformIds.add(LoginRes.id.platform_id_telegram);
                platformIds.add(LoginRes.id.platform_id_twitter);
                platformIds.add(LoginRes.id.platform_id_wechat_friend);
                platformIds.add(LoginRes.id.platform_id_tencent_qq);
                platformIds.add(LoginRes.id.platform_id_kakaotalk);
                platformIds.add(LoginRes.id.platform_id_line);
                platformIds.add(LoginRes.id.platform_id_naver);
            } else if (language.equals("zh") && country != null && (country.equals("hk") || country.equals("tw"))) {
                // zh-rHK zh-rTW
                platformIds.add(LoginRes.id.platform_id_line);
                // Traditional-Chinese regions put line first, while simplified or regionless
                // Chinese below starts with tencent_qq and wechat.
                platformIds.add(LoginRes.id.platform_id_facebook);
                platformIds.add(LoginRes.id.platform_id_twitter);
                platformIds.add(LoginRes.id.platform_id_googleplus);
                platformIds.add(LoginRes.id.platform_id_wechat_friend);
                platformIds.add(LoginRes.id.platform_id_tencent_qq);
                platformIds.add(LoginRes.id.platform_id_vk);
                platformIds.add(LoginRes.id.platform_id_kakaotalk);
                platformIds.add(LoginRes.id.platform_id_naver);
            } else if (language.equals("zh")) {
                // zh-CN zh
                platformIds.add(LoginRes.id.platform_id_tencent_qq);
                // Any "zh" country other than hk or tw, a null country included, lands in this
                // list.
                platformIds.add(LoginRes.id.platform_id_wechat_friend);
                platformIds.add(LoginRes.id.platform_id_facebook);
                platformIds.add(LoginRes.id.platform_id_googleplus);
                platformIds.add(LoginRes.id.platform_id_twitter);
                platformIds.add(LoginRes.id.platform_id_vk);
                platformIds.add(LoginRes.id.platform_id_kakaotalk);
                platformIds.add(LoginRes.id.platform_id_line);
                platformIds.add(LoginRes.id.platform_id_naver);
            } else if (language.equals("ja")) {
                // japanese
                platformIds.add(LoginRes.id.platform_id_line);
                // The Japanese list puts line and twitter ahead of the larger global platforms.
                platformIds.add(LoginRes.id.platform_id_twitter);
                platformIds.add(LoginRes.id.platform_id_googleplus);
                platformIds.add(LoginRes.id.platform_id_facebook);
                platformIds.add(LoginRes.id.platform_id_wechat_friend);
                platformIds.add(LoginRes.id.platform_id_kakaotalk);
                platformIds.add(LoginRes.id.platform_id_naver);
                platformIds.add(LoginRes.id.platform_id_vk);
                platformIds.add(LoginRes.id.platform_id_tencent_qq);
            } else if (language.equals("vi")) {
                // vietnamese
                platformIds.add(LoginRes.id.platform_id_facebook);
                platformIds.add(LoginRes.id.platform_id_googleplus);
                // Zalo appears only in the Vietnamese list and has no entry in any resource table
                // or in createHandler.
                platformIds.add(LoginRes.id.platform_id_zalo);
                platformIds.add(LoginRes.id.platform_id_twitter);
                platformIds.add(LoginRes.id.platform_id_wechat_friend);
                platformIds.add(LoginRes.id.platform_id_line);
                platformIds.add(LoginRes.id.platform_id_kakaotalk);
                platformIds.add(LoginRes.id.platform_id_naver);
                platformIds.add(LoginRes.id.platform_id_vk);
                platformIds.add(LoginRes.id.platform_id_tencent_qq);
            } else if (language.equals("th")) {
                // thai
                platformIds.add(LoginRes.id.platform_id_facebook);
                platformIds.add(LoginRes.id.platform_id_googleplus);
                // The Thai list moves line up to third place; the rest keeps the usual order.
                platformIds.add(LoginRes.id.platform_id_line);
                platformIds.add(LoginRes.id.platform_id_twitter);
                platformIds.add(LoginRes.id.platform_id_wechat_friend);
                platformIds.add(LoginRes.id.platform_id_kakaotalk);
                platformIds.add(LoginRes.id.platform_id_naver);
                platformIds.add(LoginRes.id.platform_id_vk);
                platformIds.add(LoginRes.id.platform_id_tencent_qq);
            } else if (language.equals("es")) {
                // spanish
                platformIds.add(LoginRes.id.platform_id_facebook);
                // The Spanish list holds the same nine ids in the same order as
                // getDefaultPlatformIds.
                platformIds.add(LoginRes.id.platform_id_googleplus);
                platformIds.add(LoginRes.id.platform_id_twitter);
                platformIds.add(LoginRes.id.platform_id_wechat_friend);
                platformIds.add(LoginRes.id.platform_id_tencent_qq);
                platformIds.add(LoginRes.id.platform_id_vk);
                platformIds.add(LoginRes.id.platform_id_kakaotalk);
                platformIds.add(LoginRes.id.platform_id_line);
                platformIds.add(LoginRes.id.platform_id_naver);
            } else {
                // en and others
                platformIds = getDefaultPlatformIds();
            }
        }

        // The result is never null: each path either adds ids to the new list or replaces it with
        // the default list.
        return platformIds;
    }

    /**
     * Shared fallback for a null language, English and any language without its own branch; it
     * returns a new nine-entry list each time, starting with facebook, googleplus and twitter.
     */
    private static List<Integer> getDefaultPlatformIds() {

        List<Integer> platformIds = new ArrayList<>();

        platformIds.add(LoginRes.id.platform_id_facebook);
        platformIds.add(LoginRes.id.platform_id_googleplus);
        platformIds.add(LoginRes.id.platform_id_twitter);
        platformIds.add(LoginRes.id.platform_id_wechat_friend);
        platformIds.add(LoginRes.id.platform_id_tencent_qq);
        platformIds.add(LoginRes.id.platform_id_vk);
        platformIds.add(LoginRes.id.platform_id_kakaotalk);
        platformIds.add(LoginRes.id.platform_id_line);
        platformIds.add(LoginRes.id.platform_id_naver);

        return platformIds;
    }

    /**
     * Only facebook and twitter map to a FriendSource; every other id, social or not, gives null.
     */
    public static StartupResponse.FriendSource getFriendSource(int id) {
        if (id == LoginRes.id.platform_id_facebook)
            return StartupResponse.FriendSource.FACEBOOK;
        else if (id == LoginRes.id.platform_id_twitter)
            return StartupResponse.FriendSource.TWITTER;
        // Callers must handle null here, as with the resource getters.
        return null;
    }
}
