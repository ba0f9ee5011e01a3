package com.velbeno.gifshow.profile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.R;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.entity.CDNUrl;
import com.velbeno.gifshow.entity.QCurrentUser;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.entity.QPreInfo;
import com.velbeno.gifshow.entity.QUser;
import com.velbeno.gifshow.entity.UserInfo;
import com.velbeno.gifshow.entity.UserProfile;
import com.velbeno.gifshow.events.PhotoActionEvent;
import com.velbeno.gifshow.fragment.RecommendUserAdapter;
import com.velbeno.gifshow.fragment.RecommendUserRecyclerView;
import com.velbeno.gifshow.image.KwaiImageView;
import com.velbeno.gifshow.image.tools.HeadImageSize;
import com.velbeno.gifshow.interact.FollowController;
import com.velbeno.gifshow.interact.LikeController.LikeEvent;
import com.velbeno.gifshow.model.response.ActionResponse;
import com.velbeno.gifshow.model.response.UserProfileResponse;
import com.velbeno.gifshow.model.response.UserRecommendResponse;
import com.velbeno.gifshow.profile.feed.ProfileFeedPage;
import com.velbeno.gifshow.retrofit.errorhandling.ErrorToastConsumer;
import com.velbeno.gifshow.users.UserListActivity;
import com.velbeno.gifshow.util.AlertListDialog;
import com.velbeno.gifshow.util.ErrorHandler;
import com.velbeno.gifshow.util.ToastUtil;
import com.velbeno.gifshow.widget.KwaiActionBar;
import com.velbeno.gifshow.widget.LoadingView;
import com.velbeno.gifshow.widget.pulltozoom.PullToZoomStickyListView;
import com.velbeno.page.list.PageListener;
import com.velbeno.retrofit.PageList;
import com.velbeno.retrofit.function.ResponseTransformer;
import com.velbeno.retrofit.scheduler.RetrofitSchedulers;
import com.velbeno.utility.StringUtils;

import de.greenrobot.event.EventBus;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * A user's profile: the header with avatar, background, counts and follow button, and the user's
 * public photos as a grid or a list of players, loaded page by page. MyProfileFragment shows the
 * current user's own profile on the same page.
 */
public class ProfileFragment extends Fragment {
    /** The source type the live player is opened with from a profile. */
    static final int LIVE_SOURCE_PROFILE = 4;

    QUser mUser;
    QPreInfo preInfo;
    String photoId;
    String expTag;
    /** The profile data the avatar pages show (a UserInfo). */
    Parcelable mAvatarInfo;
    String mVerifiedUrl;
    /** While set, no player of the list starts. */
    boolean playDisabled;
    boolean unfollowed;
    boolean recommendEnabled;

    KwaiActionBar mTitleBar;
    PullToZoomStickyListView mListView;
    View mHeaderView;
    KwaiImageView mBackgroundView;
    LoadingView mEmptyView;
    CheckBox followCheckBox;
    RecommendUserManager recommendUserManager;
    ProfileTitleAnimator titleAnimator;

    /** The loader of the list on screen, and its adapter. */
    PageList mPageList;
    ProfilePhotoAdapter mCurrentAdapter;
    private ProfilePhotoAdapter publicAdapter;

    /**
     * The panel of users recommended after a follow, under the follow button.
     */
    public static final class RecommendUserManager {
        final ProfileFragment profileFragment;
        TextView mLabel;
        View mRecommedUsersLayout;
        ImageView mRecommendBtn;
        RecommendUserRecyclerView mRecyclerView;
        Disposable disposable;
        boolean loadFailed;
        private boolean loaded;

        RecommendUserManager(ProfileFragment profileFragment, View header) {
            this.profileFragment = profileFragment;
            ButterKnife.bind(this, header);
        }

