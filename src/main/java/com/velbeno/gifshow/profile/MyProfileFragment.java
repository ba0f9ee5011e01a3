/*
 * Shows the signed-in user's own profile: a header with counts, avatar, background and a settings
 * or appeal button, above three photo tabs (public, private, liked), each with its own page loader
 * and adapter. onCreateView builds the three loaders and attaches a ProfileLoadCallback to each;
 * the callback copies loaded items into the matching adapter and redraws the list only when that
 * adapter is the one on screen. switchTab swaps mPageList and the current adapter, and loads a tab
 * the first time it is shown. Photo deletion, privacy, like and upload events edit the adapters
 * and the user's counters directly instead of reloading, then redraw the tab labels. A non-empty
 * actionButtonText from the profile response puts the header and empty view into a restricted mode
 * driven by mSettingsClickListener.
 */
package com.velbeno.gifshow.profile;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.app.preference.PreferenceStore;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.kuaishou.client.log.event.packages.nano.ClientEvent;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.activity.AvatarActivity;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.activity.SearchActivity;
import com.velbeno.gifshow.activity.UserInfoEditActivity;
import com.velbeno.gifshow.activity.record.CameraActivity;
import com.velbeno.gifshow.activity.record.MediaSelectorActivity;
import com.velbeno.gifshow.design.button.ButtonDrawables;
import com.velbeno.gifshow.entity.CDNUrl;
import com.velbeno.gifshow.entity.QCurrentUser;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.entity.UserInfo;
import com.velbeno.gifshow.entity.UserProfile;
import com.velbeno.gifshow.events.PhotoActionEvent;
import com.velbeno.gifshow.events.UserInfoChangedEvent;
import com.velbeno.gifshow.image.KwaiImageView;
import com.velbeno.gifshow.image.tools.HeadImageSize;
import com.velbeno.gifshow.interact.LikeController.LikeEvent;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.log.LogReporter;
import com.velbeno.gifshow.log.StatLogger;
import com.velbeno.gifshow.notify.NotifyManager;
import com.velbeno.gifshow.notify.NotifyType;
import com.velbeno.gifshow.postwork.PostWorkConverter;
import com.velbeno.gifshow.postwork.PostWorkInfo;
import com.velbeno.gifshow.postwork.PostWorkManager;
import com.velbeno.gifshow.profile.feed.ProfileFeedPage;
import com.velbeno.gifshow.profile.feed.ProfileFirstPageFeed;
import com.velbeno.gifshow.retrofit.GsonUtil;
import com.velbeno.gifshow.users.UserListActivity;
import com.velbeno.gifshow.util.AlertListDialog;
import com.velbeno.gifshow.util.Dialogs;
import com.velbeno.gifshow.util.ErrorHandler;
import com.velbeno.gifshow.util.MemoryStorageUtil;
import com.velbeno.gifshow.util.ToastUtil;
import com.velbeno.gifshow.webview.WebViewActivity;
import com.velbeno.gifshow.webview.WebViewUrls;
import com.velbeno.gifshow.widget.LoadingHelper;
import com.velbeno.gifshow.widget.PopupHelper;
import com.velbeno.page.list.PageListener;
import com.velbeno.retrofit.PageList;
import com.velbeno.retrofit.model.ApiResponse;
import com.velbeno.retrofit.multipart.MultipartUtils;
import com.velbeno.utility.AsyncTask;
import com.velbeno.utility.DisplayUtils;
import com.velbeno.utility.StringUtils;
import com.velbeno.utility.utils.DeviceInfo;

import java.io.File;
import java.util.List;

import thirdplatform.camera.ImageCropActivity;

