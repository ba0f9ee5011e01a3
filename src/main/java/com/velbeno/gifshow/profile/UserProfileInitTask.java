/*
 * Refreshes the logged-in user's profile from the server and copies it onto the global currentUser
 * record. It fetches once, after a worker delay, when the home screen is created, and again on
 * every login. The response handler writes each field and then saves the record once. Errors go to
 * ErrorToastConsumer.
 */
package com.velbeno.gifshow.profile;

import android.os.Bundle;

import com.velbeno.gifshow.HomeActivity;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.entity.CDNUrl;
import com.velbeno.gifshow.entity.UserProfile;
import com.velbeno.gifshow.init.InitModule;
import com.velbeno.gifshow.model.response.UserProfileResponse;
import com.velbeno.gifshow.retrofit.errorhandling.ErrorToastConsumer;
import com.velbeno.retrofit.function.ResponseTransformer;
import com.velbeno.utility.StringUtils;

import io.reactivex.functions.Consumer;

public final class UserProfileInitTask extends InitModule {
    /**
     * The login check runs inside the delayed task, so a user who logs out before the task fires
     * is not fetched.
     */
    public final void onHomeCreate(HomeActivity activity, Bundle savedInstanceState) { super.onHomeCreate(activity, savedInstanceState);
        runOnWorkerDelayed(new Runnable() {
            public final void run() {
                if (MainApplication.currentUser.isLogin()) {
                    UserProfileInitTask.this.fetchUserProfile();
                }
            }
        });
    }

    /**
     * Fetches immediately, without the login check used at home creation.
     */
    public final void onLogin() {
        super.onLogin();
        fetchUserProfile();
    }

    private void fetchUserProfile() {
        // The request sends the stored id, token and session; the response passes through
        // ResponseTransformer before the consumer sees it, and errors from the request or the
        // mapping go to ErrorToastConsumer.
        MainApplication.getApiService().userProfileV2(MainApplication.currentUser.getId(),
                MainApplication.currentUser.getString("gifshow_token", null),
                MainApplication.currentUser.sessionId).map(new ResponseTransformer()).subscribe(new Consumer() {
                    public final void accept(Object value) throws Exception {
                        UserProfileResponse response = (UserProfileResponse) value;
                        // Checked again because the user may have logged out while the request was
                        // in flight; in that case the late response is dropped.
                        if (MainApplication.currentUser.isLogin()) {
                            UserProfile userProfile = response.mUserProfile;
                            // The profile counts as filled if the detail text is non-empty or the
                            // server marks it completed.
                            MainApplication.currentUser.profileFilled = !StringUtils.isEmpty((CharSequence) userProfile.mProfile.profileDetail)
                                    || userProfile.mProfile.profileCompleted;
                            MainApplication.currentUser.blocked = userProfile.isBlocked;
                            MainApplication.currentUser.canSendMessage = userProfile.canSendMessage;
                            MainApplication.currentUser.verified = userProfile.mProfile.verified;
                            MainApplication.currentUser.privacyUser = userProfile.mUserSettingOption.isPrivacyUser;
                            // The server stores these settings as denials, so they are inverted
                            // here into allowed flags.
                            MainApplication.currentUser.setMessageAllowed(!userProfile.mUserSettingOption.isMessageDenied);
                            MainApplication.currentUser.setCommentAllowed(!userProfile.mUserSettingOption.isCommentDenied);
                            MainApplication.currentUser.setDownloadAllowed(!userProfile.mUserSettingOption.isDownloadDenied);
                            MainApplication.currentUser.setOwnerCount(userProfile.mOwnerCount);
                            MainApplication.currentUser.followReason = userProfile.mFollowReason;
                            // accountType is 0 for following, 1 for a pending request and 2 for
                            // neither. isFollowing wins when both flags are set.
                            if (userProfile.isFollowing) {
                                MainApplication.currentUser.accountType = 0;
                            } else if (userProfile.isFollowRequesting) {
                                MainApplication.currentUser.accountType = 1;
                            } else {
                                MainApplication.currentUser.accountType = 2;
                            }
                            MainApplication.currentUser.setUserName(userProfile.mProfile.mName);
                            MainApplication.currentUser.avatar = userProfile.mProfile.mHeadUrl;
                            // The head and background URL lists are copied into arrays sized to
                            // each list.
                            MainApplication.currentUser.avatars = (CDNUrl[])userProfile.mProfile.mHeadUrls.toArray(
                                    new CDNUrl[userProfile.mProfile.mHeadUrls.size()]);
                            MainApplication.currentUser.setGender(userProfile.mProfile.mSex);
                            MainApplication.currentUser.setCity(userProfile.mProfile.city);
                            MainApplication.currentUser.setDescription(userProfile.mProfile.description);
                            MainApplication.currentUser.setBackgroundUrls((CDNUrl[])userProfile.mProfile.mBackgroundUrls.toArray(
                                    new CDNUrl[userProfile.mProfile.mBackgroundUrls.size()]));
                            MainApplication.currentUser.setRecommendAllowed(userProfile.mProfile.recommendAllowed);
                            MainApplication.currentUser.extraTag = userProfile.mProfile.extraTag;
                            // A single save after every field is set writes the whole update at
                            // once.
                            MainApplication.currentUser.save();
                        }
                    }
                }, new ErrorToastConsumer());
    }
}
