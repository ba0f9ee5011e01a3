/*
 * Shows the detail page of one photo. It starts either from a PhotoDetailParam parcelled by
 * launchWithFrom or launchForResult, or from a bare link; for a link, onCreate pulls the photo id
 * out of the URI and fetches the photo before binding. In both cases bindPhotoFragment picks a
 * fragment by photo kind and passes it the param and the "From" tag. A PhotoAccelerator for the
 * photo is handed from the launchers through PhotoAccelerator.put and take, replaced when a
 * fetched photo arrives, and released on destroy. Each create may also send a checkPhoto request,
 * rate-limited through ShieldingState, and the page supplies logging keys built from the param's
 * preInfo.
 */
package com.velbeno.gifshow.detail;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.trello.rxlifecycle2.android.RxLifecycleAndroid;
import com.velbeno.bugly.Bugly;
import com.velbeno.gifshow.R;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.detail.comment.DefaultPhotoDetailFragment;
import com.velbeno.gifshow.detail.comment.HorizontalPhotoDetailFragment;
import com.velbeno.gifshow.detail.comment.VerticalPhotoDetailFragment;
import com.velbeno.gifshow.entity.PhotoType;
import com.velbeno.gifshow.entity.QComment;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.entity.QPreInfo;
import com.velbeno.gifshow.entity.TagDetailItem;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.model.response.PhotoResponse;
import com.velbeno.gifshow.recycler.fragment.PhotoDetailFragment;
import com.velbeno.gifshow.util.ErrorHandler;
import com.velbeno.gifshow.util.ToastUtil;
import com.velbeno.retrofit.function.ResponseTransformer;
import com.velbeno.utility.DisplayUtils;
import com.velbeno.utility.Log;
import com.velbeno.utility.LocaleStringUtils;
import com.app.preference.PreferenceStore;

import io.reactivex.functions.Consumer;

import java.util.Locale;

public class PhotoDetailActivity extends GifshowActivity {
    /**
     * Per-photo helper: stored by the launcher for videos, otherwise created here or in
     * getDetailHelper, and released in onDestroy.
     */
    PhotoAccelerator detailHelper;
    ProgressBar loadingProgress;
    public PhotoDetailParam param;
    /**
     * Id sent with the checkPhoto request, taken from the param's photo or from the link.
     */
    private String photoId;
    /**
     * Scrolling the player out of view mutes it and counts as a pause for the comments; scrolling
     * down to the comments counts as a stay in them. Both are on for every detail page.
     */
    public boolean scrollPauseEnabled = true;
    public boolean commentStayEnabled = true;

    public static void launchWithFrom(PhotoDetailParam param, String from) {
        Log.d("PhotoDetailActivity", "startActivity call at:" + System.currentTimeMillis());
        // For videos the helper is created before the activity starts and stored by photo id, so
        // onCreate can take it instead of building one.
        if (param.photo.type == PhotoType.VIEDO.toInt()) {
            PhotoAccelerator.put(param.photo.entity.photoId, new PhotoAccelerator(param.photo));
        }
        // The intent carries the param and an ikwai work URI for the photo; "From" is later read
        // by parseParam and passed on to the fragment.
        Intent intent = param.createIntent();
        intent.putExtra("From", from);
        param.activity.startActivity(intent);
    }

