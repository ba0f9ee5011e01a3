/*
 * Builds an ordered list of share platform ids, taken from AppResources.Id, for the current
 * locale. getPlatformIdsForLocale picks a list by the language of the app's resource configuration
 * locale. For "pt" and "zh" it also looks at the country of the JVM default locale.
 * getAtlasPlatformIds returns that same result unchanged. getDefaultPlatformIds supplies the
 * fallback when the language is null, matches no branch, or is "pt" outside Brazil. Nothing is
 * stored between calls: each call builds a new ArrayList, so a caller can reorder or filter its
 * copy without affecting later calls.
 */
package com.velbeno.gifshow.share.misc;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.utility.LocaleStringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Holds only static methods and no fields, so results depend only on the locale state read at call
 * time.
 */
public final class SharePlatformIds {

    // Share platform ids ordered for the app's language and the default locale's country.
    public static List<Integer> getPlatformIdsForLocale() {
        // Starts empty. A matched branch appends its ids in order. The fallback branches do not
        // append; they replace this reference with the separate list built by
        // getDefaultPlatformIds.
        List<Integer> platformIds = new ArrayList<Integer>();
        // The language comes from the application's resource configuration locale, not from
        // Locale.getDefault(). It therefore follows the locale the app's resources are configured
        // with.
        String language = MainApplication.getInstance().getResources().getConfiguration().locale.getLanguage();

        // A null language skips normalization and the country lookup entirely and yields the
        // 19-entry default list.
        if (language == null) {
            platformIds = getDefaultPlatformIds();
        } else {
            // The language is passed through LocaleStringUtils.toLowerCase and trimmed before
            // matching, because every comparison below is an exact String.equals against a
            // lower-case code. A value that matches none of them drops to the final else and gets
            // the default list.
            language = LocaleStringUtils.toLowerCase(language).trim();
            // The country is read from a different source than the language, the JVM default
            // locale, so the two values can describe different locales. Only the "pt" and "zh"
            // branches consult the country; all other languages ignore it.
            String country = Locale.getDefault().getCountry();
            // The country is only normalized when it is non-null. The "pt" and "zh" branches
            // repeat the null check before comparing, so a null country simply matches no country
            // case.
            if (country != null) {
                country = LocaleStringUtils.toLowerCase(country).trim();
            }
            // Branches are tried top to bottom and the first exact match wins. Supporting another
            // language means adding a branch before the final else; otherwise that language
            // receives the default list.
            if (language.equals("phi")) {
                // This list has 19 entries, led by messenger and facebook. Like most lists here,
                // it holds every platform id used in this class except platform_id_line.
                platformIds.add(AppResources.Id.platform_id_messenger);
                platformIds.add(AppResources.Id.platform_id_facebook);
                platformIds.add(AppResources.Id.platform_id_instagram);
                platformIds.add(AppResources.Id.platform_id_youtube);
                platformIds.add(AppResources.Id.platform_id_googleplus);
                platformIds.add(AppResources.Id.platform_id_twitter);
                platformIds.add(AppResources.Id.platform_id_whatsapp);
                platformIds.add(AppResources.Id.platform_id_wechat_timeline);
                platformIds.add(AppResources.Id.platform_id_wechat_friend);
                platformIds.add(AppResources.Id.platform_id_pinterest);
                platformIds.add(AppResources.Id.platform_id_tencent_qq);
                platformIds.add(AppResources.Id.platform_id_tencent_qqzone);
                platformIds.add(AppResources.Id.platform_id_kakaotalk);
                platformIds.add(AppResources.Id.platform_id_vk);
                platformIds.add(AppResources.Id.platform_id_kik);
                platformIds.add(AppResources.Id.platform_id_bbm);
                platformIds.add(AppResources.Id.platform_id_viber);
                platformIds.add(AppResources.Id.platform_id_zalo);
                platformIds.add(AppResources.Id.platform_id_telegram);
            } else if (language.equals("ms")) {
                // This list has 19 entries with whatsapp first. bbm is ranked sixth, ahead of both
                // wechat ids, and youtube comes right after them.
                platformIds.add(AppResources.Id.platform_id_whatsapp);
                platformIds.add(AppResources.Id.platform_id_facebook);
                platformIds.add(AppResources.Id.platform_id_messenger);
                platformIds.add(AppResources.Id.platform_id_instagram);
                platformIds.add(AppResources.Id.platform_id_googleplus);
                platformIds.add(AppResources.Id.platform_id_bbm);
                platformIds.add(AppResources.Id.platform_id_wechat_timeline);
                platformIds.add(AppResources.Id.platform_id_wechat_friend);
                platformIds.add(AppResources.Id.platform_id_youtube);

                platformIds.add(AppResources.Id.platform_id_twitter);
                platformIds.add(AppResources.Id.platform_id_pinterest);
                platformIds.add(AppResources.Id.platform_id_tencent_qq);
                platformIds.add(AppResources.Id.platform_id_tencent_qqzone);
                platformIds.add(AppResources.Id.platform_id_kakaotalk);
                platformIds.add(AppResources.Id.platform_id_vk);
                platformIds.add(AppResources.Id.platform_id_kik);
                platformIds.add(AppResources.Id.platform_id_viber);
                platformIds.add(AppResources.Id.platform_id_zalo);
                platformIds.add(AppResources.Id.platform_id_telegram);
            } else if (language.equals("de")) {
                // The first seven entries match the default list exactly. From there the order
                // changes: viber moves up to eighth, and bbm, pinterest and kik are pushed into
                // the last five of the 19 entries.
                platformIds.add(AppResources.Id.platform_id_facebook);
                platformIds.add(AppResources.Id.platform_id_twitter);
                platformIds.add(AppResources.Id.platform_id_instagram);
                platformIds.add(AppResources.Id.platform_id_messenger);
                platformIds.add(AppResources.Id.platform_id_googleplus);
                platformIds.add(AppResources.Id.platform_id_whatsapp);
                platformIds.add(AppResources.Id.platform_id_youtube);
                platformIds.add(AppResources.Id.platform_id_viber);
                platformIds.add(AppResources.Id.platform_id_wechat_timeline);
                platformIds.add(AppResources.Id.platform_id_wechat_friend);
                platformIds.add(AppResources.Id.platform_id_tencent_qq);
                platformIds.add(AppResources.Id.platform_id_tencent_qqzone);
                platformIds.add(AppResources.Id.platform_id_kakaotalk);
                platformIds.add(AppResources.Id.platform_id_vk);

                platformIds.add(AppResources.Id.platform_id_bbm);
                platformIds.add(AppResources.Id.platform_id_pinterest);
                platformIds.add(AppResources.Id.platform_id_kik);
                platformIds.add(AppResources.Id.platform_id_zalo);
                platformIds.add(AppResources.Id.platform_id_telegram);
            } else if (language.equals("in")) {
                // Selected only by the exact code "in". bbm and pinterest lead this 19-entry list,
                // ahead of facebook.
                platformIds.add(AppResources.Id.platform_id_bbm);
                platformIds.add(AppResources.Id.platform_id_pinterest);
                platformIds.add(AppResources.Id.platform_id_facebook);
                platformIds.add(AppResources.Id.platform_id_instagram);
                platformIds.add(AppResources.Id.platform_id_googleplus);
                platformIds.add(AppResources.Id.platform_id_twitter);
                platformIds.add(AppResources.Id.platform_id_messenger);
                platformIds.add(AppResources.Id.platform_id_whatsapp);
                platformIds.add(AppResources.Id.platform_id_youtube);
                platformIds.add(AppResources.Id.platform_id_wechat_timeline);
                platformIds.add(AppResources.Id.platform_id_wechat_friend);
                platformIds.add(AppResources.Id.platform_id_tencent_qq);
                platformIds.add(AppResources.Id.platform_id_tencent_qqzone);
                platformIds.add(AppResources.Id.platform_id_kakaotalk);
                platformIds.add(AppResources.Id.platform_id_vk);

                platformIds.add(AppResources.Id.platform_id_viber);
                platformIds.add(AppResources.Id.platform_id_kik);
                platformIds.add(AppResources.Id.platform_id_zalo);
                platformIds.add(AppResources.Id.platform_id_telegram);
            } else if (language.equals("ja")) {
                // This is one of three 16-entry lists, with "th" and "vi", that include
                // platform_id_line; here it is placed first. All three omit qqzone, kik, bbm and
                // viber, so those ids are never offered for these languages. They also put
                // wechat_friend before wechat_timeline, the reverse of every other list.
                platformIds.add(AppResources.Id.platform_id_line);
                platformIds.add(AppResources.Id.platform_id_twitter);
                platformIds.add(AppResources.Id.platform_id_youtube);
                platformIds.add(AppResources.Id.platform_id_facebook);
                platformIds.add(AppResources.Id.platform_id_instagram);
                platformIds.add(AppResources.Id.platform_id_messenger);
                platformIds.add(AppResources.Id.platform_id_whatsapp);
                platformIds.add(AppResources.Id.platform_id_googleplus);
                platformIds.add(AppResources.Id.platform_id_pinterest);
                platformIds.add(AppResources.Id.platform_id_kakaotalk);
                platformIds.add(AppResources.Id.platform_id_tencent_qq);
                platformIds.add(AppResources.Id.platform_id_wechat_friend);
                platformIds.add(AppResources.Id.platform_id_wechat_timeline);
                platformIds.add(AppResources.Id.platform_id_vk);
                platformIds.add(AppResources.Id.platform_id_zalo);
                platformIds.add(AppResources.Id.platform_id_telegram);
            } else if (language.equals("ko")) {
                // From facebook through qqzone this list is identical to the "ru" list. The two
                // differ only in the leading entry and in where kakaotalk, vk and bbm sit: here
                // kakaotalk leads and vk follows bbm.
                platformIds.add(AppResources.Id.platform_id_kakaotalk);
                platformIds.add(AppResources.Id.platform_id_facebook);
                platformIds.add(AppResources.Id.platform_id_twitter);
                platformIds.add(AppResources.Id.platform_id_instagram);
                platformIds.add(AppResources.Id.platform_id_googleplus);
                platformIds.add(AppResources.Id.platform_id_messenger);
                platformIds.add(AppResources.Id.platform_id_whatsapp);
                platformIds.add(AppResources.Id.platform_id_youtube);
                platformIds.add(AppResources.Id.platform_id_wechat_timeline);
                platformIds.add(AppResources.Id.platform_id_wechat_friend);
                platformIds.add(AppResources.Id.platform_id_tencent_qq);
                platformIds.add(AppResources.Id.platform_id_tencent_qqzone);
                platformIds.add(AppResources.Id.platform_id_bbm);
                platformIds.add(AppResources.Id.platform_id_vk);

                platformIds.add(AppResources.Id.platform_id_pinterest);
                platformIds.add(AppResources.Id.platform_id_viber);
                platformIds.add(AppResources.Id.platform_id_kik);
                platformIds.add(AppResources.Id.platform_id_zalo);
                platformIds.add(AppResources.Id.platform_id_telegram);
            } else if (language.equals("pt")) {
                // Only Brazil gets a dedicated Portuguese list. With language "pt" and a country
                // that normalizes to "br", the result is these 19 entries led by whatsapp,
                // messenger and facebook. With any other country, the first entry is facebook from
                // the default list.
                if (country != null && country.equals("br")) {
                    platformIds.add(AppResources.Id.platform_id_whatsapp);
                    platformIds.add(AppResources.Id.platform_id_messenger);
                    platformIds.add(AppResources.Id.platform_id_facebook);
                    platformIds.add(AppResources.Id.platform_id_youtube);
                    platformIds.add(AppResources.Id.platform_id_googleplus);
                    platformIds.add(AppResources.Id.platform_id_instagram);
                    platformIds.add(AppResources.Id.platform_id_twitter);
                    platformIds.add(AppResources.Id.platform_id_pinterest);
                    platformIds.add(AppResources.Id.platform_id_kik);
                    platformIds.add(AppResources.Id.platform_id_wechat_timeline);
                    platformIds.add(AppResources.Id.platform_id_wechat_friend);
                    platformIds.add(AppResources.Id.platform_id_tencent_qq);
                    platformIds.add(AppResources.Id.platform_id_tencent_qqzone);
                    platformIds.add(AppResources.Id.platform_id_kakaotalk);
                    platformIds.add(AppResources.Id.platform_id_vk);

                    platformIds.add(AppResources.Id.platform_id_bbm);
                    platformIds.add(AppResources.Id.platform_id_viber);
                    platformIds.add(AppResources.Id.platform_id_zalo);
                    platformIds.add(AppResources.Id.platform_id_telegram);
                } else {
                    // Portuguese outside Brazil, including a null country, gets the default list
                    // rather than a Portuguese-specific order.
                    platformIds = getDefaultPlatformIds();
                }
            } else if (language.equals("ru")) {
                // vk leads this 19-entry list, and kakaotalk drops to thirteenth, just before bbm.
                platformIds.add(AppResources.Id.platform_id_vk);
                platformIds.add(AppResources.Id.platform_id_facebook);
                platformIds.add(AppResources.Id.platform_id_twitter);
                platformIds.add(AppResources.Id.platform_id_instagram);
                platformIds.add(AppResources.Id.platform_id_googleplus);
                platformIds.add(AppResources.Id.platform_id_messenger);
                platformIds.add(AppResources.Id.platform_id_whatsapp);
                platformIds.add(AppResources.Id.platform_id_youtube);
                platformIds.add(AppResources.Id.platform_id_wechat_timeline);
                platformIds.add(AppResources.Id.platform_id_wechat_friend);
                platformIds.add(AppResources.Id.platform_id_tencent_qq);
                platformIds.add(AppResources.Id.platform_id_tencent_qqzone);
                platformIds.add(AppResources.Id.platform_id_kakaotalk);
                platformIds.add(AppResources.Id.platform_id_bbm);

                platformIds.add(AppResources.Id.platform_id_pinterest);
                platformIds.add(AppResources.Id.platform_id_viber);
                platformIds.add(AppResources.Id.platform_id_kik);
                platformIds.add(AppResources.Id.platform_id_zalo);
                platformIds.add(AppResources.Id.platform_id_telegram);
            } else if (language.equals("th")) {
                // This 16-entry list includes platform_id_line, placed fourth after facebook,
                // youtube and messenger.
                platformIds.add(AppResources.Id.platform_id_facebook);
                platformIds.add(AppResources.Id.platform_id_youtube);
                platformIds.add(AppResources.Id.platform_id_messenger);
                platformIds.add(AppResources.Id.platform_id_line);
                platformIds.add(AppResources.Id.platform_id_instagram);
                platformIds.add(AppResources.Id.platform_id_twitter);
                platformIds.add(AppResources.Id.platform_id_googleplus);
                platformIds.add(AppResources.Id.platform_id_whatsapp);
                platformIds.add(AppResources.Id.platform_id_wechat_friend);
                platformIds.add(AppResources.Id.platform_id_wechat_timeline);
                platformIds.add(AppResources.Id.platform_id_pinterest);
                platformIds.add(AppResources.Id.platform_id_kakaotalk);
                platformIds.add(AppResources.Id.platform_id_tencent_qq);
                platformIds.add(AppResources.Id.platform_id_vk);
                platformIds.add(AppResources.Id.platform_id_zalo);
                platformIds.add(AppResources.Id.platform_id_telegram);
            } else if (language.equals("zh")) {
                // Hong Kong and Taiwan, that is a country normalizing to "hk" or "tw", get the
                // same ids in the same order, led by facebook and twitter. The two branches must
                // be edited together if they are to stay identical.
                if (country != null && country.equals("hk")) {
                    platformIds.add(AppResources.Id.platform_id_facebook);
                    platformIds.add(AppResources.Id.platform_id_twitter);
                    platformIds.add(AppResources.Id.platform_id_instagram);
                    platformIds.add(AppResources.Id.platform_id_messenger);
                    platformIds.add(AppResources.Id.platform_id_googleplus);
                    platformIds.add(AppResources.Id.platform_id_whatsapp);
                    platformIds.add(AppResources.Id.platform_id_youtube);
                    platformIds.add(AppResources.Id.platform_id_wechat_timeline);
                    platformIds.add(AppResources.Id.platform_id_wechat_friend);
                    platformIds.add(AppResources.Id.platform_id_tencent_qq);
                    platformIds.add(AppResources.Id.platform_id_tencent_qqzone);
                    platformIds.add(AppResources.Id.platform_id_kakaotalk);
                    platformIds.add(AppResources.Id.platform_id_bbm);
                    platformIds.add(AppResources.Id.platform_id_vk);

                    platformIds.add(AppResources.Id.platform_id_pinterest);
                    platformIds.add(AppResources.Id.platform_id_viber);
                    platformIds.add(AppResources.Id.platform_id_kik);
                    platformIds.add(AppResources.Id.platform_id_zalo);
                    platformIds.add(AppResources.Id.platform_id_telegram);
                } else if (country != null && country.equals("tw")) {
                    platformIds.add(AppResources.Id.platform_id_facebook);
                    platformIds.add(AppResources.Id.platform_id_twitter);
                    platformIds.add(AppResources.Id.platform_id_instagram);
                    platformIds.add(AppResources.Id.platform_id_messenger);
                    platformIds.add(AppResources.Id.platform_id_googleplus);
                    platformIds.add(AppResources.Id.platform_id_whatsapp);
                    platformIds.add(AppResources.Id.platform_id_youtube);
                    platformIds.add(AppResources.Id.platform_id_wechat_timeline);
                    platformIds.add(AppResources.Id.platform_id_wechat_friend);
                    platformIds.add(AppResources.Id.platform_id_tencent_qq);
                    platformIds.add(AppResources.Id.platform_id_tencent_qqzone);
                    platformIds.add(AppResources.Id.platform_id_kakaotalk);
                    platformIds.add(AppResources.Id.platform_id_bbm);
                    platformIds.add(AppResources.Id.platform_id_vk);

                    platformIds.add(AppResources.Id.platform_id_pinterest);
                    platformIds.add(AppResources.Id.platform_id_viber);
                    platformIds.add(AppResources.Id.platform_id_kik);
                    platformIds.add(AppResources.Id.platform_id_zalo);
                    platformIds.add(AppResources.Id.platform_id_telegram);
                } else {
                    // Any other "zh" country, including a null one, gets this list instead of the
                    // default. It is led by the two wechat ids and the two tencent ids, with
                    // youtube at seventeenth of 19.
                    platformIds.add(AppResources.Id.platform_id_wechat_timeline);
                    platformIds.add(AppResources.Id.platform_id_wechat_friend);
                    platformIds.add(AppResources.Id.platform_id_tencent_qq);
                    platformIds.add(AppResources.Id.platform_id_tencent_qqzone);
                    platformIds.add(AppResources.Id.platform_id_googleplus);
                    platformIds.add(AppResources.Id.platform_id_facebook);
                    platformIds.add(AppResources.Id.platform_id_twitter);
                    platformIds.add(AppResources.Id.platform_id_whatsapp);
                    platformIds.add(AppResources.Id.platform_id_messenger);
                    platformIds.add(AppResources.Id.platform_id_instagram);
                    platformIds.add(AppResources.Id.platform_id_pinterest);
                    platformIds.add(AppResources.Id.platform_id_bbm);
                    platformIds.add(AppResources.Id.platform_id_vk);
                    platformIds.add(AppResources.Id.platform_id_viber);
                    platformIds.add(AppResources.Id.platform_id_kakaotalk);
                    platformIds.add(AppResources.Id.platform_id_kik);
                    platformIds.add(AppResources.Id.platform_id_youtube);
                    platformIds.add(AppResources.Id.platform_id_zalo);
                    platformIds.add(AppResources.Id.platform_id_telegram);
                }
            } else if (language.equals("vi")) {
                // This 16-entry list includes platform_id_line. zalo and telegram are second and
                // third here, whereas every other list places them as its last two entries.
                platformIds.add(AppResources.Id.platform_id_facebook);
                platformIds.add(AppResources.Id.platform_id_zalo);
                platformIds.add(AppResources.Id.platform_id_telegram);
                platformIds.add(AppResources.Id.platform_id_youtube);

                platformIds.add(AppResources.Id.platform_id_messenger);
                platformIds.add(AppResources.Id.platform_id_instagram);
                platformIds.add(AppResources.Id.platform_id_twitter);
                platformIds.add(AppResources.Id.platform_id_line);
                platformIds.add(AppResources.Id.platform_id_whatsapp);
                platformIds.add(AppResources.Id.platform_id_googleplus);
                platformIds.add(AppResources.Id.platform_id_wechat_friend);
                platformIds.add(AppResources.Id.platform_id_wechat_timeline);
                platformIds.add(AppResources.Id.platform_id_pinterest);
                platformIds.add(AppResources.Id.platform_id_kakaotalk);
                platformIds.add(AppResources.Id.platform_id_tencent_qq);
                platformIds.add(AppResources.Id.platform_id_vk);
            } else {
                // Unmatched languages fall back to the default list. This is the third path into
                // getDefaultPlatformIds, after the null-language and non-Brazil Portuguese paths.
                platformIds = getDefaultPlatformIds();
            }
        }

        // The result is either the list built in this call or a fresh default list. It is never
        // cached, so mutating it affects no later call.
        return platformIds;
    }

