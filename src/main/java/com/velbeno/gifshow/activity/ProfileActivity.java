package com.velbeno.gifshow.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.entity.QPreInfo;
import com.velbeno.gifshow.entity.QUser;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.profile.ProfileFragment;
import com.velbeno.gifshow.retrofit.errorhandling.ErrorToastConsumer;
import com.velbeno.gifshow.model.response.UsersResponse;
import com.velbeno.gifshow.util.SwipeBinder;
import com.velbeno.gifshow.util.ToastUtil;
import com.velbeno.retrofit.function.ResponseTransformer;

import io.reactivex.functions.Consumer;

import org.json.JSONObject;

public class ProfileActivity extends ContentActivity {
    QUser user;
    String photoId;
    String expTag;
    QPreInfo preInfo;

    public static void startFromPhoto(GifshowActivity gifshowActivity, QPhoto qPhoto, QPreInfo qPreInfo, final int requestCode, int photoIndex) {
        if (qPhoto != null) {
            // userId stays null when the photo carries no user entity; the page is still launched,
            // with "null" formatted into the uri and no arg_source.
            final String userId = qPhoto.entity.user == null ? null : qPhoto.getUserId();
            // A new page opens when shouldOpenNewPage forces it or when the previous page is not
            // this user's profile; otherwise the else branch only finishes.
            if (GifshowActivity.shouldOpenNewPage() || !isSameProfile(gifshowActivity.getPreUrl(), userId)) {
                // The logged-in check comes first, so the id comparison is made only for a
                // signed-in account.
                if (MainApplication.currentUser.isLoggedIn() && MainApplication.currentUser.getUserId().equals(userId)) {
                    MyProfileActivity.launchSelfProfile(gifshowActivity, null);
                    return;
                }
                Intent intent = new Intent(gifshowActivity, ProfileActivity.class);
                intent.setData(Uri.parse(buildProfileUrl(userId, qPhoto.entity.photoId, qPhoto.entity.expTag, null)));
                intent.putExtra("arg_source", userId == null ? null : qPhoto.getPhotoKey());
                intent.putExtra("arg_user", qPhoto.entity.user);
                intent.putExtra("arg_photo_id", qPhoto.entity.photoId);
                intent.putExtra("arg_photo_exp_tag", qPhoto.entity.expTag);
                if (qPhoto.entity.user == null) {
                    LogDispatcher.reportDeferred("ks://profile", "photo_no_user", "photoId", qPhoto.entity.photoId, "liveStreamId", qPhoto.entity.liveStreamId);
                }
                // llsid is passed as a string, made with String.valueOf.
                intent.putExtra("arg_photo_llsid", String.valueOf(qPhoto.entity.llsid));
                intent.putExtra("arg_photo_index_id", photoIndex);
                intent.putExtra("arg_pre_info", qPreInfo);
                // A positive requestCode lets the caller receive a result, such as the -10 set
                // when the user cannot be resolved; zero or a negative code starts the page
                // plainly.
                if (requestCode > 0) {
                    gifshowActivity.startActivityForResult(intent, requestCode);
                } else {
                    gifshowActivity.startActivity(intent);
                }
            } else {
                // the previous page already shows this profile, so going back is enough
                gifshowActivity.finish();
            }
        }
    }

    public static void start(Activity activity, QUser qUser) {
        GifshowActivity gifshowActivity = (GifshowActivity) activity;
        if (qUser != null) {
            // Unlike startFromPhoto, nothing overrides this check: a matching previous page always
            // causes a finish.
            if (isSameProfile(gifshowActivity.getPreUrl(), qUser.getUserId())) {
                gifshowActivity.finish();
                return;
            }
            if (MainApplication.currentUser.isLoggedIn() && MainApplication.currentUser.getUserId().equals(qUser.getUserId())) {
                MyProfileActivity.launchSelfProfile(gifshowActivity, null);
                return;
            }
            Intent intent = new Intent(gifshowActivity, ProfileActivity.class);
            intent.setData(Uri.parse(buildProfileUrl(qUser.getUserId(), "-1", "-1", null)));
            intent.putExtra("arg_user", qUser);
            intent.putExtra("page_path", gifshowActivity.getPagePath((View) null));
            gifshowActivity.startActivity(intent);
        }
    }

    public static boolean isSameProfile(String pageUrl, String userId) {
        return (TextUtils.isEmpty(pageUrl) || TextUtils.isEmpty(userId) || (!("ks://self".equals(pageUrl) && MainApplication.currentUser.getUserId().equals(userId)) && !pageUrl.contains(new StringBuilder("ks://profile/").append(userId).toString()))) ? false : true;
    }

