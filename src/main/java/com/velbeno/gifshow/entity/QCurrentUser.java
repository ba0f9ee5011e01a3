package com.velbeno.gifshow.entity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.account.login.LoginAction;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.callback.result.ActivityResultListener;
import com.velbeno.gifshow.events.UserInfoChangedEvent;
import com.velbeno.gifshow.plugin.impl.PluginFactory;
import com.velbeno.gifshow.plugin.impl.login.LoginPlugin;
import com.velbeno.gifshow.retrofit.GsonUtil;
import com.velbeno.retrofit.function.ResponseTransformer;

import de.greenrobot.event.EventBus;

import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;

import java.util.List;

/**
 * The signed-in user, kept in the "gifshow" preferences so it survives restarts. Changes go
 * through startEdit, the setters and commit; commit stores them and tells subscribers by posting
 * the user. Without a token nobody is signed in.
 */
public class QCurrentUser extends QUser {
    /** The request code of the login screen started for a result. */
    public static final int REQUEST_LOGIN = 513;

    private static final String KEY_TOKEN = "gifshow_token";
    private static final String KEY_SECURITY_TOKEN = "gifshow_security_token";
    private static final String KEY_TOKEN_CLIENT_SALT = "gifshow_token_client_salt";
    private static final String KEY_ID = "gifshow_user_id";
    private static final String KEY_NAME = "gifshow_user_name";
    private static final String KEY_SEX = "gifshow_user_sex";
    private static final String KEY_HEAD_URL = "gifshow_user_head";
    private static final String KEY_HEAD_URLS = "gifshow_user_heads";
    private static final String KEY_BACKGROUND_URL = "gifshow_user_background";
    private static final String KEY_BACKGROUND_URLS = "gifshow_user_backgrounds";
    private static final String KEY_TEXT = "gifshow_user_text";
    private static final String KEY_KWAI_ID = "gifshow_kwai_id";
    private static final String KEY_CITY = "gifshow_user_city";
    private static final String KEY_DESCRIPTION = "gifshow_user_description";

    private static QCurrentUser instance;

    public boolean verified;
    public boolean blocked;
    public boolean canSendMessage = true;
    public boolean privacyUser;
    public boolean profileFilled;
    public String followReason;
    public String sessionId;
    public String extraTag;

    private final SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    QCurrentUser(Context context) {
        super(null, null, null, null, null);
        this.preferences = context.getSharedPreferences("gifshow", Context.MODE_PRIVATE);
        load();
    }

    public static synchronized QCurrentUser getInstance() {
        if (instance == null) {
            instance = new QCurrentUser(MainApplication.getInstance());
        }
        return instance;
    }

    private void load() {
        setUserId(preferences.getString(KEY_ID, "0"));
        setUserName(preferences.getString(KEY_NAME, ""));
        setGender(preferences.getString(KEY_SEX, "U"));
        super.setDescription(preferences.getString(KEY_DESCRIPTION, null));
        this.avatar = preferences.getString(KEY_HEAD_URL, null);
        this.avatars = parseUrls(preferences.getString(KEY_HEAD_URLS, null));
        this.bannerUrl = preferences.getString(KEY_BACKGROUND_URL, null);
        this.bannerUrls = parseUrls(preferences.getString(KEY_BACKGROUND_URLS, null));
        this.text = preferences.getString(KEY_TEXT, "");
        this.privacyUser = preferences.getBoolean(getUserId() + "privacy_user", false);
    }

