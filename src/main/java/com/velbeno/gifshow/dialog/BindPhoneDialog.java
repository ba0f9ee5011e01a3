package com.velbeno.gifshow.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

import com.google.gson.annotations.SerializedName;
import com.velbeno.gifshow.account.phone.BindPhoneActivity;
import com.velbeno.gifshow.image.KwaiImageView;
import com.velbeno.gifshow.util.AppSettings;

import java.io.File;

/**
 * The prompt to bind a phone number: the picture the server sent, which opens the bind page
 * when tapped. It is shown once per user.
 */
public final class BindPhoneDialog extends Dialog {

    public BindPhoneDialog(final Activity activity, BindPhoneTipsModel model, File background) {
        super(activity);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        KwaiImageView imageView = new KwaiImageView(activity);
        imageView.setAspectRatio(0.75f);
        imageView.bindFile(background, 0, 0);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new BindPhoneActivity.IntentBuilder(activity).build());
                BindPhoneDialog.this.dismiss();
            }
        });
        this.setContentView(imageView);
        this.setCanceledOnTouchOutside(true);
    }

    @Override
    public void show() {
        super.show();
        AppSettings.markBindPhoneTipsShown();
    }

    /**
     * The bind phone prompt the server hands out, kept as JSON in the preferences.
     */
    public static final class BindPhoneTipsModel {
        @SerializedName("backgroundUrl")
        String mBackgroundUrl;

        public String getBackgroundUrl() {
            return this.mBackgroundUrl;
        }
    }
}