    public static void launchForResult(PhotoDetailParam param) {
        if (param.photo.type == PhotoType.VIEDO.toInt()) {
            PhotoAccelerator.put(param.photo.entity.photoId, new PhotoAccelerator(param.photo));
        }
        Log.d("PhotoDetailActivity", "startActivityForResult call at:" + System.currentTimeMillis());
        // With an anchor view the page scales up from it. The anchor's centre is stored as a
        // fraction of the screen: a 200-pixel-wide anchor at x 100 on a 1080-pixel screen gives
        // (100 + 100) / 1080, about 0.185.
        if (param.anchorView != null) {
            int width = param.anchorView.getWidth();
            int height = param.anchorView.getHeight();
            int screenWidth = DisplayUtils.getScreenWidth(MainApplication.getInstance());
            int screenHeight = DisplayUtils.getScreenHeight(MainApplication.getInstance());
            int[] location = new int[2];
            param.anchorView.getLocationOnScreen(location);
            param.anchorXRatio = ((((float) (location[0] + (width / 2))) * 1.0f) / ((float) screenWidth));
            param.anchorYRatio = ((((float) (location[1] + (height / 2))) * 1.0f) / ((float) screenHeight));
            // width is reused for the operation bar height scaled by the anchor's share of the
            // screen width: a 540-pixel anchor on a 1080 screen with a 100-pixel bar gives 50. The
            // animation then starts at (0, -width) relative to the anchor, with size anchorX by
            // width + anchorY, where anchorX and anchorY are the values the caller set.
            width = (int) ((((((float) param.anchorView.getWidth()) * 1.0f) / ((float) DisplayUtils.getScreenWidth(MainApplication.getInstance()))) * ((float) param.activity.getResources().getDimensionPixelSize(R.dimen.photo_operation_bar_height))));
            ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(param.anchorView, 0, -width, param.anchorX, width + param.anchorY);
            // If the animated launch throws, the page is still opened, without the animation and
            // under the same request code.
            try {
                ActivityCompat.startActivityForResult(param.activity, param.createIntent(), 1025, options.toBundle());
            } catch (Throwable e) {
                param.activity.startActivityForResult(param.createIntent(), 1025);
            }
        } else {
            param.activity.startActivityForResult(param.createIntent(), 1025);
        }
    }

    public PhotoDetailFragment detailFragment = new DefaultPhotoDetailFragment();

    private String from;
    private long startTime;

