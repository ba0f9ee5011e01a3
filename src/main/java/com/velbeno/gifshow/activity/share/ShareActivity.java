/*
 * Runs the screen where a user captions a recorded video, single image or photo set and publishes
 * it. onCreate resolves the shared file into a ShareProject, fills music, magic face, location and
 * tags from intent extras, a cached video context or the project itself, and wires the caption
 * editor, emoji grid, tag-history list and platform pager. Tapping the cover grows a PreviewHolder
 * view to full screen through a shared ValueAnimator, and tapping again shrinks it back.
 * Publishing builds an UploadRequest and hands it to the post-work manager, either joined to a
 * pre-encode job or with this screen's own encode request. Soft-keyboard state is inferred from
 * root layout changes and kept in keyboardShown, which also decides what the title bar's right
 * button does.
 */
package com.velbeno.gifshow.activity.share;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.preference.PreferenceStore;
import com.daimajia.easing.Glider;
import com.daimajia.easing.Skill;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.google.gson.reflect.TypeToken;
import com.kuaishou.client.log.event.packages.nano.ClientEvent;
import com.kuaishou.client.log.task.detail.packages.nano.ClientTaskDetail;
import com.velbeno.gifshow.App;
import com.velbeno.gifshow.HomeActivity;
import com.velbeno.gifshow.R;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.activity.preview.TextBubbleDetail;
import com.velbeno.gifshow.adapter.ShareTagAdapter;
import com.velbeno.gifshow.camera.model.MagicEmoji;
import com.velbeno.gifshow.camera.model.VideoContext;
import com.velbeno.gifshow.callback.result.ActivityResultListener;
import com.velbeno.gifshow.account.login.LoginAction;
import com.velbeno.gifshow.core.FileMetaHelper;
import com.velbeno.gifshow.core.FriendsService;
import com.velbeno.gifshow.debug.DebugLog;
import com.velbeno.gifshow.encode.AtlasInfo;
import com.velbeno.gifshow.encode.EncodeRequest;
import com.velbeno.gifshow.entity.QCurrentUser;
import com.velbeno.gifshow.entity.QUser;
import com.velbeno.gifshow.entity.TagItem;
import com.velbeno.gifshow.events.UploadStartEvent;
import com.velbeno.gifshow.fragment.PublishSharePlatformGridFragment;
import com.velbeno.gifshow.fragment.SafePagerAdapter;
import com.velbeno.gifshow.image.KwaiImageView;
import com.velbeno.gifshow.log.AppEventLogger;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.log.LogManager;
import com.velbeno.gifshow.log.LogReporter;
import com.velbeno.gifshow.log.StatLogger;
import com.velbeno.gifshow.media.buffer.BufferFactory;
import com.velbeno.gifshow.media.player.VideoPlayerThread;
import com.velbeno.gifshow.model.LocalProject;
import com.velbeno.gifshow.model.Music;
import com.velbeno.gifshow.model.MultiPhotoProject;
import com.velbeno.gifshow.model.MultiplePhotosProject;
import com.velbeno.gifshow.model.ShareProject;
import com.velbeno.gifshow.model.VideoProject;
import com.velbeno.gifshow.model.response.LocationResponse;
import com.velbeno.gifshow.plugin.impl.PluginFactory;
import com.velbeno.gifshow.plugin.impl.map.MapPlugin;
import com.velbeno.gifshow.postwork.PostWorkInfo;
import com.velbeno.gifshow.postwork.PostWorkManager;
import com.velbeno.gifshow.retrofit.GsonUtil;
import com.velbeno.gifshow.share.callbacks.ShareListener;
import com.velbeno.gifshow.share.misc.SharePlatformGridItem;
import com.velbeno.gifshow.share.misc.SharePlatformIds;
import com.velbeno.gifshow.share.misc.SharePlatformUtils;
import com.velbeno.gifshow.share.misc.SharePlatforms;
import com.velbeno.gifshow.story.PhotoVisibility;
import com.velbeno.gifshow.story.PhotoVisibilityController;
import com.velbeno.gifshow.story.PhotoVisibilityPopupWindow;
import com.velbeno.gifshow.upload.UploadRequest;
import com.velbeno.gifshow.users.SelectFriendsActivity;
import com.velbeno.gifshow.util.AnimatorEndListener;
import com.velbeno.gifshow.util.AppDirectories;
import com.velbeno.gifshow.util.ColorURLSpan;
import com.velbeno.gifshow.util.Dialogs;
import com.velbeno.gifshow.util.EmojiHelper;
import com.velbeno.gifshow.util.ToastUtil;
import com.velbeno.gifshow.widget.BasePhotoPlayer;
import com.velbeno.gifshow.widget.DebouncedClickListener;
import com.velbeno.gifshow.widget.EmojiEditText;
import com.velbeno.gifshow.widget.KSTextDisplayHandler;
import com.velbeno.gifshow.widget.KwaiActionBar;
import com.velbeno.gifshow.widget.LinearLayoutEx;
import com.velbeno.gifshow.widget.SimpleTextWatcher;
import com.velbeno.gifshow.widget.DialogBuilder;
import com.velbeno.plugin.media.player.PhotoVideoPlayerView;
import com.velbeno.utility.DisplayUtils;
import com.velbeno.utility.HistoryDb;
import com.velbeno.utility.Log;
import com.velbeno.utility.StringUtils;
import com.velbeno.utility.ThreadPools;
import com.velbeno.utility.ThreadUtils;
import com.velbeno.utility.async.UiRunnable;
import com.velbeno.utility.FileUtils;
import com.velbeno.utility.utils.NetworkUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the item-click listener for the emoji grid and as the selection listener for every
 * platform grid page that PlatformPagerAdapter creates.
 */
