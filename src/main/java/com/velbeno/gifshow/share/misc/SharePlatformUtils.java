/*
 * Builds lists of installed share targets as grid items, looks up experiment-driven share text and
 * captions, builds share links and turns failed forward results into an exception. The grid
 * builders create a ShareTarget handler for each platform id and keep only installed ones. Ids are
 * reordered by a recent-use list kept in preferences: moveToRecentFront writes that list, and
 * sortByRecentUse reads it on the next build. buildPhotoShareUrl hands live streams to
 * buildShareUrl, and fetchShortUrl shortens a finished link asynchronously, reporting through
 * ShortUrlCallback.
 */
package com.velbeno.gifshow.share.misc;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.google.gson.reflect.TypeToken;
import com.app.preference.PreferenceStore;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.R;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.dialog.ObservableDialogs;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.experiment.ExperimentManager;
import com.velbeno.gifshow.login.model.Platform;
import com.velbeno.gifshow.login.registry.LoginPlatforms;
import com.velbeno.gifshow.model.ForwardResult;
import com.velbeno.gifshow.retrofit.errorhandling.ErrorToastConsumer;
import com.velbeno.gifshow.share.support.PhotoShareSupport;
import com.velbeno.gifshow.share.platform.ShareTarget;
import com.velbeno.gifshow.util.gson.TypeTokens;
import com.velbeno.retrofit.model.ApiResponse;
import com.velbeno.utility.CollectionUtils;
import com.velbeno.utility.ThreadUtils;
import com.velbeno.utility.StringUtils;
import com.velbeno.utility.LocaleStringUtils;