    /**
     * A null pagePath yields three path segments; any other value adds a fourth.
     */
    private static String buildProfileUrl(String userId, String photoId, String expTag, String pagePath) {
        if (pagePath == null) {
            return String.format("ks://profile/%s/%s/%s", new Object[]{userId, photoId, expTag});
        }
        return String.format("ks://profile/%s/%s/%s/%s", new Object[]{userId, photoId, expTag, pagePath});
    }

    @Override
    public final String getUrl() {
        // Missing fields become "-1" so each segment keeps its position, and the page path is
        // appended as a fourth segment whenever getPagePath returns non-null.
        return buildProfileUrl(this.user == null ? "-1" : this.user.getUserId(),
                this.photoId == null ? "-1" : this.photoId,
                this.expTag == null ? "-1" : this.expTag,
                getPagePath((View) null));
    }

    @Override
    public final String[] getStatParams() {
        // Without a loaded user there is no user context, so the base parameters are returned.
        if (this.user == null) {
            return super.getStatParams();
        }
        JSONObject userContext = new JSONObject();
        try {
            // The followed flag is taken from isPublicType and stored as a string.
            userContext.put("followed", Boolean.toString(this.user.isPublicType()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Parameters are key/value pairs; a missing exp tag is sent as "_".
        return new String[]{"user_context", userContext.toString(), "exp_tag", this.expTag == null ? "_" : this.expTag};
    }

    @Override
    protected final Fragment createFragment() {
        Fragment fragment = null;
        try {
            // Both extras can be absent, as with start(), leaving the fields null.
            this.photoId = getIntent().getStringExtra("arg_photo_id");
            this.expTag = getIntent().getStringExtra("arg_photo_exp_tag");
            if (getIntent().hasExtra("arg_user")) {
                this.user = (QUser) getIntent().getParcelableExtra("arg_user");
                // A user id of "0" is still accepted but reported.
                if (this.user != null && "0".equals(this.user.getUserId())) {
                    LogDispatcher.reportDeferred("ks://profile", "emptyUID", new Object[0]);
                }
            }
            if (this.user != null) {
                if (getIntent().hasExtra("arg_pre_info")) {
                    this.preInfo = (QPreInfo) getIntent().getSerializableExtra("arg_pre_info");
                }
            } else if (getIntent().getData() == null || TextUtils.isEmpty(getIntent().getData().getLastPathSegment())) {
                setResult(-10);
                finish();
                return null;
            } else {
                // no user passed in: load it by the id in the first segment of the uri, then rebuild the page
                MainApplication.getApiService().userInfo(getIntent().getData().getPathSegments().get(0)).map(new ResponseTransformer()).subscribe(new Consumer() {
                    @Override
                    public final void accept(Object value) throws Exception {
                        UsersResponse usersResponse = (UsersResponse) value;
                        // The response can arrive after the page started closing; it is then
                        // ignored.
                        if (!ProfileActivity.this.isFinishing()) {
                            // An empty result ends the page with the same -10 code as a missing
                            // uri.
                            if (usersResponse.getItems() == null || usersResponse.getItems().isEmpty()) {
                                ProfileActivity.this.setResult(-10);
                                ProfileActivity.this.finish();
                                return;
                            }
                            // Only the first item is used; since this field now holds the user and
                            // the intent has no arg_user extra on this path, a later run of
                            // createFragment takes the branch with a user.
                            ProfileActivity.this.user = (QUser) usersResponse.getItems().get(0);
                            ProfileActivity.this.refreshFragment();
                        }
                    }
                }, new ErrorToastConsumer());
                // No fragment yet; the page stays empty until the load completes, and load errors
                // are shown by ErrorToastConsumer.
                return null;
            }
        } catch (Throwable throwable) {
            // A failure while reading the extras shows an error and finishes, yet execution
            // continues to the check below with whatever fields were already set.
            ToastUtil.alertInPendingActivity(null, AppResources.StringRes.error, new Object[0]);
            LogDispatcher.reportError("parseuser", throwable);
            finish();
        }
        // A user that is the logged-in account goes to the self page, and null is returned since
        // this page finishes.
        if (MainApplication.currentUser.isLoggedIn() && this.user != null && MainApplication.currentUser.getUserId().equals(this.user.getUserId())) {
            MyProfileActivity.launchSelfProfile(this, null);
            finish();
        } else {
            fragment = ProfileFragment.newInstance(this.user, this.preInfo, this.photoId, this.expTag);
        }
        return fragment;
    }

    @Override
    public final Object[] getLogParams() {
        // Mirrors getStatParams: base params without a user, otherwise only the exp tag, with "_"
        // when it is missing.
        return this.user == null ? super.getLogParams() : new Object[]{"exp_tag", this.expTag == null ? "_" : this.expTag};
    }

    @Override
    protected final void onPrepareContent() {
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        SwipeBinder.attachSwipeLayout(this);
    }
}