public class ShareActivity extends GifshowActivity implements AdapterView.OnItemClickListener,
        PublishSharePlatformGridFragment.SharePlatformListener {
    String tag;
    Music music;
    MagicEmoji.MagicFace magicFace;
    List<TextBubbleDetail> textBubbles;
    long encodeConfigId;
    AtlasInfo atlasInfo;
    File coverFile;
    LocationResponse.Location location;
    PhotoVisibilityController visibilityController;
    VideoContext videoContext;
    ShareProject project;
    PreviewHolder previewHandler;
    /**
     * Background poller that waits for the project file before preview starts; it is created on
     * the first cover tap and cleared when its dialog is dismissed or the activity is destroyed.
     */
    FileWaitTask processTask;
    ValueAnimator previewAnimator;
    /**
     * Set once a preview has actually started or its file has been found, so dismissing the wait
     * dialog afterwards does not collapse the preview.
     */
    boolean previewCompleted;
    /**
     * Set when a preview start is asked for while paused; onResume starts the preview and clears
     * it.
     */
    boolean resumePending;
    SharedPreferences prefs;
    /**
     * Last tag-history load; a new query cancels it with interruption, which TagLoadTask checks
     * before and after its database read.
     */
    Future<?> tagLoadFuture;
    EncodeRequest encodeRequest;

    View.OnLayoutChangeListener layoutListener;
    /**
     * True while the soft keyboard is taken to be open; the layout listener, setCompleteMode and
     * switchEmotion update it, and it switches the right title button between closing panels and
     * publishing.
     */
    boolean keyboardShown;
    /**
     * Keyboard height last measured by the layout listener, reused as the emoji grid's height so
     * the grid covers the same area as the keyboard.
     */
    int keyboardHeight;
    /**
     * Tag query typed last, with '#' removed; a tapped suggestion replaces text from this query's
     * last occurrence.
     */
    String searchTag;
    /**
     * True while the not-logged-in prompt from onCreate is outstanding; clearLoginPrompt resets it
     * only once the user is logged in and the file exists.
     */
    private boolean loginPromptShown;
    List<SharePlatformGridItem> platformItems;
    ShareTagAdapter tagAdapter = new ShareTagAdapter();
    /**
     * Tag history store, created on the first TagLoadTask run; until then saving and clearing tags
     * have no store to use.
     */
    HistoryDb tagCache;
    View footerView;
    private String pageId;
    private KwaiActionBar titleBar;
    /**
     * Minimum bottom-edge change, in pixels, that counts as the keyboard opening or closing; set
     * to 100dp in onCreate.
     */
    int keyboardThreshold = 0;
    private BroadcastReceiver thumbnailReceiver;
    private PlatformPagerAdapter pagerAdapter;
    /**
     * Puts the options wrapper back to height 0 with weight 1 so it fills the leftover space again
     * after switchEmotion pinned it to a fixed height.
     */
    private Runnable collapseOptionsTask = new UiRunnable() {
        @Override
        protected final void doRun() {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mOptionsContainerWrapper.getLayoutParams();
            params.height = 0;
            params.weight = 1;
            mOptionsContainerWrapper.setLayoutParams(params);
        }
    };
    /**
     * Views are bound by ButterKnife.bind in onCreate and stay null until then.
     */
    @BindView(com.kwai.intl.R.id.verify_image)
    EmojiEditText mEditor;
    @BindView(com.kwai.intl.R.id.design_menu_item_action_area)
    LinearLayout mEmotionSwitchBar;
    @BindView(com.kwai.intl.R.id.root)
    GridView mEmotions;
    @BindView(com.kwai.intl.R.id.push_big_notification_icon)
    TextView mLimit;
    @BindView(com.kwai.intl.R.id.follow_button_white)
    TextView mLocationTv;
    @BindView(com.kwai.intl.R.id.push_big_notification_date)
    LinearLayoutEx mOptionsContainer;
    @BindView(com.kwai.intl.R.id.push_big_notification)
    RelativeLayout mOptionsContainerWrapper;
    @BindView(com.kwai.intl.R.id.push_big_notification_content)
    View mOptionsMask;
    @BindView(com.kwai.intl.R.id.record_layout)
    LinearLayout mPageIndicatorLayout;
    @BindView(com.kwai.intl.R.id.apps_label)
    ViewPager mPager;
    @BindView(com.kwai.intl.R.id.push_big_defaultView)
    KwaiImageView mPostCover;
    @BindView(com.kwai.intl.R.id.push_big_bigview_defaultView)
    FrameLayout mPreviewContainer;
    @BindView(com.kwai.intl.R.id.copy_right_tip_tv)
    LinearLayout mRoot;
    @BindView(com.kwai.intl.R.id.push_big_notification_title)
    TextView mSyncSharePromptView;
    @BindView(com.kwai.intl.R.id.push_big_bigtext_defaultView)
    View mTagHistoryDivider;
    @BindView(com.kwai.intl.R.id.push_big_text_notification_area)
    ListView mTagHistoryList;

    @Override
    public final String getUrl() {
        return "ks://share" + (TextUtils.isEmpty(pageId) ? "" : "/" + pageId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With a density of 3 this is 300px, so layout shifts smaller than that are not read as
        // the keyboard.
        keyboardThreshold = DisplayUtils.dip2px(this, 100.0F);
        setContentView(R.layout.share);
        ButterKnife.bind(this);

        titleBar = (KwaiActionBar) findViewById(R.id.title_root);
        titleBar.configure(R.drawable.nav_btn_back_black, R.string.publish_confirm_button, -1);
        titleBar.leftButtonDoBackPressed = false;
        // While the keyboard is open the button is labelled OK and only closes the panels;
        // otherwise it runs the whole publish flow below.
        titleBar.rightClickListener = new DebouncedClickListener() {
            @Override
            public final void onDebouncedClick(View v) {
                if (keyboardShown) {
                    onCompleteBtnClick(v);
                } else {
                    final ShareActivity activity = ShareActivity.this;
                    // A second tap while the activity is closing only logs and stops, so the
                    // upload is not queued twice.
                    if (activity.isFinishing()) {
                        StatLogger.logEvent("share_publish_photo");
                        return;
                    }

                    // Marks a share that came from another app; after publishing, such shares
                    // return to the home screen and register an extra task log.
                    final boolean shareFromMe = activity.getIntent().getBooleanExtra("from_third_app", false);
                    // Without a login nothing is published; the dialog offers login or leaving,
                    // and the user has to tap publish again after logging in.
                    if (!App.currentUser.isLoggedIn()) {
                        Dialogs.createDialog(activity, null, activity.getString(
                                R.string.dialog_not_login_share_prompt),
                                R.string.login_or_register,
                                R.string.giveup_video,
                                DialogBuilder.DEFAULT_STYLE,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which) {
                                        QCurrentUser.login(40, activity, new LoginAction() {
                                            @Override
                                            public final void onLoginFinished() {
                                                activity.clearLoginPrompt();
                                            }
                                        });
                                        StatLogger.logEvent("share_login_yes");
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which) {
                                        activity.onBackPressed();
                                        StatLogger.logEvent("share_login_no");
                                    }
                                }).setCancelable(false);
                        StatLogger.logEvent("share_publish_photo");
                        return;
                    }

                    // Tags are taken from the editor's link spans, not from raw text, so only text
                    // the display handler has turned into a tag counts.
                    List tags;
                    final TextView tagsEditor = activity.mEditor.getKSTextDisplayHandler().textViewRef.get();
                    if (tagsEditor == null || tagsEditor.getText() == null || tagsEditor.getText().toString().length() <= 0) {
                        tags = new ArrayList();
                    } else {
                        List tags1 = new ArrayList();
                        Editable spanned = tagsEditor.getEditableText();
                        if (spanned != null) {
                            for (ColorURLSpan span : spanned.getSpans(0, spanned.length(), ColorURLSpan.class)) {
                                if (!TextUtils.isEmpty(span.linkText)) {
                                    int spanStart = spanned.getSpanStart(span);
                                    // Only spans whose first character is '#' are kept, and every
                                    // '#' is removed, so a span "#cat#" gives "cat"; @-mentions
                                    // use the same span type and are skipped here.
                                    if (spanStart < spanned.length() && spanned.charAt(spanStart) == '#') {
                                        tags1.add(span.linkText.replace("#", ""));
                                    }
                                }
                            }
                        }
                        tags = tags1;
                    }

                    boolean isTag = false;
                    // Tags are stored in the background for later suggestions, and the upload is
                    // flagged as a topic only when the tag passed in the intent was kept in the
                    // caption.
                    if (tags.size() > 0) {
                        ThreadPools.backgroundExecutor.submit(activity.new SaveTagsTask(tags));

                        if (activity.tag != null && tags.contains(activity.tag)) {
                            isTag = true;
                        }
                    }

                    // share visibility
                    final PhotoVisibility visibility = activity.visibilityController.visibility;
                    // Every visibility except PRIVATE counts as public for logging and for the
                    // prompt.
                    boolean isPublic = visibility != PhotoVisibility.PRIVATE;
                    LogDispatcher.logAction(activity.getUrl(),
                            "visible", "action", Boolean.toString(isPublic));

                    List<String> tokens = new LinkedList<>();
                    List<String> prompts = new LinkedList<>();
                    if (isPublic) {
                        prompts.add(activity.getString(R.string.kwai_app_name));
                    }
                    // Every selected platform is moved to the front of the recent list, and the id
                    // of the last selected one is sent; selection is single-choice, so normally
                    // there is one, and -1 means none.
                    int localPlatformId = -1;
                    if (activity.platformItems != null) {
                        for (SharePlatformGridItem i : activity.platformItems) {
                            if (i.mSelected) {
                                localPlatformId = i.mPlatformId;
                                SharePlatformUtils.moveToRecentFront(Integer.valueOf(localPlatformId));
                            }
                        }
                    }

                    final String[] forwardTokens = tokens.toArray(new String[tokens.size()]);
                    final String prompt = forwardTokens.length == 0
                            ? activity.getString(R.string.kwai_app_name) : StringUtils.join(", ", prompts);

                    EventBus.getDefault().post(new ShareConstants());
                    UploadRequest.Builder builder = UploadRequest.newBuilder();
                    builder.request.mCaption = activity.mEditor.getText().toString();
                    builder.request.mToken = App.currentUser.getString("gifshow_token", null);
                    builder.request.mUserId = App.currentUser.getId();
                    builder.request.mAuthorName = App.currentUser.getUserName();
                    builder.request.mCaptionPasted = activity.mEditor.containsPastedText;
                    builder.request.mFilePath = activity.project.getFilePath();
                    builder.request.mForwardTokens = forwardTokens;
                    builder.request.mLocalSharePlatformId = localPlatformId;
                    builder.request.mPrompt = prompt;
                    builder.request.mIsTopic = isTag;
                    builder.request.mVisibility = visibility;
                    builder.request.mMagicEmoji = activity.magicFace;
                    builder.request.mMagicEmojiTag = activity.magicFace != null;
                    builder.request.mTextBubbleDetails = activity.textBubbles;
                    builder.request.mEncodeConfigId = activity.encodeConfigId;
                    builder.request.mAtlasInfo = activity.atlasInfo;
                    // When no cover was passed, a photo-set upload falls back to the cover path
                    // stored in its atlas info.
                    builder.request.mCoverFile = activity.coverFile == null && activity.atlasInfo != null
                            ? new File(activity.atlasInfo.mCoverFilePath) : activity.coverFile;
                    builder.request.mShareAppPackage = activity.getIntent().getStringExtra("share_app_package");
                    builder.request.mMusic = activity.music;
                    if (activity.location != null) {
                        builder.request.mLocationId = activity.location.id;
                    }
                    AppEventLogger.logEvent("Upload Video", null);

                    // A non-negative id names an encode job started before this screen; the upload
                    // is joined to that job instead of starting a new encode.
                    int preEncodeId = activity.getIntent().getIntExtra("pre_encode_id", -1);
                    if (preEncodeId >= 0) {
                        PostWorkInfo encodeWorkInfo = App.getPostWorkManager().getWorkInfo(preEncodeId);
                        if (encodeWorkInfo != null && (encodeWorkInfo.getStatus() == PostWorkInfo.Status.ENCODE_PENDING
                                || encodeWorkInfo.getStatus() == PostWorkInfo.Status.ENCODING)) {
                            // attach the upload request to the pending encode work
                            final PostWorkManager postWorkManager = App.getPostWorkManager();
                            UploadRequest request = builder.build();
                            int encodeWorkId = encodeWorkInfo.id;
                            boolean result = false;
                            PostWorkInfo workInfo = postWorkManager.getWorkInfo(encodeWorkId);
                            DebugLog.log("ks://PostWorkManager", "addUploadTask", "postWorkId", Integer.valueOf(encodeWorkId));
                            // The work is read again and an already finished encode is also
                            // accepted; in that case upload starts at once because no later encode
                            // step will start it.
                            if (workInfo != null && (workInfo.getStatus() == PostWorkInfo.Status.ENCODE_PENDING
                                    || workInfo.getStatus() == PostWorkInfo.Status.ENCODING
                                    || workInfo.getStatus() == PostWorkInfo.Status.ENCODE_COMPLETE)) {
                                workInfo.request.setUploadRequest(request);
                                if (workInfo.getStatus() == PostWorkInfo.Status.ENCODE_COMPLETE) {
                                    postWorkManager.startUpload(workInfo.request, workInfo);
                                }
                                result = true;
                            }

                            PostWorkManager manager = App.getPostWorkManager();
                            PostWorkInfo info = manager.postWorks.get(encodeWorkInfo.id);
                            if (info.encodeInfo != null) {
                                manager.encodeManager.stopEncode(info.encodeInfo.id, true);
                            }

                            // On success the screen returns need_finish_preview=true so the caller
                            // closes its preview too; if joining failed, control falls through to
                            // the general path below.
                            if (result) {
                                ToastUtil.infoInPendingActivity(null, R.string.share_prepare, new Object[0]);
                                LogDispatcher.logAction(activity.getUrl(), "share");
                                activity.setResult(Activity.RESULT_OK, new Intent().putExtra("need_finish_preview", true));
                                activity.finish();
                                if (shareFromMe) {
                                    activity.goHome();
                                }
                                StatLogger.logEvent("share_publish_photo");
                                return;
                            }
                        } else if (activity.project != null && new File(activity.project.getFilePath()).exists()) {
                            PostWorkManager.Request req = new PostWorkManager.Request(null, builder.build());
                            if (App.getPostWorkManager().addWork(req) >= 0) {
                                ToastUtil.infoInPendingActivity(null, R.string.sharing, new Object[0]);
                                LogDispatcher.logAction(activity.getUrl(), "share");
                                activity.setResult(Activity.RESULT_OK, new Intent().putExtra("need_finish_preview", true));
                                activity.finish();
                                if (shareFromMe) {
                                    activity.goHome();
                                }
                                StatLogger.logEvent("share_publish_photo");
                                return;
                            }
                        }
                    }

                    // The video context is created if missing and stamped with the source page and
                    // chosen location before the general submission.
                    activity.videoContext = activity.videoContext == null ? new VideoContext() : activity.videoContext;
                    String fromPage = activity.getIntent().getStringExtra("from_page");
                    if (!TextUtils.isEmpty(fromPage)) {
                        try {
                            activity.videoContext.setFromPage(fromPage);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (activity.videoContext != null && activity.location != null) {
                        activity.videoContext.setLocationId(activity.location.id);
                    }
                    // General path: the encode request from the intent may be null, which means
                    // the file is already final and only needs uploading.
                    PostWorkManager.Request request = new PostWorkManager.Request(activity.encodeRequest, builder.build());
                    int postWorkId = App.getPostWorkManager().addWork(request);

                    // The toast tells whether sharing starts now or the file must be encoded
                    // first; the screen finishes even when addWork returned a negative id.
                    if (postWorkId >= 0) {
                        if (activity.encodeRequest == null) {
                            ToastUtil.infoInPendingActivity(null, R.string.sharing, new Object[0]);
                        } else {
                            ToastUtil.infoInPendingActivity(null, R.string.share_prepare, new Object[0]);
                        }
                    }
                    DebugLog.log(activity.getUrl(), "addIntoPostWorkManager", "id", Integer.valueOf(postWorkId));

                    LogDispatcher.logAction(activity.getUrl(), "share");
                    activity.setResult(Activity.RESULT_OK, new Intent().putExtra("need_finish_preview", true));
                    activity.finish();

                    if (shareFromMe) {
                        activity.goHome();
                    }

                    if (shareFromMe) {
                        // Tags the task log with the source app's package and a session id derived
                        // from a fixed name, so third-app shares can be grouped.
                        ClientTaskDetail.ShareFromOtherAppDetailPackage detailPackage = new ClientTaskDetail.ShareFromOtherAppDetailPackage();
                        detailPackage.sourceApp = activity.getIntent().getStringExtra("share_app_package");
                        LogManager.TaskParams taskParams = new LogManager.TaskParams(7, 47);
                        App.getLogManager();
                        taskParams.sessionId = LogManager.nameUuid("share_app_session_id");
                        ClientTaskDetail.TaskDetailPackage taskDetailPackage = new ClientTaskDetail.TaskDetailPackage();
                        taskDetailPackage.shareFromOtherAppDetailPackage = detailPackage;
                        taskParams.taskDetailPackage = taskDetailPackage;
                        LogReporter.registerObserver(taskParams);
                    }
                    StatLogger.logEvent("share_publish_photo");
                }
            }
        };
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                onBackPressed();
                StatLogger.logEvent("share_cancel_photo");
            }
        });

        // The project comes from the standard EXTRA_STREAM uri; without a resolvable path the
        // screen closes at once and the caller keeps its preview.
        final ShareActivity activity = this;
        final Intent intent = getIntent();
        Uri uri = (Uri) intent.getParcelableExtra("android.intent.extra.STREAM");
        String resourcePath = UriUtil.getRealPathFromUri(getContentResolver(), uri);
        if (TextUtils.isEmpty(resourcePath)) {
            setResult(Activity.RESULT_OK, new Intent().putExtra("need_finish_preview", false));
            finish();
            return;
        }

        // The video pattern is checked first, then image extensions, then directories; any other
        // path leaves project null and disables preview, platforms and cover binding.
        if (BufferFactory.getVideoPattern().matcher(resourcePath).matches()) {
            activity.project = new LocalProject(resourcePath);
        } else if (FileUtils.isImage(resourcePath)) {
            activity.project = new VideoProject(resourcePath);
        } else {
            File file = new File(resourcePath);
            if (file.isDirectory()) {
                activity.project = new MultiPhotoProject(resourcePath);
            }
        }

        // video context
        try {
            // The context is taken from the extra, else from the file's cached metadata; any
            // parsing exception is printed and leaves videoContext unchanged.
            String context = intent.getStringExtra("VIDEO_CONTEXT");
            if (TextUtils.isEmpty(context)) {
                context = FileMetaHelper.getInstance().readCache(resourcePath);
            }
            activity.videoContext = VideoContext.fromJson(new JSONObject(context));
            // The draft's context is used only when parsing returned null without throwing.
            if (activity.videoContext == null && activity.project instanceof MultiPhotoProject && ((MultiPhotoProject) activity.project).draft != null) {
                activity.videoContext = ((MultiPhotoProject) activity.project).draft.getVideoContext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The preview view type follows the project type; with no project, previewHandler stays
        // null and every preview call below is skipped.
        mPreviewContainer.removeAllViews();
        if (activity.project instanceof LocalProject) {
            PhotoVideoPlayerView texture = new PhotoVideoPlayerView(activity);
            mPreviewContainer.addView(texture, -1, -1);
            activity.previewHandler = new VideoPreview(activity, texture, (LocalProject) activity.project);
        } else if (activity.project instanceof VideoProject) {
            KwaiImageView previewImage = new KwaiImageView(activity);
            mPreviewContainer.addView(previewImage, -1, -1);
            activity.previewHandler = new ImagePreview(activity, previewImage, (VideoProject) activity.project);
        } else if (activity.project instanceof MultiPhotoProject) {
            BasePhotoPlayer.Builder builder = new BasePhotoPlayer.Builder();
            builder.photoPaths = ((MultiPhotoProject) activity.project).photos;
            BasePhotoPlayer preview = builder.build(activity);
            mPreviewContainer.addView(preview, -1, -1);
            activity.previewHandler = new MultiPhotoPreview(activity, preview, (MultiPhotoProject) activity.project);
            // Taps on the photo-set player close the preview, but only while it is shown and no
            // resize animation is running.
            activity.previewHandler.setPreviewClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    if (activity.mPreviewContainer.getVisibility() != View.VISIBLE) {
                        return;
                    }
                    if (activity.previewAnimator == null || !activity.previewAnimator.isRunning()) {
                        activity.exitFullscreen();
                        activity.hidePreview();
                    }
                }
            });
        }

        Uri schemeUri = intent.getData();
        // Its last path segment becomes pageId, which getUrl appends.
        pageId = schemeUri == null ? null
                : (schemeUri.getLastPathSegment());

        activity.tag = intent.getStringExtra("tag");
        activity.location = intent.getParcelableExtra("location") == null ? null
                : (LocationResponse.Location) intent.getParcelableExtra("location");
        activity.music = (Music) intent.getParcelableExtra("music");
        if (intent.hasExtra("magic_emoji")) {
            activity.magicFace = (MagicEmoji.MagicFace) intent.getParcelableExtra("magic_emoji");
        }

        // Priority for magic face and music: intent extra first, then the first entry in the video
        // context, then the project; the JSON lookup is skipped when an extra already set the
        // face.
        if (activity.videoContext != null) {
            try {
                if (activity.magicFace == null && activity.videoContext.getMagicFaces() != null) {
                    JSONArray array = activity.videoContext.getMagicFaces();
                    if (array != null && array.length() > 0) {
                        JSONObject json = array.getJSONObject(0);
                        activity.magicFace = GsonUtil.ResponseParser.fromJson(json.toString(), MagicEmoji.MagicFace.class);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (activity.music == null && activity.videoContext.getMusic() != null) {
                activity.music = GsonUtil.ResponseParser.fromJson(activity.videoContext.getMusic().toString(), Music.class);
            }
        }
        if (activity.magicFace == null && activity.project != null) {
            activity.magicFace = activity.project.getMagicFace();
        }
        if (activity.music == null && activity.project != null) {
            activity.music = activity.project.getMusic();
        }
        if (intent.hasExtra("adv_editor_text_bubble_details")) {
            activity.textBubbles = intent.getParcelableArrayListExtra("adv_editor_text_bubble_details");
        }
        if (intent.hasExtra("encode_config_id")) {
            // Without this extra the config id stays 0.
            activity.encodeConfigId = intent.getLongExtra("encode_config_id", 0);
        }
        if (intent.hasExtra("atlas_info")) {
            activity.atlasInfo = GsonUtil.ResponseParser.fromJson(intent.getStringExtra("atlas_info"), AtlasInfo.class);
        }

        // Private preferences file that records, per platform, whether it was last picked.
        activity.prefs = getSharedPreferences(App.appDirName, 0);
        // Counter starts at 0/500; the watcher below shows the length and marks it selected once
        // the caption passes 500 characters.
        mLimit.setText("0/500");

        // Photo sets only list atlas platforms; other projects list platforms for images or videos
        // depending on the file path, and a null project leaves the list null.
        if (activity.project instanceof MultiPhotoProject) {
            activity.platformItems = SharePlatformUtils.getPlatformItemsOfType(this, SharePlatformIds.getAtlasPlatformIds(), ShareListener.class);
        } else if (activity.project != null) {
            activity.platformItems = SharePlatformUtils.getPlatformItems(this, FileUtils.isImage(activity.project.getFilePath()));
        }

        // A null list is replaced by an empty one so the adapter builds zero pages and hides the
        // sync prompt.
        activity.pagerAdapter = new PlatformPagerAdapter(getSupportFragmentManager(),
                activity.platformItems == null ? new ArrayList<SharePlatformGridItem>() : activity.platformItems);
        mPager.setAdapter(activity.pagerAdapter);

        activity.visibilityController = new PhotoVisibilityController(activity);
        PhotoVisibilityController controller = activity.visibilityController;
        // The controller's own views are bound under the root view, and its visibility field is
        // read when publishing.
        ButterKnife.bind(controller, controller.activity.findViewById(R.id.root));
        // Every visibility change is logged, and a change to PRIVATE also clears platform
        // selections, since clearPrivateSelection acts only when private.
        activity.visibilityController.visibilityListener = new PhotoVisibilityPopupWindow.OnVisibilityChangeListener() {
            @Override
            public final void onVisibilityChanged(PhotoVisibility visibility) {
                if (activity.visibilityController.visibility == PhotoVisibility.PRIVATE) {
                    StatLogger.logEvent("share_visibility_private");
                } else if (activity.visibilityController.visibility == PhotoVisibility.PUBLIC) {
                    StatLogger.logEvent("share_visibility_public");
                } else {
                    StatLogger.logEvent("share_visibility_story");
                }
                activity.clearPrivateSelection();
            }
        };

        mEditor.getKSTextDisplayHandler().setDisplayMode(7);
        KSTextDisplayHandler handler = mEditor.getKSTextDisplayHandler();
        // Mentions and tags get the same link color.
        handler.atColor = getResources().getColor(R.color.default_link_color);
        handler.tagColor = getResources().getColor(R.color.default_link_color);
        mEditor.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int len = mEditor.getText().length();
                mLimit.setSelected(len > 500);
                mLimit.setText(String.valueOf(len) + "/" + 500);
                mLimit.setVisibility(View.VISIBLE);
            }
        });

        mEditor.selectionListeners.add(new EmojiEditText.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged(int i) {
                // Caret moves that stay at the end are ignored; moving it into the middle while
                // suggestions show swaps back to the options panel.
                if (i == mEditor.length()) {
                    return;
                }

                if (mTagHistoryList.getVisibility() == View.VISIBLE) {
                    showOptionsPanel();
                }
            }
        });

        if (!TextUtils.isEmpty(activity.tag)) {
            // Tag "cat" becomes "#cat" or, when the hash type is above 1, the closed form "#cat#";
            // the caret goes to the end, here 5.
            final String tag = new StringBuilder().append("#").append(activity.tag)
                    .append(PreferenceStore.getTagHashType() > 1 ? "#" : "").toString();
            mEditor.setText(tag);
            mEditor.setSelection(tag.length());
        }

        refreshLocationText();

        // Half the leftover of a quarter screen width after one platform item: 1080px wide with
        // 180px items gives (270-180)/2=45px, lining the prompt up with an item centered in its
        // quarter.
        int hintWidth = (DisplayUtils.getScreenWidth((Context) this) / 4 -
                getResources().getDimensionPixelSize(R.dimen.share_platform_height)) / 2;
        ((ViewGroup.MarginLayoutParams) activity.mSyncSharePromptView.getLayoutParams())
                .leftMargin = hintWidth;
        activity.mSyncSharePromptView.getParent().requestLayout();

        // watch the soft keyboard showing and hiding through root layout changes
        activity.layoutListener = new View.OnLayoutChangeListener() {
            @Override
            public final void onLayoutChange(View v, int left, int top, int right,
                                             int bottom, int oldLeft, int oldTop,
                                             int oldRight, int oldBottom) {
                // Opening is a bottom edge rising by more than the threshold at the same right
                // edge, which rules out width changes such as rotation; a keyboard of 800px
                // against a 300px threshold matches.
                if ((activity.keyboardThreshold < oldBottom - bottom)
                        && v.getHeight() > 0
                        && right == oldRight
                        && v.getVisibility() == View.VISIBLE
                        && !activity.keyboardShown) {
                    // keyboard is shown
                    setCompleteMode(true);
                    // A closed emoji grid means the keyboard opened from text input, so its height
                    // is saved and panel touches are routed to hideEmotionPanel; an open grid
                    // means the user switched from emoji to keyboard, so only the grid is hidden.
                    if (mEmotions.getVisibility() == View.GONE) {
                        activity.keyboardHeight = oldBottom - bottom;
                        mOptionsContainer.setOnDispatchListener(new LinearLayoutEx.OnDispatchListener() {
                            @Override
                            public boolean onDispatch() {
                                hideEmotionPanel();
                                return true;
                            }
                        });
                        mOptionsMask.setVisibility(View.VISIBLE);
                        mPageIndicatorLayout.setVisibility(View.INVISIBLE);
                        mEmotionSwitchBar.setVisibility(View.VISIBLE);
                        mTagHistoryDivider.setVisibility(View.VISIBLE);
                        // A second layout pass 100ms later lets the bar measure again once the
                        // resize has settled.
                        mEmotionSwitchBar.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mEmotionSwitchBar.requestLayout();
                            }
                        }, 100);
                    } else {
                        mEmotions.setVisibility(View.GONE);
                        mEmotionSwitchBar.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mEmotionSwitchBar.requestLayout();
                            }
                        }, 100);
                    }
                } else if ((bottom - oldBottom > activity.keyboardThreshold)
                        && right == oldRight
                        && v.getVisibility() == View.VISIBLE
                        && v.getHeight() > 0
                        && activity.keyboardShown
                        && (mEmotions.getVisibility() == View.GONE)) {
                    // keyboard is hidden
                    setCompleteMode(false);
                    mOptionsContainer.setOnDispatchListener(null);
                    mOptionsMask.setVisibility(View.GONE);
                    mPageIndicatorLayout.setVisibility(View.VISIBLE);
                    mEmotionSwitchBar.setVisibility(View.GONE);
                    mTagHistoryDivider.setVisibility(View.GONE);
                    mEmotionSwitchBar.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mEmotionSwitchBar.requestLayout();
                        }
                    }, 100);
                }
            }
        };
        // Installed on the root; onBackPressed later also adds it to the options container after
        // closing the tag list.
        mRoot.addOnLayoutChangeListener(layoutListener);

        // Called by the display handler while a tag is typed; finishing a tag returns to the
        // options panel.
        mEditor.getKSTextDisplayHandler().tagListener = new KSTextDisplayHandler.OnTagInputListener() {
            @Override
            public final void onTagInputFinished() {
                showOptionsPanel();
            }

            @Override
            public final void onTagInput(String query) {
                // An empty query is ignored; otherwise it is trimmed and stripped of '#', so "#ca
                // " becomes "ca".
                if (!TextUtils.isEmpty(query)) {
                    query = query.trim().replace("#", "");
                    searchTag = query;
                    if (tagLoadFuture != null && !tagLoadFuture.isDone()) {
                        tagLoadFuture.cancel(true);
                    }
                    tagLoadFuture = ThreadPools.backgroundExecutor.submit(new TagLoadTask(activity, query));
                }
            }
        };

        // Scrolling the visible suggestion list closes the emoji grid and keyboard so more rows
        // show.
        mTagHistoryList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (view.getVisibility() == View.VISIBLE) {
                    hideEmotionPanel();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });

        // Encode request that the general publish path attaches to the new work.
        activity.encodeRequest = EncodeRequest.fromJson(getIntent().getStringExtra("encode_request"));

        mPostCover.setPlaceHolderImage(R.drawable.placeholder);
        String coverString = getIntent().getStringExtra("cover_path");
        if (!TextUtils.isEmpty(coverString)) {
            activity.coverFile = new File(coverString);
        }
        // When offline a dialog asks whether to continue; "no" closes the screen with
        // need_finish_preview=true, while "yes" has no listener and just dismisses it.
        NetworkInfo info = NetworkUtils.getActiveNetworkInfo(App.getInstance());
        if (info == null || !info.isConnectedOrConnecting()) {
            int title = R.string.prompt;
            int message = R.string.no_network_available;
            DialogInterface.OnClickListener ol = new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    setResult(Activity.RESULT_OK, new Intent().putExtra("need_finish_preview", true));
                    finish();
                }
            };
            String titleStr = getString(title);
            String messageStr = getString(message);
            if (this == null) {
                Log.e("@", "Context cannot be left empty.", new NullPointerException());
            } else {
                DialogBuilder.Builder builder = Dialogs.builder(this);
                builder.setTitle(titleStr).setMessage(messageStr);
                builder.setCancelable(false);
                builder.setNegativeButton(R.string.no, ol);
                builder.setPositiveButton(R.string.yes, null);
                builder.show();
            }
        }

        // The footer clears tag history: it removes itself, empties the list, shows options again
        // and deletes the current user's records in the background.
        activity.footerView = LayoutInflater.from(this).inflate(R.layout.local_tag_list_footer, mTagHistoryList, false);
        activity.footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (activity.footerView != null) {
                    mTagHistoryList.removeFooterView(activity.footerView);
                }
                activity.tagAdapter.clear();
                activity.tagAdapter.notifyDataSetChanged();
                showOptionsPanel();
                ExecutorService executor = ThreadPools.backgroundExecutor;
                HistoryDb.ClearTask clearTask = new HistoryDb.ClearTask(activity.tagCache);
                clearTask.userId = Integer.parseInt(App.currentUser.getId());
                executor.submit(clearTask);
            }
        });
        mTagHistoryList.addFooterView(activity.footerView);

        mTagHistoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> parent, View view,
                                          int position, long id) {

                // Header and footer rows are not TagItem, so clicks on them are ignored here.
                final Object item = parent.getItemAtPosition(position);
                String text = StringUtils.getText(mEditor).toString();
                if (item != null && item instanceof TagItem) {
                    // Nothing is replaced unless the caption still holds the typed query.
                    if (mEditor.length() <= 0 || !text.contains(searchTag)) {
                        return;
                    }

                    if (mEditor.getText() == null) {
                        return;
                    }

                    String res = ((TagItem) item).name;
                    // Replacement starts at the end unless the suggestion contains the query; with
                    // "hi #ca", query "ca" and item "cat" it starts at 4.
                    int repIndex = mEditor.length();

                    if (!TextUtils.isEmpty(searchTag) && res.contains(searchTag)) {
                        repIndex = text.lastIndexOf(searchTag);
                    }

                    // Hash type 1 ends the tag with a space, others with '#': the example becomes
                    // "hi #cat " or "hi #cat#".
                    if (PreferenceStore.getTagHashType() == 1) {
                        mEditor.getText().replace(repIndex, mEditor.getText().length(), res + " ");
                    } else {
                        mEditor.getText().replace(repIndex, mEditor.getText().length(), res + "#");
                    }

                    if (mEditor.length() > 0) {
                        mEditor.setSelection(mEditor.length());
                    }

                }
            }

        });
        mTagHistoryList.setAdapter(activity.tagAdapter);
        // With no query this load fills the adapter with all history but never opens the list,
        // because TagLoadTask needs a non-null query for that.
        activity.tagLoadFuture = ThreadPools.backgroundExecutor.submit(new TagLoadTask(activity));

        IntentFilter filter = new IntentFilter();
        // When a thumbnail is built, the cover and preview are bound again from the project paths
        // at 105x150dp.
        filter.addAction("com.velbeno.broadcast.thumbnail.build");
        this.thumbnailReceiver = new BroadcastReceiver() {
            @Override
            public final void onReceive(Context context, Intent intent) {
                mPostCover.setPlaceHolderImage(R.drawable.placeholder);
                if (project != null) {
                    mPostCover.bindUri(Uri.fromFile(new File(project.getCoverPath())),
                            DisplayUtils.dip2px(App.getInstance(), 105.0F),
                            DisplayUtils.dip2px(App.getInstance(), 150.0F));
                    previewHandler.setPreviewImage(Uri.fromFile(new File(project.getFilePath())),
                            DisplayUtils.dip2px(App.getInstance(), 105.0F),
                            DisplayUtils.dip2px(App.getInstance(), 150.0F));
                }
                activity.clearLoginPrompt();
            }
        };
        registerReceiver(this.thumbnailReceiver, filter);
        // An explicit cover file wins over the project's cover and file paths for both the cover
        // and the preview image.
        if (activity.coverFile != null || activity.project != null) {
            mPostCover.bindUri(Uri.fromFile(activity.coverFile == null ? new File(project.getCoverPath()) : activity.coverFile),
                    DisplayUtils.dip2px(App.getInstance(), 105.0F),
                    DisplayUtils.dip2px(App.getInstance(), 150.0F));
            previewHandler.setPreviewImage(Uri.fromFile(activity.coverFile == null ? new File(project.getFilePath()) : activity.coverFile),
                    DisplayUtils.dip2px(App.getInstance(), 105.0F),
                    DisplayUtils.dip2px(App.getInstance(), 150.0F));
        }

        // Runs once before the first draw, when the cover has a screen position, then removes
        // itself.
        mPostCover.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public final boolean onPreDraw() {
                mPostCover.getViewTreeObserver().removeOnPreDrawListener(this);
                mPostCover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        // Without a loaded image there is no aspect ratio for the animation, so
                        // the tap is ignored.
                        if (mPostCover.getDrawable() == null) {
                            return;
                        }
                        hideEmotionPanel();
                        ShareActivity a = activity;
                        WindowManager.LayoutParams attrs = a.getWindow().getAttributes();
                        // Full screen with no layout limits lets the preview cover the status bar;
                        // exitFullscreen undoes both flags.
                        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                        a.getWindow().setAttributes(attrs);
                        a.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                        mPreviewContainer.setVisibility(View.VISIBLE);
                        if (project != null && !(project instanceof MultiPhotoProject)) {
                            File file = new File(project.getFilePath());
                            // Single images reload at full size (0,0) over the small cover image;
                            // photo sets manage their own photos.
                            if (FileUtils.isImage(project.getFilePath()) && file.exists()) {
                                previewHandler.setPreviewImage(Uri.fromFile(file), 0, 0);
                            }
                        }
                        final ShareActivity a2 = activity;
                        // The animator plays from 100 to 0, growing the preview from the cover's
                        // rectangle to full screen.
                        a2.updatePreviewAnimation();
                        a2.previewAnimator.removeAllListeners();
                        a2.previewAnimator.addListener(new AnimatorEndListener() {
                            @Override
                            public final void onEnd() {
                                // Video and photo-set previews start playing at the end of growth;
                                // if they cannot start yet, a progress task polls for the file and
                                // starts playback once found.
                                if (a2.previewHandler.fillsPreviewArea() && !a2.startPreviewIfResumed()) {
                                    if (a2.processTask == null) {
                                        a2.processTask = a2.new FileWaitTask();
                                    }
                                    a2.processTask.execute(new Void[0]);
                                    a2.processTask.cancelable = true;
                                    if (a2.processTask.progressDialog != null) {
                                        a2.processTask.progressDialog.setCancelable(a2.processTask.cancelable);
                                    }
                                    // Dismissing the wait dialog stops polling and, if playback
                                    // never began, shrinks the preview back.
                                    a2.processTask.onDismissListener = new DialogInterface.OnDismissListener() {
                                        @Override
                                        public final void onDismiss(DialogInterface dialog) {
                                            if (a2.processTask != null) {
                                                a2.processTask.running = false;
                                                a2.processTask = null;
                                            }
                                            if (!a2.previewCompleted) {
                                                a2.hidePreview();
                                            }
                                        }
                                    };
                                }
                            }
                        });
                        a2.previewAnimator.start();
                    }
                });
                mPreviewContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        if (mPreviewContainer.getVisibility() != View.VISIBLE) {
                            return;
                        }
                        if (previewAnimator == null || !previewAnimator.isRunning()) {
                            exitFullscreen();
                            hidePreview();
                        }
                    }
                });

                // The preview starts on top of the cover; the status bar height is subtracted
                // because its margins are measured inside the window content.
                final int[] pos = new int[2];
                mPostCover.getLocationOnScreen(pos);
                FrameLayout.LayoutParams params = activity.previewHandler.getPreviewParams();
                params.leftMargin = pos[0];
                params.topMargin = pos[1] - DisplayUtils.getStatusBarHeight((Context) activity);
                activity.previewHandler.requestPreviewLayout();
                return true;
            }
        });

        // Shown at creation when not logged in; logging in clears the flag, and giving up leaves
        // through onBackPressed.
        if (!App.currentUser.isLoggedIn()) {
            loginPromptShown = true;
            Dialogs.createDialog(this, null, this.getString(
                    R.string.dialog_not_login_share_prompt),
                    R.string.login_or_register,
                    R.string.giveup_video,
                    DialogBuilder.DEFAULT_STYLE,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            QCurrentUser.login(41, activity, new LoginAction() {
                                @Override
                                public final void onLoginFinished() {
                                    clearLoginPrompt();
                                }
                            });
                            StatLogger.logEvent("share_login_yes");
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            onBackPressed();
                            StatLogger.logEvent("share_login_no");
                        }
                    }).setCancelable(false);
        }

        // Registration lets onEventMainThread receive UploadStartEvent; onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    // Starts the preview now, or marks it to be started in onResume while paused.
    final boolean startPreviewIfResumed() {
        if (!resumed) {
            resumePending = true;
        } else if (previewHandler != null && previewHandler.startPreview()) {
            previewCompleted = true;
            return true;
        }
        return false;
    }

    /**
     * Sources "previewapp" and "previewimport" always ask before leaving; any other "preview"
     * source asks only when the file lies inside the app's files directory, since only such files
     * are saved or deleted here.
     */
    final boolean shouldReturnToPreview() {
        String fromPage = getIntent().getStringExtra("from_page");
        if (!TextUtils.isEmpty(fromPage)) {
            if (fromPage.contains("previewapp") || fromPage.contains("previewimport")) {
                return true;
            } else if (fromPage.contains("preview") && this.project != null) {
                String resourcePath = this.project.getFilePath();
                return AppDirectories.isInDirectory(new File(resourcePath), App.filesDir);
            }
        }
        return false;
    }

    /**
     * Keeps keyboardShown, the right button's OK or share label, and the character counter's
     * visibility in step.
     */
    final void setCompleteMode(boolean complete) {
        keyboardShown = complete;
        this.titleBar.setRightButtonRes(complete ? R.string.ok : R.string.share);
        if (complete) {
            mLimit.setVisibility(View.VISIBLE);
        } else {
            mLimit.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The flag is cleared only when the project file exists and login succeeded.
     */
    final void clearLoginPrompt() {
        if (this.project != null && new File(this.project.getFilePath()).exists()
                && App.currentUser.isLoggedIn() && loginPromptShown) {
            this.loginPromptShown = false;
        }
    }

    /**
     * Back closes, in order, the full-screen preview (ignored mid-animation), the tag list, then
     * asks about saving or simply leaves.
     */
    @Override
    public void onBackPressed() {
        if (mPreviewContainer.getVisibility() == View.VISIBLE) {
            if (previewAnimator == null || !previewAnimator.isRunning()) {
                exitFullscreen();
                hidePreview();
            }
        } else if (mTagHistoryList.getVisibility() == View.VISIBLE) {
            mTagHistoryList.setVisibility(View.GONE);
            mOptionsContainerWrapper.setVisibility(View.VISIBLE);
            mOptionsContainer.setOnDispatchListener(null);
            mOptionsMask.setVisibility(View.GONE);
            // The layout listener is reattached and a pass forced 100ms later, after the options
            // wrapper has come back.
            mOptionsContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mOptionsContainer.addOnLayoutChangeListener(layoutListener);
                    mOptionsContainer.requestLayout();
                }
            }, 100);
        } else if (shouldReturnToPreview()) {
            final ShareActivity a = this;
            DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    // The negative button is "save and exit"; the positive "return to preview"
                    // leaves without saving.
                    final boolean save = which == DialogInterface.BUTTON_NEGATIVE;
                    if (save) {
                        // Checked again at click time; if it no longer holds, the screen closes
                        // with need_finish_preview=false.
                        if (!a.shouldReturnToPreview()) {
                            a.setResult(Activity.RESULT_OK, new Intent().putExtra("need_finish_preview", false));
                            a.finish();
                            return;
                        } else {
                            if (!PreferenceStore.hasSavePromptToastShown()) {
                                ToastUtil.infoInPendingActivity(null, R.string.save_prompt_toast, new Object[0]);
                                PreferenceStore.markSavePromptToastShown();
                            }
                            // Photo sets save their draft with the current video context; other
                            // projects try to cancel the pre-encode job and delete the file only
                            // when nothing was cancelled.
                            if (a.project instanceof MultiPhotoProject) {
                                MultiPhotoProject project = (MultiPhotoProject) a.project;
                                MultiplePhotosProject.saveAsync(project.draft, a.videoContext);
                            } else {
                                int preEncodeId = a.getIntent().getIntExtra("pre_encode_id", -1);
                                if (a.project != null) {
                                    PostWorkManager manager = PostWorkManager.getInstance();
                                    if (!manager.cancelEncode(preEncodeId)) {
                                        AppDirectories.deleteFile(a.project.getFilePath());
                                    }
                                }
                            }
                            // need_finish_preview=true tells the caller to close its preview as
                            // well, since the work was saved here.
                            a.setResult(Activity.RESULT_OK, new Intent().putExtra("need_finish_preview", true));
                        }
                    } else {
                        a.setResult(Activity.RESULT_OK, new Intent().putExtra("need_finish_preview", false));
                    }

                    ClientEvent.ElementPackage elementPackage = new ClientEvent.ElementPackage();
                    elementPackage.type = 1;
                    elementPackage.name = new StringBuilder("back_to_edit:").append(save ? "save" : "back").toString();
                    App.getLogManager().reportClickWithType(1, elementPackage, null);

                    if (save) {
                        StatLogger.logEvent("save_to_local_dialog_yes");
                    } else {
                        StatLogger.logEvent("save_to_local_dialog_no");
                    }
                    a.finish();
                }
            };
            Dialogs
                    .builder(this)
                    .setMessage(R.string.whether_return_to_preview_page)
                    .setPositiveButton(R.string.return_to_preview_page, clickListener)
                    .setNegativeButton(R.string.save_and_exit, clickListener)
                    .show();

        } else {
            setResult(Activity.RESULT_OK, new Intent().putExtra("need_finish_preview", false));
            finish();
        }
    }

    @Override
    protected void onPause() {
        // Location updates run only while visible; onResume starts them again.
        PluginFactory.getPlugin(MapPlugin.class).cancelUpdatingLocation();
        if (previewHandler != null) {
            previewHandler.pausePreview();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PluginFactory.getPlugin(MapPlugin.class).updateLocation();
        if (previewHandler != null) {
            previewHandler.resumePreview();
        }
        // Starts a preview that was requested while paused, then clears the request.
        if (previewHandler != null && resumePending) {
            previewHandler.startPreview();
            resumePending = false;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling with interruption makes a running TagLoadTask skip posting to this screen.
        if (tagLoadFuture != null) {
            tagLoadFuture.cancel(true);
        }
        if (thumbnailReceiver != null) {
            unregisterReceiver(this.thumbnailReceiver);
        }
        if (processTask != null) {
            // Clearing running ends the poll loop before the task is cancelled.
            processTask.running = false;
            processTask.cancel();
            processTask = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @OnClick(R.id.at_tag)
    void atFriends(View atFriendsBtn) {
        shareWithFriends(new FriendsService(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 comes from searchLocation and -1 is RESULT_OK; a result without a location
        // clears the chosen one.
        if (requestCode == 100 && resultCode == -1) {
            if (data != null && data.hasExtra("location")) {
                location = (LocationResponse.Location) data.getParcelableExtra("location");
            } else {
                location = null;
            }
            refreshLocationText();
        }
    }

    /**
     * Once an upload starts the publish button is disabled, so a second request cannot be queued.
     */
    public void onEventMainThread(UploadStartEvent event) {
        this.titleBar.findViewById(R.id.right_btn).setEnabled(false);
    }

    /**
     * City "Paris" and title "Louvre" give "Paris Louvre"; without a city only the title shows,
     * and the address is used when the title is empty.
     */
    private void refreshLocationText() {
        if (this.location == null) {
            mLocationTv.setText(R.string.share_location_title);
        } else {
            if (!TextUtils.isEmpty(this.location.city)) {
                mLocationTv.setText(this.location.city + " ");
            } else {
                mLocationTv.setText("");
            }
            if (!TextUtils.isEmpty(this.location.title)) {
                mLocationTv.append(this.location.title);
            } else {
                mLocationTv.append(this.location.address);
            }
        }
        mLocationTv.requestLayout();
    }

    @OnClick(R.id.location)
    void searchLocation() {
        if (!App.currentUser.isLoggedIn()) {
            // After login the method runs again, so the picker opens without a second tap.
            QCurrentUser.login(39, this, new LoginAction() {
                @Override
                public final void onLoginFinished() {
                    searchLocation();
                }
            });
            return;
        }
        Intent intent = new Intent(this, LocationActivity.class);
        if (this.location != null) {
            intent.putExtra("location", (android.os.Parcelable) this.location);
        }
        startActivityForResult(intent, 100);
        StatLogger.logEvent("share_search_location");
    }

    @OnClick(R.id.emotion_switcher)
    void switchEmotion(View v) {
        // The wrapper is pinned to its current height so swapping keyboard and emoji grid does not
        // resize it; collapseOptionsTask restores the weight 500ms later.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mOptionsContainerWrapper.getLayoutParams();
        params.height = mOptionsContainerWrapper.getHeight();
        params.weight = 0.0F;
        mOptionsContainerWrapper.setLayoutParams(params);

        // When the keyboard is closed or the grid already shows, the grid is hidden and the
        // keyboard opened; otherwise the keyboard is closed and the grid shown.
        if (!keyboardShown || mEmotions.getVisibility() != View.GONE) {
            // hide emotion panel and show the soft keyboard
            ThreadUtils.postDelayed(this.collapseOptionsTask, 500);
            mEmotions.setVisibility(View.GONE);
            DisplayUtils.showSoftInput(this, mEditor, false);
            keyboardShown = true;
        } else {
            // show emotion panel and hide the soft keyboard
            if (mEmotions.getAdapter() == null) {
                mEmotions.setAdapter(new EmojiHelper.EmojiAdapter());
                mEmotions.setOnItemClickListener(this);
                if (this.keyboardHeight > 0) {
                    mEmotions.getLayoutParams().height = this.keyboardHeight;
                }
            }
            ThreadUtils.postDelayed(this.collapseOptionsTask, 500);
            DisplayUtils.hideSoftInput((Activity) this);
            keyboardShown = false;
            mEmotions.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.ok)
    void onCompleteBtnClick(View v) {
        hideEmotionPanel();
        showOptionsPanel();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogDispatcher.logAction(getUrl(), "emoji", "position", String.valueOf(position));
        // Grid items are emoji strings, inserted at the caret.
        mEditor.insertText((String) parent.getItemAtPosition(position));
    }

    @Override
    public final void onSharePlatformChecked(SharePlatformGridItem item, boolean checked) {
        // Platform choice is single: every other item is unselected and its "last_share_"
        // preference set to false.
        for (SharePlatformGridItem i : this.platformItems) {
            if (item.mPlatformId != i.mPlatformId) {
                i.mSelected = false;
                this.prefs.edit().putBoolean("last_share_" + SharePlatforms.getPlatformName(i.mPlatformId), false).apply();
            }
        }
        // refresh selection state
        this.pagerAdapter.refreshPlatformStates();
        if (checked) {
            LogDispatcher.logAction(getUrl(), "platform", "platform", SharePlatforms.getPlatformName(item.mPlatformId));
        }

        if (checked) {
            StatLogger.logEvent("share_" + SharePlatforms.getPlatformName(item.mPlatformId));
            // Checking a platform while PRIVATE is set immediately unselects it again and shows a
            // warning, through clearPrivateSelection.
            clearPrivateSelection();
        } else {
            StatLogger.logEvent("share_cancel_" + SharePlatforms.getPlatformName(item.mPlatformId));
        }
        // Stores the new state under "last_share_" plus the platform name, for example
        // "last_share_x" for a platform named "x".
        this.prefs.edit().putBoolean("last_share_" + SharePlatforms.getPlatformName(item.mPlatformId), checked).apply();
    }

    final void clearPrivateSelection() {
        // a private photo is not shared to any platform, so unselect them all
        boolean privateSelected = this.visibilityController.visibility == PhotoVisibility.PRIVATE;
        // Only in PRIVATE mode; the pager is refreshed and the user warned only when at least one
        // item was selected.
        if (privateSelected && this.platformItems != null) {
            boolean anySelected = false;
            Iterator iterator = this.platformItems.iterator();
            for (; ; ) {
                if (!iterator.hasNext()) {
                    break;
                }
                SharePlatformGridItem item = (SharePlatformGridItem) iterator.next();
                if (item.mSelected) {
                    item.mSelected = false;
                    anySelected = true;
                }
            }

            if (anySelected) {
                pagerAdapter.refreshPlatformStates();
                ToastUtil.info(getString(R.string.visibility_self_alert));
            }
        }
    }

    final void hideEmotionPanel() {
        this.mEmotionSwitchBar.setVisibility(View.GONE);
        mTagHistoryDivider.setVisibility(View.GONE);
        // Restores the options wrapper's weight at once instead of waiting for the delayed task.
        this.collapseOptionsTask.run();
        if (this.mEmotions.getVisibility() == View.VISIBLE) {
            this.mEmotions.setVisibility(View.GONE);
            this.mOptionsContainer.setOnDispatchListener(null);
            this.mOptionsMask.setVisibility(View.GONE);
        }
        DisplayUtils.hideSoftInput((Activity) this);
    }

    final void showOptionsPanel() {
        // Acts only when the wrapper is hidden, which happens while the tag list shows.
        if (mOptionsContainerWrapper.getVisibility() != View.VISIBLE) {
            mOptionsContainerWrapper.setVisibility(View.VISIBLE);
            mTagHistoryList.setVisibility(View.GONE);
            mOptionsContainerWrapper.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    mOptionsContainerWrapper.requestLayout();
                }
            }, 100);
        }
    }

    /**
     * Without a login it logs in first and then calls itself again with the same service.
     */
    private void shareWithFriends(final FriendsService friends) {
        if (!App.currentUser.isLoggedIn()) {
            QCurrentUser.login(38, this, new LoginAction() {
                @Override
                public final void onLoginFinished() {
                    shareWithFriends(friends);
                }
            });
            return;
        }

        StatLogger.logEvent("share_select_friend");
        Intent intent = new Intent(this, SelectFriendsActivity.class);
        intent.putExtra("CHECKABLE", true);
        intent.putExtra("LATESTUSED", true);
        startActivityForCallback(intent, 153, new ActivityResultListener() {
            @Override
            public final void onActivityResult(int requestCode, int resultCode, Intent data) {
                // The picker returns the chosen users as JSON; they are recorded as latest used
                // and inserted as mentions, so "amy" and "bo" give " @amy @bo ".
                if (resultCode == -1 && data != null) {
                    LogDispatcher.logAction(getUrl(), "share_at");
                    String result = data.getStringExtra("RESULTDATA");
                    List<QUser> users = GsonUtil.ResponseParser.fromJson(result, new TypeToken<List<QUser>>() {
                    }.getType());
                    QUser[] addResult = new QUser[users.size()];
                    String[] namesResult = new String[users.size()];
                    friends.addLatestUsers(users.toArray(addResult));
                    for (int i = 0; i < addResult.length; i++) {
                        namesResult[i] = "@" + addResult[i].getName();
                    }
                    mEditor.insertText(" " + TextUtils.join(" ", namesResult) + " ");
                }
            }
        });
        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.scale_down);
    }

    /**
     * Sets the home type before starting the home screen so it opens on that type.
     */
    final void goHome() {
        PreferenceStore.setHomeType(6);
        HomeActivity.start(this);
    }

    final void exitFullscreen() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * Recomputes the preview size, then plays the animator backwards from 0 to 100 to shrink the
     * preview onto the cover; the end listener hides the container and stops photo-set playback.
     */
    final void hidePreview() {
        if (previewAnimator != null) {
            updatePreviewAnimation();
            previewAnimator.removeAllListeners();
            previewAnimator.addListener(new AnimatorEndListener() {
                @Override
                public final void onEnd() {
                    mPreviewContainer.setVisibility(View.GONE);
                    if (previewHandler instanceof MultiPhotoPreview) {
                        ((MultiPhotoPreview) previewHandler).dismissPreview();
                    }
                }
            });
            previewAnimator.reverse();
        }
        // Playback is released at once, without waiting for the animation.
        if (previewHandler != null) {
            previewHandler.releasePreview();
        }
    }

    /**
     * Full-screen size keeps the image's aspect ratio at screen width, for example a 1280x720
     * image on 1080x1920 gives height 1080*720/1280=607.
     */
    final void updatePreviewAnimation() {
        final int leftMargin = previewHandler.getPreviewParams().leftMargin;
        final int topMargin = previewHandler.getPreviewParams().topMargin;
        final int previewWidth = DisplayUtils.getScreenWidth((Context) this);

        int bmpWidth;
        int bmpHeight;
        // Photo sets take the screen's own aspect ratio, so they fill the screen and offsetTop is
        // 0.
        if (project instanceof MultiPhotoProject) {
            bmpWidth = DisplayUtils.getScreenWidth(App.getInstance());
            bmpHeight = DisplayUtils.getScreenHeight(App.getInstance());
        } else {
            // The drawee's current top-level drawable is preferred, falling back to the view's
            // drawable.
            if (mPostCover.getHierarchy() != null
                    && ((GenericDraweeHierarchy) mPostCover.getHierarchy()).getTopLevelDrawable() != null
                    && ((GenericDraweeHierarchy) mPostCover.getHierarchy()).getTopLevelDrawable().getCurrent() != null) {
                bmpWidth = ((GenericDraweeHierarchy) mPostCover.getHierarchy()).getTopLevelDrawable().getCurrent().getIntrinsicWidth();
                bmpHeight = ((GenericDraweeHierarchy) mPostCover.getHierarchy()).getTopLevelDrawable().getCurrent().getIntrinsicHeight();
            } else {
                bmpWidth = mPostCover.getDrawable().getIntrinsicWidth();
                bmpHeight = mPostCover.getDrawable().getIntrinsicHeight();
            }
        }

        final int previewHeight = previewWidth * bmpHeight / bmpWidth;
        // Vertical centering offset: with height 607 on a 1920 screen it is ceil(1313/2)=657, and
        // 0 when the image is as tall as the screen or taller.
        int offsetTop = previewHeight >= DisplayUtils.getScreenHeight((Context) this)
                ? 0
                : (int) Math.ceil((DisplayUtils.getScreenHeight((Context) this) - previewHeight) / 2.0F);
        final int finalOffset = offsetTop;
        // Created once: values run from 100 to 0 over 400ms with quint ease-out; 100 is the
        // cover's rectangle, 0 is full screen.
        if (previewAnimator == null) {
            previewAnimator = Glider.glide(Skill.QuintEaseOut, 400.0F,
                    ValueAnimator.ofFloat(100, 0));
            previewAnimator.setDuration(400);

            previewAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public final void onAnimationUpdate(ValueAnimator animation) {
                    float progress = ((Float) animation.getAnimatedValue()).floatValue();
                    float offsetLeft = progress * leftMargin / 100.0F;
                    // Top margin moves linearly from the cover's top at 100 to the centering
                    // offset at 0.
                    int toTop = (int) (finalOffset - (finalOffset - topMargin) * progress / 100.0F);
                    ViewGroup.MarginLayoutParams params = previewHandler.getPreviewParams();
                    params.height = (int) (previewHeight - (previewHeight - mPostCover.getHeight()) * progress / 100.0F);
                    params.width = (int) (previewWidth - (previewWidth - mPostCover.getWidth()) * progress / 100.0F);
                    params.leftMargin = (int) offsetLeft;
                    params.topMargin = toTop;
                    // The backdrop fades in as the preview grows: at progress 50, alpha is
                    // ceil(127.5)=128.
                    mPreviewContainer.getBackground().setAlpha((int) Math.ceil(255.0F * (1.0F - progress / 100.0F)));
                    previewHandler.requestPreviewLayout();
                }
            });
        }
    }

    /**
     * Gives the activity one interface over a video player, an image view or a photo-set player;
     * playback hooks do nothing by default and startPreview returns false.
     */
    public abstract static class PreviewHolder<Project extends ShareProject, Preview extends View> {
        protected Activity activity;
        protected Preview previewView;
        protected Project project;

        public PreviewHolder(Activity activity, Preview previewView, Project project) {
            this.activity = activity;
            this.previewView = previewView;
            this.project = project;
        }

        public boolean startPreview() {
            return false;
        }

        public void pausePreview() {
        }

        public void resumePreview() {
        }

        public void releasePreview() {
        }

        final void setPreviewClickListener(View.OnClickListener listener) {
            if (this.previewView != null) {
                this.previewView.setOnClickListener(listener);
            }
        }

        /**
         * Without a view a new full-size params object is returned, so changes to it have no
         * effect on any layout.
         */
        final FrameLayout.LayoutParams getPreviewParams() {
            return this.previewView != null ?
                    (FrameLayout.LayoutParams) this.previewView.getLayoutParams()
                    : new FrameLayout.LayoutParams(-1, -1);
        }

        final void requestPreviewLayout() {
            if (this.previewView != null) {
                this.previewView.requestLayout();
            }
        }

        /**
         * Shows a still image; a width and height of 0 ask for the image's full size.
         */
        abstract void setPreviewImage(Uri uri, int width, int height);

        /**
         * True when the preview plays content that fills the area, which makes the cover tap start
         * playback after growing.
         */
        abstract boolean fillsPreviewArea();
    }

    public static final class ImagePreview extends PreviewHolder<VideoProject, KwaiImageView> {
        public ImagePreview(Activity activity, KwaiImageView previewView, VideoProject project) {
            super(activity, previewView, project);
        }

        @Override
        final boolean fillsPreviewArea() {
            // Single images show no playback, so growing them never starts a preview or the wait
            // task.
            return false;
        }

        @Override
        public final void setPreviewImage(Uri bitmap, int width, int height) {
            if (this.previewView != null) {
                this.previewView.bindUri(bitmap, width, height);
            }
        }
    }

    /**
     * Plays the project's video file on a player thread that draws into the player view.
     */
    public static final class VideoPreview extends PreviewHolder<LocalProject, PhotoVideoPlayerView> {
        private VideoPlayerThread player;

        public VideoPreview(Activity activity, PhotoVideoPlayerView previewView, LocalProject project) {
            super(activity, previewView, project);
            this.player = new VideoPlayerThread(activity, this.previewView,
                    new File(((LocalProject) this.project).videoPath));
        }

        @Override
        public final void pausePreview() {
            if (this.previewView != null) {
                this.previewView.pause();
            }
        }

        @Override
        public final void resumePreview() {
            if (this.previewView != null) {
                this.previewView.resume();
            }
        }

        /**
         * Releasing drops the player so startPreview builds a new one next time.
         */
        @Override
        public final void releasePreview() {
            if (this.player != null) {
                this.player.release();
                this.player = null;
            }
        }

        @Override
        final boolean fillsPreviewArea() {
            return true;
        }

        @Override
        public final boolean startPreview() {
            // Returns false when the path looks like an image or the file is not there yet, which
            // makes the cover tap start FileWaitTask polling.
            if (!FileUtils.isImage(((LocalProject) this.project).videoPath)
                    && new File(((LocalProject) this.project).videoPath).exists()) {
                // Rebuilt when released, and started only when its thread is not already alive.
                if (this.player == null || this.player.released.get()) {
                    this.player = new VideoPlayerThread(this.activity,
                            this.previewView,
                            new File(((LocalProject) this.project).videoPath));
                }
                if (!this.player.isAlive()) {
                    this.player.start();
                }
                return true;
            } else {
                return false;
            }
        }

        @Override
        public final void setPreviewImage(Uri bitmap, int width, int height) {
            if (this.previewView != null) {
                // Binds the still image to the player's poster view, which stands in for the video
                // until it plays.
                this.previewView.posterView.bindUri(bitmap, width, height);
            }
        }
    }

    /**
     * Plays the photo set with its own player; the player is prepared in the constructor.
     */
    public static final class MultiPhotoPreview extends PreviewHolder<MultiPhotoProject, BasePhotoPlayer> {
        public MultiPhotoPreview(Activity activity, BasePhotoPlayer previewView, MultiPhotoProject project) {
            super(activity, previewView, project);
            this.previewView.setPhotoBackgroundColor(R.color.background_black);
            this.previewView.setProject(((MultiPhotoProject) this.project).typeProject);
            this.previewView.prepare();
        }

        @Override
        final boolean fillsPreviewArea() {
            return true;
        }

        @Override
        final void setPreviewImage(Uri bitmap, int width, int height) {
            // The uri is ignored; only the player's size is set, for example 105x150dp when the
            // cover is bound.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.previewView.getLayoutParams();
            params.width = width;
            params.height = height;
            this.previewView.requestLayout();
        }

        @Override
        public final boolean startPreview() {
            this.previewView.play();
            return true;
        }

        @Override
        public final void pausePreview() {
            super.pausePreview();
            this.previewView.pause();
        }

        @Override
        public final void releasePreview() {
            super.releasePreview();
            this.previewView.reset();
        }

        public final void dismissPreview() {
            this.previewView.stopPlayback();
        }
    }

    /**
     * Reads tag history off the UI thread and fills the suggestion list; the activity is held
     * weakly, so a closed screen lets the task stop early.
     */
    static final class TagLoadTask implements Runnable {
        String query;
        WeakReference<ShareActivity> activityRef;

        public TagLoadTask(final ShareActivity activity) {
            this.activityRef = new WeakReference<ShareActivity>(activity);
        }

        public TagLoadTask(final ShareActivity activity, String query) {
            this.query = query;
            this.activityRef = new WeakReference<ShareActivity>(activity);
        }

        @Override
        public final void run() {
            Thread curThread = Thread.currentThread();
            // A task cancelled before starting does nothing.
            if (curThread.isInterrupted()) {
                return;
            }

            final ShareActivity activity = this.activityRef.get();
            if (activity == null) {
                return;
            }
            if (activity.tagCache == null) {
                activity.tagCache = new HistoryDb(
                        App.getInstance().getCacheDir().getAbsolutePath(),
                        "tag",
                        "tag_history");
            }
            final List<TagItem> items = new ArrayList<TagItem>();
            for (HistoryDb.Record tagHistory : activity.tagCache.query(
                    Integer.parseInt(App.currentUser.getId()),
                    TextUtils.isEmpty(query) ? "" : " value  like '%" + this.query.replace("'", "''") + "%'")) {
                TagItem tagItem = new TagItem();
                tagItem.name = tagHistory.value;
                items.add(tagItem);
            }

            // Results from an interrupted task, superseded by a newer query, are never posted.
            if (!curThread.isInterrupted()) {
                activity.mTagHistoryList.post(new Runnable() {
                    @Override
                    public void run() {
                        if (activity.mTagHistoryList == null
                                || activity.tagAdapter == null
                                || activity.mEditor == null) {
                            return;
                        }
                        activity.tagAdapter.clear();
                        activity.tagAdapter.addAll(items);
                        // No matches show the options panel again; otherwise the list opens only
                        // when the caret is at the end, the list is hidden and a query was given.
                        if (activity.tagAdapter.getCount() == 0) {
                            activity.showOptionsPanel();
                        } else if (activity.mEditor.getSelectionStart() == activity.mEditor.length()
                                && activity.mTagHistoryList.getVisibility() == View.GONE
                                && query != null) {
                            String text = StringUtils.getText(activity.mEditor).toString();
                            // Text "hi #ca" with query "ca" opens the list; an empty query needs
                            // the text to end in '#'.
                            if (text.endsWith(query) || (TextUtils.isEmpty(query) && text.endsWith("#"))) {
                                if (activity.tagAdapter.getCount() != 0
                                        && activity.mTagHistoryList.getVisibility() != View.VISIBLE) {
                                    activity.mOptionsContainerWrapper.setVisibility(View.GONE);
                                    activity.mTagHistoryList.setVisibility(View.VISIBLE);
                                    activity.mTagHistoryList.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            activity.mTagHistoryList.requestLayout();
                                        }
                                    }, 100);
                                }
                            }
                        }
                        activity.tagAdapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    /**
     * Splits platform items into pager pages of 12 and keeps one indicator dot per page.
     */
    final class PlatformPagerAdapter extends SafePagerAdapter {
        private final List<PublishSharePlatformGridFragment> fragments;

        public PlatformPagerAdapter(FragmentManager fm, List<SharePlatformGridItem> items) {
            super(fm);
            this.fragments = new ArrayList();
            mPageIndicatorLayout.removeAllViews();
            mPageIndicatorLayout.setVisibility(View.GONE);

            if (items.isEmpty()) {
                mSyncSharePromptView.setVisibility(View.GONE);
            } else {
                // 30 items give pages of 12, 12 and 6; the sublists read from the given list.
                for (int i = 0; i < items.size(); i += 12) {
                    PublishSharePlatformGridFragment fragment = new PublishSharePlatformGridFragment();
                    List<SharePlatformGridItem> pageItems = items.subList(i,
                            (i + 12) > items.size() ? items.size() : (i + 12));
                    fragment.adapter.clear();
                    fragment.adapter.addAll(pageItems);
                    if (fragment.recyclerView != null) {
                        fragment.adapter.notifyDataSetChanged();
                    }
                    fragment.shareListener = ShareActivity.this;
                    this.fragments.add(fragment);
                    // Dots are added only when there are more than 12 items, so a single page
                    // never shows an indicator.
                    if (items.size() > 12) {
                        mPageIndicatorLayout.addView(DisplayUtils.inflate(mPageIndicatorLayout, R.layout.layout_page_indicator));
                    }
                }
                if (mPageIndicatorLayout.getChildCount() > 0) {
                    mPageIndicatorLayout.getChildAt(0).setBackgroundResource(R.drawable.background_page_status_selected);
                    // The first dot starts selected, and the indicator shows only with more than
                    // one page.
                    mPageIndicatorLayout.setVisibility(this.fragments.size() <= 1 ? View.GONE : View.VISIBLE);
                }
            }
        }

        @Override
        public final Fragment getItem(int i) {
            return this.fragments.get(i);
        }

        @Override
        public final int getCount() {
            return this.fragments.size();
        }

        @Override
        public final void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // Highlights the dot of the page now shown.
            for (int i = 0; i < mPageIndicatorLayout.getChildCount(); i++) {
                mPageIndicatorLayout.getChildAt(i).setBackgroundResource(i == position
                        ? R.drawable.background_page_status_selected
                        : R.drawable.background_page_status_normal);
            }
        }

        /**
         * Redraws every page after a selection change made outside the page adapters.
         */
        public final void refreshPlatformStates() {
            for (PublishSharePlatformGridFragment fragment : this.fragments) {
                if (fragment.adapter != null) {
                    fragment.adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Shows a progress dialog while polling for the project's file in the background, then starts
     * the preview once the file is there.
     */
    final class FileWaitTask extends Dialogs.ProgressTask {
        /**
         * Cleared by the dismiss listener, by onDestroy and after completion; the poll loop reads
         * it on the background thread, so it is volatile.
         */
        volatile boolean running;

        FileWaitTask() {
            super(ShareActivity.this);
            setProgress(0, 100);
            setTitle(R.string.processing_and_wait);
            this.running = true;
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            return waitForFile();
        }

        @Override
        protected final void onPostExecute(Object o) {
            Boolean result = (Boolean) o;
            super.onPostExecute(result);
            this.running = false;
            // Only a found file starts the preview; a stopped poll does nothing.
            if (result) {
                startPreviewIfResumed();
            }
        }

        private Boolean waitForFile() {
            while (this.running) {
                // Polls every 100ms while there is no project, the path looks like an image, or
                // the file does not exist yet; an interrupted sleep is printed and polling
                // continues.
                if (project == null
                        || FileUtils.isImage(project.getFilePath())
                        || !new File(project.getFilePath()).exists()) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Marked here so that dismissing the dialog afterwards does not shrink the
                    // preview.
                    ShareActivity.this.previewCompleted = true;
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Adds caption tags to the current user's history, skipping any already stored; it is
     * submitted to the background executor from the publish handler.
     */
    private final class SaveTagsTask extends UiRunnable {
        private List<String> tags;

        public SaveTagsTask(List tags) {
            this.tags = tags;
        }

        @Override
        protected final void doRun() {
            // Nothing is saved when the history store has not been created yet or no tags were
            // found.
            if (tagCache != null && !tags.isEmpty()) {
                for (String tag : this.tags) {
                    if (!tagCache.contains(Integer.parseInt(App.currentUser.getId()), tag)) {
                        tagCache.insert(Integer.parseInt(App.currentUser.getId()), tag);
                    }
                }
            }
        }
    }
}
