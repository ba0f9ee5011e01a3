/*
 * After launch, on the shared worker, shows a bind-phone dialog when a tips JSON is stored and the
 * home activity exists. It first saves the tips' background image, if there is one, as a JPEG in
 * MainApplication.filesDir. The dialog is shown and a "success" event is logged on the UI thread.
 */
package com.velbeno.gifshow.init.module;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.app.preference.PreferenceStore;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.gson.Gson;
import com.velbeno.gifshow.HomeActivity;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.dialog.BindPhoneDialog;
import com.velbeno.gifshow.dialog.DialogHelper;
import com.velbeno.gifshow.init.InitModule;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.util.BitmapUtil;
import com.velbeno.image.ImageLoader;
import com.velbeno.image.ImageFetcher;
import com.velbeno.utility.async.UiRunnable;

import java.io.File;

public class CheckBindPhonePromptModule extends InitModule {
	@Override
	public final void onPostLaunch() {
		super.onPostLaunch();
		runOnWorker(new Runnable() {
			@Override
			public void run() {
				final HomeActivity activity = HomeActivity.getInstance();
				if (activity != null) {
					final String bindPhoneTips = PreferenceStore.getBindPhoneTips();
					if (!TextUtils.isEmpty(bindPhoneTips)) {
						// Parsed outside the try, so a parse exception here is not caught by the
						// handler below.
						final BindPhoneDialog.BindPhoneTipsModel fromJson = new Gson().fromJson(bindPhoneTips, BindPhoneDialog.BindPhoneTipsModel.class);
						try {
							// The name uses the current time in milliseconds, so each run gets a
							// new file; the File is passed to the dialog even when no image was
							// saved.
							final File file = new File(MainApplication.filesDir, System.currentTimeMillis() + ".jpg");
							if (!TextUtils.isEmpty(fromJson.getBackgroundUrl())) {
								ImageFetcher imagefetcher = ImageFetcher.create();
								ImageLoader.load(ImageRequestBuilder.newBuilderWithSource(Uri.parse(fromJson.getBackgroundUrl())).build(), imagefetcher);
								Drawable drawable = imagefetcher.getDrawable();
								if (drawable != null) {
									// Casts the fetched drawable to BitmapDrawable and saves its
									// bitmap at quality 100.
									BitmapUtil.saveBitmap(((BitmapDrawable) drawable).getBitmap(), file.getAbsolutePath(), 100);
								}
							}
							activity.runOnUiThread(new UiRunnable() {
								@Override
								public final void doRun() {
									DialogHelper.show(activity, new BindPhoneDialog(activity, fromJson, file));
									LogDispatcher.reportDeferred("ks://bindphone_tips", "success");
								}
							});
						} catch (Exception exception) {
							exception.printStackTrace();
						}
					}
				}
			}
		});
	}
}