import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public final class SharePlatformUtils {
    /**
     * Returns items in the order of the given ids, keeping only handlers that exist, report
     * themselves installed and are instances of cls. A null activity gives an empty list, but the
     * id list itself must not be null.
     */
    public static List<SharePlatformGridItem> getPlatformItemsOfType(GifshowActivity gifshowActivity, List<Integer> list, Class cls) {
        List<SharePlatformGridItem> items = new ArrayList();
        if (gifshowActivity != null) {
            for (Integer idValue : list) {
                int platformId = idValue.intValue();
                ShareTarget createPlatformHandler = SharePlatforms.createPlatformHandler(platformId, gifshowActivity);
                int platformIconRes = getPlatformIconRes(platformId);
                // Each of the three conditions drops the id on its own, so a null handler is never
                // asked isInstalled.
                if (!(createPlatformHandler == null || !createPlatformHandler.isInstalled() || !cls.isInstance(createPlatformHandler))) {
                    items.add(new SharePlatformGridItem(platformIconRes, createPlatformHandler.getLabel(MainApplication.getInstance().getResources()), platformId));
                }
            }
        }
        return items;
    }

    /**
     * Unlike getPlatformItemsOfType, the ids come from the locale and are reordered by recent use
     * first, and only handlers implementing PhotoShareSupport are kept.
     */
    public static List<SharePlatformGridItem> getPlatformItems(GifshowActivity gifshowActivity, boolean isImage) {
        List<Integer> platformIdsForLocale = SharePlatformIds.getPlatformIdsForLocale();
        // Sorts in place, so the locale id list must be mutable; the loop below then sees the most
        // recently used platforms first.
        sortByRecentUse(platformIdsForLocale);
        List<SharePlatformGridItem> items = new ArrayList();
        MainApplication.getInstance().getSharedPreferences(MainApplication.appDirName, Context.MODE_PRIVATE);
        for (Integer idValue : platformIdsForLocale) {
            int platformId = idValue.intValue();
            ShareTarget shareTarget = SharePlatforms.createPlatformHandler(platformId, gifshowActivity);
            int platformIconRes = getPlatformIconRes(platformId);
            if (shareTarget != null && shareTarget.isInstalled() && (shareTarget instanceof PhotoShareSupport)) {
                SharePlatformGridItem sharePlatformGridItem = new SharePlatformGridItem(platformIconRes, shareTarget.getLabel(MainApplication.getInstance().getResources()), platformId);
                // When isImage is true, YouTube is left out of the grid.
                if (!isImage || platformId != R.id.platform_id_youtube) {
                    items.add(sharePlatformGridItem);
                }
            }
        }
        return items;
    }

    /**
     * Scans the SHARE_TEXT experiment list, parsing each element's toString as a JSON object. The
     * first entry whose platformName and type both equal the arguments wins, and so does an entry
     * named "more" for any platformName starting with "more_" with the same type. For example,
     * platformName "more_sms" with type "photo" matches {"platformName":"more","type":"photo"}.
     * Null is returned when nothing matches.
     */
    public static String getShareText(String platformName, String type) {
        List list = (List) ExperimentManager.getInstance().getValue(ExperimentManager.ExperimentKey.SHARE_TEXT, new TypeToken<List<Object>>() {
        }.getType());
        try {
            if (!(list == null || list.isEmpty())) {
                for (int i = 0; i < list.size(); i++) {
                    // An element that fails to parse throws out of the whole loop into the catch
                    // below, so later entries are not checked and null is returned.
                    JSONObject item = new JSONObject(list.get(i).toString());
                    String itemPlatformName = item.optString("platformName");
                    String itemType = item.optString("type");
                    if (itemPlatformName != null && itemPlatformName.equals(platformName) && itemType != null && itemType.equals(type)) {
                        // org.json optString gives an empty string, not null, when the matched
                        // entry has no "text" key.
                        return item.optString("text");
                    }
                    if (itemPlatformName != null && itemPlatformName.equals("more") && !StringUtils.isEmpty(platformName) && platformName.startsWith("more_") && itemType != null) {
                        if (itemType.equals(type)) {
                            return item.optString("text");
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Uses the same matching rules as getShareText, including the "more" / "more_" fallback, but
     * returns the entry's "caption" value.
     */
    public static String getShareCaption(String platformName, String type) {
        List list = (List) ExperimentManager.getInstance().getValue(ExperimentManager.ExperimentKey.SHARE_TEXT, new TypeToken<List<Object>>() {
        }.getType());
        try {
            if (!(list == null || list.isEmpty())) {
                for (int i = 0; i < list.size(); i++) {
                    JSONObject item = new JSONObject(list.get(i).toString());
                    String itemPlatformName = item.optString("platformName");
                    String itemType = item.optString("type");
                    if (itemPlatformName != null && itemPlatformName.equals(platformName) && itemType != null && itemType.equals(type)) {
                        return item.optString("caption");
                    }
                    if (itemPlatformName != null && itemPlatformName.equals("more") && !StringUtils.isEmpty(platformName) && platformName.startsWith("more_") && itemType != null) {
                        if (itemType.equals(type)) {
                            return item.optString("caption");
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Maps an R.id platform id to its share button drawable; any other id returns -1, which
     * getPlatformItems and getPlatformItemsOfType pass into the grid item unchecked.
     */
    public static int getPlatformIconRes(int platformId) {
        if (platformId == R.id.platform_id_wechat_timeline) {
            return R.drawable.share_btn_moment;
        }
        if (platformId == R.id.platform_id_wechat_friend) {
            return R.drawable.share_btn_wechat;
        }
        if (platformId == R.id.platform_id_tencent_qqzone) {
            return R.drawable.share_btn_qqzone;
        }
        if (platformId == R.id.platform_id_tencent_qq) {
            return R.drawable.share_btn_qq;
        }
        if (platformId == R.id.platform_id_sina_weibo) {
            return R.drawable.share_btn_sinaweibo;
        }
        if (platformId == R.id.platform_id_facebook) {
            return R.drawable.share_btn_facebook;
        }
        if (platformId == R.id.platform_id_twitter) {
            return R.drawable.share_btn_twitter;
        }
        if (platformId == R.id.platform_id_whatsapp) {
            return R.drawable.share_btn_whatsapp;
        }
        if (platformId == R.id.platform_id_messenger) {
            return R.drawable.share_btn_messenger;
        }
        if (platformId == R.id.platform_id_youtube) {
            return R.drawable.share_btn_youtube;
        }
        if (platformId == R.id.platform_id_pinterest) {
            return R.drawable.share_btn_pinterest;
        }
        if (platformId == R.id.platform_id_kakaotalk) {
            return R.drawable.share_btn_kakaotalk;
        }
        if (platformId == R.id.platform_id_kik) {
            return R.drawable.share_btn_kik;
        }
        if (platformId == R.id.platform_id_instagram) {
            return R.drawable.share_btn_instagram;
        }
        if (platformId == R.id.platform_id_vk) {
            return R.drawable.share_btn_vk;
        }
        if (platformId == R.id.platform_id_googleplus) {
            return R.drawable.share_btn_googleplus;
        }
        if (platformId == R.id.platform_id_viber) {
            return R.drawable.share_btn_viber;
        }
        if (platformId == R.id.platform_id_bbm) {
            return R.drawable.share_btn_bbm;
        }
        if (platformId == R.id.platform_id_line) {
            return R.drawable.share_btn_line;
        }
        if (platformId == R.id.platform_id_zalo) {
            return R.drawable.share_btn_zalo;
        }
        return platformId == R.id.platform_id_telegram ? R.drawable.share_btn_telegram : -1;
    }

    /**
     * Null or empty input returns quietly. Otherwise every non-null result with a nonzero mResult
     * adds its mResponse to a newline-joined message, so failures "A" then "B" become "A\nB". The
     * IOException is thrown only after the loop, so credentials are cleared for every expired
     * platform in the list, not just the first.
     */
    public static void checkForwardResults(Context context, List<ForwardResult> list) throws IOException {
        if (list != null && !list.isEmpty()) {
            String errorMessage = null;
            for (ForwardResult forwardResult : list) {
                if (forwardResult != null && forwardResult.mResult != 0) {
                    errorMessage = (errorMessage == null ? "" : errorMessage + "\n") + forwardResult.mResponse;
                    // Result code 91: the platform's login is no longer valid
                    if (forwardResult.mResultCode == 91) {
                        // The forward result carries a platform name, which is turned into a login
                        // platform id before the Platform object is built.
                        Platform createPlatform = LoginPlatforms.createPlatform(LoginPlatforms.platformIdOf(forwardResult.mPlatform), context);
                        if (createPlatform != null) {
                            createPlatform.clearCredentials();
                        }
                    }
                }
            }
            if (errorMessage != null) {
                throw new IOException(errorMessage);
            }
        }
    }

    /**
     * Starts from the live share URL in preferences. A URL without "?" gets "?" appended, one that
     * already has a query gets "&", and one ending in "?" is left alone, so the parameters below
     * always follow a valid separator. For example, "base/p?x=1" becomes "base/p?x=1&userId=...".
     */
    public static String buildShareUrl(String userId, String shareChannel, QPhoto qPhoto) {
        String liveShareUrl = PreferenceStore.getLiveShareUrl();
        if (liveShareUrl.contains("?")) {
            if (!liveShareUrl.endsWith("?")) {
                liveShareUrl = liveShareUrl + "&";
            }
        } else {
            liveShareUrl = liveShareUrl + "?";
        }
        if (qPhoto != null) {
            // The et value is placed before the fixed parameters, and its trailing "&" lets the
            // format below continue the query.
            liveShareUrl = liveShareUrl + "et=" + qPhoto.entity.mEtParam + "&";
        }
        // fid is the current user's id, while userId is the owner passed in; this line needs
        // MainApplication.currentUser to be set.
        liveShareUrl = String.format("%suserId=%s&fid=%s&cc=%s&language=%s", new Object[]{liveShareUrl, userId, MainApplication.currentUser.getId(), shareChannel, ThreadUtils.getLanguage()});
        if (qPhoto != null) {
            return StringUtils.appendParams(liveShareUrl, qPhoto.entity.mShareParams);
        }
        return liveShareUrl;
    }

    /**
     * A null or non-live photo gets a link on a fixed base with userId, photoId, the target's
     * tracking name as cc and the current time in milliseconds, so two calls never give the same
     * link. Live streams are delegated to buildShareUrl with the photo's own user id, and photoId
     * is not used there.
     */
    public static String buildPhotoShareUrl(ShareTarget shareTarget, String userId, String photoId, QPhoto qPhoto) {
        String format;
        if (qPhoto == null || !qPhoto.isLiveStream()) {
            // nullToEmpty keeps a missing tracking name from appearing as the text "null" in cc,
            // which the live branch does not do.
            format = String.format("%s?userId=%s&photoId=%s&cc=%s&timestamp=%s", new Object[]{"http://www.video-share.example/i/photo/lwx", userId, photoId, StringUtils.nullToEmpty(shareTarget.getTrackingName()), Long.valueOf(System.currentTimeMillis())});
            if (qPhoto != null) {
                format = StringUtils.appendParams(format, qPhoto.entity.mShareParams);
            }
        } else {
            format = buildShareUrl(qPhoto.getUserId(), shareTarget.getTrackingName(), qPhoto);
        }
        return format;
    }

    /**
     * Asks the API service to shorten url and gives up after 3 seconds; the request goes through
     * ObservableDialogs.wrap. With a null callback the outcome is dropped.
     */
    public static void fetchShortUrl(String url, final ShortUrlCallback shortUrlCallback) {
        ObservableDialogs.wrap(MainApplication.getApiService().getShortUrl(url).timeout(3L, TimeUnit.SECONDS)).subscribe(new Consumer() {
            @Override
            public final void accept(Object value) throws Exception {
                ApiResponse apiResponse = (ApiResponse) value;
                if (shortUrlCallback != null) {
                    // Only a result code of 1 counts as success; any other code reaches onFailure
                    // even when the HTTP call succeeded.
                    if (((ShortUrlResponse) apiResponse.body).mResult == 1) {
                        shortUrlCallback.onSuccess(((ShortUrlResponse) apiResponse.body).mShortlink);
                    } else {
                        shortUrlCallback.onFailure();
                    }
                }
            }
        }, new ErrorToastConsumer() {
            @Override
            public final void accept(Object value) throws Exception {
                // Errors, including the timeout, go through the overridden showError, which only
                // reports onFailure to the callback.
                showError((Throwable) value);
            }

            @Override
            public final void showError(Throwable throwable) throws Exception {
                if (shortUrlCallback != null) {
                    shortUrlCallback.onFailure();
                }
            }
        });
    }

    /**
     * Turns a platform name into a small numeric code, separate from the R.id platform ids used by
     * the other methods. Null, empty and unknown names all return 0.
     */
    public static int getPlatformIdByName(String name) {
        int i = 0;
        if (!StringUtils.isEmpty(name)) {
            switch (name) {
                case "timeline":
                    i = 3;
                    break;
                case "qz":
                    i = 4;
                    break;
                case "weixin":
                    i = 5;
                    break;
                case "qq2.0":
                    i = 6;
                    break;
                case "sina2.0":
                    i = 7;
                    break;
                case "facebook_kwai":
                    i = 8;
                    break;
                case "twitter":
                    i = 9;
                    break;
                case "whatsapp":
                    i = 10;
                    break;
                case "messenger":
                    i = 10;
                    break;
                case "youtube":
                    i = 12;
                    break;
                case "pinterest":
                    i = 13;
                    break;
                case "kakaotalk":
                    i = 14;
                    break;
                case "kik":
                    i = 15;
                    break;
                case "instagram":
                    i = 16;
                    break;
                case "vk":
                    i = 17;
                    break;
                case "viber":
                    i = 18;
                    break;
                case "line":
                    i = 19;
                    break;
                case "bbm":
                    i = 20;
                    break;
                case "google":
                    i = 21;
                    break;
                default:
                    break;
            }
        }
        return i;
    }

    /**
     * Keeps the stored recent-use list most recent first with no duplicate of num. Because num is
     * an Integer, remove(Object) deletes by value rather than by index, so [5, 3, 7] with 7
     * becomes [7, 5, 3]. A missing stored list starts empty, and the list has no size cap.
     */
    public static void moveToRecentFront(Integer num) {
        List latestUsedSharePlatformIds = PreferenceStore.getLatestUsedSharePlatformIds(TypeTokens.integerListType);
        if (latestUsedSharePlatformIds == null) {
            latestUsedSharePlatformIds = new ArrayList();
        }
        latestUsedSharePlatformIds.remove(num);
        latestUsedSharePlatformIds.add(0, num);
        PreferenceStore.setLatestUsedSharePlatformIds(latestUsedSharePlatformIds);
    }

    /**
     * Walks the stored recent list from last to first and moves each id that also appears in list
     * to the front, so the most recent id ends up first. For example, list [1, 2, 3, 4] with
     * recent [3, 1] becomes [1, 2, 3, 4] and then [3, 1, 2, 4]. Ids never used keep their relative
     * order after the used ones, and recent ids missing from list are ignored.
     */
    public static void sortByRecentUse(List<Integer> list) {
        if (list != null && !list.isEmpty()) {
            List latestUsedSharePlatformIds = PreferenceStore.getLatestUsedSharePlatformIds(TypeTokens.integerListType);
            if (!CollectionUtils.isEmpty(latestUsedSharePlatformIds)) {
                for (int size = latestUsedSharePlatformIds.size() - 1; size >= 0; size--) {
                    Integer num = (Integer) latestUsedSharePlatformIds.get(size);
                    if (list.contains(num)) {
                        // The cast to Integer makes this remove by value; with an int it would
                        // remove by position.
                        list.remove(num);
                        list.add(0, num);
                    }
                }
            }
        }
    }

    // Checks that the installed Twitter app is signed with the expected certificate
    public static boolean isTwitterGenuine(PackageManager packageManager) {
        // Flag 64 is PackageManager.GET_SIGNATURES, which is needed for the signatures array to be
        // filled.
        String str = "com.twitter.android";
        try {
            // Any one signature whose hex char string equals the embedded certificate string is
            // enough to return true.
            for (Signature signature : packageManager.getPackageInfo(str, 64).signatures) {
                if ("3082025d308201c6a00302010202044bd76cce300d06092a864886f70d01010505003073310b3009060355040613025553310b3009060355040813024341311630140603550407130d53616e204672616e636973636f31163014060355040a130d547769747465722c20496e632e310f300d060355040b13064d6f62696c65311630140603550403130d4c656c616e6420526563686973301e170d3130303432373233303133345a170d3438303832353233303133345a3073310b3009060355040613025553310b3009060355040813024341311630140603550407130d53616e204672616e636973636f31163014060355040a130d547769747465722c20496e632e310f300d060355040b13064d6f62696c65311630140603550403130d4c656c616e642052656368697330819f300d06092a864886f70d010101050003818d003081890281810086233c2e51c62232d49cc932e470713d63a6a1106b38f9e442e01bc79ca4f95c72b2cb3f1369ef7dea6036bff7c4b2828cb3787e7657ad83986751ced5b131fcc6f413efb7334e32ed9787f9e9a249ae108fa66009ac7a7932c25d37e1e07d4f9f66aa494c270dbac87d261c9668d321c2fba4ef2800e46671a597ff2eac5d7f0203010001300d06092a864886f70d0101050500038181003e1f01cb6ea8be8d2cecef5cd2a64c97ba8728aa5f08f8275d00508d64d139b6a72c5716b40a040df0eeeda04de9361107e123ee8d3dc05e70c8a355f46dbadf1235443b0b214c57211afd4edd147451c443d49498d2a7ff27e45a99c39b9e47429a1dae843ba233bf8ca81296dbe1dc5c5434514d995b0279246809392a219b".equals(signature.toCharsString())) {
                    return true;
                }
            }
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            // A package that is not installed counts as not genuine rather than raising an error.
            return false;
        }
    }

    /**
     * fetchShortUrl calls onSuccess with the short link when the result code is 1 and onFailure in
     * every other case, including errors.
     */
    public interface ShortUrlCallback {
        void onFailure();

        void onSuccess(String shortUrl);
    }
}