        /** Opens the panel, loading it the first time, or closes it. */
        void showRecommend() {
            if (this.profileFragment.recommendEnabled) {
                this.profileFragment.updateRecommendState(false);
                this.profileFragment.refreshRecommend();
            } else if (this.loaded) {
                this.profileFragment.updateRecommendState(true);
                this.profileFragment.refreshRecommend();
            } else if (this.disposable == null) {
                this.loadFailed = false;
                this.disposable = MainApplication.getApiService()
                        .profileUserRecommend(this.profileFragment.mUser.getId(), "profile")
                        .map(new ResponseTransformer<UserRecommendResponse>()).observeOn(RetrofitSchedulers.MAIN)
                        .subscribe(new Consumer<UserRecommendResponse>() {
                            @Override
                            public void accept(UserRecommendResponse response) {
                                RecommendUserManager.this.disposable = null;
                                RecommendUserManager.this.loaded = true;
                                RecommendUserManager.this.mLabel.setText(response.mLabel);
                                RecommendUserManager.this.mRecyclerView.setLayoutManager(new LinearLayoutManager(
                                        RecommendUserManager.this.profileFragment.getActivity(), LinearLayoutManager.HORIZONTAL, false));
                                RecommendUserAdapter adapter = new RecommendUserAdapter(
                                        RecommendUserManager.this.profileFragment.getActivity(), response,
                                        RecommendUserAdapter.RecommendSource.PROFILE, RecommendUserManager.this.mRecyclerView,
                                        new RecommendEmptyListener(RecommendUserManager.this));
                                // The recommendations are for the profile's user, whom the display report names.
                                adapter.currentUser = RecommendUserManager.this.profileFragment.mUser;
                                RecommendUserManager.this.mRecyclerView.setAdapter(adapter);
                                RecommendUserManager.this.profileFragment.updateRecommendState(true);
                                RecommendUserManager.this.profileFragment.refreshRecommend();
                            }
                        }, new RecommendLoadErrorConsumer(this));
            }
        }
    }

