package com.velbeno.gifshow.profile;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.preference.PreferenceStore;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.R;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.activity.record.MediaSelectorActivity;
import com.velbeno.gifshow.entity.QUser;
import com.velbeno.gifshow.events.UserInfoChangedEvent;
import com.velbeno.gifshow.image.KwaiImageView;
import com.velbeno.gifshow.image.tools.HeadImageSize;

import de.greenrobot.event.EventBus;

import java.io.File;

import thirdplatform.camera.ImageCropActivity;

/**
 * Shows a user's avatar large. For the current user a tap picks a new one from the gallery or the
 * camera, crops it square and uploads it.
 */
public class UserInfoEditFragment extends Fragment {
    static final int REQUEST_GALLERY = 1;
    static final int REQUEST_CAMERA = 2;
    static final int REQUEST_CROP = 3;

    KwaiImageView avatarView;
    AvatarEditor avatarEditor;

    /**
     * Changes the current user's avatar: the picker's choice, the picture taken or picked, its
     * square crop in avatarFile, and the upload.
     */
    public static final class AvatarEditor {
        final UserInfoEditFragment fragment;
        private final View root;
        File avatarFile;
        File captureFile;

        final DialogInterface.OnClickListener itemClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == AppResources.StringRes.from_gallery) {
                    Intent intent = new Intent(fragment.getActivity(), MediaSelectorActivity.class);
                    intent.putExtra("MODE", 1);
                    fragment.startActivityForResult(intent, REQUEST_GALLERY);
                } else if (which == AppResources.StringRes.from_camera) {
                    captureFile = new File(MainApplication.filesDir, System.currentTimeMillis() + "avatar.jpg");
                    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                    intent.putExtra("output", Uri.fromFile(captureFile));
                    fragment.startActivityForResult(intent, REQUEST_CAMERA);
                }
            }
        };

        AvatarEditor(UserInfoEditFragment fragment, View root) {
            this.fragment = fragment;
            this.root = root;
            findView(AppResources.Id.edit_guider).setVisibility(PreferenceStore.isSmallAvatarToastedOnOthers() ? View.GONE : View.VISIBLE);
            findView(AppResources.Id.avatar).setOnClickListener(new AvatarPickClickListener(this));
            findView(AppResources.Id.avatar).setOnTouchListener(new EditGuiderTouchListener(this));
            root.setOnTouchListener(new EditGuiderHideTouchListener(this));
        }

        View findView(int id) {
            return this.root.findViewById(id);
        }

        /** Crops the picked picture square into avatarFile. */
        void crop(Uri uri) {
            this.avatarFile = new File(MainApplication.filesDir, System.currentTimeMillis() + "avatar_crop.jpg");
            Intent intent = new Intent(this.fragment.getActivity(), ImageCropActivity.class);
            intent.setData(uri);
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("output", Uri.fromFile(this.avatarFile));
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("return-data", false);
            this.fragment.startActivityForResult(intent, REQUEST_CROP);
        }

        void upload() {
            new AvatarUploadTask(this, (GifshowActivity) this.fragment.getActivity(),
                    new File(MainApplication.filesDir, "avatar.jpg")).execute(new Void[0]);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.avatar, container, false);
        this.avatarView = (KwaiImageView) root.findViewById(AppResources.Id.avatar);
        QUser user = getArguments().getParcelable("arg_user");
        this.avatarView.bindAvatar(user, HeadImageSize.BIG);
        if (MainApplication.currentUser.isLoggedIn() && MainApplication.currentUser.equals(user)) {
            this.avatarEditor = new AvatarEditor(this, root);
            EventBus.getDefault().register(this);
        } else {
            root.findViewById(AppResources.Id.edit_guider).setVisibility(View.GONE);
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        if (this.avatarEditor != null) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != android.app.Activity.RESULT_OK || this.avatarEditor == null) {
            return;
        }
        if (requestCode == REQUEST_GALLERY && data != null && data.getData() != null) {
            this.avatarEditor.crop(data.getData());
        } else if (requestCode == REQUEST_CAMERA && this.avatarEditor.captureFile != null && this.avatarEditor.captureFile.exists()) {
            this.avatarEditor.crop(Uri.fromFile(this.avatarEditor.captureFile));
        } else if (requestCode == REQUEST_CROP && this.avatarEditor.avatarFile.exists()) {
            this.avatarEditor.upload();
        }
    }

    /** Shows the avatar just uploaded. */
    public void onEventMainThread(UserInfoChangedEvent event) {
        if (event.avatarFile != null) {
            this.avatarView.bindFile(event.avatarFile, 0, 0);
        }
    }
}