public final class MyProfileFragment extends ProfileFragment implements PostWorkManager.PostWorkListener {
    int bannedStatus;
    ProfileFeedPage mPrivatePhotoLoader;
    /**
     * Holds the string resource id of the background source picked last, camera or gallery, set
     * just after that request is started.
     */
    int lastBackgroundSource;
    /**
     * Banned message from the profile response; getEmptyPrompt shows it for a blocked user and
     * falls back to the default banned string when it is empty.
     */
    private String bannedText;
    /**
     * When non-empty, the fragment runs in restricted mode: bindHeader hides the tab switcher,
     * introduction and grid toggle, an avatar tap opens the ID dialog, and the settings button
     * opens the appeal page.
     */
    String actionButtonText;
    /**
     * Tab index: 0 public, 1 private, 2 liked, the same numbering as ProfileLoadCallback.tabIndex;
     * onResume stores it plus one, and switchTab logs it plus one.
     */
    private int mCurrentTab = 0;
    ProfileFeedPage mPublicPhotoLoader;
    /**
     * Shared by the header settings button and the empty-view button. With no action text it opens
     * profile editing; with action text it opens the appeal web page unless actionButtonDisabled
     * is set, in which case a tap does nothing.
     */
    private View.OnClickListener mSettingsClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            if (TextUtils.isEmpty(MyProfileFragment.this.actionButtonText)) {
                MyProfileFragment.this.openEditProfile(false);
                StatLogger.logEvent("my_profile_edit_user_info");
                ProfileLogger.logProfileClick("profile_edit", MyProfileFragment.this.mUser.getId(), 0, 822);
            } else if (!MyProfileFragment.this.actionButtonDisabled) {
                // The appeal page is built from mVerifiedUrl through WebViewUrls.buildUrl and
                // tagged with the appeal page URI for logging.
                WebViewActivity.WebViewIntentBuilder builder = new WebViewActivity.WebViewIntentBuilder(MyProfileFragment.this.getActivity(), WebViewUrls.buildUrl(MyProfileFragment.this.mVerifiedUrl));
                builder.pageUri = "ks://account_appeal";
                MyProfileFragment.this.startActivity(builder.build());
                // Raises the user-info-changed flag so onResume reloads the profile once the user
                // comes back from the appeal page.
                MemoryStorageUtil.put(MemoryStorageUtil.Key.EUserInfoChanged, Integer.valueOf(1));
                StatLogger.logEvent("my_profile_account_appeal");
            }
        }
    };
    LoadingHelper mProgressHelper = new LoadingHelper();
    /**
     * Copied from the profile response; blocks the appeal action in mSettingsClickListener and
     * disables the empty-view button.
     */
    boolean actionButtonDisabled;
    /**
     * The three adapters belong to the fragment and survive view recreation, while onCreateView
     * rebuilds the loaders and re-attaches them to these same adapters.
     */
    ProfilePhotoAdapter mPublicAdapter = new ProfilePhotoAdapter(this);
    ProfilePhotoAdapter mLikedAdapter = new ProfilePhotoAdapter(this);
    ProfilePhotoAdapter mPrivateAdapter = new ProfilePhotoAdapter(this);
    ProfileFirstPageFeed mLikedPhotoLoader;
    /**
     * Empty-view action on the liked tab: opens search and reports the click for the guide button.
     */
    private View.OnClickListener mEmptyLikeClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            SearchActivity.start(MyProfileFragment.this.getActivity());
            ClientEvent.ElementPackage elementPackage = new ClientEvent.ElementPackage();
            elementPackage.type = 1;
            elementPackage.name = "my_profile_empty_like_works_guide_button";
            LogReporter.reportElementEvent(view, elementPackage).reportClick(view, 1);
        }
    };
    /**
     * Camera output file for the background picture. A new camera pick deletes the old file and
     * makes a new one, onDestroyView deletes it, and onActivityResult checks that it exists before
     * cropping.
     */
    File captureFile;
    /**
     * Empty-view action on the public tab: opens the camera with a slide-up transition and reports
     * the click.
     */
    private View.OnClickListener mEmptyWorksClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            Activity activity = MyProfileFragment.this.getActivity();
            CameraActivity.start(activity, 0, System.currentTimeMillis(), 23);
            activity.overridePendingTransition(com.velbeno.gifshow.AppResources.AnimRes.slide_in_from_bottom, com.velbeno.gifshow.AppResources.AnimRes.scale_down);
            ClientEvent.ElementPackage elementPackage = new ClientEvent.ElementPackage();
            elementPackage.type = 1;
            elementPackage.name = "my_profile_empty_works_guide_button";
            LogReporter.reportElementEvent(view, elementPackage).reportClick(view, 1);
        }
    };
    /**
     * Makes sure the background loads only once per view. onCreateView resets it; bindHeader or
     * mGlobalLayoutListener sets it after loading.
     */
    boolean layoutDone = false;
    /**
     * Global layout callbacks fire on every layout pass, so this waits for the first pass where
     * the background view has a nonzero width, loads once, and then relies on layoutDone.
     * onDestroyView removes it.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public final void onGlobalLayout() {
            if (MyProfileFragment.this.mBackgroundView.getWidth() != 0 && !MyProfileFragment.this.layoutDone) {
                MyProfileFragment.this.loadBackground();
                MyProfileFragment.this.layoutDone = true;
            }
        }
    };

    /**
     * Links one loader to one adapter. tabIndex picks the loader to read from (0 public, 1
     * private, anything else liked), so it must match the loader the callback is registered on.
     */
    private final class ProfileLoadCallback implements PageListener {
        private ProfilePhotoAdapter adapter;
        private int tabIndex = 0;

        ProfileLoadCallback(ProfilePhotoAdapter profilePhotoAdapter, int tabIndex) {
            this.adapter = profilePhotoAdapter;
            this.tabIndex = tabIndex;
        }

        @Override
        public final void onPageLoading(boolean firstPage, boolean fromCache) {
        }

        @Override
        public final void onPageLoaded(boolean firstPage, boolean fromCache) {
            // The adapter is cleared and refilled from the loader's full item list each time.
            // Example: after page one the loader holds 10 items; when page two arrives it holds
            // 20, and the adapter is rebuilt with all 20 rather than appended to.
            this.adapter.clear();
            PageList pageList;
            if (this.tabIndex == 0) {
                pageList = MyProfileFragment.this.mPublicPhotoLoader;
            } else if (this.tabIndex == 1) {
                pageList = MyProfileFragment.this.mPrivatePhotoLoader;
            } else {
                pageList = MyProfileFragment.this.mLikedPhotoLoader;
            }
            this.adapter.addAll(pageList.getItems());
            this.adapter.notifyDataSetChanged();
            // Only the visible tab redraws the list; a background tab just updates its adapter
            // data.
            if (MyProfileFragment.this.mCurrentAdapter == this.adapter) {
                MyProfileFragment.this.refreshList();
            }
            // both branches do the same work
            if ((this.tabIndex != 0 && this.tabIndex != 1) || !((ProfileFeedPage) pageList).firstItemPinned) {
                MyProfileFragment.this.mUser.getPhotoCount();
                MyProfileFragment.this.onPageLoaded();
            } else {
                MyProfileFragment.this.mUser.getPhotoCount();
                MyProfileFragment.this.onPageLoaded();
            }
        }

        @Override
        public final void onPageError(boolean firstPage, Throwable error) {
            // getActivity is null once the fragment is detached, so errors are then dropped. A
            // null error skips reporting but still redraws the visible list.
            FragmentActivity activity = MyProfileFragment.this.getActivity();
            if (activity != null) {
                if (error != null) {
                    ErrorHandler.handleError(activity, error);
                }
                if (MyProfileFragment.this.mCurrentAdapter == this.adapter) {
                    MyProfileFragment.this.refreshList();
                }
            }
        }
    }

    public static MyProfileFragment newInstance() {
        return new MyProfileFragment();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // Assigned before super.onCreate so the field already holds the signed-in user when the
        // superclass's onCreate runs.
        this.mUser = MainApplication.currentUser;
        super.onCreate(bundle);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // A new view needs its background loaded again, so the once-only guard is cleared.
        this.layoutDone = false;
        // Public and private loaders differ only by the boolean flag; the liked loader needs just
        // the page URL. Each loader gets a callback paired with its adapter and matching tab
        // index.
        this.mPublicPhotoLoader = new ProfileFeedPage(this.mUser.getId(), false, getPageUrl());
        this.mPrivatePhotoLoader = new ProfileFeedPage(this.mUser.getId(), true, getPageUrl());
        this.mLikedPhotoLoader = new ProfileFirstPageFeed(getPageUrl());
        this.mPublicPhotoLoader.addListener(new ProfileLoadCallback(this.mPublicAdapter, 0));
        this.mLikedPhotoLoader.addListener(new ProfileLoadCallback(this.mLikedAdapter, 2));
        this.mPrivatePhotoLoader.addListener(new ProfileLoadCallback(this.mPrivateAdapter, 1));
        // The public loader is the initial page list, matching the default public tab.
        this.mPageList = this.mPublicPhotoLoader;
        // Registers for upload status updates; onDestroyView unregisters.
        MainApplication.getPostWorkManager().addListener(this);
        return super.onCreateView(layoutInflater, viewGroup, bundle);
    }

    @Override
    @TargetApi(16)
    public final void onDestroyView() {
        // API 16 and up uses removeOnGlobalLayoutListener; older devices only have the deprecated
        // removeGlobalOnLayoutListener name.
        if (this.mBackgroundView.getViewTreeObserver() != null) {
            if (DeviceInfo.isSdkAtLeast(16)) {
                this.mBackgroundView.getViewTreeObserver().removeOnGlobalLayoutListener(this.mGlobalLayoutListener);
            } else {
                this.mBackgroundView.getViewTreeObserver().removeGlobalOnLayoutListener(this.mGlobalLayoutListener);
            }
        }
        MainApplication.getPostWorkManager().removeListener(this);
        // Removes any leftover camera capture file along with the view.
        if (this.captureFile != null) {
            this.captureFile.delete();
        }
        super.onDestroyView();
    }

    @Override
    protected final void initHeader() {
        super.initHeader();
        // The header's own share button is hidden (visibility 8 is GONE). The title bar's right
        // button forwards clicks to it and copies its enabled state, so the share logic stays on
        // the hidden button; setRightButtonEnabled keeps both in step later.
        final View shareButton = this.mTitleBar.findViewById(AppResources.Id.share_profile_btn);
        shareButton.setVisibility(8);
        this.mTitleBar.setRightButtonRes(AppResources.Drawable2.nav_btn_share_black);
        this.mTitleBar.rightClickListener = new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                shareButton.performClick();
            }
        };
        this.mTitleBar.getRightButton().setEnabled(shareButton.isEnabled());
        // Tapping the introduction text opens profile editing with the introduction field focused.
        this.mHeaderView.findViewById(AppResources.Id.user_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                MyProfileFragment.this.openEditProfile(true);
                ProfileLogger.logProfileClick("profile_add", MyProfileFragment.this.mUser.getId(), 0, 823);
                StatLogger.logEvent("my_profile_edit_introduction");
            }
        });
        this.mHeaderView.findViewById(AppResources.Id.profile_settings_button).setOnClickListener(this.mSettingsClickListener);
        this.mHeaderView.findViewById(AppResources.Id.followers).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Intent intent = new Intent(MyProfileFragment.this.getActivity(), UserListActivity.class);
                intent.setData(Uri.parse("ks://users/follower/" + MyProfileFragment.this.mUser.getId()));
                MyProfileFragment.this.startActivity(intent);
                MyProfileFragment.this.getActivity().overridePendingTransition(AppResources.AnimRes.slide_in_from_right, AppResources.AnimRes.fade_out);
                LogDispatcher.logClick(MyProfileFragment.this.getPageUrl(), "follower");
                ProfileLogger.logProfileClick("profile_follower", MyProfileFragment.this.mUser.getId(), 0, 820);
            }
        });
        this.mHeaderView.findViewById(AppResources.Id.following).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Intent intent = new Intent(MyProfileFragment.this.getActivity(), UserListActivity.class);
                intent.setData(Uri.parse("ks://users/following/" + MyProfileFragment.this.mUser.getId()));
                MyProfileFragment.this.startActivity(intent);
                MyProfileFragment.this.getActivity().overridePendingTransition(AppResources.AnimRes.slide_in_from_right, AppResources.AnimRes.fade_out);
                LogDispatcher.logClick(MyProfileFragment.this.getPageUrl(), "following");
                ProfileLogger.logProfileClick("profile_following", MyProfileFragment.this.mUser.getId(), 0, 821);
            }
        });
        // Ignored for blocked users. The list dialog reports the chosen string resource id in
        // which, and the branches below compare against those ids.
        this.mHeaderView.findViewById(AppResources.Id.background).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (!MyProfileFragment.this.mUser.isBlocked) {
                    final MyProfileFragment myProfileFragment = MyProfileFragment.this;
                    FragmentActivity activity = myProfileFragment.getActivity();
                    if (activity != null) {
                        Dialogs.createListDialog(new int[]{AppResources.StringRes.from_camera, AppResources.StringRes.from_gallery}, activity, new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialogInterface, int which) {
                                // The fragment may have detached while the dialog was open, so
                                // nothing runs without an activity.
                                if (myProfileFragment.getActivity() != null) {
                                    if (which == AppResources.StringRes.from_camera) {
                                        if (myProfileFragment.captureFile != null) {
                                            myProfileFragment.captureFile.delete();
                                        }
                                        // A timestamped file in the app files directory; the
                                        // camera writes the full picture there through the output
                                        // extra.
                                        myProfileFragment.captureFile = new File(MainApplication.filesDir, System.currentTimeMillis() + "background" + ".jpg");
                                        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                                        intent.putExtra("output", Uri.fromFile(myProfileFragment.captureFile));
                                        // Request codes 768 (camera), 769 (gallery) and 770 (crop)
                                        // are routed in onActivityResult.
                                        myProfileFragment.startActivityForResult(intent, 768);
                                        myProfileFragment.lastBackgroundSource = AppResources.StringRes.from_camera;
                                    } else if (which == AppResources.StringRes.from_gallery) {
                                        // Gallery picking goes through MediaSelectorActivity in
                                        // mode 1, with the select-background title.
                                        Intent intent = new Intent(myProfileFragment.getActivity(), MediaSelectorActivity.class);
                                        intent.putExtra("MODE", 1);
                                        intent.putExtra("TITLE", myProfileFragment.getResources().getString(AppResources.StringRes.select_background));
                                        myProfileFragment.startActivityForResult(intent, 769);
                                        myProfileFragment.lastBackgroundSource = AppResources.StringRes.from_gallery;
                                    } else if (which == AppResources.StringRes.use_default) {
                                        // A null file makes uploadBackground delete the server
                                        // background and then reload the stored background.
                                        myProfileFragment.uploadBackground(null);
                                    }
                                }
                            }
                        });
                    }
                }
            }
        });
        // Tapping anywhere on the wrapper flips the grid toggle; bindHeader installs the same
        // handler again on each bind.
        this.mHeaderView.findViewById(AppResources.Id.switch_mode_wrapper).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ToggleButton toggleButton = (ToggleButton) MyProfileFragment.this.mHeaderView.findViewById(AppResources.Id.switch_mode_btn);
                toggleButton.setChecked(!toggleButton.isChecked());
            }
        });
        // On the user's own profile the liked and private tabs and the settings button are shown
        // (visibility 0 is VISIBLE), and the follow button is hidden.
        this.mHeaderView.findViewById(AppResources.Id.liked_button).setVisibility(0);
        this.mHeaderView.findViewById(AppResources.Id.private_button).setVisibility(0);
        this.mHeaderView.findViewById(AppResources.Id.profile_settings_button).setVisibility(0);
        this.mHeaderView.findViewById(AppResources.Id.follow_button).setVisibility(8);
        ((RadioGroup) this.mHeaderView.findViewById(AppResources.Id.profile_switcher)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                MyProfileFragment.this.switchTab(checkedId);
            }
        });
        // In normal mode an avatar tap opens the avatar viewer; in restricted mode it opens the ID
        // copy dialog. A long press always opens the ID dialog.
        this.mHeaderView.findViewById(AppResources.Id.avatar).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (TextUtils.isEmpty(MyProfileFragment.this.actionButtonText)) {
                    AvatarActivity.start((GifshowActivity) MyProfileFragment.this.getActivity(), MyProfileFragment.this.mUser, MyProfileFragment.this.mAvatarInfo);
                } else {
                    MyProfileFragment.this.showUserIdDialog();
                }
                StatLogger.logEvent("profile_avatar");
            }
        });
        this.mHeaderView.findViewById(AppResources.Id.avatar).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public final boolean onLongClick(View view) {
                MyProfileFragment.this.showUserIdDialog();
                return true;
            }
        });
        // After each header layout, stretches the empty view to fill the space under the header.
        // Example: list 1600 px, header 900 px, space 700; an empty view shorter than 700 grows to
        // 700. A space of 2000 px or more is ignored.
        this.mHeaderView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int height = MyProfileFragment.this.mListView.getHeight() - MyProfileFragment.this.mHeaderView.getHeight();
                if (height > MyProfileFragment.this.mEmptyView.getHeight() && height < 2000) {
                    ViewGroup.LayoutParams layoutParams = MyProfileFragment.this.mEmptyView.getLayoutParams();
                    layoutParams.height = height;
                    MyProfileFragment.this.mEmptyView.setLayoutParams(layoutParams);
                    MyProfileFragment.this.mEmptyView.setPadding(0, 0, 0, 10);
                }
            }
        });
        // The story alert appears once: only if it has not been shown, a deadline is set (above
        // zero), and that deadline has passed. ${0} is replaced with the snapshot hour, and OK
        // opens the private tab. It is marked as shown right after display, whether or not OK is
        // tapped.
        if (!PreferenceStore.hasShownStoryProfileAlert() && PreferenceStore.getFirstStoryPostDeadline() > 0 && PreferenceStore.getFirstStoryPostDeadline() < System.currentTimeMillis()) {
            Dialogs.builder((GifshowActivity) getActivity()).setMessage(getActivity().getString(AppResources.StringRes.story_to_privacy_alert_text).replace("${0}", String.valueOf(PreferenceStore.getSnapShowHour()))).setPositiveButton(AppResources.StringRes.ok, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialogInterface, int which) {
                    MyProfileFragment.this.mHeaderView.findViewById(AppResources.Id.private_button).performClick();
                }
            }).show();
            PreferenceStore.markStoryProfileAlertShown();
        }
        // Consumes every touch on the title. Only ACTION_UP (1) is forwarded as a click on the
        // title bar.
        this.mTitleBar.findViewById(AppResources.Id.title).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == 1) {
                    MyProfileFragment.this.mTitleBar.performClick();
                }
                return true;
            }
        });
    }

    /**
     * Resets list state, then for the checked id sets mCurrentTab, mPageList and the adapter. An
     * empty loader shows loading and refreshes from the server; otherwise the list redraws from
     * loaded items. An unknown id only resets the list and redraws the labels. Logging sends grid
     * mode as 1 or 2 and the tab as mCurrentTab plus one.
     */
    private void switchTab(int checkedId) {
        resetListState();
        if (checkedId == AppResources.Id.portfolio_button) {
            this.mCurrentTab = 0;
            this.mPageList = this.mPublicPhotoLoader;
            setAdapter(this.mPublicAdapter);
            if (this.mPublicPhotoLoader.isItemsEmpty()) {
                showLoading();
                this.mPublicPhotoLoader.refresh();
            } else {
                refreshList();
            }
            ProfileLogger.logProfileElement("profile_tab_public", 1, this.mUser.getId(), 0, this.mCurrentAdapter.gridMode ? 1 : 2, this.mCurrentTab + 1, 803);
            LogDispatcher.logClickWithParams("ks://self", "tab", "tab", "photo");
        } else if (checkedId == AppResources.Id.liked_button) {
            this.mCurrentTab = 2;
            this.mPageList = this.mLikedPhotoLoader;
            setAdapter(this.mLikedAdapter);
            if (this.mLikedPhotoLoader.isItemsEmpty()) {
                showLoading();
                this.mLikedPhotoLoader.refresh();
            } else {
                refreshList();
            }
            ProfileLogger.logProfileElement("profile_tab_like", 1, this.mUser.getId(), 0, this.mCurrentAdapter.gridMode ? 1 : 2, this.mCurrentTab + 1, 803);
            LogDispatcher.logClickWithParams("ks://self", "tab", "tab", "liked");
        } else if (checkedId == AppResources.Id.private_button) {
            this.mCurrentTab = 1;
            this.mPageList = this.mPrivatePhotoLoader;
            setAdapter(this.mPrivateAdapter);
            if (this.mPrivatePhotoLoader.isItemsEmpty()) {
                showLoading();
                this.mPrivatePhotoLoader.refresh();
            } else {
                refreshList();
            }
            ProfileLogger.logProfileElement("profile_tab_private", 1, this.mUser.getId(), 0, this.mCurrentAdapter.gridMode ? 1 : 2, this.mCurrentTab + 1, 803);
            LogDispatcher.logClickWithParams("ks://self", "tab", "tab", "private");
        }
        // Tab labels are recoloured because the highlight colour depends on mCurrentTab.
        refreshTabCounts();
    }

    @Override
    protected final void setRightButtonEnabled(boolean enabled) {
        super.setRightButtonEnabled(enabled);
        this.mTitleBar.getRightButton().setEnabled(enabled);
    }

    /**
     * Opens profile editing with the current avatar info, plus a flag for whether the introduction
     * field gets focus.
     */
    public final void openEditProfile(boolean focusIntroduction) {
        Intent intent = new Intent(getActivity(), UserInfoEditActivity.class);
        intent.putExtra("avatarUserInfo", this.mAvatarInfo);
        intent.putExtra("introduction_focus", focusIntroduction);
        startActivity(intent);
    }

    @Override
    protected final void initBackButton() {
        super.initBackButton();
        // Back arrow icon and the user's name as the title bar title.
        this.mTitleBar.configure(AppResources.Drawable2.nav_btn_back_black, -1, this.mUser.getName());
    }

    @Override
    public final void refreshAdapters() {
        ProfilePhotoAdapter[] profilePhotoAdapterArr = new ProfilePhotoAdapter[]{this.mPublicAdapter, this.mLikedAdapter, this.mPrivateAdapter};
        super.refreshAdapters();
        for (ProfilePhotoAdapter profilePhotoAdapter : profilePhotoAdapterArr) {
            if (profilePhotoAdapter != this.mCurrentAdapter) {
                if (this.mCurrentAdapter.gridMode) {
                    profilePhotoAdapter.enableGridMode();
                } else {
                    profilePhotoAdapter.disableGridMode();
                }
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // A positive user-info-changed counter reloads the profile. The key is removed afterwards
        // so the reload happens once. The stored tab id runs 1 to 3.
        if (MemoryStorageUtil.get(MemoryStorageUtil.Key.EUserInfoChanged, Integer.valueOf(0)).intValue() > 0) {
            refreshProfile();
        }
        MemoryStorageUtil.remove(MemoryStorageUtil.Key.EUserInfoChanged);
        PreferenceStore.setProfileUserId(this.mUser.getId());
        PreferenceStore.setProfileTabId(this.mCurrentTab + 1);
    }

    /**
     * Any user-info-changed event reloads the profile from the server.
     */
    public final void onEventMainThread(UserInfoChangedEvent userInfoChangedEvent) {
        refreshProfile();
    }

    @Override
    protected final void bindProfile(UserProfile userProfile) {
        String backgroundUrls;
        String name = userProfile.mProfile.mName;
        String id = userProfile.mProfile.mId;
        String avatar = userProfile.mProfile.mHeadUrl;
        String avatars = userProfile.mProfile.mHeadUrls.isEmpty() ? "" : GsonUtil.ResponseParser.toJson(userProfile.mProfile.mHeadUrls);
        String backgroundUrl = userProfile.mProfile.mBackgroundUrl;
        if (userProfile.mProfile.mBackgroundUrls.isEmpty()) {
            backgroundUrls = "";
        } else {
            backgroundUrls = GsonUtil.ResponseParser.toJson(userProfile.mProfile.mBackgroundUrls);
        }
        boolean privacyUser = userProfile.mUserSettingOption.isPrivacyUser;
        boolean locationHidden = userProfile.mUserSettingOption.isLocationHidden;
        if (!(name == null || id == null)) {
            if (avatar != null || avatars != null) {
                ((QCurrentUser) this.mUser).startEdit().setName(name).setId(id).setAvatar(avatar).setAvatars(avatars).setBackgroundUrl(backgroundUrl).setBackgroundUrls(backgroundUrls).setPrivacyUser(privacyUser).setLocationHidden(locationHidden).commit();
                // Restricted-mode fields are updated only inside this branch, so a response
                // missing name or id leaves the previous values in place.
                this.mVerifiedUrl = userProfile.mProfile.mVerifiedUrl;
                this.actionButtonText = userProfile.mProfile.mActionButtonText;
                this.bannedText = userProfile.mProfile.mBannedText;
                this.actionButtonDisabled = userProfile.mProfile.mActionButtonDisabled;
                this.bannedStatus = userProfile.mProfile.mBannedStatus;
                // The empty view's button appears only in restricted mode, labelled with the
                // action text, enabled unless the action is disabled, and wired to
                // mSettingsClickListener.
                if (TextUtils.isEmpty(this.actionButtonText)) {
                    this.mEmptyView.getButton().setVisibility(8);
                } else {
                    this.mEmptyView.getButton().setVisibility(0);
                    this.mEmptyView.getButton().setText(this.actionButtonText);
                    this.mEmptyView.getButton().setEnabled(!this.actionButtonDisabled);
                    this.mEmptyView.getButton().setOnClickListener(this.mSettingsClickListener);
                }
            }
        }
        // The superclass binds the header after the current user has been updated.
        super.bindProfile(userProfile);
        // Clears the new-follower notification on the UI thread if the fragment is still added;
        // any error is logged instead of thrown.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                if (MyProfileFragment.this.isAdded()) {
                    try {
                        NotifyManager.getInstance().dismiss(NotifyType.NEW_FOLLOWER);
                    } catch (Throwable error) {
                        LogDispatcher.logError("updatemyprofileheader", error);
                    }
                }
            }
        });
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case 768:
                if (resultCode == -1 && this.captureFile != null && this.captureFile.exists()) {
                    cropBackground(Uri.fromFile(this.captureFile));
                    return;
                }
                return;
            case 769:
                if (resultCode == -1) {
                    cropBackground(intent.getData());
                    return;
                }
                return;
            case 770:
                if (resultCode == -1 && intent.getData() != null) {
                    uploadBackground(new File(intent.getData().getPath()));
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Crops to an 8:5 ratio and writes a JPEG to a new timestamped file. return-data false means
     * the result comes back as that file's URI rather than an in-memory bitmap.
     */
    private void cropBackground(Uri uri) {
        Intent intent = new Intent(getActivity(), ImageCropActivity.class);
        intent.setData(uri);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 8);
        intent.putExtra("aspectY", 5);
        intent.putExtra("output", Uri.fromFile(new File(MainApplication.filesDir, System.currentTimeMillis() + "background" + ".jpg")));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("return-data", false);
        startActivityForResult(intent, 770);
    }

    /**
     * Runs under a progress dialog titled saving. A null file deletes the background; otherwise
     * the file is uploaded as the multipart part "file". The blocking network call runs in
     * doInBackground.
     */
    final void uploadBackground(final File file) {
        GifshowActivity gifshowActivity = (GifshowActivity) getActivity();
        if (gifshowActivity != null) {
            new Dialogs.ProgressTask(gifshowActivity) {
                @Override
                protected final void onPostExecute(Object result) {
                    // The result is the Boolean from doInBackground. Nothing changes if the
                    // fragment has detached or the upload failed.
                    Boolean success = (Boolean) result;
                    super.onPostExecute(success);
                    if (MyProfileFragment.this.isAdded() && success.booleanValue()) {
                        if (file == null) {
                            // After a delete, the background reloads from the URLs just stored on
                            // the user; after an upload, the local file is shown directly without
                            // downloading it again.
                            MyProfileFragment.this.loadBackground();
                        } else {
                            MyProfileFragment.this.setBackgroundImage(ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(file)));
                        }
                    }
                }

                @Override
                protected final Object doInBackground(Object[] params) {
                    try {
                        LogDispatcher.logClick(MyProfileFragment.this.getPageUrl(), "background");
                        if (MyProfileFragment.this.mUser instanceof QCurrentUser) {
                            QCurrentUser qCurrentUser = (QCurrentUser) MyProfileFragment.this.mUser;
                            UserInfo userInfo;
                            if (file == null) {
                                userInfo = (UserInfo) ((ApiResponse) MainApplication.getApiService().deleteProfileBackground(true).blockingFirst()).body;
                            } else {
                                userInfo = (UserInfo) ((ApiResponse) MainApplication.getApiService().modifyProfileBackground(MultipartUtils.createFilePart("file", file)).blockingFirst()).body;
                            }
                            // The returned URLs are saved on the current user; a null URL list is
                            // stored as an empty string.
                            String backgroundUrl = userInfo.mBackgroundUrl;
                            List<CDNUrl> list = userInfo.mBackgroundUrls;
                            qCurrentUser.startEdit().setBackgroundUrl(backgroundUrl).setBackgroundUrls(list == null ? "" : GsonUtil.ResponseParser.toJson(list)).commit();
                        }
                        // Returns true even when mUser is not a QCurrentUser, because the upload
                        // itself succeeded.
                        return Boolean.valueOf(true);
                    } catch (Throwable error) {
                        // Failures are logged, passed to handleError, and reported as false so
                        // onPostExecute skips the image update.
                        LogDispatcher.logError("updatebackground", error);
                        handleError(error);
                        return Boolean.valueOf(false);
                    }
                }
            }.setTitle(com.velbeno.gifshow.AppResources.StringRes.saving).execute(new Void[0]);
        }
    }

    /**
     * Overrides the superclass hook with no action, so only ProfileLoadCallback handles load
     * completion here.
     */
    @Override
    protected final void onPageLoaded() {
    }

    @Override
    protected final void bindHeader(boolean fromCache) {
        final ImageView imageView = (ImageView) this.mHeaderView.findViewById(AppResources.Id.vip_badge);
        if (this.mUser.isVerified()) {
            if (this.mUser.isBlueVerified()) {
                imageView.setImageResource(AppResources.Drawable2.profile_ico_v_blue_normal);
            } else {
                imageView.setImageResource(AppResources.Drawable2.profile_ico_v_normal);
            }
        } else {
            imageView.setImageResource(this.mUser.getGenderBadgeRes());
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (MyProfileFragment.this.getActivity() != null) {
                    // With no verified URL, a popup shows the verified reason, or the default
                    // verified text; with one, the URL opens in a web view.
                    if (TextUtils.isEmpty(MyProfileFragment.this.mVerifiedUrl)) {
                        // The badge's window position is captured at click time. The popup is
                        // positioned only after its own layout, because its size is zero before
                        // that.
                        final int[] location = new int[2];
                        imageView.getLocationInWindow(location);
                        new PopupHelper(MyProfileFragment.this.getActivity(), AppResources.Layout2.profile_verify_pop) {
                            @Override
                            public final void onShown(PopupHelper popupHelper) {
                                final TextView textView = (TextView) popupWindow.getContentView().findViewById(AppResources.Id.textView);
                                if (StringUtils.isEmpty(MyProfileFragment.this.mUser.getVerifiedReason())) {
                                    textView.setText(AppResources.StringRes.verified_user);
                                } else {
                                    textView.setText(MyProfileFragment.this.mUser.getVerifiedReason());
                                }
                                final View verifyView = popupWindow.getContentView().findViewById(AppResources.Id.profile_verify);
                                textView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                    @Override
                                    public final void onGlobalLayout() {
                                        // Removes itself first so positioning runs once per popup.
                                        textView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                        // center the popup over the badge, but keep it off the left edge
                                        int width = (location[0] + (imageView.getWidth() / 2)) - (verifyView.getWidth() / 2);
                                        // Example: badge x 300, width 40, popup width 200 gives
                                        // 300 + 20 − 100 = 220. Any value under 10 dp is raised to
                                        // 10 dp. The arrow then shifts by 300 − 220 = 80 so it
                                        // sits at the badge.
                                        int minX = DisplayUtils.dip2px(MyProfileFragment.this.getContext(), 10.0f);
                                        if (width < minX) {
                                            width = minX;
                                        }
                                        verifyView.setX((float) width);
                                        // Places the popup above the badge by its own height plus
                                        // the narrow margin.
                                        verifyView.setY(((float) (location[1] - verifyView.getHeight())) - ((float) MyProfileFragment.this.getResources().getDimensionPixelSize(AppResources.Dimen.margin_narrow)));
                                        verifyView.findViewById(AppResources.Id.arrow).setTranslationX((float) (location[0] - width));
                                        verifyView.setVisibility(0);
                                    }
                                });
                            }
                        }.show();
                    } else {
                        MyProfileFragment.this.startActivity(new WebViewActivity.WebViewIntentBuilder(MyProfileFragment.this.getActivity(), MyProfileFragment.this.mVerifiedUrl).build());
                    }
                }
            }
        });
        this.mTitleBar.setTitle(this.mUser.getName());
        ((TextView) this.mTitleBar.findViewById(AppResources.Id.title_tv_mirror)).setText(this.mUser.getName());
        // Shifts the title to (screen width − title width) / 2 − 28 dp. Example: 1080 px screen,
        // 300 px title, 3x density: 390 − 84 = 306 px.
        this.mTitleBar.findViewById(AppResources.Id.title).setTranslationX(((float) ((DisplayUtils.getScreenWidth(getContext()) - this.mTitleBar.getTitleTextView().getWidth()) / 2)) - ((float) DisplayUtils.dip2px(getContext(), 28.0f)));
        KwaiImageView kwaiImageView = (KwaiImageView) this.mHeaderView.findViewById(AppResources.Id.avatar);
        kwaiImageView.setForegroundDrawable(getResources().getDrawable(AppResources.Drawable2.foreground_avatar));
        kwaiImageView.bindAvatar(this.mUser, HeadImageSize.BIG);
        // If the background view is already measured it loads now; otherwise mGlobalLayoutListener
        // waits for a width.
        if (this.mBackgroundView.getWidth() > 0) {
            loadBackground();
            this.layoutDone = true;
        } else {
            this.mBackgroundView.getViewTreeObserver().addOnGlobalLayoutListener(this.mGlobalLayoutListener);
        }
        ((TextView) this.mHeaderView.findViewById(AppResources.Id.user_text)).setText(this.mUser.text);
        refreshTabCounts();
        TextView followingView = (TextView) this.mHeaderView.findViewById(AppResources.Id.following);
        TextView followersView = (TextView) this.mHeaderView.findViewById(AppResources.Id.followers);
        TextView followersLabel = (TextView) this.mHeaderView.findViewById(AppResources.Id.followers_label);
        TextView followingLabel = (TextView) this.mHeaderView.findViewById(AppResources.Id.following_label);
        // For cached data with an unknown count (-1), the text is left unchanged. For fresh data,
        // -1 shows "0". A count of one or less uses the singular label.
        if (!fromCache || this.mUser.getFollowingCount() != -1) {
            followingView.setText(this.mUser.getFollowingCount() == -1 ? "0" : StringUtils.formatCount((long) this.mUser.getFollowingCount()));
            followingLabel.setText(getString(this.mUser.getFollowingCount() <= 1 ? AppResources.StringRes.single_following : AppResources.StringRes.following));
        }
        // Example: 120 followers with 5 new gives "115" followed by "+5" in the accent colour. A
        // count of one or less shows "0" or "1" with no new-follower suffix.
        if (!fromCache || this.mUser.getFollowerCount() != -1) {
            int count = NotifyManager.getInstance().getCount(NotifyType.NEW_FOLLOWER);
            if (this.mUser.getFollowerCount() <= 1) {
                followersView.setText(this.mUser.getFollowerCount() == -1 ? "0" : this.mUser.getFollowerCount() <= 0 ? "0" : "1");
                followersLabel.setText(getString(AppResources.StringRes.single_follower));
            } else {
                followersView.setText(this.mUser.getFollowerCount() == -1 ? "0" : StringUtils.formatCount((long) (this.mUser.getFollowerCount() - count)));
                if (count > 0) {
                    SpannableString spannableString = new SpannableString("+" + StringUtils.formatCount((long) count));
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#F2A670")), 0, spannableString.length(), 33);
                    followersView.append(spannableString);
                }
                followersLabel.setText(getString(AppResources.StringRes.follower));
            }
        }
        final ToggleButton toggleButton = (ToggleButton) this.mHeaderView.findViewById(AppResources.Id.switch_mode_btn);
        // Flipping the grid toggle reapplies the layout to all adapters through refreshAdapters.
        toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                MyProfileFragment.this.refreshAdapters();
            }
        });
        final View switchModeWrapper = this.mHeaderView.findViewById(AppResources.Id.switch_mode_wrapper);
        switchModeWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                toggleButton.setChecked(!toggleButton.isChecked());
            }
        });
        Button button = (Button) this.mHeaderView.findViewById(AppResources.Id.profile_settings_button);
        // Normal mode shows the switcher, introduction and grid toggle, and enables the settings
        // button. Restricted mode hides them, adds 13 dp bottom padding to the basic info block,
        // and disables the header button; the empty-view button carries the action instead.
        if (TextUtils.isEmpty(this.actionButtonText)) {
            switchModeWrapper.setVisibility(0);
            this.mHeaderView.findViewById(AppResources.Id.profile_switcher).setVisibility(0);
            this.mHeaderView.findViewById(AppResources.Id.user_text_wrapper).setVisibility(0);
            button.setText(AppResources.StringRes.user_settings);
            button.setEnabled(true);
            return;
        }
        switchModeWrapper.setVisibility(8);
        this.mHeaderView.findViewById(AppResources.Id.profile_switcher).setVisibility(8);
        this.mHeaderView.findViewById(AppResources.Id.user_text_wrapper).setVisibility(8);
        View basicMessageLayout = this.mHeaderView.findViewById(AppResources.Id.user_basic_message_layout);
        basicMessageLayout.setPadding(basicMessageLayout.getPaddingLeft(), basicMessageLayout.getPaddingTop(), basicMessageLayout.getPaddingRight(), DisplayUtils.dip2px(MainApplication.getInstance(), 13.0f));
        button.setEnabled(false);
    }

    /**
     * Each tab label is a bold count over a small label. The current tab uses the highlight colour
     * and the others use grey. A count of -1 gives an empty label.
     */
    private void refreshTabCounts() {
        CharSequence privateTabLabel;
        RadioButton likedButton = (RadioButton) this.mHeaderView.findViewById(AppResources.Id.liked_button);
        RadioButton portfolioButton = (RadioButton) this.mHeaderView.findViewById(AppResources.Id.portfolio_button);
        RadioButton privateButton = (RadioButton) this.mHeaderView.findViewById(AppResources.Id.private_button);
        String likeLabel = getString(this.mUser.getLikeCount() <= 1 ? AppResources.StringRes.single_like : AppResources.StringRes.like);
        String postLabel = getString(this.mUser.getPublicPhotoCount() <= 1 ? AppResources.StringRes.single_post : AppResources.StringRes.posts);
        String privateLabel = getString(AppResources.StringRes.private_post);
        // The colour is passed as the integer from getColor turned into a decimal string.
        likedButton.setText(this.mUser.getLikeCount() == -1 ? "" : buildTabLabel(this.mCurrentTab == 2 ? "" + getResources().getColor(AppResources.ColorRes.text_color5_normal) : "" + getResources().getColor(AppResources.ColorRes.text_color_939393), this.mUser.getLikeCount(), likeLabel));
        portfolioButton.setText(this.mUser.getPublicPhotoCount() == -1 ? "" : buildTabLabel(this.mCurrentTab == 0 ? "" + getResources().getColor(AppResources.ColorRes.text_color5_normal) : "" + getResources().getColor(AppResources.ColorRes.text_color_939393), this.mUser.getPublicPhotoCount(), postLabel));
        if (this.mUser.getPrivatePhotoCount() == -1) {
            privateTabLabel = "";
        } else {
            privateTabLabel = buildTabLabel(this.mCurrentTab == 1 ? "" + getResources().getColor(AppResources.ColorRes.text_color5_normal) : "" + getResources().getColor(AppResources.ColorRes.text_color_939393), this.mUser.getPrivatePhotoCount(), privateLabel);
        }
        privateButton.setText(privateTabLabel);
    }

    // bold count on the first line, small colored label below it
    private static Spanned buildTabLabel(String color, int count, String label) {
        // Example: count 12 and label "posts" give "<b>12</b><br/>" followed by the small
        // font-coloured "posts".
        String formatHtmlNum = String.format("<small><small><font color=\"%s\">%s</font></small></small>", color, label);
        String textContent = String.format("%s<br/>%s", String.format("<b>%s</b>", String.valueOf(count)), formatHtmlNum);
        return Html.fromHtml(textContent);
    }

    @Override
    protected final void refreshList() {
        // For a blocked user, the current adapter is emptied after the base refresh, so only the
        // empty view with the banned prompt remains.
        super.refreshList();
        if (this.mUser.isBlocked) {
            hideLoading();
            this.mCurrentAdapter.clear();
            this.mCurrentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected final String getEmptyPrompt() {
        if (!this.mUser.isBlocked) {
            return this.mCurrentTab == 2 ? getResources().getString(AppResources.StringRes.pymk_profile_like_photos_prompt) : this.mCurrentTab == 0 ? getResources().getString(AppResources.StringRes.empty_photo_goto_camera_prompt) : getResources().getString(AppResources.StringRes.empty_photo_prompt);
        } else {
            return TextUtils.isEmpty(this.bannedText) ? getResources().getString(AppResources.StringRes.user_banned) : this.bannedText;
        }
    }

    @Override
    protected final String getEmptyButtonText() {
        if (!TextUtils.isEmpty(this.actionButtonText)) {
            return this.actionButtonText;
        }
        if (!this.mUser.isBlocked && this.mCurrentTab == 0) {
            return getString(AppResources.StringRes.goto_shoot);
        }
        if (this.mUser.isBlocked || this.mCurrentTab != 2) {
            return null;
        }
        return getString(AppResources.StringRes.search);
    }

    @Override
    protected final int getEmptyImageRes() {
        return !this.mUser.isBlocked ? AppResources.Drawable2.tips_empty_works : AppResources.Drawable2.tips_empty_ban;
    }

    @Override
    protected final Drawable getEmptyDrawable() {
        if (this.mUser.isBlocked || this.mCurrentTab != 2) {
            return ButtonDrawables.create(AppResources.ColorRes.profile_record_background, AppResources.Dimen.button_radius_2_5);
        }
        return ButtonDrawables.create(AppResources.ColorRes.surface_color6_normal, AppResources.Dimen.button_radius_2_5);
    }

    @Override
    protected final View.OnClickListener getEmptyClickListener() {
        if (!this.mUser.isBlocked && this.mCurrentTab == 0) {
            return this.mEmptyWorksClickListener;
        }
        if (this.mUser.isBlocked || this.mCurrentTab != 2) {
            return !TextUtils.isEmpty(this.actionButtonText) ? this.mSettingsClickListener : null;
        } else {
            return this.mEmptyLikeClickListener;
        }
    }

    @Override
    protected final ProfilePhotoAdapter getPublicAdapter() {
        return this.mPublicAdapter;
    }

    @Override
    public final String getPageUrl() {
        return "ks://self";
    }

    @Override
    public final void onEventMainThread(PhotoActionEvent photoActionEvent) {
        if (photoActionEvent != null && photoActionEvent.photo != null) {
            if (photoActionEvent.action == 6) {
                this.mCurrentAdapter.remove(photoActionEvent.photo);
                this.mCurrentAdapter.notifyDataSetChanged();
                this.mUser.setPhotoCount(this.mUser.getPhotoCount() - 1);
                // The photo's own isPublic decides which count goes down.
                if (photoActionEvent.photo.isPublic()) {
                    this.mUser.setPublicPhotoCount(this.mUser.getPublicPhotoCount() - 1);
                } else {
                    this.mUser.setPrivatePhotoCount(this.mUser.getPrivatePhotoCount() - 1);
                }
            } else if (photoActionEvent.action == 7) {
                boolean nowPrivate;
                if (photoActionEvent.photo.isPublic()) {
                    nowPrivate = false;
                } else {
                    nowPrivate = true;
                }
                // nowPrivate is true when the photo is now private. It is moved between the public
                // and private adapters, at its date position, and one count moves from one side to
                // the other.
                if (nowPrivate) {
                    // Example: public 10, private 2, photo turned private: it is inserted by date
                    // into the private adapter, and the counts become 9 and 3.
                    insertPhotoSorted(photoActionEvent.photo, this.mPrivateAdapter);
                    this.mPublicAdapter.remove(photoActionEvent.photo);
                    this.mPrivateAdapter.notifyDataSetChanged();
                    this.mPublicAdapter.notifyDataSetChanged();
                    this.mUser.setPublicPhotoCount(this.mUser.getPublicPhotoCount() - 1);
                    this.mUser.setPrivatePhotoCount(this.mUser.getPrivatePhotoCount() + 1);
                } else {
                    insertPhotoSorted(photoActionEvent.photo, this.mPublicAdapter);
                    this.mPrivateAdapter.remove(photoActionEvent.photo);
                    this.mPrivateAdapter.notifyDataSetChanged();
                    this.mPublicAdapter.notifyDataSetChanged();
                    this.mUser.setPublicPhotoCount(this.mUser.getPublicPhotoCount() + 1);
                    this.mUser.setPrivatePhotoCount(this.mUser.getPrivatePhotoCount() - 1);
                }
            }
            // The list and labels are redrawn for any event that carries a photo, including other
            // action codes.
            refreshList();
            refreshTabCounts();
        }
    }

    @Override
    public final void onEventMainThread(LikeEvent likeEvent) {
        int i = 0;
        if (likeEvent.photo.isLiked()) {
            this.mLikedAdapter.insert(0, likeEvent.photo);
            this.mLikedAdapter.notifyDataSetChanged();
            this.mUser.setLikeCount(this.mUser.getLikeCount() + 1);
        } else {
            List<QPhoto> photos = this.mLikedAdapter.items;
            while (i < photos.size()) {
                if (!(likeEvent.photo == null || !likeEvent.photo.equals(photos.get(i)) || likeEvent.photo == null)) {
                    this.mLikedAdapter.remove(likeEvent.photo);
                    this.mLikedAdapter.notifyDataSetChanged();
                    this.mUser.setLikeCount(this.mUser.getLikeCount() - 1);
                }
                i++;
            }
        }
        refreshTabCounts();
    }

    // inserts before the first photo that is older than the given one, otherwise appends
    private static void insertPhotoSorted(QPhoto qPhoto, ProfilePhotoAdapter profilePhotoAdapter) {
        int i = 0;
        while (i < profilePhotoAdapter.getCount()) {
            QPhoto current = profilePhotoAdapter.getPhoto(i);
            // Example: created times [50, 40, 20] and a new photo at 30: 50 and 40 are not older,
            // 20 is, so the photo goes in at index 2, giving [50, 40, 30, 20]. Null entries and
            // equal times are passed over.
            boolean older = (current == null || current.created >= qPhoto.created) ? false : true;
            if (!older) {
                i++;
            } else {
                profilePhotoAdapter.insert(i, qPhoto);
                return;
            }
        }
        profilePhotoAdapter.add(qPhoto);
    }

    @Override
    public final void onStatusChanged(final PostWorkInfo.Status status, final PostWorkInfo postWorkInfo) {
        if (postWorkInfo.getStatus() == PostWorkInfo.Status.UPLOAD_COMPLETE) {
            new AsyncTask() {
                @Override
                protected final void onPostExecute(Object result) {
                    QPhoto qPhoto = (QPhoto) result;
                    if (qPhoto != null) {
                        if (MyProfileFragment.this.isAdded()) {
                            // The new photo is placed at position 0 of both the loader and the
                            // adapter, so a later page load that refills the adapter from the
                            // loader keeps it.
                            qPhoto.setSource("p6");
                            qPhoto.entity.mMeta.mPosition = 0;
                            MyProfileFragment.this.mUser.setPhotoCount(MyProfileFragment.this.mUser.getPhotoCount() + 1);
                            if (qPhoto.isPublic()) {
                                MyProfileFragment.this.mUser.setPublicPhotoCount(MyProfileFragment.this.mUser.getPublicPhotoCount() + 1);
                                MyProfileFragment.this.mPublicPhotoLoader.addItemAt(0, qPhoto);
                                MyProfileFragment.this.mPublicAdapter.insert(0, qPhoto);
                                MyProfileFragment.this.mPublicAdapter.notifyDataSetChanged();
                                ((RadioButton) MyProfileFragment.this.mHeaderView.findViewById(AppResources.Id.portfolio_button)).setChecked(true);
                                MyProfileFragment.this.switchTab(AppResources.Id.portfolio_button);
                            } else {
                                MyProfileFragment.this.mUser.setPrivatePhotoCount(MyProfileFragment.this.mUser.getPrivatePhotoCount() + 1);
                                MyProfileFragment.this.mPrivatePhotoLoader.addItemAt(0, qPhoto);
                                MyProfileFragment.this.mPrivateAdapter.insert(0, qPhoto);
                                MyProfileFragment.this.mPrivateAdapter.notifyDataSetChanged();
                                ((RadioButton) MyProfileFragment.this.mHeaderView.findViewById(AppResources.Id.private_button)).setChecked(true);
                                MyProfileFragment.this.switchTab(AppResources.Id.private_button);
                            }
                            MyProfileFragment.this.refreshTabCounts();
                        }
                    }
                }

                @Override
                protected final Object doInBackground(Object[] params) {
                    return PostWorkConverter.toPhoto(postWorkInfo);
                }
            }.executeOnExecutor(AsyncTask.DEFAULT_EXECUTOR, new Void[0]);
        }
    }

    @Override
    public final void onProgressChanged(PostWorkInfo postWorkInfo) {
    }

    /**
     * Shows one item, "ID:" plus the user id, with a copy hint. Its item id is the click_to_copy
     * string id, which the click handler compares against.
     */
    final void showUserIdDialog() {
        AlertListDialog alertListDialog = new AlertListDialog(getActivity());
        AlertListDialog.ListItem listItem = new AlertListDialog.ListItem("ID:" + this.mUser.getId(), getResources().getString(AppResources.StringRes.click_to_copy));
        listItem.itemId = AppResources.StringRes.click_to_copy;
        alertListDialog.addItem(listItem);
        alertListDialog.itemClickListener = new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int which) {
                if (which == AppResources.StringRes.click_to_copy) {
                    try {
                        ((ClipboardManager) MyProfileFragment.this.getActivity().getSystemService("clipboard")).setText(MyProfileFragment.this.mUser.getId());
                        ToastUtil.notify(MyProfileFragment.this.getString(AppResources.StringRes.user_id_copied));
                    } catch (Throwable error) {
                        error.printStackTrace();
                    }
                }
            }
        };
        alertListDialog.build();
    }
}