    private static CDNUrl[] parseUrls(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        List<CDNUrl> urls = GsonUtil.GSON.fromJson(json, new TypeToken<List<CDNUrl>>() {
        }.getType());
        return urls == null ? null : urls.toArray(new CDNUrl[urls.size()]);
    }

    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(preferences.getString(KEY_TOKEN, null));
    }

    public boolean isLogined() {
        return isLoggedIn();
    }

    public boolean isLogin() {
        return isLoggedIn();
    }

    public String getToken() {
        return preferences.getString(KEY_TOKEN, null);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public String getExtraInfo(String key, String defaultValue) {
        return getString(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public String getSex() {
        return getGender();
    }

    public String getKwaiId() {
        return preferences.getString(KEY_KWAI_ID, null);
    }

    public boolean isPrivateUser() {
        return privacyUser;
    }

    public boolean isPrivateLocation() {
        return preferences.getBoolean(getUserId() + "privacy_location", false);
    }

    public boolean isStrangerMessageAllowed() {
        return !preferences.getBoolean(getUserId() + "message_deny", false);
    }

    public boolean isStrangerCommentAllowed() {
        return !preferences.getBoolean(getUserId() + "comment_deny", false);
    }

    public boolean isBannerEnabled() {
        return bannerUrls != null && bannerUrls.length > 0 || !TextUtils.isEmpty(bannerUrl);
    }

    public boolean isBackupEnabled() {
        return preferences.getBoolean("gifshow_backup" + getUserId(), false);
    }

    public boolean isAutoSaveToLocal() {
        return preferences.getBoolean("gifshow_auto_save_to_local" + getUserId(), true);
    }

    public boolean isAutoSaveEnabled() {
        return isAutoSaveToLocal();
    }

    public String getFid() {
        return getUserId();
    }

    // Editing: startEdit opens an edit, the setters below add to it, commit stores it.

    public synchronized QCurrentUser startEdit() {
        if (editor == null) {
            editor = preferences.edit();
        }
        return this;
    }

    public QCurrentUser edit() {
        return startEdit();
    }

    public synchronized QCurrentUser putBoolean(String key, boolean value) {
        startEdit().editor.putBoolean(key, value);
        return this;
    }

    private synchronized QCurrentUser put(String key, String value) {
        startEdit().editor.putString(key, value);
        return this;
    }

    public QCurrentUser setToken(String token) {
        return put(KEY_TOKEN, token);
    }

    public QCurrentUser setKwaiId(String kwaiId) {
        return put(KEY_KWAI_ID, kwaiId);
    }

    public QCurrentUser setSecurityToken(String securityToken) {
        return put(KEY_SECURITY_TOKEN, securityToken);
    }

    public QCurrentUser setTokenClientSalt(String salt) {
        return put(KEY_TOKEN_CLIENT_SALT, salt);
    }

    public QCurrentUser setId(String id) {
        setUserId(id);
        return put(KEY_ID, id);
    }

    public QCurrentUser setName(String name) {
        setUserName(name);
        return put(KEY_NAME, name);
    }

    public QCurrentUser setSex(String sex) {
        setGender(sex);
        return put(KEY_SEX, sex);
    }

    public QCurrentUser setText(String text) {
        this.text = text;
        return put(KEY_TEXT, text);
    }

    public QCurrentUser setHeadUrl(String headUrl) {
        this.avatar = headUrl;
        return put(KEY_HEAD_URL, headUrl);
    }

    /** urls: the head urls as JSON. */
    public QCurrentUser setHeadUrls(String urls) {
        this.avatars = parseUrls(urls);
        return put(KEY_HEAD_URLS, urls);
    }

    public QCurrentUser setAvatar(String avatar) {
        return setHeadUrl(avatar);
    }

    public QCurrentUser setAvatars(String urls) {
        return setHeadUrls(urls);
    }

    public QCurrentUser setBackgroundUrl(String backgroundUrl) {
        this.bannerUrl = backgroundUrl;
        return put(KEY_BACKGROUND_URL, backgroundUrl);
    }

    /** urls: the background urls as JSON. */
    public QCurrentUser setBackgroundUrls(String urls) {
        this.bannerUrls = parseUrls(urls);
        return put(KEY_BACKGROUND_URLS, urls);
    }

    public QCurrentUser setBackgroundUrls(CDNUrl[] urls) {
        return setBackgroundUrls(urls == null ? "" : GsonUtil.GSON.toJson(urls));
    }

    public QCurrentUser setCity(String city) {
        return put(KEY_CITY, city);
    }

    @Override
    public QCurrentUser setDescription(String description) {
        super.setDescription(description);
        return put(KEY_DESCRIPTION, description);
    }

    public QCurrentUser setOwnerCount(UserOwnerCount ownerCount) {
        if (ownerCount != null) {
            setFollowerCount(ownerCount.followerCount);
            setFollowingCount(ownerCount.followingCount);
            setPhotoCount(ownerCount.photoCount);
            setLikeCount(ownerCount.likeCount);
        }
        return this;
    }

    public QCurrentUser setPrivacyUser(boolean privacyUser) {
        this.privacyUser = privacyUser;
        return putBoolean(getUserId() + "privacy_user", privacyUser);
    }

    public QCurrentUser setLocationHidden(boolean hidden) {
        return putBoolean(getUserId() + "privacy_location", hidden);
    }

    public QCurrentUser setMessageAllowed(boolean allowed) {
        return putBoolean(getUserId() + "message_deny", !allowed);
    }

    public QCurrentUser setCommentAllowed(boolean allowed) {
        return putBoolean(getUserId() + "comment_deny", !allowed);
    }

    public QCurrentUser setDownloadAllowed(boolean allowed) {
        return putBoolean(getUserId() + "download_deny", !allowed);
    }

    public QCurrentUser setRecommendAllowed(boolean allowed) {
        return putBoolean(getUserId() + "recommend_allowed", allowed);
    }

    public QCurrentUser setContactsUploaded(boolean uploaded) {
        return putBoolean(getUserId() + "contacts_uploaded", uploaded);
    }

    public QCurrentUser setQqConnected(boolean connected) {
        return putBoolean(getUserId() + "qq_connected", connected);
    }

    /** Stores the edit and posts the user to the subscribers. */
    public synchronized void commit() {
        if (editor != null) {
            editor.apply();
            editor = null;
        }
        notifyChanged();
    }

    public void save() {
        commit();
    }

    /** Sends the introduction to the server, then stores it; a refusal throws and stores nothing. */
    public void updateText(String text) {
        MainApplication.getApiService().changeUserData("user_text", text).blockingFirst();
        startEdit().setText(text).commit();
    }

    /** Closes the session on the server, drops the token and the stored user, and tells the subscribers. */
    public synchronized void logout() {
        if (isLoggedIn()) {
            MainApplication.getApiService().logout(getToken(), preferences.getString(KEY_TOKEN_CLIENT_SALT, null))
                    .subscribe(Functions.emptyConsumer(), Functions.emptyConsumer());
        }
        editor = null;
        preferences.edit().clear().apply();
        load();
        privacyUser = false;
        verified = false;
        notifyChanged();
    }

    public static void notifyChanged() {
        EventBus.getDefault().post(MainApplication.currentUser);
    }

    public static void notifyUserInfoChanged() {
        EventBus.getDefault().post(new UserInfoChangedEvent());
    }

    /** Reads the stored user again and tells the subscribers. */
    public static void refresh() {
        MainApplication.currentUser.load();
        notifyChanged();
    }

    /** Fetches the user's privacy settings from the server and stores them. */
    public static void syncConfig() {
        QCurrentUser user = MainApplication.currentUser;
        if (!user.isLoggedIn()) {
            return;
        }
        UserSettingOption option = MainApplication.getApiService().getUserSettings()
                .map(new ResponseTransformer<UserSettingOption>()).blockingFirst();
        user.startEdit()
                .setPrivacyUser(option.isPrivacyUser)
                .setLocationHidden(option.isLocationHidden)
                .setMessageAllowed(!option.isMessageDenied)
                .setCommentAllowed(!option.isCommentDenied)
                .setDownloadAllowed(!option.isDownloadDenied)
                .commit();
    }

    // Login: each of these runs the action at once when signed in, else opens the login screen
    // and runs it once the login succeeded.

    public static void login(int source, Activity activity, LoginAction action) {
        login(source, null, null, activity, action);
    }

    public static void login(int source, QPhoto photo, Activity activity, LoginAction action) {
        login(source, photo, null, activity, action);
    }

    public static void loginForPhoto(int source, QPhoto photo, Activity activity, LoginAction action) {
        login(source, photo, null, activity, action);
    }

    public static void loginWithPhoto(int source, QPhoto photo, Activity activity, LoginAction action) {
        login(source, photo, null, activity, action);
    }

    public static void requestLogin(int source, QPhoto photo, Activity activity, LoginAction action) {
        login(source, photo, null, activity, action);
    }

    public static void requireLogin(int source, QUser user, Activity activity, LoginAction action) {
        login(source, null, user, activity, action);
    }

    /** Hands the login screen's result to listener; when signed in already, nothing happens. */
    public static void requireLogin(int source, Activity activity, ActivityResultListener listener) {
        if (!MainApplication.currentUser.isLoggedIn()) {
            startLogin(source, null, null, activity, listener);
        }
    }

    private static void login(int source, QPhoto photo, QUser user, Activity activity, final LoginAction action) {
        if (MainApplication.currentUser.isLoggedIn()) {
            if (action != null) {
                action.onLoginFinished();
            }
            return;
        }
        startLogin(source, photo, user, activity, new ActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK && action != null && MainApplication.currentUser.isLoggedIn()) {
                    action.onLoginFinished();
                }
            }
        });
    }

    private static void startLogin(int source, QPhoto photo, QUser user, Activity activity, ActivityResultListener listener) {
        if (activity == null) {
            return;
        }
        Intent intent = PluginFactory.getPlugin(LoginPlugin.class).buildLoginIntent(activity, source, photo, user);
        if (intent == null) {
            return;
        }
        if (activity instanceof GifshowActivity) {
            ((GifshowActivity) activity).startActivityForCallback(intent, REQUEST_LOGIN, listener);
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * Stores a privacy option the server accepted (privacy_user, privacy_location, message_deny,
     * comment_deny, ...) on the current user, then hands the reply on to onSuccess.
     */
    public static final class PrivacyOptionSaver implements Consumer<Object> {
        final QCurrentUser user;
        final String key;
        final boolean value;
        final Consumer onSuccess;

        public PrivacyOptionSaver(QCurrentUser user, String key, boolean value, Consumer onSuccess) {
            this.user = user;
            this.key = key;
            this.value = value;
            this.onSuccess = onSuccess;
        }

        @Override
        public final void accept(Object response) throws Exception {
            if ("privacy_user".equals(key)) {
                user.privacyUser = value;
            }
            user.startEdit().putBoolean(user.getUserId() + key, value).commit();
            if (onSuccess != null) {
                onSuccess.accept(response);
            }
        }
    }
}