    @Override
    protected void onCreate(Bundle bundle) {
        Log.d("PhotoDetailActivity", "onCreate call at:" + System.currentTimeMillis());
        // 128 is WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, so the screen stays on while this
        // page is shown.
        getWindow().addFlags(128);
        super.onCreate(bundle);
        setContentView(R.layout.activity_container_with_loading);
        this.loadingProgress = (ProgressBar) findViewById(R.id.fragment_loading_progress);
        // A param that failed to parse ends the page at once; past this branch param is not null.
        if (!parseParam(bundle)) {
            finish();
        } else {
            if (this.param.photo == null) {
                String uriPhotoId = null;
                if (!(getIntent() == null || TextUtils.isEmpty(getIntent().getScheme()) || !getIntent().getScheme().matches("https?"))) {
                    uriPhotoId = getIntent().getData().getQueryParameter("photoId");
                }
                if (TextUtils.isEmpty(uriPhotoId) && getIntent().getData() != null) {
                    uriPhotoId = getIntent().getData().getLastPathSegment();
                }
                // Without an id there is nothing to show, so the page closes.
                if (TextUtils.isEmpty(uriPhotoId)) {
                    finish();
                } else {
                    this.photoId = uriPhotoId;
                    // 0 shows the spinner while the fetch runs; 8, View.GONE, hides it again in
                    // both callbacks.
                    this.loadingProgress.setVisibility(0);
                    // The request is bound to the activity's lifecycle through lifecycleSubject,
                    // so its callbacks stop once the activity is torn down; the response passes
                    // through ResponseTransformer before either consumer sees it.
                    MainApplication.getApiService().getPhotoInfos(uriPhotoId).compose(RxLifecycleAndroid.bindActivity(lifecycleSubject)).map(new ResponseTransformer()).subscribe(new Consumer<PhotoResponse>() {
                        @Override
                        public final void accept(PhotoResponse photoResponse) throws Exception {
                            loadingProgress.setVisibility(8);
                            // An empty or null item list closes the page; otherwise only the first
                            // item is used.
                            if (photoResponse.getItems() == null || photoResponse.getItems().isEmpty()) {
                                finish();
                                return;
                            }
                            param.photo = (QPhoto) photoResponse.getItems().get(0);
                            param.photo.setSource("16");
                            // Any earlier helper is released before it is replaced by one for the
                            // fetched photo.
                            if (detailHelper != null) {
                                detailHelper.release();
                            }
                            detailHelper = new PhotoAccelerator(param.photo);
                            bindPhotoFragment();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public final void accept(Throwable throwable) throws Exception {
                            loadingProgress.setVisibility(8);
                            // On failure the spinner is hidden, the error goes to ErrorHandler,
                            // and no fragment is bound.
                            ErrorHandler.handleError(PhotoDetailActivity.this, throwable);
                        }
                    });
                }
            } else {
                this.photoId = this.param.photo.entity.photoId;
                // Takes the helper a launcher stored for this id; a photo that was not a video, or
                // a launch that skipped put, gets a new one.
                this.detailHelper = PhotoAccelerator.take(this.param.photo.entity.photoId);
                if (this.detailHelper == null) {
                    this.detailHelper = new PhotoAccelerator(this.param.photo);
                }
                bindPhotoFragment();
            }
            // The photo check runs at most once per skip-shielding interval
            if (System.currentTimeMillis() - ShieldingState.lastSkipTime >= ShieldingState.skipShieldingInterval) {
                // The time is stamped before the request is sent, so a failed check still holds
                // back the next one until the interval passes.
                ShieldingState.lastSkipTime = System.currentTimeMillis();
                MainApplication.getApiService().checkPhoto(this.photoId).compose(RxLifecycleAndroid.bindActivity(lifecycleSubject)).map(new ResponseTransformer()).subscribe(new ShieldingIntervalUpdater(), new ShieldingErrorHandler(this, this.photoId));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Can still be null when the link fetch never completed.
        if (this.detailHelper != null) {
            this.detailHelper.release();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Saved under the same key parseParam reads when the intent has no "PHOTO" extra; the
        // fields writeToParcel skips are lost.
        bundle.putParcelable("PHOTO", this.param);
    }

    /**
     * Replaces the container's content with a detail fragment for param.photo, closing the page if
     * there is no photo. Atlas is tested before video, and any other photo keeps the
     * DefaultPhotoDetailFragment from the field initializer. The fragment receives the param under
     * "PHOTO" and the launch tag under "From".
     */
    final void bindPhotoFragment() {
        if (this.param.photo == null) {
            finish();
            return;
        }
        this.startTime = System.currentTimeMillis();
        if (QPhoto.isAtlas(this.param.photo)) {
            this.detailFragment = new VerticalPhotoDetailFragment();
        } else if (QPhoto.isVideo(this.param.photo)) {
            this.detailFragment = new HorizontalPhotoDetailFragment();
        }
        // Image photos switch to the full-screen black theme before the fragment is added.
        if (this.param.photo.isImage()) {
            setTheme(R.style.Kwai_Theme_Photo_Black_FullScreen);
        }
        // A failing transaction, for example a commit after the state was saved, is reported to
        // Bugly instead of crashing the page.
        try {
            Bundle bundle = new Bundle();
            bundle.putParcelable("PHOTO", this.param);
            bundle.putString("From", this.from);
            this.detailFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, this.detailFragment).commit();
        } catch (Exception e) {
            Bugly.postCaughtException(e);
        }
    }

    /**
     * Looks for the param in order: the intent's "PHOTO" extra, then the saved state, then an
     * empty param with no photo, which makes onCreate look for an id in the link. Returns false
     * only when reading throws, after a toast and an error report, and onCreate then finishes.
     */
    private boolean parseParam(Bundle savedInstanceState) {
        try {
            Parcelable parcelable = getIntent().getParcelableExtra("PHOTO");
            if (parcelable != null) {
                this.param = (PhotoDetailParam) parcelable;
            } else {
                if (savedInstanceState != null) {
                    this.param = (PhotoDetailParam) savedInstanceState.getParcelable("PHOTO");
                }
                if (this.param == null) {
                    this.param = new PhotoDetailParam(this, null);
                }
            }
            this.from = getIntent().getStringExtra("From");
            return true;
        } catch (Throwable e) {
            ToastUtil.alertInPendingActivity(null, R.string.error, new Object[0]);
            LogDispatcher.reportError("parsephoto", e);
            this.param = new PhotoDetailParam(this, null);
            return false;
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // Every activity started from this page slides in from the right.
        super.startActivity(intent);
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.placehold_anim);
    }

    @Override
    public final String getUrl() {
        return this.param != null ? buildPageUrl(this.param.photo) : "ks://photo";
    }

    public static String buildPageUrl(QPhoto qPhoto) {
        if (qPhoto == null) {
            return "ks://photo";
        }
        return String.format(Locale.US, "ks://photo/%s/%s/%d/%s", new Object[]{qPhoto.getUserId(), qPhoto.entity.photoId, Integer.valueOf(qPhoto.type), qPhoto.entity.expTag});
    }

    @Override
    public final Object[] getLogParams() {
        // Returns a flat key/value array of five pairs; without a photo the base class's
        // parameters are used instead.
        if (this.param == null || this.param.photo == null) {
            return super.getLogParams();
        }
        String value;
        Object[] params = new Object[10];
        // play_length and video_length are fixed here at "0" and -1.
        params[0] = "play_length";
        params[1] = "0";
        params[2] = "video_length";
        params[3] = Long.valueOf(-1);
        params[4] = "exp_tag0";
        params[5] = (this.param == null || this.param.getExpTag() == null) ? "_" : this.param.getExpTag();
        params[6] = "exp_tag1";
        if (this.param == null || this.param.photo == null || this.param.photo.entity.expTag == null) {
            value = "_";
        } else {
            value = this.param.photo.entity.expTag;
        }
        params[7] = value;
        params[8] = "photoinfo";
        // photoinfo joins the previous user id and photo id with "/", using "_" for each one that
        // is missing, so an empty preInfo gives "_/_".
        if (this.param != null) {
            Object[] formatArgs = new Object[2];
            if (this.param.getPreUserId() == null) {
                value = "_";
            } else {
                value = this.param.getPreUserId();
            }
            formatArgs[0] = value;
            if (this.param.getPrePhotoId() == null) {
                value = "_";
            } else {
                value = this.param.getPrePhotoId();
            }
            formatArgs[1] = value;
            value = String.format("%s/%s", formatArgs);
        } else {
            value = "_";
        }
        params[9] = value;
        return params;
    }

    @Override
    public final String[] getStatParams() {
        // Same three pairs as getLogParams, without the length entries. photoinfo is "" rather
        // than "_" when param is null, and there is no fallback to super when the photo is null.
        String value;
        String[] tags = new String[6];
        tags[0] = "exp_tag0";
        tags[1] = (this.param == null || this.param.getExpTag() == null) ? "_" : this.param.getExpTag();
        tags[2] = "exp_tag1";
        if (this.param == null || this.param.photo == null || this.param.photo.entity.expTag == null) {
            value = "_";
        } else {
            value = this.param.photo.entity.expTag;
        }
        tags[3] = value;
        tags[4] = "photoinfo";
        if (this.param != null) {
            Object[] formatArgs = new Object[2];
            if (this.param.getPreUserId() == null) {
                value = "_";
            } else {
                value = this.param.getPreUserId();
            }
            formatArgs[0] = value;
            if (this.param.getPrePhotoId() == null) {
                value = "_";
            } else {
                value = this.param.getPrePhotoId();
            }
            formatArgs[1] = value;
            value = String.format("%s/%s", formatArgs);
        } else {
            value = "";
        }
        tags[5] = value;
        return tags;
    }

    /**
     * Static flag, so the disclaimer toast appears at most once across all detail pages until
     * resetWarningFlag clears it.
     */
    private static boolean sWarningShown = false;

    @Override
    protected void onResume() {
        super.onResume();
        String warning = PreferenceStore.getDisclaimerToast();
        // The toast is shown only when a non-empty disclaimer is stored, it has not been shown
        // yet, and the photo belongs to someone other than the current user.
        if (!TextUtils.isEmpty(warning) && !sWarningShown && this.param != null && this.param.photo != null && !this.param.photo.getUserId().equals(MainApplication.currentUser.getId())) {
            ToastUtil.info(warning);
            sWarningShown = true;
        }
    }

    public static void resetWarningFlag() {
        sWarningShown = false;
    }

    /**
     * Creates a helper on first use when none was taken or fetched, so callers get a non-null
     * helper.
     */
    public final PhotoAccelerator getDetailHelper() {
        if (this.detailHelper == null) {
            this.detailHelper = new PhotoAccelerator(this.param.photo);
        }
        return this.detailHelper;
    }

    @Override
    public void onBackPressed() {
        // Calls HorizontalPhotoDetailFragment.shouldBlockExit only while the horizontal fragment
        // is shown, before the normal back handling runs.
        if (this.detailFragment != null && this.detailFragment instanceof HorizontalPhotoDetailFragment) {
            HorizontalPhotoDetailFragment.shouldBlockExit();
        }
        super.onBackPressed();
    }

    /**
     * Launch parameters for a detail or comments page. Only photo, comment, fromComment, tagItem,
     * position, sourceType and the two anchor ratios go through writeToParcel. anchorView,
     * anchorX, anchorY, activity and preInfo are not written, so they are null or zero on the
     * receiving side; the transient keyword itself has no effect on parceling.
     */
    public static class PhotoDetailParam implements Parcelable {
        public transient View anchorView;
        public transient int anchorX;
        public float anchorXRatio;
        public transient int anchorY;
        public float anchorYRatio;
        public transient GifshowActivity activity;
        public QComment comment;
        public boolean fromComment;
        public QPhoto photo;
        public transient QPreInfo preInfo;
        public int position;
        public int sourceType;
        public TagDetailItem tagItem;

        public PhotoDetailParam(GifshowActivity activity, QPhoto photo) {
            this.position = 0;
            this.activity = activity;
            this.photo = photo;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeParcelable(this.photo, flags);
            parcel.writeParcelable(this.comment, flags);
            parcel.writeByte((byte) (this.fromComment ? 1 : 0));
            parcel.writeParcelable(this.tagItem, flags);
            parcel.writeInt(this.position);
            parcel.writeInt(this.sourceType);
            parcel.writeFloat(this.anchorXRatio);
            parcel.writeFloat(this.anchorYRatio);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        protected PhotoDetailParam(Parcel in) {
            this.position = 0;
            this.photo = (QPhoto) in.readParcelable(QPhoto.class.getClassLoader());
            this.comment = (QComment) in.readParcelable(QComment.class.getClassLoader());
            this.fromComment = in.readByte() != (byte) 0;
            this.tagItem = (TagDetailItem) in.readParcelable(TagDetailItem.class.getClassLoader());
            this.position = in.readInt();
            this.sourceType = in.readInt();
            this.anchorXRatio = in.readFloat();
            this.anchorYRatio = in.readFloat();
        }

        /**
         * Android uses this to rebuild the param from an intent extra or saved state.
         */
        public static final Creator<PhotoDetailParam> CREATOR = new Creator<PhotoDetailParam>() {
            @Override
            public final PhotoDetailParam createFromParcel(Parcel source) {
                return new PhotoDetailParam(source);
            }

            @Override
            public final PhotoDetailParam[] newArray(int size) {
                return new PhotoDetailParam[size];
            }
        };

        /**
         * The three pre getters return null when there is no preInfo; the log methods replace that
         * null with "_".
         */
        public final String getExpTag() {
            return this.preInfo == null ? null : this.preInfo.mPreExpTag;
        }

        public final String getPrePhotoId() {
            return this.preInfo == null ? null : this.preInfo.mPrePhotoId;
        }

        public final String getPreUserId() {
            return this.preInfo == null ? null : this.preInfo.mPreUserId;
        }

        public final Intent createIntent() {
            Intent intent = new Intent(this.activity, PhotoDetailActivity.class);
            intent.setData(Uri.parse(LocaleStringUtils.format("ikwai://work/%s", new Object[]{this.photo.entity.photoId})));
            intent.putExtra("PHOTO", this);
            if (!(this.preInfo == null || this.preInfo.mPreExpTag == null)) {
                intent.putExtra("arg_photo_exp_tag", this.preInfo.mPreExpTag);
            }
            return intent;
        }
    }
}
