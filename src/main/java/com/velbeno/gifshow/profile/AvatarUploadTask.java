package com.velbeno.gifshow.profile;

import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.entity.CDNUrl;
import com.velbeno.gifshow.entity.QCurrentUser;
import com.velbeno.gifshow.entity.UserInfo;
import com.velbeno.gifshow.events.UserInfoChangedEvent;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.plugin.impl.PluginFactory;
import com.velbeno.gifshow.plugin.impl.qrcode.QRCodePlugin;
import com.velbeno.gifshow.retrofit.GsonUtil;
import com.velbeno.gifshow.util.Dialogs;
import com.velbeno.gifshow.util.ErrorHandler;
import com.velbeno.gifshow.util.MemoryStorageUtil;
import com.velbeno.gifshow.util.ToastUtil;
import com.velbeno.retrofit.model.ApiResponse;
import com.velbeno.retrofit.multipart.MultipartUtils;
import com.velbeno.utility.FileUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;

/**
 * Uploads editor.avatarFile in the background behind a progress dialog, then updates the current
 * user and local files.
 */
final class AvatarUploadTask extends Dialogs.ProgressTask {
    final UserInfoEditFragment.AvatarEditor editor;
    final File file;

    AvatarUploadTask(UserInfoEditFragment.AvatarEditor editor, GifshowActivity aActivity, File file) {
        super(aActivity);
        this.editor = editor;
        this.file = file;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return this.uploadAvatar();
    }

    @Override
    protected final void onPostExecute(Object result) {
        Boolean aBoolean = (Boolean) result;
        super.onPostExecute(aBoolean);
        // On success, this.file is deleted, refilled with a copy of the uploaded avatar and
        // becomes editor.avatarFile. A UserInfoChangedEvent then carries it to listeners.
        if (aBoolean) {
            this.file.delete();
            FileUtils.copyFile(this.editor.avatarFile, this.file);
            this.editor.avatarFile = this.file;
            EventBus eventBus = EventBus.getDefault();
            UserInfoChangedEvent event = new UserInfoChangedEvent();
            event.avatarFile = this.editor.avatarFile;
            eventBus.post(event);
            ToastUtil.notify(AppResources.StringRes.profile_avatar_upload_success, new Object[0]);
        }
    }

    /**
     * Returns true once the server accepted the avatar and the current user was updated. Any
     * throwable is reported and handled with a null context.
     */
    private Boolean uploadAvatar() {
        boolean ret = false;
        try {
            QCurrentUser user = MainApplication.currentUser;
            File avatarFile = this.editor.avatarFile;
            UserInfo userInfo = (UserInfo) ((ApiResponse) MainApplication.getApiService()
                    .changeUserAvatar(MultipartUtils.createFilePart("file", avatarFile)).blockingFirst()).body;
            String avatarUrl = userInfo.mHeadUrl;
            List<CDNUrl> avatarUrls = userInfo.mHeadUrls;
            // A null avatarUrls list is stored as the empty string.
            user.startEdit().setAvatar(avatarUrl).setAvatars(avatarUrls == null ? "" : GsonUtil.gson.toJson(avatarUrls)).commit();
            QCurrentUser.notifyUserInfoChanged();
            // ret is set before the QR-code cleanup. If the cleanup throws, the error is still
            // reported but the upload counts as a success.
            ret = true;
            MemoryStorageUtil.put(MemoryStorageUtil.Key.EUserInfoChanged, 1);
            // Cached QR files are evicted from Fresco only when deletion succeeded, so their stale
            // decoded images are not shown again.
            File QRCodeImageFile = PluginFactory.getPlugin(QRCodePlugin.class).getQRCodeImageFile();
            if (QRCodeImageFile != null && QRCodeImageFile.delete()) {
                Fresco.getImagePipeline().evictFromCache(Uri.fromFile(QRCodeImageFile));
            }
            File QRCodeCardFile = PluginFactory.getPlugin(QRCodePlugin.class).getQRCodeCardFile();
            if (QRCodeCardFile != null && QRCodeCardFile.delete()) {
                Fresco.getImagePipeline().evictFromCache(Uri.fromFile(QRCodeCardFile));
            }
            ret = true;
        } catch (Throwable e) {
            LogDispatcher.reportError("updateprofile", e);
            ErrorHandler.handleError(null, e);
        }
        return Boolean.valueOf(ret);
    }
}
