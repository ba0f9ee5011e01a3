/*
 * Lets the user replace a tag's cover image and edit its description, sending each change to the
 * API service. start() passes a TagDetailItem under "tag"; onCreate finishes when that item has no
 * tag name, and otherwise fills the views and wires two flows. Clicks on the edit-cover view
 * become an Rx stream that picks and crops an image into coverFile, copies it to a new file and
 * uploads it. Taps on the description row open a FloatEditorFragment whose submit uploads the
 * text. Both uploads show a non-cancelable progress dialog, dismissed on success or error, and log
 * the action against getUrl().
 */
package com.velbeno.gifshow.tag.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.entity.TagDetailItem;
import com.velbeno.gifshow.events.TagChangedEvent;
import com.velbeno.gifshow.fragment.FloatEditorFragment;
import com.velbeno.gifshow.fragment.ProgressDialogFragment;
import com.velbeno.gifshow.image.KwaiImageView;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.retrofit.errorhandling.ErrorToastConsumer;
import com.velbeno.gifshow.util.SwipeBinder;
import com.velbeno.gifshow.util.rx.ImageRequest;
import com.velbeno.gifshow.util.rx.RxImageSupplier;
import com.velbeno.gifshow.widget.KwaiActionBar;
import com.velbeno.retrofit.function.ResponseTransformer;
import com.velbeno.retrofit.multipart.MultipartUtils;
import com.velbeno.retrofit.scheduler.RetrofitSchedulers;
import com.velbeno.utility.FileUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.internal.functions.Functions;
import io.reactivex.Observable;

import java.io.File;

public class TagEditActivity extends GifshowActivity implements View.OnClickListener {

  TextView descriptionView;
  KwaiImageView coverView;
  /**
   * Target the picker writes the cropped image to. It starts as cover.png in filesDir; after each
   * picked image it points to that image's timestamped copy, so later picks are written there.
   */
  File coverFile;
  TagDetailItem tagItem;
  /**
   * Last description saved successfully; it is set only in the submit success path.
   */
  String description;
  private com.d.a.b_2 permissions;