    public static ProfileFragment newInstance(QUser user, QPreInfo preInfo, String photoId, String expTag) {
        Bundle args = new Bundle();
        args.putParcelable("arg_user", user);
        args.putSerializable("arg_pre_info", preInfo);
        args.putString("arg_photo_id", photoId);
        args.putString("arg_photo_exp_tag", expTag);
        ProfileFragment fragment = new ProfileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            this.mUser = args.getParcelable("arg_user");
            this.preInfo = (QPreInfo) args.getSerializable("arg_pre_info");
            this.photoId = args.getString("arg_photo_id");
            this.expTag = args.getString("arg_photo_exp_tag");
        }
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.profile, container, false);
        this.mTitleBar = (KwaiActionBar) root.findViewById(AppResources.Id.title_root);
        this.mListView = (PullToZoomStickyListView) root.findViewById(R.id.list);
        this.mHeaderView = this.mListView.getHeaderView();
        this.mBackgroundView = (KwaiImageView) this.mListView.getZoomView();
        this.mEmptyView = new LoadingView(inflater.getContext());
        this.mEmptyView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ((StickyListHeadersListView) this.mListView.getPullRootView()).addFooterView(this.mEmptyView);
        this.followCheckBox = (CheckBox) this.mHeaderView.findViewById(AppResources.Id.follow_button);
        this.recommendUserManager = new RecommendUserManager(this, this.mHeaderView);
        this.titleAnimator = new ProfileTitleAnimator(this.mTitleBar, this.followCheckBox, this);
        initBackButton();
        initHeader();
        if (this.mPageList == null) {
            ProfileFeedPage loader = new ProfileFeedPage(this.mUser.getId(), false, getPageUrl());
            loader.addListener(new PublicPhotosListener());
            this.mPageList = loader;
        }
        setAdapter(getPublicAdapter());
        this.mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisible, int visibleCount, int totalCount) {
                ProfileFragment.this.titleAnimator.updateOnScroll();
                // The next page is asked for when the last rows come into view.
                if (totalCount > 0 && firstVisible + visibleCount >= totalCount - 1 && ProfileFragment.this.mPageList.hasMorePages()) {
                    ProfileFragment.this.mPageList.loadPage();
                }
            }
        });
        bindHeader(true);
        refreshProfile();
        showLoading();
        this.mPageList.refresh();
        return root;
    }

    @Override
    public void onDestroyView() {
        this.mCurrentAdapter.releasePresenters();
        if (this.recommendUserManager.disposable != null) {
            this.recommendUserManager.disposable.dispose();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** Fills the public photo list of a user other than the current one. */
    private final class PublicPhotosListener implements PageListener {
        @Override
        public void onPageLoading(boolean firstPage, boolean fromCache) {
        }

        @Override
        public void onPageLoaded(boolean firstPage, boolean fromCache) {
            ProfilePhotoAdapter adapter = getPublicAdapter();
            adapter.clear();
            adapter.addAll(ProfileFragment.this.mPageList.getItems());
            refreshList();
            ProfileFragment.this.onPageLoaded();
        }

        @Override
        public void onPageError(boolean firstPage, Throwable error) {
            if (getActivity() != null) {
                ErrorHandler.handleError(getActivity(), error);
                refreshList();
            }
        }
    }

    protected void initBackButton() {
        this.mTitleBar.configure(AppResources.Drawable2.nav_btn_back_black, -1, this.mUser.getName());
        this.mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
    }

    /** Sets the header's listeners: follow, avatar options and the grid or list switch. */
    protected void initHeader() {
        this.followCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ProfileFragment.this.mUser.isFollowed()) {
                    // Stays checked until the unfollow is confirmed.
                    ProfileFragment.this.followCheckBox.setChecked(true);
                    AlertListDialog dialog = new AlertListDialog(getActivity());
                    dialog.addItemsByIds(new int[]{AppResources.StringRes.stop_follow, AppResources.StringRes.cancel});
                    dialog.itemClickListener = new UnfollowDialogListener(ProfileFragment.this, newFollowController());
                    dialog.build();
                } else {
                    follow(false);
                }
            }
        });
        this.mHeaderView.findViewById(AppResources.Id.avatar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertListDialog dialog = new AlertListDialog(getActivity());
                dialog.addItemsByIds(new int[]{AppResources.StringRes.profile_full_screen, AppResources.StringRes.click_to_copy,
                        AppResources.StringRes.report, ProfileFragment.this.mUser.isBlacked ? AppResources.StringRes.unblock : AppResources.StringRes.add_blacklist,
                        AppResources.StringRes.cancel});
                dialog.itemClickListener = new AvatarDialogListener(ProfileFragment.this);
                dialog.build();
            }
        });
        ((ToggleButton) this.mHeaderView.findViewById(AppResources.Id.switch_mode_btn)).setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                        refreshAdapters();
                    }
                });
        View.OnClickListener userListOpener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String list = view.getId() == AppResources.Id.followers ? "follower" : "following";
                startActivity(new Intent(getActivity(), UserListActivity.class)
                        .setData(Uri.parse("ks://users/" + list + "/" + ProfileFragment.this.mUser.getId())));
            }
        };
        this.mHeaderView.findViewById(AppResources.Id.followers).setOnClickListener(userListOpener);
        this.mHeaderView.findViewById(AppResources.Id.following).setOnClickListener(userListOpener);
        this.mHeaderView.findViewById(AppResources.Id.liked_button).setVisibility(View.GONE);
        this.mHeaderView.findViewById(AppResources.Id.private_button).setVisibility(View.GONE);
        this.mHeaderView.findViewById(AppResources.Id.profile_settings_button).setVisibility(View.GONE);
    }

    FollowController newFollowController() {
        return new FollowController(this.mUser, "profile", getRefer(), getPreRefer());
    }

    /** Follows the user; a logged-out viewer logs in first, and the follow runs after it. */
    void follow(boolean fromTitleBar) {
        if (!MainApplication.currentUser.isLogin()) {
            QCurrentUser.requireLogin(33, this.mUser, getActivity(), new ProfileLoginAction(this));
            return;
        }
        newFollowController().follow(false);
        this.unfollowed = false;
        this.followCheckBox.setChecked(true);
        ProfileLogger.logProfileClick(fromTitleBar ? "profile_title_follow" : "profile_follow", this.mUser.getId(), 1, 31);
        if (!this.recommendEnabled) {
            this.recommendUserManager.showRecommend();
        }
    }

    void updateRecommendState(boolean enabled) {
        this.recommendEnabled = enabled;
    }

    void refreshRecommend() {
        this.recommendUserManager.mRecommedUsersLayout.setVisibility(this.recommendEnabled ? View.VISIBLE : View.GONE);
        this.recommendUserManager.mRecommendBtn.setSelected(this.recommendEnabled);
    }

    void blockUser() {
        MainApplication.getApiService().blockUserAdd(MainApplication.currentUser.getId(), this.mUser.getId(), getRefer(), getPreRefer())
                .map(new ResponseTransformer<ActionResponse>()).observeOn(RetrofitSchedulers.MAIN)
                .subscribe(new Consumer<ActionResponse>() {
                    @Override
                    public void accept(ActionResponse response) {
                        ProfileFragment.this.mUser.isBlacked = true;
                        ToastUtil.info(AppResources.StringRes.add_to_blacklist_successfully);
                    }
                }, new ErrorToastConsumer());
    }

    void unblockUser() {
        MainApplication.getApiService().blockUserDelete(MainApplication.currentUser.getId(), this.mUser.getId(), getRefer(), getPreRefer())
                .map(new ResponseTransformer<ActionResponse>()).observeOn(RetrofitSchedulers.MAIN)
                .subscribe(new Consumer<ActionResponse>() {
                    @Override
                    public void accept(ActionResponse response) {
                        ProfileFragment.this.mUser.isBlacked = false;
                    }
                }, new ErrorToastConsumer());
    }

    /** Loads the user's profile (n/user/profile/v2) and binds it. */
    protected void refreshProfile() {
        MainApplication.getApiService().userProfileV2(this.mUser.getId(), MainApplication.currentUser.getString("gifshow_token", null), null)
                .map(new ResponseTransformer<UserProfileResponse>()).observeOn(RetrofitSchedulers.MAIN)
                .subscribe(new Consumer<UserProfileResponse>() {
                    @Override
                    public void accept(UserProfileResponse response) {
                        if (isAdded() && response.mUserProfile != null) {
                            bindProfile(response.mUserProfile);
                        }
                    }
                }, new ErrorToastConsumer());
    }

    /** Copies the profile onto the user and redraws the header. */
    protected void bindProfile(UserProfile userProfile) {
        UserInfo info = userProfile.mProfile;
        this.mAvatarInfo = info;
        this.mVerifiedUrl = info.mVerifiedUrl;
        this.mUser.setUserName(info.mName);
        this.mUser.setGender(info.mSex);
        this.mUser.text = info.mText;
        this.mUser.setAvatar(info.mHeadUrl);
        if (info.mHeadUrls != null) {
            this.mUser.setAvatars(info.mHeadUrls.toArray(new CDNUrl[info.mHeadUrls.size()]));
        }
        this.mUser.bannerUrl = info.mBackgroundUrl;
        if (info.mBackgroundUrls != null) {
            this.mUser.bannerUrls = info.mBackgroundUrls.toArray(new CDNUrl[info.mBackgroundUrls.size()]);
        }
        if (userProfile.mOwnerCount != null) {
            this.mUser.setFollowerCount(userProfile.mOwnerCount.followerCount);
            this.mUser.setFollowingCount(userProfile.mOwnerCount.followingCount);
            this.mUser.setPhotoCount(userProfile.mOwnerCount.photoCount);
            this.mUser.setLikeCount(userProfile.mOwnerCount.likeCount);
            this.mUser.setPublicPhotoCount(userProfile.mOwnerCount.publicPhotoCount);
            this.mUser.setPrivatePhotoCount(userProfile.mOwnerCount.privatePhotoCount);
        }
        this.mUser.isBlacked = userProfile.isBlocked;
        this.mUser.accountType = userProfile.isFollowing ? 0 : userProfile.isFollowRequesting ? 1 : 2;
        bindHeader(false);
    }

    /**
     * Shows the user in the header. With fromCache only what the user already holds is shown, and
     * unknown counts (-1) keep their text.
     */
    protected void bindHeader(boolean fromCache) {
        this.mTitleBar.setTitle(this.mUser.getName());
        ((KwaiImageView) this.mHeaderView.findViewById(AppResources.Id.avatar)).bindAvatar(this.mUser, HeadImageSize.BIG);
        ((ImageView) this.mHeaderView.findViewById(AppResources.Id.vip_badge)).setImageResource(this.mUser.getGenderBadgeRes());
        ((TextView) this.mHeaderView.findViewById(AppResources.Id.user_text)).setText(this.mUser.text);
        if (!fromCache || this.mUser.getFollowerCount() != -1) {
            ((TextView) this.mHeaderView.findViewById(AppResources.Id.followers)).setText(StringUtils.formatCount((long) Math.max(0, this.mUser.getFollowerCount())));
        }
        if (!fromCache || this.mUser.getFollowingCount() != -1) {
            ((TextView) this.mHeaderView.findViewById(AppResources.Id.following)).setText(StringUtils.formatCount((long) Math.max(0, this.mUser.getFollowingCount())));
        }
        this.followCheckBox.setChecked(this.mUser.isFollowed());
        loadBackground();
    }

    /** Shows the user's background, the first of its urls. */
    protected void loadBackground() {
        String url = this.mUser.bannerUrls != null && this.mUser.bannerUrls.length > 0 ? this.mUser.bannerUrls[0].url : this.mUser.bannerUrl;
        if (TextUtils.isEmpty(url)) {
            this.mBackgroundView.setController(null);
        } else {
            setBackgroundImage(ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)));
        }
    }

    protected void setBackgroundImage(ImageRequestBuilder builder) {
        this.mBackgroundView.setController(Fresco.newDraweeControllerBuilder()
                .setOldController(this.mBackgroundView.getController())
                .setImageRequest(builder.build())
                .build());
    }

    protected ProfilePhotoAdapter getPublicAdapter() {
        if (this.publicAdapter == null) {
            this.publicAdapter = new ProfilePhotoAdapter(this);
        }
        return this.publicAdapter;
    }

    protected void setAdapter(ProfilePhotoAdapter adapter) {
        this.mCurrentAdapter = adapter;
        refreshAdapters();
        this.mListView.setAdapter(adapter);
    }

    /** Puts the adapter on screen into grid or list mode, as the header's switch says. */
    public void refreshAdapters() {
        if (((ToggleButton) this.mHeaderView.findViewById(AppResources.Id.switch_mode_btn)).isChecked()) {
            this.mCurrentAdapter.disableGridMode();
        } else {
            this.mCurrentAdapter.enableGridMode();
        }
    }

    /** Hides the empty view before the list on screen changes. */
    protected void resetListState() {
        this.mEmptyView.setVisibility(View.GONE);
    }

    protected void showLoading() {
        this.mEmptyView.showTitle(true, "");
    }

    protected void hideLoading() {
        this.mEmptyView.showTitle(false, null);
    }

    /** Redraws the list, and shows the empty view with its prompt and button when it has no photo. */
    protected void refreshList() {
        hideLoading();
        this.mCurrentAdapter.notifyDataSetChanged();
        if (this.mCurrentAdapter.getRawCount() == 0) {
            this.mEmptyView.showTitleWithIcon(getEmptyPrompt(), getEmptyImageRes());
            String buttonText = getEmptyButtonText();
            if (!TextUtils.isEmpty(buttonText)) {
                this.mEmptyView.getButton().setText(buttonText);
                this.mEmptyView.getButton().setBackgroundDrawable(getEmptyDrawable());
                this.mEmptyView.getButton().setOnClickListener(getEmptyClickListener());
                this.mEmptyView.getButton().setVisibility(View.VISIBLE);
            }
        }
    }

    /** Called after each page of photos arrived. */
    protected void onPageLoaded() {
    }

    protected void setRightButtonEnabled(boolean enabled) {
    }

    protected String getEmptyPrompt() {
        return getString(AppResources.StringRes.empty_photo_prompt);
    }

    protected String getEmptyButtonText() {
        return null;
    }

    protected int getEmptyImageRes() {
        return AppResources.Drawable2.tips_empty_works;
    }

    protected Drawable getEmptyDrawable() {
        return null;
    }

    protected View.OnClickListener getEmptyClickListener() {
        return null;
    }

    public String getPageUrl() {
        return "ks://profile/" + this.mUser.getId();
    }

    int getLiveSourceType() {
        return LIVE_SOURCE_PROFILE;
    }

    String getRefer() {
        return ((GifshowActivity) getActivity()).getUrl();
    }

    String getPreRefer() {
        return ((GifshowActivity) getActivity()).getPreUrl();
    }

    boolean isFinishing() {
        Activity activity = getActivity();
        return activity == null || activity.isFinishing();
    }

    /** A photo deleted or changed elsewhere leaves or updates the list. */
    public void onEventMainThread(PhotoActionEvent event) {
        if (event != null && event.photo != null && event.action == 6) {
            this.mCurrentAdapter.remove(event.photo);
            refreshList();
        }
    }

    /**
     * A follow or unfollow redraws the header with the user's new follower count; one the server
     * refused puts the button back to the user's state.
     */
    public void onEventMainThread(FollowController.FollowEvent event) {
        if (event.user == this.mUser) {
            bindHeader(false);
        }
    }

    public void onEventMainThread(LikeEvent event) {
        for (Object photo : this.mCurrentAdapter.items) {
            if (event.photo != null && event.photo.equals(photo)) {
                ((QPhoto) photo).setLiked(event.photo.isLiked());
                this.mCurrentAdapter.notifyDataSetChanged();
                return;
            }
        }
    }
}