    // Share platform ids offered for a multi-photo (atlas) work: the locale's list, which the
    // caller narrows to the platforms of the type it asks for.
    public static List<Integer> getAtlasPlatformIds() {
        // Delegates without any filtering, so atlas shares get exactly the same members and order
        // as getPlatformIdsForLocale. Any narrowing has to happen after this returns.
        return getPlatformIdsForLocale();
    }

    /**
     * Builds the fallback order: the same 19 ids as the other lists without platform_id_line, with
     * facebook, twitter and instagram first. Like the locale lists, it is built anew on each call,
     * so the fallback branches can return it directly without sharing state.
     */
    private static List<Integer> getDefaultPlatformIds() {
        List<Integer> platformIds = new ArrayList<Integer>();

        platformIds.add(AppResources.Id.platform_id_facebook);
        platformIds.add(AppResources.Id.platform_id_twitter);
        platformIds.add(AppResources.Id.platform_id_instagram);
        platformIds.add(AppResources.Id.platform_id_messenger);
        platformIds.add(AppResources.Id.platform_id_googleplus);
        platformIds.add(AppResources.Id.platform_id_whatsapp);
        platformIds.add(AppResources.Id.platform_id_youtube);
        platformIds.add(AppResources.Id.platform_id_pinterest);
        platformIds.add(AppResources.Id.platform_id_kik);
        platformIds.add(AppResources.Id.platform_id_wechat_timeline);
        platformIds.add(AppResources.Id.platform_id_wechat_friend);
        platformIds.add(AppResources.Id.platform_id_tencent_qq);
        platformIds.add(AppResources.Id.platform_id_tencent_qqzone);
        platformIds.add(AppResources.Id.platform_id_bbm);
        platformIds.add(AppResources.Id.platform_id_vk);
        platformIds.add(AppResources.Id.platform_id_viber);
        platformIds.add(AppResources.Id.platform_id_kakaotalk);
        // Here telegram comes before zalo, the reverse of their order in every locale-specific
        // list that ends with these two ids.
        platformIds.add(AppResources.Id.platform_id_telegram);
        platformIds.add(AppResources.Id.platform_id_zalo);

        return platformIds;
    }
}