  public static void start(Context context, TagDetailItem tagItem) {
    Intent intent = new Intent(context, TagEditActivity.class);
    if (!(context instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    intent.putExtra("tag", (Parcelable) tagItem);
    context.startActivity(intent);
  }

  @Override
  public final String getUrl() {
    return "ks://topic_edit";
  }

  @Override
  public final String[] getStatParams() {
    return new String[]{"tag", tagItem.tag.name};
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == AppResources.Id.topic_description) {
      showDescriptionEditor();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    SwipeBinder.attachSwipeLayout(this);
    // Created before any click can arrive, because the picker built on each cover click needs it.
    permissions = new com.d.a.b_2(this);
    setContentView(AppResources.Layout2.tag_info_edit);
    tagItem = getIntent().getParcelableExtra("tag");
    // A missing item, a missing tag or an empty name closes the screen and skips all view setup.
    if (tagItem == null || tagItem.tag == null || TextUtils.isEmpty(tagItem.tag.name)) {
      finish();
      return;
    }
    descriptionView = (TextView) findViewById(AppResources.Id.description);
    coverView = (KwaiImageView) findViewById(AppResources.Id.cover);
    descriptionView.setText(tagItem.tag.description);

    View editCover = findViewById(AppResources.Id.edit_cover);
    if (editCover == null) {
      throw new NullPointerException("view == null");
    }
    // flatMap turns each click into one picker session. doOnError toasts a failure, and
    // onErrorResumeNext(empty) ends that session without an item, so a failed pick does not
    // terminate the click stream and later clicks still work.
    com.jakewharton.rxbinding2.view.RxView.clicks(editCover).flatMap(new Function() {
      @Override
      public final Observable apply(Object o) throws Exception {
        RxImageSupplier rxImageSupplier = new RxImageSupplier(TagEditActivity.this, permissions);
        ImageRequest request = new ImageRequest.Builder()
            .style(RxImageSupplier.Style.GRID)
            .output(coverFile)
            .title(AppResources.StringRes.select_photo)
            .cropExtras(createCropExtras())
            .build();
        return rxImageSupplier.supply(request)
            .doOnError(new ErrorToastConsumer(TagEditActivity.this))
            .onErrorResumeNext(Observable.empty());
      }
    }).subscribe(new Consumer() {
      @Override
      public final void accept(Object o) throws Exception {
        // The millisecond timestamp gives each pick its own file name; any file already at that
        // path is deleted before copying.
        File file = new File(MainApplication.filesDir, "cover-" + System.currentTimeMillis() + ".png");
        file.delete();
        try {
          FileUtils.copyFile(coverFile, file);
        } catch (Exception e) {
          // A failed copy is toasted and stops here, before coverFile is reassigned and before any
          // upload.
          new ErrorToastConsumer(TagEditActivity.this).accept(e);
          return;
        }
        coverFile = file;

        final ProgressDialogFragment dialog = new ProgressDialogFragment();
        dialog.setTitle(AppResources.StringRes.model_loading).setCancelable(false);
        dialog.show(getSupportFragmentManager(), "runner");
        // The multipart part is named "cover". ResponseTransformer maps the response, and results
        // then switch to the main thread for the UI updates.
        MainApplication.getApiService().editTagCover(tagItem.tag.name,
            MultipartUtils.createFilePart("cover", coverFile))
            .map(new ResponseTransformer()).observeOn(RetrofitSchedulers.MAIN)
            .subscribe(new Consumer() {
              @Override
              public final void accept(Object o) throws Exception {
                dialog.dismiss();
                // The view shows the local file that was uploaded instead of reloading the cover
                // from the server.
                coverView.setImageURI(Uri.fromFile(coverFile));
                LogDispatcher.reportDeferred(getUrl(), "upload_cover");
              }
            }, new ErrorToastConsumer(TagEditActivity.this) {
              @Override
              public final void accept(Object o) throws Exception {
                // Routing accept through showError makes every error dismiss the dialog before the
                // inherited toast.
                showError((Throwable) o);
              }

              @Override
              public final void showError(Throwable e) throws Exception {
                dialog.dismiss();
                super.showError(e);
              }
            });
      }
    }, Functions.emptyConsumer());

    findViewById(AppResources.Id.topic_description).setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View view) {
        showDescriptionEditor();
      }
    });
    final KwaiActionBar actionBar = (KwaiActionBar) findViewById(AppResources.Id.title_root);
    actionBar.configure(AppResources.Drawable2.nav_btn_back_black, -1, AppResources.StringRes.topic_edit_title);
    coverView.bindUrl(tagItem.tag.cover);
    // Assigned last, but clicks can only arrive after onCreate returns, so the first picker
    // session already sees this file.
    coverFile = new File(MainApplication.filesDir, "cover.png");
  }

  /**
   * Asks the cropper for a 1:1 square written as PNG to coverFile's URI, not returned as bitmap
   * data in the result. margin_side carries the default margin in pixels.
   */
  private Bundle createCropExtras() {
    Bundle bundle = new Bundle();
    bundle.putString("crop", "true");
    bundle.putInt("aspectX", 1);
    bundle.putInt("aspectY", 1);
    bundle.putInt("margin_side", getResources().getDimensionPixelSize(AppResources.Dimen.margin_default));
    bundle.putParcelable("output", Uri.fromFile(coverFile));
    bundle.putString("outputFormat", Bitmap.CompressFormat.PNG.toString());
    bundle.putBoolean("return-data", false);
    return bundle;
  }

  private void showDescriptionEditor() {
    // Empty text is allowed, so a description can be cleared. Hiding the keyboard cancels,
    // @-mentions are off and emoji are on. The editor is prefilled with the description currently
    // shown.
    FloatEditorFragment.Arguments arguments = new FloatEditorFragment.Arguments()
        .setEnableAtFriends(false)
        .setCancelWhileKeyboardHidden(true)
        .setAllowEmpty(true)
        .setEnableEmoji(true)
        .setFinishButtonText(getString(AppResources.StringRes.finish))
        .setText(descriptionView.getText().toString())
        .setHintText(getString(AppResources.StringRes.topic_introduce_title));

    FloatEditorFragment fragment = new FloatEditorFragment();
    fragment.setArguments(arguments.build());
    fragment.callback = new FloatEditorFragment.EditorCallback() {
      @Override
      public final void onHeightChange(FloatEditorFragment.KeyboardChangeEvent event) {}

      @Override
      public final void onSubmit(final FloatEditorFragment.SubmitEvent event) {
        // A cancelled editor sends nothing.
        if (!event.cancelled) {
          final String text = event.text;
          final GifshowActivity activity = TagEditActivity.this;
          final ProgressDialogFragment dialogFragment = new ProgressDialogFragment();
          dialogFragment
              .setTitle(AppResources.StringRes.model_loading)
              .setCancelable(false);
          dialogFragment.show(activity.getSupportFragmentManager(), "runner");
          MainApplication.getApiService().editTagDesc(tagItem.tag.name, text)
              .map(new ResponseTransformer()).observeOn(RetrofitSchedulers.MAIN)
              .subscribe(new Consumer() {
                @Override
                public final void accept(Object o) throws Exception {
                  dialogFragment.dismiss();
                  // Success updates the field, the view and the shared tagItem. It then posts
                  // TagChangedEvent on the default EventBus so subscribers elsewhere can refresh
                  // with the changed item.
                  description = text;
                  descriptionView.setText(description);
                  if (tagItem != null && tagItem.tag != null) {
                    tagItem.tag.description = description;
                  }
                  de.greenrobot.event.EventBus.getDefault().post(new TagChangedEvent(tagItem));
                  LogDispatcher.reportDeferred(getUrl(), "update_topic_introduce");
                }
              }, new ErrorToastConsumer(activity) {
                @Override
                public final void accept(Object o) throws Exception {
                  showError((Throwable) o);
                }

                @Override
                public final void showError(Throwable e) throws Exception {
                  dialogFragment.dismiss();
                  super.showError(e);
                }
              });
        }
      }
    };
    fragment.show(getSupportFragmentManager(), getClass().getName());
  }
}
