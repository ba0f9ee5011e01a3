/*
 * Drives the camera screen's magic emoji effects: it opens and closes the panel fragment, loads a
 * chosen magic face into the renderer, and reacts to the resulting filter by updating beauty,
 * music, speed, paint, tracking and tip views. As the face detect listener it also counts frame
 * rates, forwards frames to the effect's own listener, grabs a paused last frame and offers a
 * low-fps preview reduction. For an active effect it installs an audio processor on the recorder
 * that feeds voice change and reverb. The listener classes in this package read and write many of
 * its fields.
 */
package com.velbeno.gifshow.activity.record;

import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.app.preference.PreferenceStore;
import com.example.temp.voicechange.VoiceChange;
import com.facebook.imagepipeline.request.ImageRequest;
import com.ralviria.recordlib.service.util.audio.AudioReverb;
import com.kuaishou.client.log.event.packages.nano.ClientEvent;
import com.kwai.intl.R;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.activity.record.checker.MagicFaceChecker;
import com.velbeno.gifshow.activity.record.checker.SystemVersionChecker;
import com.velbeno.gifshow.activity.record.checker.UnsupportedHardwareChecker;
import com.velbeno.gifshow.camera.model.MagicEmoji;
import com.velbeno.gifshow.camera.model.MagicEmojiSource;
import com.velbeno.gifshow.camera.recorder.CameraRecorder;
import com.velbeno.gifshow.camera.widget.CameraView;
import com.velbeno.gifshow.fragment.a.Callback;
import com.velbeno.gifshow.fragment.a.CallbackSource;
import com.velbeno.gifshow.image.tools.HeadImageSize;
import com.velbeno.gifshow.image.tools.ImageRequestFactory;
import com.velbeno.gifshow.log.LogReporter;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.log.StatLogger;
import com.velbeno.gifshow.magicemoji.FaceDetectListener;
import com.velbeno.gifshow.magicemoji.MagicRenderer;
import com.velbeno.gifshow.magicemoji.loader.MagicEmojiConfigLoader;
import com.velbeno.gifshow.magicemoji.panel.PanelItem;
import com.velbeno.gifshow.magicemoji.panel.PanelListener;
import com.velbeno.gifshow.magicemoji.listener.Placeholder;
import com.velbeno.gifshow.magicemoji.listener.Thumbnails;
import com.velbeno.gifshow.magicemoji.listener.TouchHandler;
import com.velbeno.gifshow.magicemoji.model.FaceDetectResult;
import com.velbeno.gifshow.magicemoji.model.LabeledIcon;
import com.velbeno.gifshow.magicemoji.model.LandmarkCache;
import com.velbeno.gifshow.magicemoji.model.MagicEmojiConfig;
import com.velbeno.gifshow.media.util.MediaUtility;
import com.velbeno.gifshow.plugin.impl.PluginFactory;
import com.velbeno.gifshow.plugin.impl.magicemoji.MagicEmojiPaintHandler;
import com.velbeno.gifshow.plugin.impl.magicemoji.MagicEmojiPlugin;
import com.velbeno.gifshow.plugin.impl.magicemoji.MagicEmojiTrackFiles;
import com.velbeno.gifshow.util.AppSettings;
import com.velbeno.gifshow.util.BitmapUtil;
import com.velbeno.gifshow.util.DeviceUtils;
import com.velbeno.gifshow.util.Dialogs;
import com.velbeno.gifshow.util.EmojiHelper;
import com.velbeno.gifshow.util.resource.ResourceDownloadDialog;
import com.velbeno.gifshow.util.resource.ResourceManager;
import com.velbeno.gifshow.widget.DialogBuilder;
import com.velbeno.gifshow.widget.lazy.LazyViewStub;
import com.velbeno.image.ImageLoader;
import com.velbeno.plugin.magicemoji.morphing.PreviewController;
import com.velbeno.plugin.magicemoji.event.MagicFaceHolder;
import com.velbeno.plugin.magicemoji.filter.FlappyGameFilter;
import com.velbeno.plugin.magicemoji.filter.MagicEmojiGroupFilter;
import com.velbeno.plugin.magicemoji.filter.SetUserInfoAction;
import com.velbeno.plugin.magicemoji.filter.TriggerAction;
import com.velbeno.utility.ActivityRunnable;
import com.velbeno.utility.ThreadUtils;
import com.velbeno.utility.config.AppFlags;
import com.velbeno.utility.FileUtils;
import de.greenrobot.event.EventBus;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MagicFaceViewController implements MagicEmojiSource, FaceDetectListener {
    /**
     * Checked in insertion order by onMagicEmojiBtnClick; the first checker whose
     * showIfUnsupported returns true stops the panel from opening.
     */
    private final List<MagicFaceChecker> tabs = new ArrayList<>();

    boolean beautyCapable = PreferenceStore.isInHouseBeautifyEnabled();

    @BindView(R.id.color_picker_stub)
    ImageView mCameraFlashView;

    @BindView(R.id.right_handler)
    TextView mDebugInfoTv;

    @BindView(R.id.countdown_time)
    ImageView mSwitchBeautyBtn;

    @BindView(R.id.bubble_hint)
    View mCameraMagicEmoji;

    @BindView(R.id.page_indicator)
    ViewStub mSpeedLyricStub;

    @BindView(R.id.edit_guider_text)
    ViewStub mMagicEmojiTipsStub;

    @BindView(R.id.close_btn)
    View mActionBarLayout;

    @BindView(R.id.edit_guider)
    ImageView mLastFrameView;

    @BindView(R.id.avatar_showcase)
    CameraView mPreview;

    @BindView(R.id.picture_list)
    View mSwitchMusicButton;

    @BindView(R.id.camera_preview_layout)
    View mNotifyIcon;

    @BindView(R.id.color_picker_layout)
    ImageView mSpeedView;

    /**
     * Taken from the fragment at construction; every UI-thread runnable in this class is bound to
     * it.
     */
    final GifshowActivity activity;

    MagicEmoji.MagicFace magicFace;

    MagicEmojiPaintHandler paintHandler;

    boolean lastFrameRequested;

    final CameraFragment cameraFragment;

    /**
     * Incremented on each button click that passes the checkers, whether the panel or the download
     * dialog opens; zero marks the first attempt.
     */
    private int magicEmojiOpenCount;

    /**
     * Set while the panel fragment is shown and cleared when it is removed; hasMagicEmojiFragment
     * and the touch listener treat it as the panel-open flag.
     */
    Fragment magicEmojiFragment;

    /**
     * Looked up lazily with findViewById and cached; MagicEmojiPanelHeightUpdater and
     * openMagicEmojiPanel share it.
     */
    View magicEmojiContainer;

    MagicRenderer magicEmojiController;

    /**
     * Looked up lazily like the container; MagicEmojiPanelOpenRunnable waits for its measured
     * height.
     */
    View panelRadioGroup;

    ResourceDownloadDialog resourceDialog;

    /**
     * Receives every frame forwarded by onFrame; set by setFrameCallback and cleared by
     * resetMagicState.
     */
    FaceDetectListener magicEmojiListener;

    BroadcastReceiver resourceReceiver;

    /**
     * Fixed at construction: false when the app flag disables magic emoji or the plugin is
     * unavailable, which also keeps isBeautyEnabled false.
     */
    final boolean magicEmojiAvailable;

    // 当前魔法脸是否需要脸部识别提示
    boolean hasFaceTip;

    // 当前魔法脸是否有音频配置
    boolean hasAudioConfig;

    /**
     * Static, so once any instance has shown the low-fps dialog, no instance shows it again.
     */
    private static boolean fpsAlertShown = false;

    /**
     * Set when the user accepts a smaller preview size and sent with every fps report.
     */
    private boolean previewSizeChanged = false;

    TrackHandler trackHandler = new TrackHandler();

    PictureListHelper pictureListHelper = new PictureListHelper();

    CameraRecorder.Segment recordingSegment;

    boolean recordStarted;

    boolean recordPaused;

    /**
     * Recording may start at once; camera frames need no filter first.
     */
    boolean filterReady = true;

    boolean tipsShown;

    boolean panelShown;

    PopupWindow magicPopup;

    CameraRecorder.Options recordOptions;

    /**
     * Written on the frame path in onFrame and read on the UI thread for the debug text and in
     * reportRecordStats.
     */
    FrameRateMeter fpsCounter = new FrameRateMeter();

    boolean magicSelected;

    boolean magicLocked;

    /**
     * Cleared when applyMagicFace loads a non-empty effect file and set again by applyMagicFilter;
     * volatile so a write on one thread is seen by reads on another.
     */
    volatile boolean passthrough = true;

    LazyViewStub tipsPanel;

    LazyViewStub speedPanel;

    /**
     * The config the voice processors were last built for; processVoiceChange compares its
     * reference with voiceChangeConfig to notice a new effect's config.
     */
    private MagicEmojiConfig.VoiceChangeConfig lastVoiceConfig;

    MagicEmojiConfig.VoiceChangeConfig voiceChangeConfig;

    private VoiceChange voiceChanger;

    private AudioReverb reverb;

    /**
     * Passed to the voice changer as voiceVolume * 100 - 100, so the default 1.0 gives 0.
     */
    float voiceVolume = 1.0F;

    /**
     * Zero means no reverb; otherwise it holds the voice config's mType and is passed to
     * AudioReverb.create.
     */
    int reverbType = 0;

    /**
     * Chosen once when the voice changer is created and passed with every buffer it processes.
     */
    private int voiceChannels = 2;

    /**
     * The fragment must already be attached, since its activity is cast to GifshowActivity at
     * once; the system version checker is added first, so it runs before the hardware checker.
     */
    public MagicFaceViewController(CameraFragment cameraFragment) {
        this.cameraFragment = cameraFragment;
        this.activity = (GifshowActivity) cameraFragment.getActivity();
        MagicEmojiPlugin plugin = PluginFactory.getPlugin(MagicEmojiPlugin.class);
        this.magicEmojiAvailable = !AppFlags.magicEmojiDisabled && plugin.isAvailable();
        tabs.add(new SystemVersionChecker());
        tabs.add(new UnsupportedHardwareChecker());
    }

    /**
     * A selected or locked magic face disables the toggle, so beauty cannot change while an effect
     * owns the picture; the selected state follows the stored setting.
     */
    final void updateBeautyButton() {
        mSwitchBeautyBtn.setSelected(AppSettings.isCameraBeautifyEnabled());
        mSwitchBeautyBtn.setEnabled(!magicLocked && !magicSelected);
    }

    /**
     * With the plugin available and the setting on this is true until a face is picked, then false
     * even though the setting stays on.
     */
    final boolean isBeautyEnabled() {
        return magicEmojiAvailable && !magicSelected && AppSettings.isCameraBeautifyEnabled();
    }

    /**
     * Undoes what an effect attached: the frame listener, the lock and the last-frame overlay, and
     * it tells the panel's listener item to disable itself.
     */
    public final void resetMagicState() {
        magicEmojiListener = null;
        magicLocked = false;
        updateBeautyButton();
        mLastFrameView.setVisibility(View.INVISIBLE);
        PanelListener panelListener = findPanelListener();
        if (panelListener != null) {
            panelListener.onDisable();
        }
    }

    @Override
    public final MagicEmoji.MagicFace getMagicFace() {
        return magicFace;
    }

    @Override
    public final EmojiImage getImageResult() {
        // Returns null when the import handler has no file; otherwise decodes that file scaled to
        // a square bound taken from getScreenSize(false).
        EmojiImage emojiImage = null;
        String name = null;
        File file = this.trackHandler.importHandler.getFile();
        if (file != null) {
            int size = DeviceUtils.getScreenSize(false);
            TrackHandler.ImportPhotoHandler importPhotoHandler = this.trackHandler.importHandler;
            if (!importPhotoHandler.isEmpty()) {
                // The shown item sits one slot behind index, two when a header takes the first
                // slot: index 3 with a header gives position 1, without one position 2; an
                // out-of-range position leaves the name null.
                int position = importPhotoHandler.index - (importPhotoHandler.header != null ? 2 : 1);
                if (position >= 0 && position < importPhotoHandler.items.size()) {
                    name = importPhotoHandler.items.get(position).name;
                }
            }
            Bitmap decodeScaledFile = BitmapUtil.decodeScaledFile(file, size, size);
            // The flag is true exactly when the handler has items, whether or not a name was
            // found.
            if (importPhotoHandler.isEmpty()) {
                emojiImage = new EmojiImage(name, decodeScaledFile, false);
            } else {
                emojiImage = new EmojiImage(name, decodeScaledFile, true);
            }
        }
        return emojiImage;
    }

    @Override
    public final void setFrameCallback(FaceDetectListener listener) {
        magicEmojiListener = listener;
    }

    @Override
    public final PreviewController getFilter() {
        if (this.magicEmojiController instanceof PreviewController) {
            return (PreviewController)this.magicEmojiController;
        } else {
            return null;
        }
    }

    /**
     * Readiness follows the beauty button alone: it must be visible and selected.
     */
    @Override
    public final boolean isReady() {
        return mSwitchBeautyBtn.getVisibility() == View.VISIBLE && mSwitchBeautyBtn.isSelected();
    }

    final void applyMagicFace(final MagicEmoji.MagicFace face) {
        MagicEmojiConfig config = null;
        // Reports the fps figures of the outgoing effect before the counters reset, while
        // magicFace still holds the old face.
        reportRecordStats(true);
        fpsCounter.reset();
        if (cameraFragment.recorder != null) {
            // The old effect's audio processor is dropped; applyMagicFilter installs a new one if
            // the new effect's filter needs it.
            cameraFragment.recorder.audioProcessor = null;
        }
        final boolean disableBgMusic;
        // A null face gives a null path, which unloads the effect in the renderer and takes the
        // reset branch below.
        String magicFaceFile = face != null ? PluginFactory.getPlugin(MagicEmojiPlugin.class)
                .getMagicFaceFile(face).getAbsolutePath() : null;
        if (!TextUtils.isEmpty(magicFaceFile)) {
            this.passthrough = false;
        }
        magicEmojiController.loadEffect(magicFaceFile);
        if (TextUtils.isEmpty(magicFaceFile)) {
            this.hasFaceTip = false;
            this.hasAudioConfig = false;
            cameraFragment.reconfigureRecorder();
            hideImitationTips();
            enableSpeedButton();
            disableBgMusic = false;
        } else {
            try {
                // Load failures are swallowed; a null config then means no face tip, no audio
                // config and background music left allowed.
                config = MagicEmojiConfigLoader.load(magicFaceFile, 0, 0);
            } catch (Exception ignored) {
            }
            if (config != null && config.mRequireFaceTip && !config.mDisableFaceDetect) {
                this.hasFaceTip = true;
            } else {
                this.hasFaceTip = false;
            }
            this.hasAudioConfig = config != null && config.mAudioConfig != null;
            // Music is blocked for effects that disable background music or use erasure.
            disableBgMusic = config != null && (config.mDisableBackgroundMusic || config.mErasure);
        }
        // Computed on the calling thread before the post, so the UI runnable sees the recorder
        // status as it was at the call.
        final boolean resetCamera = cameraFragment.recorder == null || cameraFragment.recorder.getStatus()
                == CameraRecorder.RecordStatus.EUnStart;
        activity.runOnUiThread(new ActivityRunnable<GifshowActivity>(activity) {
            @Override
            public final void safeRun() {
                if (!hasFaceTip) {
                    tipsPanel.findView(AppResources.id.no_face_tip_layout).setVisibility(View.GONE);
                }
                magicSelected = face != null;
                updateBeautyButton();
                updateBeauty();
                mCameraMagicEmoji.setSelected(face != null);
                if (face == null) {
                    hidePaintLayer();
                    trackHandler.stopTracking();
                    if (PreferenceStore.isVideoRecordMusicOn()) {
                        mSwitchMusicButton.setEnabled(true);
                    }
                } else {
                    // A recording is cancelled only when the effect blocks music and the recorder
                    // is missing or not started; an ongoing recording is left alone.
                    if (disableBgMusic && resetCamera) {
                        cameraFragment.cancelRecording(true);
                    }
                    // The music button is disabled only when music recording is on and the effect
                    // blocks it; every other case enables it.
                    if (disableBgMusic && PreferenceStore.isVideoRecordMusicOn()) {
                        mSwitchMusicButton.setEnabled(false);
                    } else {
                        mSwitchMusicButton.setEnabled(true);
                    }
                }
            }
        });
        // Set after the post; the UI runnable works from its captured face, while
        // reportRecordStats above still reported the previous one.
        magicFace = face;
    }

    final void showResourceDialog() {
        // Dismisses any earlier dialog so only one download dialog is shown at a time.
        if (this.resourceDialog != null) {
            this.resourceDialog.dismiss();
        }
        this.resourceDialog = new ResourceDownloadDialog(this.activity, ResourceManager.Category.MAGIC_EMOJI_TRACK_DATA);
        this.resourceDialog.show();
    }

    final void openMagicEmojiPanel() {
        // A new panel fragment is created on each open; a zero open count means the first open,
        // where the saved tab position is cleared.
        this.magicEmojiFragment = PluginFactory.getPlugin(MagicEmojiPlugin.class).newMagicEmojiFragment(false);
        if (this.magicEmojiOpenCount == 0) {
            PluginFactory.getPlugin(MagicEmojiPlugin.class).clearLastTabPosition(this.magicEmojiFragment);
        }
        PluginFactory.getPlugin(MagicEmojiPlugin.class).setMusicMode(this.magicEmojiFragment, this.cameraFragment.musicViewController.isMusicSelected());
        ((CallbackSource) this.magicEmojiFragment).addCallback(new Callback() {
            // On success the imitation effect's touch state is reset so it starts fresh.
            @Override
            public final void onSuccess() {
                TouchHandler touchHandler = findImitationFilter();
                if (touchHandler != null) {
                    touchHandler.reset();
                }
            }

            // A picked result resets zoom to 1.0 and is applied; it must be a MagicFace or null,
            // or the cast throws.
            @Override
            public final void onResult(Object result) {
                MagicEmoji.MagicFace face = (MagicEmoji.MagicFace) result;
                if (cameraFragment != null) {
                    cameraFragment.setZoom(1.0F);
                }
                applyMagicFace(face);
            }
        });
        if (this.magicEmojiContainer == null) {
            this.magicEmojiContainer = this.activity.findViewById(AppResources.id.magic_emoji_container);
        }
        this.magicEmojiContainer.setVisibility(View.VISIBLE);
        if (this.panelRadioGroup == null) {
            this.panelRadioGroup = this.activity.findViewById(AppResources.id.panel_radio_group);
        }
        // Both views must already be measured, otherwise the container gets a height of 0.
        // MagicEmojiPanelOpenRunnable waits for both heights before calling this.
        this.magicEmojiContainer.getLayoutParams().height = this.panelRadioGroup.getMeasuredHeight() + this.mActionBarLayout.getMeasuredHeight();
        // Replaces whatever sits in the container and slides the panel in from the bottom; commit
        // is asynchronous, so the fragment attaches later.
        this.activity.getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(AppResources.anim.slide_in_from_bottom, AppResources.anim.fade_out)
                .replace(AppResources.id.magic_emoji_container, this.magicEmojiFragment)
                .commit();
        // With an effect already applied, reopening restores its paint layer, or else starts
        // tracking for a track effect.
        if (hasMagicEmojiFragment() && this.magicFace != null) {
            if (findFaceFilter() != null) {
                showMusicPaint();
            } else if (findTrackFilter() != null) {
                trackHandler.startTracking();
            }
        }
    }

    @OnClick(R.id.bubble_hint)
    void completeMagicEmoji() {
        // Closes first, then logs an apply event only when a magic face id is selected.
        closeMagicEmojiPanel();
        if (!TextUtils.isEmpty(PluginFactory.getPlugin(MagicEmojiPlugin.class).getSelectedMagicFaceId())) {
            LogDispatcher.reportDeferred("ks://magic_emoji", "apply", "id", PluginFactory.getPlugin(MagicEmojiPlugin.class).getSelectedMagicFaceId());
        }
    }

    final void closeMagicEmojiPanel() {
        // Without an open panel the removal is skipped, but the paint, tracking and filter
        // clean-up below still run.
        if (this.magicEmojiFragment != null) {
            this.activity.getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(AppResources.anim.fade_in, AppResources.anim.slide_out_to_bottom)
                    .remove(this.magicEmojiFragment)
                    .commit();
            this.magicEmojiFragment = null;
        }
        hidePaintLayer();
        this.trackHandler.stopTracking();
        // Saves the paint drawn so far to the plugin's paint path so applyMagicFilter can load it
        // back.
        this.paintHandler.savePaintPath(PluginFactory.getPlugin(MagicEmojiPlugin.class).getMagicEmojiPaintPath());
        if (this.magicEmojiController != null && this.magicEmojiController.getOutputFilter() instanceof PanelItem) {
            // A track effect whose thumbnail has no bitmap cannot stay applied: the selection is
            // cleared and the effect removed through applyMagicFace(null).
            for (GPUImageFilter filter : ((PanelItem) this.magicEmojiController.getOutputFilter()).getItems()) {
                if ((filter instanceof Thumbnails) && ((Thumbnails) filter).getBitmap() == null) {
                    PluginFactory.getPlugin(MagicEmojiPlugin.class).setSelectedMagicFaceId("", false);
                    applyMagicFace(null);
                }
            }
        }
    }

    /**
     * The item of the panel effect that follows the recording, as the finders below.
     */
    final PanelListener getRecordStateListener() {
        // Same search as findPanelListener: the first PanelListener among the panel items wins,
        // and null comes back without a panel effect.
        if (this.magicEmojiController != null && this.magicEmojiController.getOutputFilter() instanceof PanelItem) {
            PanelItem panelGroupFilter = (PanelItem) this.magicEmojiController.getOutputFilter();
            for (GPUImageFilter filter : panelGroupFilter.getItems()) {
                if (filter instanceof PanelListener) {
                    return (PanelListener) filter;
                }
            }
        }
        return null;
    }

    /**
     * A segment starts: the paused state ends and the panel closes.
     */
    final void prepareRecording() {
        this.recordPaused = false;
        closeMagicEmojiPanel();
    }

    final void resume() {
        // Does nothing until a renderer is attached.
        if (this.magicEmojiController != null) {
            this.magicEmojiController.resume();
        }
    }

    public final boolean hasMagicEmojiFragment() {
        return this.magicEmojiFragment != null;
    }

    @OnLongClick(R.id.wechat_friends)
    boolean onLongClickMagicEmojiBtn() {
        // Only debug builds act: the magic emoji, filter and track data directories are deleted on
        // a new thread so the UI thread does not wait on file removal; returning false leaves the
        // long press unconsumed.
        if (AppFlags.debug) {
            new Thread(new Runnable() {
                @Override
                public final void run() {
                    FileUtils.delete(MainApplication.magicEmojiDir);
                    FileUtils.delete(new File(ResourceManager.getResourceDir(ResourceManager.Category.FILTER)));
                    FileUtils.delete(new File(ResourceManager.getResourceDir(ResourceManager.Category.MAGIC_EMOJI_TRACK_DATA)));
                }
            }).start();
        }
        return false;
    }

    @OnClick(R.id.wechat_friends)
    void onMagicEmojiBtnClick() {
        // Each checker may show its own message; the first that does stops the open.
        for (MagicFaceChecker tab : tabs) {
            if (tab.showIfUnsupported(activity)) {
                return;
            }
        }
        // On the very first attempt with camera index 0 the camera is reset before the panel
        // opens.
        if (magicEmojiOpenCount == 0 && cameraFragment.cameraIndex == 0) {
            cameraFragment.resetCamera(true);
        }
        ClientEvent.ElementPackage element = new ClientEvent.ElementPackage();
        // Logs value 1 when the panel opens and 0 when the track data dialog is shown instead.
        if (MagicEmojiTrackFiles.isTrackDataReady()) {
            openMagicEmojiPanel();
            element.value = 1.0D;
        } else {
            showResourceDialog();
            element.value = 0.0D;
        }
        element.type = 4;
        element.name = "magic_face";
        LogReporter.reportContentEvent(1, element, null);
        // A pending reminder text marks the hint as seen; the notify icon is hidden on every
        // click.
        if (!TextUtils.isEmpty(PreferenceStore.getMagicFaceReminderText())) {
            AppSettings.setFlagTrue("cameraMagicFaceHint");
        }
        mNotifyIcon.setVisibility(View.GONE);
        // Counted after everything above, so the first-open camera reset and tab clearing apply
        // only to the first click.
        magicEmojiOpenCount++;
    }

    @OnClick(R.id.countdown_time)
    void onSwitchBeautyBtnClick(@SuppressWarnings("unused") View v) {
        // Clicks on a disabled button, e.g. while an effect is selected, are ignored.
        if (mSwitchBeautyBtn.isEnabled()) {
            // Stats for the old beauty state are sent before the toggle so they are not mixed with
            // the new one.
            reportRecordStats(true);
            fpsCounter.reset();
            AppSettings.setCameraBeautifyEnabled(!AppSettings.isCameraBeautifyEnabled());
            updateBeautyButton();
            final ClientEvent.ElementPackage element = new ClientEvent.ElementPackage();
            element.name = "switch_beauty";
            element.type = 1;
            // Logged status is 1 when beauty is now on and 2 when off.
            element.status = mSwitchBeautyBtn.isSelected() ? 1 : 2;
            MainApplication.getLogManager().reportClickWithType(1, element, null);
            updateBeauty();
            StatLogger.logEvent("camera_beautify");
        }
    }

    /**
     * View updates here are posted to the UI thread, since frames arrive through the face
     * detection callback.
     */
    @Override
    public final void onFrame(final byte[] data, FaceDetectResult[] detectResults, String faceDetectLib,
            jp.co.cyberagent.android.gpuimage.util.PreviewCamera faceDetectFilter, LandmarkCache landmarkCache, long presentationTimeUs) {
        // Each frame counts once in both the short and long windows; lastSample counts frames
        // since the last reset, which the low-fps check below needs.
        FrameRateMeter meter = this.fpsCounter;
        meter.longWindow.recordFrame();
        meter.shortWindow.recordFrame();
        meter.lastSample += 1L;
        // The debug text is refreshed only while its view is visible, so no UI post is made per
        // frame otherwise.
        if (mDebugInfoTv.getVisibility() == View.VISIBLE) {
            activity.runOnUiThread(new ActivityRunnable<GifshowActivity>(activity) {
                @Override
                public final void safeRun() {
                    String realtime = "\u5b9e\u65f6fps:" + fpsCounter.shortWindow.averageFps;
                    String average = "\n\u5e73\u5747fps:" + fpsCounter.longWindow.averageFps;
                    mDebugInfoTv.setText(realtime + average);
                }
            });
        }
        if (this.magicEmojiListener != null) {
            // Lets the current effect see the raw frame and detection results.
            this.magicEmojiListener.onFrame(data, detectResults, faceDetectLib, faceDetectFilter, landmarkCache, presentationTimeUs);
        }
        // One-shot: the flag is cleared right after posting, so one frame is captured per request.
        if (this.lastFrameRequested) {
            ThreadUtils.postOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    // The capture is shown only if the recorder is paused by the time the post
                    // runs.
                    if (cameraFragment.recorder != null && cameraFragment.recorder.getStatus()
                            == CameraRecorder.RecordStatus.EPause) {
                        Bitmap bitmap = null;
                        if (data != null && data.length != 0) {
                            Camera.Parameters param = cameraFragment.cameraManager.getParameters();
                            if (param != null) {
                                CameraRecorder.Options opts = cameraFragment.recorder.options;
                                if (opts != null) {
                                    int format = MediaUtility.toCodecId(param.getPreviewFormat());
                                    // Width and height swap for 90 and 270 degree rotations: with
                                    // 1280x720 options and rotation 90 the bitmap is 720 wide and
                                    // 1280 high.
                                    bitmap = Bitmap.createBitmap(opts.displayRotation % 180 == 90 ? opts.height : opts.width,
                                            opts.displayRotation % 180 == 90 ? opts.width : opts.height,
                                            Bitmap.Config.ARGB_8888);
                                    MediaUtility.convertToBitmap(data, data.length, format, opts.width,
                                            opts.height, opts.displayRotation, opts.mirrored, bitmap);
                                }
                            }
                        }
                        // Empty data leaves the bitmap null, so the view shows no image; a
                        // captured frame appears at 0.3 alpha as a faint overlay.
                        mLastFrameView.setAlpha(0.3F);
                        mLastFrameView.setImageBitmap(bitmap);
                        mLastFrameView.setVisibility(View.VISIBLE);
                    }
                }
            });
            this.lastFrameRequested = false;
        }
        // Shown once, only before recording starts, after more than 60 frames with a long-window
        // average below 6: 61 frames at average 5 triggers it, 60 frames does not.
        if (!fpsAlertShown && AppSettings.shouldReducePreviewSize() && cameraFragment.recorder != null && cameraFragment.recorder.getStatus() ==
                CameraRecorder.RecordStatus.EUnStart && fpsCounter.lastSample > 60L && fpsCounter.longWindow.averageFps < 6L) {
            ThreadUtils.postOnUiThread(new ActivityRunnable<GifshowActivity>(activity) {
                @Override
                public final void safeRun() {
                    Dialogs.createDialog((GifshowActivity) cameraFragment.getActivity(),
                            cameraFragment.getString(AppResources.string.alert_info),
                            cameraFragment.getString(AppResources.string.camera_fps_low_alert_message),
                            AppResources.string.ok, AppResources.string.cancel, DialogBuilder.DEFAULT_STYLE, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Accepting stores a smaller preview size from the current
                                    // options, reopens the camera and marks the change for later
                                    // fps reports.
                                    if (cameraFragment != null && cameraFragment.recorder != null) {
                                        CameraRecorder.Options o = cameraFragment.recorder.options;
                                        AppSettings.reducePreviewSize(o.width, o.height);
                                        cameraFragment.closeCamera();
                                        cameraFragment.resetCamera(false);
                                        previewSizeChanged = true;
                                        LogDispatcher.reportDeferred("ks://fps_low_alert", "ok", "average_fps");
                                    }
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Declining resets the confirm count kept by AppSettings.
                                    AppSettings.resetReduceConfirmCount();
                                    LogDispatcher.reportDeferred("ks://fps_low_alert", "cancel", "average_fps");
                                }
                            }).setCancelable(false);
                    LogDispatcher.reportDeferred("ks://fps_low_alert", "show", "average_fps",
                            fpsCounter.longWindow.averageFps, "operation", "show");
                }
            });
            // Set on the frame path right after posting, so later frames cannot post a second
            // dialog.
            fpsAlertShown = true;
        }
    }

    final void applyMagicFilter(GPUImageFilter filter) {
        // Marks passthrough again for whatever filter arrives, including a null one.
        passthrough = true;
        final MagicEmojiGroupFilter panelGroupFilter = filter instanceof MagicEmojiGroupFilter ? (MagicEmojiGroupFilter) filter : null;
        if (panelGroupFilter != null) {
            Bitmap bitmap = null;
            // The first avatar request that yields a bitmap wins; each load is synchronous on the
            // calling thread.
            ImageRequest[] imageRequests = ImageRequestFactory.createAvatarRequests(MainApplication.currentUser, HeadImageSize.BIG);
            int length = imageRequests.length;
            for (int i = 0; i < length; i += 1) {
                bitmap = ImageLoader.loadSync(imageRequests[i]);
                if (bitmap != null) {
                    break;
                }
            }
            String gender = MainApplication.currentUser.getSex();
            int genderInt = 0;
            // Gender M maps to 1 and F to 2, each with a default avatar when none loaded; any
            // other value keeps 0 and a possibly null bitmap.
            if ("M".equals(gender)) {
                genderInt = 1;
                if (bitmap == null) {
                    bitmap = BitmapFactory.decodeResource(activity.getResources(), AppResources.drawable.profile_btn_avatar_male, null);
                }
            } else if ("F".equals(gender)) {
                genderInt = 2;
                if (bitmap == null) {
                    bitmap = BitmapFactory.decodeResource(activity.getResources(), AppResources.drawable.profile_btn_avatar_female, null);
                }
            }
            LabeledIcon labeledIcon = new LabeledIcon(MainApplication.currentUser.getId(),
                    EmojiHelper.replaceEmoji((CharSequence) MainApplication.currentUser.getName()), bitmap, genderInt);
            // Handed to the group filter as a queued action rather than set directly.
            panelGroupFilter.queueAction("setUserInfo", new SetUserInfoAction(panelGroupFilter, labeledIcon));
        }
        if (filter instanceof PanelItem) {
            final String tips = ((PanelItem) filter).getTitle();
            final TextView tipsView = (TextView) tipsPanel.findView(AppResources.id.magic_emoji_tips_tv);
            // An empty title, or one equal to the text already shown, hides the tip instead of
            // showing it again.
            if (TextUtils.isEmpty(tips) || tipsView.getText().equals(tips)) {
                tipsView.setVisibility(View.GONE);
                tipsView.setText("");
            } else {
                tipsView.setText(tips);
                tipsView.setVisibility(View.VISIBLE);
                // After 2000 ms the tip hides only if its text is still this title, so a newer
                // title shown meanwhile is not cleared by an older timer.
                tipsView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (tipsView.getText().equals(tips)) {
                            tipsView.setVisibility(View.GONE);
                            tipsView.setText("");
                        }
                    }
                }, 2000L);
            }
            // Face paint effects show the paint layer only while the panel is open and reload the
            // saved path and colour; other effects save path and colour and hide the layer.
            if (findFaceFilter() != null) {
                if (hasMagicEmojiFragment()) {
                    showMusicPaint();
                } else {
                    hidePaintLayer();
                }
                paintHandler.loadPaintPath(PluginFactory.getPlugin(MagicEmojiPlugin.class).getMagicEmojiPaintPath());
                paintHandler.setPaintColor(PreferenceStore.getMagicEmojiPaintColor());
            } else {
                hidePaintLayer();
                paintHandler.savePaintPath(PluginFactory.getPlugin(MagicEmojiPlugin.class).getMagicEmojiPaintPath());
                PreferenceStore.setMagicEmojiPaintColor(paintHandler.getPaintColor());
            }
            final TouchHandler touchHandler = findImitationFilter();
            if (touchHandler != null) {
                // Imitation effects get the current magic face over the event bus and a frame
                // source, and their name becomes the imitation tip text.
                EventBus.getDefault().post(new MagicFaceHolder(magicFace));
                touchHandler.setController(new FrameSourceImpl());
                final String msg = touchHandler.getName();
                if (!TextUtils.isEmpty(msg)) {
                    ((TextView) tipsPanel.findView(AppResources.id.magic_imitation_tips)).setText(msg);
                }
                // On the UI thread music is disabled and the flash and speed controls hidden; an
                // open speed panel is closed through the same handler a click uses.
                ThreadUtils.postOnUiThread(new ActivityRunnable<GifshowActivity>(activity) {
                    @Override
                    public final void safeRun() {
                        mSwitchMusicButton.setEnabled(false);
                        mCameraFlashView.setVisibility(View.INVISIBLE);
                        mSpeedView.setVisibility(View.INVISIBLE);
                        ((TextView) tipsPanel.findView(AppResources.id.magic_imitation_tips)).setVisibility(View.VISIBLE);
                        if (mSpeedView.isSelected()) {
                            cameraFragment.onSpeedButtonClick(mSpeedView);
                        }
                    }
                });
            } else {
                hideImitationTips();
            }
            // Speed stays usable unless the effect is a game or a legacy framework filter; then
            // the speed layout is hidden and the button deselected and disabled.
            if (isSpeedChangeAllowed()) {
                enableSpeedButton();
            } else {
                ThreadUtils.postOnUiThread(new ActivityRunnable<GifshowActivity>(activity) {
                    @Override
                    public final void safeRun() {
                        ControlSpeedLayout speedLayout = (ControlSpeedLayout) speedPanel.findView(AppResources.id.control_speed_layout);
                        speedLayout.alignSpeedButton();
                        speedPanel.findView(AppResources.id.control_speed_layout).setVisibility(View.GONE);
                        mSpeedView.setSelected(false);
                        mSpeedView.setEnabled(false);
                    }
                });
            }
            final Thumbnails thumbnails = findTrackFilter();
            if (thumbnails != null) {
                // Tracking runs only while the panel is open; track data is loaded from the
                // imported file only while trackLoaded is false.
                if (hasMagicEmojiFragment()) {
                    trackHandler.startTracking();
                } else {
                    trackHandler.stopTracking();
                }
                if (!trackHandler.trackLoaded) {
                    File trackFile = trackHandler.importHandler.getFile();
                    if (trackFile != null) {
                        trackHandler.loadTrackData(trackFile, null);
                    }
                }
            } else {
                trackHandler.stopTracking();
            }
            // mType 1000 uses the native voice changer, other types are used as reverb presets
            if (panelGroupFilter != null) {
                MagicEmojiConfig magicEmojiConfig = panelGroupFilter.config;
                if (magicEmojiConfig != null && magicEmojiConfig.mVoiceChangeConfig != null) {
                    voiceChangeConfig = magicEmojiConfig.mVoiceChangeConfig;
                    // reverbType restarts at 0 for each filter; a type-1000 config restores full
                    // voice volume, any other type becomes the reverb type, e.g. mType 2 gives
                    // reverbType 2.
                    reverbType = 0;
                    if (voiceChangeConfig != null && voiceChangeConfig.mType == 1000) {
                        voiceVolume = 1.0F;
                    } else if (voiceChangeConfig != null) {
                        reverbType = voiceChangeConfig.mType;
                    }
                } else {
                    reverbType = 0;
                    voiceChangeConfig = null;
                }
            } else {
                reverbType = 0;
                voiceChangeConfig = null;
            }
            // The processor is installed only when a recorder exists at this moment.
            if ((panelGroupFilter != null || voiceChangeConfig != null) && cameraFragment.recorder != null) {
                cameraFragment.recorder.audioProcessor = new CameraRecorder.AudioProcessor() {
                    @Override
                    public final byte[] process(byte[] buffer, int length, int channel, int sampleSize, int sampleRate) {
                        // Each buffer is checked by the effect's audio recognizer, and every
                        // detection queues a trigger action.
                        if (panelGroupFilter != null) {
                            if (panelGroupFilter.audioRecognizer != null
                                    && panelGroupFilter.audioRecognizer.detect(buffer, length, sampleRate)) {
                                panelGroupFilter.queueAction("trigger", new TriggerAction(panelGroupFilter));
                            }
                        }
                        // Voice change applies only while recording; preview audio comes back
                        // unchanged.
                        return cameraFragment != null && cameraFragment.getRecordStatus() == CameraRecorder.RecordStatus.ERecording
                                ? processVoiceChange(buffer, length, channel, sampleRate) : buffer;
                    }
                };
            }
            mCameraMagicEmoji.setSelected(true);
        }
        // The recorder is reconfigured for every filter, PanelItem or not.
        cameraFragment.reconfigureRecorder();
    }

    final void reportRecordStats(boolean preview) {
        CameraRecorder recorder = cameraFragment.recorder;
        if (recorder != null) {
            CameraRecorder.Options opts = recordOptions;
            // Nothing is sent until options exist and the long window has a positive minimum fps;
            // beauty is reported true only with no face applied and the button selected.
            if (fpsCounter.longWindow.minFps > 0L && opts != null) {
                LogDispatcher.reportDeferred("ks://record", preview ? "preview_fps" : "record_fps",
                        "min", fpsCounter.longWindow.minFps,
                        "max", fpsCounter.longWindow.maxFps,
                        "average", fpsCounter.longWindow.averageFps,
                        "emoji_id", magicFace != null ? magicFace.faceId : -1,
                        "emoji_name", magicFace != null ? magicFace.faceName : "",
                        "beauty", magicFace == null && mSwitchBeautyBtn.isSelected(),
                        "camera", opts.cameraId == Camera.CameraInfo.CAMERA_FACING_BACK ? "back" : "front",
                        "width", opts.height, "height", opts.width, "encode_type", recorder.getMuxerType(),
                        "changePreviewSize", previewSizeChanged);
            }
        }
    }

    final void enableSpeedButton() {
        // Posted to the UI thread, so the button changes after this method returns.
        ThreadUtils.postOnUiThread(new ActivityRunnable<GifshowActivity>(activity) {
            @Override
            public final void safeRun() {
                mSpeedView.setEnabled(true);
            }
        });
    }

    final void hideImitationTips() {
        ThreadUtils.postOnUiThread(new ActivityRunnable<GifshowActivity>(activity) {
            @Override
            public final void safeRun() {
                // Acts only when the tips stub is inflated and the imitation tip is showing, so it
                // neither inflates the stub nor re-enables music when no imitation tip was up.
                if (tipsPanel.isInflated() && tipsPanel.findView(AppResources.id.magic_imitation_tips).getVisibility() == View.VISIBLE) {
                    mSwitchMusicButton.setEnabled(true);
                    tipsPanel.findView(AppResources.id.magic_imitation_tips).setVisibility(View.GONE);
                    mCameraFlashView.setVisibility(View.VISIBLE);
                    mSpeedView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public final void releaseMagicEmoji() {
        if (this.magicEmojiController != null) {
            // The effect is unloaded before the renderer is disabled.
            this.magicEmojiController.loadEffect(null);
            this.magicEmojiController.disable();
        }
    }

    public final void restartMagicEmoji() {
        // Stop then enable restarts the renderer; TrackDataDownloadReceiver calls this when track
        // data arrives, and magicEmojiController must be set.
        this.magicEmojiController.stop();
        this.magicEmojiController.enable();
    }

    public final boolean hasImitationFilter() {
        if (findImitationFilter() != null) {
            return true;
        }
        return false;
    }

    public final boolean hasFlappyGameFilter() {
        if (this.magicEmojiController != null && this.magicEmojiController.getOutputFilter() instanceof PanelItem) {
            PanelItem panelGroupFilter = (PanelItem) this.magicEmojiController.getOutputFilter();
            for (GPUImageFilter filter : panelGroupFilter.getItems()) {
                if (filter instanceof FlappyGameFilter) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True without a panel effect; false when any item is an imitation handler or a game.
     */
    public final boolean hasNoGameOrImitation() {
        if (this.magicEmojiController == null || !(this.magicEmojiController.getOutputFilter() instanceof PanelItem)) {
            return true;
        }
        PanelItem panelGroupFilter = (PanelItem) this.magicEmojiController.getOutputFilter();
        for (GPUImageFilter filter : panelGroupFilter.getItems()) {
            if ((filter instanceof TouchHandler) || (filter instanceof FlappyGameFilter)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Like hasNoGameOrImitation, but also false while the panel item is selected, and games do not
     * count.
     */
    public final boolean isIdleWithoutImitation() {
        if (this.magicEmojiController == null || !(this.magicEmojiController.getOutputFilter() instanceof PanelItem)) {
            return true;
        }
        PanelItem panelGroupFilter = (PanelItem) this.magicEmojiController.getOutputFilter();
        if (panelGroupFilter.isSelected()) {
            return false;
        }
        for (GPUImageFilter filter : panelGroupFilter.getItems()) {
            if (filter instanceof TouchHandler) {
                return false;
            }
        }
        return true;
    }

    public final boolean isSpeedChangeAllowed() {
        // True without a panel effect; a game item or a legacy framework group filter makes speed
        // change unavailable.
        if (this.magicEmojiController == null || !(this.magicEmojiController.getOutputFilter() instanceof PanelItem)) {
            return true;
        }
        PanelItem panelGroupFilter = (PanelItem) this.magicEmojiController.getOutputFilter();
        for (GPUImageFilter filter : panelGroupFilter.getItems()) {
            if (filter instanceof FlappyGameFilter) {
                return false;
            }
        }
        GPUImageFilter outputFilter = this.magicEmojiController.getOutputFilter();
        if (outputFilter instanceof MagicEmojiGroupFilter) {
            MagicEmojiGroupFilter legacyFramework = (MagicEmojiGroupFilter)outputFilter;
            if (legacyFramework.isLegacyFramework()) {
                return false;
            }
        }
        return true;
    }

    final void showMusicPaint() {
        // The paint layer and music controls exclude each other: showing paint posts a task hiding
        // the music controls, and hidePaintLayer does the reverse.
        this.paintHandler.showPaintLayout();
        MusicViewController musicViewController = this.cameraFragment.musicViewController;
        ThreadUtils.postOnUiThread(new MusicViewController.HideMusicControlsTask(musicViewController, musicViewController.activity));
    }

    final void hidePaintLayer() {
        this.paintHandler.hidePaintLayout();
        MusicViewController musicViewController = this.cameraFragment.musicViewController;
        ThreadUtils.postOnUiThread(new MusicViewController.ShowMusicControlsTask(musicViewController, musicViewController.activity));
    }

    final PanelListener findPanelListener() {
        // The finders below share this pattern: the first panel item of the wanted type is
        // returned, or null when the output is not a PanelItem or nothing matches.
        if (this.magicEmojiController != null && this.magicEmojiController.getOutputFilter() instanceof PanelItem) {
            PanelItem panelGroupFilter = (PanelItem) this.magicEmojiController.getOutputFilter();
            for (GPUImageFilter filter : panelGroupFilter.getItems()) {
                if (filter instanceof PanelListener) {
                    return (PanelListener) filter;
                }
            }
        }
        return null;
    }

    final Placeholder findFaceFilter() {
        if (this.magicEmojiController != null && this.magicEmojiController.getOutputFilter() instanceof PanelItem) {
            PanelItem panelGroupFilter = (PanelItem) this.magicEmojiController.getOutputFilter();
            for (GPUImageFilter filter : panelGroupFilter.getItems()) {
                if (filter instanceof Placeholder) {
                    return (Placeholder) filter;
                }
            }
        }
        return null;
    }

    public final TouchHandler findImitationFilter() {
        if (this.magicEmojiController != null && this.magicEmojiController.getOutputFilter() instanceof PanelItem) {
            PanelItem panelGroupFilter = (PanelItem) this.magicEmojiController.getOutputFilter();
            for (GPUImageFilter filter : panelGroupFilter.getItems()) {
                if (filter instanceof TouchHandler) {
                    return (TouchHandler) filter;
                }
            }
        }
        return null;
    }

    final Thumbnails findTrackFilter() {
        if (this.magicEmojiController != null && this.magicEmojiController.getOutputFilter() instanceof PanelItem) {
            PanelItem panelGroupFilter = (PanelItem) this.magicEmojiController.getOutputFilter();
            for (GPUImageFilter filter : panelGroupFilter.getItems()) {
                if (filter instanceof Thumbnails) {
                    return (Thumbnails) filter;
                }
            }
        }
        return null;
    }

    final void updateBeauty() {
        // Passes (100, 50) when beauty applies and (0, 0) otherwise; the renderer must be set.
        if (isBeautyEnabled()) {
            this.magicEmojiController.setSize(100, 50);
        } else {
            this.magicEmojiController.setSize(0, 0);
        }
    }

    final byte[] processVoiceChange(byte[] recordingData, int bytesRead, int bytesPerSample, int sampleRate) {
        try {
            // Processors are built lazily on the first buffer that has a config; voiceChannels
            // becomes 1 when bytesPerSample is 3 and 2 otherwise, and a reverb is made only for a
            // non-1000 type with a non-zero reverbType.
            if (this.voiceChangeConfig != null && this.voiceChanger == null) {
                this.voiceChanger = new VoiceChange();
                this.voiceChanger.a();
                this.voiceChanger.a(sampleRate);
                this.voiceChanger.b(1);
                this.voiceChannels = bytesPerSample != 3 ? 2 : 1;
                if (this.voiceChangeConfig != null && this.voiceChangeConfig.mType == 1000) {
                    this.voiceChanger.d(this.voiceChangeConfig.mLevel);
                }
                if (this.voiceChangeConfig.mType != 1000 && this.reverbType != 0) {
                    this.reverb = new AudioReverb();
                    this.reverb.create(sampleRate, this.reverbType);
                }
                this.lastVoiceConfig = this.voiceChangeConfig;
            }
            // A new config object since the last buffer reapplies the level for type 1000, and for
            // other types rebuilds the reverb, or releases it when reverbType is 0; the reverb is
            // applied below only for non-1000 types.
            if (this.lastVoiceConfig != this.voiceChangeConfig && this.voiceChangeConfig != null) {
                if (this.voiceChangeConfig.mType == 1000) {
                    this.voiceChanger.d(this.voiceChangeConfig.mLevel);
                }
                if (this.voiceChangeConfig.mType != 1000) {
                    if (this.reverbType != 0) {
                        if (this.reverb != null) {
                            this.reverb.release();
                            this.reverb = null;
                        }
                        this.reverb = new AudioReverb();
                        this.reverb.create(sampleRate, this.reverbType);
                    } else {
                        if (this.reverb != null) {
                            this.reverb.release();
                            this.reverb = null;
                        }
                    }
                }
                this.lastVoiceConfig = this.voiceChangeConfig;
            }
            byte[] result = recordingData;
            if (result != null && bytesRead > 0) {
                try {
                    if (this.reverb != null && this.voiceChangeConfig != null && this.voiceChangeConfig.mType != 1000) {
                        // Bytes are read as little-endian 16-bit samples: 4096 bytes give 2048
                        // samples and the bytes 0x34, 0x12 make 0x1234; the reverb output is
                        // packed back the same way.
                        short[] shorts = new short[(bytesRead + 1) / 2];
                        for (int i = 0; i < (bytesRead + 1) / 2; i += 1) {
                            shorts[i] = (short)((recordingData[i * 2 + 1] & 0xFF) << 8 | recordingData[i * 2] & 0xFF);
                        }
                        short[] bb = this.reverb.convert(shorts, shorts.length);
                        byte[] bytes = new byte[bb.length * 2];
                        for (int i = 0; i < bb.length; i += 1) {
                            bytes[i * 2] = (byte)(bb[i] & 0xFF);
                            bytes[i * 2 + 1] = (byte)(bb[i] >> 8 & 0xFF);
                        }
                        result = bytes;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    result = recordingData;
                }
                if (this.voiceChanger != null && this.voiceChangeConfig != null && this.voiceChangeConfig.mType == 1000 && result != null) {
                    // voiceVolume goes in as a percentage offset, so 1.0 gives 0 and 1.5 gives 50.
                    this.voiceChanger.c((int)(this.voiceVolume * 100.0F - 100.0F));
                    result = this.voiceChanger.a(result, result.length, voiceChannels);
                }
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return recordingData;
    }
}
