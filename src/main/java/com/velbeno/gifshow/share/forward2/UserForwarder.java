/*
 * Offers a share grid for a user profile and starts a profile share on the chosen platform.
 * forwardUser asks for login first and reruns itself once login finishes. Its grid is built from
 * the locale's platform ids of type ShareCallback. forwardUserToPlatform builds the profile share
 * url and runs a UserCardTask, which makes the card image and shares it.
 */
package com.velbeno.gifshow.share.forward2;

import android.text.TextUtils;

import com.app.preference.PreferenceStore;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.entity.QCurrentUser;
import com.velbeno.gifshow.entity.UserInfo;
import com.velbeno.gifshow.account.login.LoginAction;
import com.velbeno.gifshow.share.callbacks.ShareCallback;
import com.velbeno.gifshow.share.forward.SharePlatformDialog;
import com.velbeno.gifshow.share.forward.SharePlatformFragment.OnPlatformClickListener;
import com.velbeno.gifshow.share.misc.SharePlatformGridItem;
import com.velbeno.gifshow.share.misc.SharePlatformIds;
import com.velbeno.gifshow.share.misc.SharePlatformUtils;
import com.velbeno.gifshow.share.misc.SharePlatforms;
import com.velbeno.gifshow.share.platform.ShareTarget;
import com.velbeno.gifshow.util.AppSettings;
import android.net.Uri;

import java.io.File;
import java.util.List;

public final class UserForwarder {
    /**
     * Declares no methods. forwardUser accepts one but only hands it to its own call after login.
     */
    public interface UserForwardCallback {
    }

    public static void forwardUser(final GifshowActivity gifshowActivity, final UserInfo userInfo, final String text, final UserForwardCallback userForwardCallback) {
        if (!MainApplication.currentUser.isLoggedIn()) {
            QCurrentUser qCurrentUser = MainApplication.currentUser;
            QCurrentUser.login(30, gifshowActivity, new LoginAction() {
                @Override
                public final void onLoginFinished() {
                    UserForwarder.forwardUser(gifshowActivity, userInfo, text, userForwardCallback);
                }
            });
            return;
        }
        // Unlike the photo grid, no copy-link or more item is added here.
        List<SharePlatformGridItem> platformItemsOfType = SharePlatformUtils.getPlatformItemsOfType(gifshowActivity, SharePlatformIds.getPlatformIdsForLocale(), ShareCallback.class);
        SharePlatformDialog sharePlatformDialog = new SharePlatformDialog();
        sharePlatformDialog.setItems(platformItemsOfType);
        sharePlatformDialog.listener = new OnPlatformClickListener() {
            @Override
            public final void onPlatformClick(SharePlatformGridItem sharePlatformGridItem, int i) {
                // A null click is ignored.
                if (sharePlatformGridItem != null) {
                    UserForwarder.forwardUserToPlatform(gifshowActivity, sharePlatformGridItem.mPlatformId, userInfo, text);
                }
            }
        };
        sharePlatformDialog.show(gifshowActivity.getSupportFragmentManager(), "forward");
    }

    public static void forwardUserToPlatform(GifshowActivity gifshowActivity, int platformId, UserInfo userInfo, String text) {
        ShareTarget shareTarget = SharePlatforms.createPlatformHandler(platformId, gifshowActivity);
        // An id whose handler is missing or is not a ShareCallback starts nothing.
        if (shareTarget != null && (shareTarget instanceof ShareCallback)) {
            // A per-platform profile url is looked up by the handler's getPlatformName value. When
            // that is empty the stored default is used.
            String profileShareUrl = AppSettings.getProfileShareUrl(shareTarget.getPlatformName());
            // The url is the base plus the user id, then fid set to the current user's id and cc
            // set to the URI-encoded tracking name. For example, base P, user 42, viewer 7 and
            // tracking name "a b" give P42?fid=7&cc=a%20b.
            String shareUrl = String.format("%s?fid=%s&cc=%s", new Object[]{new StringBuilder().append(TextUtils.isEmpty(profileShareUrl) ? PreferenceStore.getProfileShareUrl() : profileShareUrl).append(userInfo.mId).toString(), MainApplication.currentUser.getId(), Uri.encode(shareTarget.getTrackingName())});
            // The card image always goes to the same file. Because no listener is passed, the
            // results are only logged inside UserCardTask.
            new UserCardTask(gifshowActivity, new File(MainApplication.filesDir, "imageForUserShare.jpg"), userInfo, shareTarget, shareUrl, text, null, gifshowActivity).execute(new UserInfo[]{userInfo});
        }
    }
}
