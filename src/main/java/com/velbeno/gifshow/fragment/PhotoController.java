/*
 * Drives one photo's detail screen: it fills a detail view holder with the caption, likers, first
 * comments, location, music and magic face, keeps every bound action bar in step with the photo's
 * like and follow state, and plays the video from an ordered list of CDN play urls. Like, unlike
 * and follow first require login and rerun themselves after it, then update local state and the
 * views before sending the request. The onEventMainThread handlers later refresh the views from
 * follow, like and photo-update results, and postPhotoUpdatedEvent posts the action-5 events that
 * the PhotoActionEvent handler matches by author. VideoProxyListener logs each download outcome
 * and, on failure, moves playback to the next play url. detailHolder must be set before
 * bindDetail, playback or a like.
 */
package com.velbeno.gifshow.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Parcelable;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kuaishou.client.log.content.packages.nano.ClientContent;
import com.kuaishou.client.log.event.packages.nano.ClientEvent;
import com.app.preference.PreferenceStore;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.R;
import com.velbeno.gifshow.account.login.LoginAction;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.activity.LocationAggregationActivity;
import com.velbeno.gifshow.activity.ProfileActivity;
import com.velbeno.gifshow.detail.CommentsActivity;
import com.velbeno.gifshow.detail.PhotoDetailActivity;
import com.velbeno.gifshow.detail.player.MorePresenter;
import com.velbeno.gifshow.entity.CDNUrl;
import com.velbeno.gifshow.entity.QComment;
import com.velbeno.gifshow.entity.QCurrentUser;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.entity.QPreInfo;
import com.velbeno.gifshow.entity.QUser;
import com.velbeno.gifshow.entity.TagDetailItem;
import com.velbeno.gifshow.events.PhotoActionEvent;
import com.velbeno.gifshow.experiment.ExperimentManager;
import com.velbeno.gifshow.image.KwaiImageView;
import com.velbeno.gifshow.image.tools.HeadImageSize;
import com.velbeno.gifshow.interact.FollowController;
import com.velbeno.gifshow.interact.LikeController;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.log.LogQueueCollector;
import com.velbeno.gifshow.log.PhotoDownloadLogger;
import com.velbeno.gifshow.model.MusicType;
import com.velbeno.gifshow.model.PlayInfo;
import com.velbeno.gifshow.plugin.impl.PluginFactory;
import com.velbeno.gifshow.plugin.impl.magicemoji.MagicEmojiPlugin;
import com.velbeno.gifshow.share.forward2.PhotoForwarder;
import com.velbeno.gifshow.tag.activity.TagMusicActivity;
import com.velbeno.gifshow.util.AppDirectories;
import com.velbeno.gifshow.util.ColorURLSpan;
import com.velbeno.gifshow.util.Dialogs;
import com.velbeno.gifshow.util.ErrorHandler;
import com.velbeno.gifshow.util.IconSpanBuilder;
import com.velbeno.gifshow.util.PhotoCdnUtil;
import com.velbeno.gifshow.util.RatingPrompt;
import com.velbeno.gifshow.util.StringCounter;
import com.velbeno.gifshow.util.ToastUtil;
import com.velbeno.gifshow.util.ViewCountFormatter;
import com.velbeno.gifshow.util.http.HttpUtil;
import com.velbeno.gifshow.util.http.RetryPolicy;
import com.velbeno.gifshow.widget.EmojiTextView;
import com.velbeno.gifshow.widget.KSTextDisplayHandler;
import com.velbeno.httpdns.ResolvedIp;
import com.velbeno.plugin.media.player.PhotoVideoPlayerView;
import com.velbeno.utility.AnimationUtil;
import com.velbeno.utility.DisplayUtils;
import com.velbeno.utility.Log;
import com.velbeno.utility.PlayUrlList;
import com.velbeno.utility.StringUtils;
import com.velbeno.utility.async.UiRunnable;
import com.velbeno.utility.config.AppFlags;
import com.velbeno.utility.utils.NetworkUtils;
import com.velbeno.video.proxy.ProxyCacheInfo;
import com.velbeno.video.proxy.tools.ProxyCallbackBase;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as click and long-click listener for the action bar views and the label; both handlers
 * branch on the view id, so views with other ids do nothing.
 */
public class PhotoController implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Assigned by the caller, not by the constructor. Only updateActionBars and updateLikers check
     * it for null; bindDetail, playback, like, unlike and the like-event handler dereference it
     * directly.
     */
    public DetailViewHolder detailHolder;
    TagDetailItem tagDetailItem;
    /**
     * Stays null for images and live streams, because initPlayUrls builds it only for other
     * videos. The play-url index in it is shared by startPlay and every VideoProxyListener
     * callback.
     */
    PlayUrlList<PlayInfo> playUrls;
    /**
     * Once true, startPlay no longer queues a play log, so replays of the same photo are logged
     * once per controller.
     */
    private boolean playLogged;
    private Animator likeImageAnimator;
    /**
     * While this animator runs, like and unlike return without doing anything, which keeps
     * repeated taps from toggling the state in the middle of an animation.
     */
    private Animator likeButtonAnimator;
    /**
     * Membership relies on ActionBarViewHolder.from returning the cached instance for a view, so
     * bind and unbind find the same object.
     */
    protected List<ActionBarViewHolder> actionBarHolders = new ArrayList<>();
    /**
     * Run when a like-button animation ends, this sets each bound like button's selected state
     * from photo.isLiked() again, because the animation may have changed the buttons mid-toggle.
     */
    private Animator.AnimatorListener likeAnimatorListener = new AnimatorListenerAdapter() {
        @Override
        public final void onAnimationEnd(Animator animator) {
            super.onAnimationEnd(animator);
            for (ActionBarViewHolder holder : PhotoController.this.actionBarHolders) {
                PhotoController.this.updateLikeButton(holder);
            }
        }
    };
    GifshowActivity activity;
    protected QPhoto photo;
    /**
     * The photo's author. follow() and the FollowEvent handler write its accountType, and
     * updateActionBars reads isFollowed() from it to show or hide the follow button.
     */
    private final QUser user;
    /**
     * Taken from the PhotoDetailParam in the activity's "PHOTO" extra. It stays null when the
     * extra is missing, its param is null or reading it throws.
     */
    protected QPreInfo preInfo;
    private PhotoForwarder forwarder;
    /**
     * Always 0. It is only passed to the more menu binding.
     */
    private final int position;
    public MorePresenter morePresenter;

    private PhotoController(GifshowActivity activity, QPhoto photo, QUser user) {
        this.activity = activity;
        this.photo = photo;
        this.user = user;
        // Any exception from reading or casting the parcelable is printed and swallowed, so a
        // foreign "PHOTO" extra leaves preInfo null rather than failing construction.
        if (this.activity.getIntent() != null && this.activity.getIntent().hasExtra("PHOTO")) {
            try {
                PhotoDetailActivity.PhotoDetailParam param = (PhotoDetailActivity.PhotoDetailParam) this.activity.getIntent()
                        .getParcelableExtra("PHOTO");
                preInfo = param == null ? null : param.preInfo;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        forwarder = new PhotoForwarder(activity, photo);
        forwarder.reduceType = 0;
        position = 0;
        morePresenter = new MorePresenter();
        // Must come after photo is assigned, since the play url list is built from photo's CDN
        // urls.
        initPlayUrls();
    }

    /**
     * The byte argument is never read. This only delegates to the private constructor.
     */
    public PhotoController(GifshowActivity activity, QPhoto photo, QUser user, byte unused) {
        this(activity, photo, user);
    }

    /**
     * Binds a root view's action bar once. A view already in the list is ignored, so calling this
     * twice for one view neither adds a second holder nor sets its listeners again.
     */
    public final void bindActionBar(View view) {
        ActionBarViewHolder holder = ActionBarViewHolder.from(view);
        if (!actionBarHolders.contains(holder)) {
            actionBarHolders.add(holder);
            holder.avatar.setOnClickListener(this);
            // The more menu gets tagDetailItem and position as they are at bind time; a
            // tagDetailItem assigned later does not reach views that are already bound.
            morePresenter.bindMoreMenu(holder.more, activity, tagDetailItem, photo, position);
            holder.forward.setOnClickListener(this);
            holder.follow.setOnClickListener(this);
            holder.likeLayout.setOnClickListener(this);
            // Refreshes every bound holder, not only the new one, so all action bars show the same
            // avatar, follow and like state.
            updateActionBars();
        }
    }

    /**
     * Only stops future updates to this view; the click listeners set in bindActionBar stay on its
     * child views.
     */
    public final void unbindActionBar(View view) {
        ActionBarViewHolder holder = ActionBarViewHolder.from(view);
        actionBarHolders.remove(holder);
    }

    private String getString(int resId, Object... args) {
        return activity.getString(resId, args);
    }

    /**
     * Action 5 is the value the PhotoActionEvent handler accepts, so each follow, like and unlike
     * here triggers a forward-state refresh in handlers for the same author.
     */
    private void postPhotoUpdatedEvent() {
        EventBus.getDefault().post(new PhotoActionEvent(photo, 5));
    }

    /**
     * Returns this so calls can be chained. The view-count and forward refresh is skipped until
     * detailHolder has been set.
     */
    public final PhotoController updateActionBars() {
        if (actionBarHolders != null) {
            for (ActionBarViewHolder holder : actionBarHolders) {
                holder.avatar.bindAvatar(user, HeadImageSize.MIDDLE);
                if (user.isFollowed()) {
                    // A followed author's button stays visible while its slide-out animator is
                    // running; that animator's end listener hides it, so hiding it here would cut
                    // the animation short.
                    if (holder.followAnimator == null || !holder.followAnimator.isRunning()) {
                        holder.follow.setVisibility(View.GONE);
                    }
                } else {
                    holder.follow.setVisibility(View.VISIBLE);
                }
                updateLikeButton(holder);
            }
            if (detailHolder != null) {
                updateViewCountAndForward();
            }
        }
        return this;
    }

    /**
     * Requires detailHolder to be set. This rebuilds the label, like line, comment slots,
     * location, music and magic face from photo.entity each time it is called.
     */
    public PhotoController bindDetail() {
        updateViewCountAndForward();
        detailHolder.playPrompt.setVisibility(this.photo.isImage() ? View.INVISIBLE : View.VISIBLE);
        // Sets the player's aspect ratio as width over height; a 720x1280 video gives 0.5625.
        detailHolder.player.setRatio((float) this.photo.getWidth() / this.photo.getHeight());
        // Theme attributes are read once here; missing colors fall back to 0 and missing icons to
        // resource id 0.
        TypedArray array = detailHolder.label.getContext().getTheme().obtainStyledAttributes(R.styleable.PhotoTheme);
        if (detailHolder.label.getKSTextDisplayHandler() != null) {
            detailHolder.label.getKSTextDisplayHandler().tagHashType = this.photo.entity.tagHashType;
            int userLinkColor = array.getColor(R.styleable.PhotoTheme_PhotoLabelUserLinkColor, 0);
            int tagLinkColor = array.getColor(R.styleable.PhotoTheme_PhotoLabelTagLinkColor, 0);
            KSTextDisplayHandler handler = detailHolder.label.getKSTextDisplayHandler();
            handler.atColor = userLinkColor;
            handler.tagColor = tagLinkColor;
        }
        int color = array.getColor(R.styleable.PhotoTheme_PhotoAuthorUserTextColor, 0);
        int captionIconId = array.getResourceId(R.styleable.PhotoTheme_PhotoCaptionIcon, 0);
        int positionIconId = array.getResourceId(R.styleable.PhotoTheme_PhotoPositionIcon, 0);
        // The array is recycled after the last read, so any new attribute read must be placed
        // above this line.
        array.recycle();
        CharSequence name = this.photo.getSpannableCaption("name", detailHolder.label, color);
        // Narrows the label's link flags from the 7 set in DetailViewHolder to 3 when linkLevel is
        // zero or less.
        if (this.photo.entity.linkLevel <= 0) {
            detailHolder.label.getKSTextDisplayHandler().setDisplayMode(3);
        }
        // Only the icon and the author name are guarded; if they throw, the ": " separator and the
        // caption are still appended below.
        try {
            detailHolder.label.setText("");
            detailHolder.label.append(buildIcon(captionIconId));
            detailHolder.label.append(name);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Gives the separator the same author color as the name, so "name: " reads as one colored
        // unit before the caption.
        Spannable spannable = new SpannableString(": ");
        spannable.setSpan(new ForegroundColorSpan(color), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        detailHolder.label.append(spannable);
        detailHolder.label.append(this.photo.entity.caption);
        // The like line is shown only for a nonzero likeCount, and updateLikers rebuilds its text
        // each time.
        if (this.photo.entity.likeCount == 0) {
            detailHolder.likeStat.setVisibility(View.GONE);
        } else {
            detailHolder.likeStat.setVisibility(View.VISIBLE);
            updateLikers();
        }
        QComment[] comments = this.photo.getComments();
        int commentCount;
        if (comments == null) {
            commentCount = 0;
        } else {
            commentCount = comments.length;
        }
        if (commentCount == 0) {
            detailHolder.commentStat.setVisibility(View.GONE);
        } else {
            detailHolder.commentStat.setVisibility(View.VISIBLE);
            // Fills the fixed comment slots in order and blanks the unused ones. With two
            // comments, slots 0 and 1 get text and slot 2 is set to "".
            for (int i = 0; i < detailHolder.comments.length; i++) {
                EmojiTextView view = detailHolder.comments[i];
                if (i < commentCount) {
                    final QComment comment = comments[i];
                    // Builds a per-comment id string with the literal "{user_id}" kept in it;
                    // comment 9 by user 42 gives "c_9_42_at_{user_id}".
                    view.getKSTextDisplayHandler().atTextProvider = new KSTextDisplayHandler.AtTextProvider() {
                        @Override
                        public final String getAtText() {
                            return String.format("c_%s_%s_at_%s", comment.commentId, comment.user.getId(), "{user_id}");
                        }
                    };
                    // Commenter names reuse the location view's default text color instead of a
                    // theme attribute.
                    view.setText(comment.user.getSpannable(String.format("c_%s_%s_name", comment.commentId, comment.user.getId()), view,
                            detailHolder.location.getTextColors().getDefaultColor()));
                    view.append(": ");
                    view.append(comment.content);
                } else {
                    view.setText("");
                }
            }
        }
        // The more-comments line appears only when the photo has more comments than the three
        // slots; a count of 5 shows the show_more_comments string formatted with 5.
        if (this.photo.entity.commentCount > detailHolder.comments.length) {
            if (this.photo.entity.commentCount == 1) {
                detailHolder.moreComments.setText(getString(R.string.show_more_comment, this.photo.entity.commentCount));
            } else {
                detailHolder.moreComments.setText(getString(R.string.show_more_comments, this.photo.entity.commentCount));
            }
            detailHolder.moreComments.setVisibility(View.VISIBLE);
        } else {
            detailHolder.moreComments.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(this.photo.entity.recommendReason)) {
            detailHolder.recommendReason.setVisibility(View.VISIBLE);
            detailHolder.recommendReason.setText(this.photo.entity.recommendReason);
        } else {
            detailHolder.recommendReason.setVisibility(View.GONE);
        }
        // Builds icon, optional city plus a space, then title; city "Paris" and title "Louvre"
        // give the icon followed by "Paris Louvre". An empty city adds nothing.
        if (this.photo.entity.location != null) {
            detailHolder.location.setVisibility(View.VISIBLE);
            detailHolder.location.setText(buildIcon(positionIconId));
            if (!TextUtils.isEmpty(this.photo.entity.location.city)) {
                detailHolder.location.append(this.photo.entity.location.city + " ");
            }
            detailHolder.location.append(this.photo.entity.location.title);
            detailHolder.location.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Logged-out users are sent to login with source 47, and the location page
                    // opens from the login callback.
                    if (!MainApplication.currentUser.isLoggedIn()) {
                        QCurrentUser currentUser = MainApplication.currentUser;
                        QCurrentUser.login(47, PhotoController.this.photo, PhotoController.this.activity, new LoginAction() {
                            @Override
                            public final void onLoginFinished() {
                                LocationAggregationActivity.start(PhotoController.this.activity, PhotoController.this.photo);
                            }
                        });
                    } else {
                        LocationAggregationActivity.start(PhotoController.this.activity, PhotoController.this.photo);
                    }
                }
            });
        } else {
            detailHolder.location.setVisibility(View.GONE);
        }
        // Music shown only when present, flagged showMusic and not of LOCAL type; any of these
        // failing hides the view.
        if (this.photo.entity.music != null && this.photo.entity.showMusic && this.photo.entity.music.type != MusicType.LOCAL) {
            detailHolder.music.setVisibility(View.VISIBLE);
            detailHolder.music.setText(buildIcon(R.drawable.detail_icon_music_normal));
            detailHolder.music.append(this.photo.entity.music.name);
            detailHolder.music.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    TagMusicActivity.start(view.getContext(), PhotoController.this.photo.entity.music);
                }
            });
        } else {
            detailHolder.music.setVisibility(View.GONE);
        }
        // In simplified mode the magic face is always hidden, as it is when the face or its name
        // is missing or showMagicFace is false.
        if (!AppFlags.simplified && this.photo.entity.magicFace != null && !TextUtils.isEmpty(this.photo.entity.magicFace.faceName)
                && this.photo.entity.showMagicFace) {
            detailHolder.magicFace.setVisibility(View.VISIBLE);
            EmojiTextView magicFaceView = detailHolder.magicFace;
            IconSpanBuilder iconBuilder = new IconSpanBuilder(activity, R.drawable.detail_icon_magicface_normal);
            // A 1dp margin after the icon, narrower than the label_margin_right dimension that
            // buildIcon uses for the other icons.
            iconBuilder.rightMargin = DisplayUtils.dip2px(MainApplication.getAppContext(), 1.0F);
            magicFaceView.setText(iconBuilder.build());
            detailHolder.magicFace.append(this.photo.entity.magicFace.faceName);
            detailHolder.magicFace.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    PluginFactory.getPlugin(MagicEmojiPlugin.class)
                            .startTagMagicFaceActivity(view.getContext(), PhotoController.this.photo.entity.magicFace);
                }
            });
            // Every edge of the hit rect moves outward by 5dp. At 3x density, (0,0,100,40) becomes
            // (-15,-15,115,55). getHitRect reports the view's bounds from its last layout, in parent
            // coordinates.
            Rect rect = new Rect();
            detailHolder.magicFace.getHitRect(rect);
            rect.top -= DisplayUtils.dip2px(MainApplication.getAppContext(), 5.0F);
            rect.right += DisplayUtils.dip2px(MainApplication.getAppContext(), 5.0F);
            rect.bottom += DisplayUtils.dip2px(MainApplication.getAppContext(), 5.0F);
            rect.left -= DisplayUtils.dip2px(MainApplication.getAppContext(), 5.0F);
            ((View) detailHolder.magicFace.getParent()).setTouchDelegate(new TouchDelegate(rect, detailHolder.magicFace));
        } else {
            detailHolder.magicFace.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * Public photos show the formatted play count in the created line's colors with no icon;
     * private ones show a disabled private_post text with a lock drawable on the left.
     */
    private void updateViewCountAndForward() {
        if (photo.isPublic()) {
            detailHolder.viewCountText.setText(ViewCountFormatter.formatPlayCount(activity, photo.isImage(), photo.entity.viewCount));
            detailHolder.viewCountText.setTextColor(detailHolder.created.getTextColors());
            detailHolder.viewCountText.setEnabled(true);
            detailHolder.viewCountText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            detailHolder.viewCountText.setText(R.string.private_post);
            detailHolder.viewCountText.setTextColor(activity.getResources().getColor(R.color.text_color7_normal));
            detailHolder.viewCountText.setEnabled(false);
            detailHolder.viewCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.detail_icon_lock_normal, 0, 0, 0);
        }
        // A missing experiment value counts as 1. With any other value the forward buttons keep
        // their current enabled state.
        Integer showMoreButton = (Integer) ExperimentManager.getInstance()
                .getValue(ExperimentManager.ExperimentKey.SHOW_MORE_BUTTON, Integer.class);
        for (ActionBarViewHolder holder : actionBarHolders) {
            if (showMoreButton == null || showMoreButton.intValue() == 1) {
                boolean forwardEnabled;
                // Forwarding requires both a public photo and an author who allows forwarding; the
                // container and both of its forward button variants get the same flag.
                if (photo.isPublic() && user.canForward()) {
                    forwardEnabled = true;
                } else {
                    forwardEnabled = false;
                }
                holder.forward.setEnabled(forwardEnabled);
                holder.forward.findViewById(R.id.forward_button).setEnabled(forwardEnabled);
                holder.forward.findViewById(R.id.forward_button_white).setEnabled(forwardEnabled);
            }
            // The extra forward button, present only in some layouts, is updated whatever the
            // experiment value is.
            if (holder.forwardExtra != null) {
                holder.forwardExtra.setEnabled(photo.isPublic() && user.canForward());
            }
        }
    }

    @Override
    public boolean onLongClick(final View view) {
        boolean handled = true;
        if (view.getId() == R.id.label) {
            Dialogs.createListDialog(new int[]{R.string.copy}, activity, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    // The copy branch runs when which equals the R.string.copy id passed in the
                    // item array. The label's full text, spans included, goes to the clipboard and
                    // any failure is printed and ignored.
                    if (which == R.string.copy) {
                        try {
                            ((ClipboardManager) PhotoController.this.activity.getSystemService("clipboard"))
                                    .setText(((TextView) view).getText());
                            ToastUtil.notify(R.string.copy_to_clipboard_successfully);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else {
            handled = false;
        }
        return handled;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.like_layout) {
            // The like layout toggles: a liked photo is unliked, otherwise like(false) records a
            // single tap.
            if (photo.isLiked()) {
                unlike();
            } else {
                like(false);
            }
        } else if (id == R.id.avatar) {
            GifshowActivity activity = this.activity;
            // statTag is set only around starting the profile and then cleared, so only that
            // navigation carries the "vertical_avatar" tag.
            activity.statTag = "vertical_avatar";
            ProfileActivity.startFromPhoto(this.activity, photo, preInfo, 100, 0);
            activity.statTag = null;
        } else if (id == R.id.forward) {
            forwarder.forward();
            logClick("vertical_share", 1, 33);
        } else if (id == R.id.follow) {
            follow();
            logClick("vertical_follow", 1, 31);
        } else if (id == R.id.more_comments && this.activity instanceof ProfileActivity) {
            PhotoDetailActivity.PhotoDetailParam param = new PhotoDetailActivity.PhotoDetailParam(this.activity, photo);
            param.fromComment = false;
            CommentsActivity.launch(param);
        }
    }

    /**
     * Reports one click carrying this photo's id and the stored profile user and tab; type and
     * action come from the caller, and like() passes type 2 for a double tap and 1 for a single
     * tap.
     */
    private void logClick(String name, int type, int action) {
        ClientContent.PhotoPackage photoPackage = new ClientContent.PhotoPackage();
        photoPackage.identity = photo.entity.photoId;
        ClientContent.ProfilePackage profilePackage = new ClientContent.ProfilePackage();
        profilePackage.visitedUid = PreferenceStore.getProfileUserId();
        profilePackage.style = 2;
        profilePackage.tab = PreferenceStore.getProfileTabId();
        ClientEvent.ElementPackage elementPackage = new ClientEvent.ElementPackage();
        elementPackage.type = 1;
        elementPackage.name = name;
        elementPackage.action = action;
        ClientContent.ContentPackage contentPackage = new ClientContent.ContentPackage();
        contentPackage.photoPackage = photoPackage;
        contentPackage.profilePackage = profilePackage;
        MainApplication.getLogManager().reportClickWithType(type, elementPackage, contentPackage);
    }

    // Builds the play url candidates: each CDN url with its resolved IPs first, then the url itself, and the default url last.
    private void initPlayUrls() {
        // Worked case: CDN urls A and B, A's host resolving to two IPs and B's to none, give
        // A-via-ip1, A-via-ip2, A, B, then the default url, five entries in total.
        if (photo != null && !photo.isImage() && !photo.isLiveStream()) {
            CDNUrl[] videoUrls = photo.entity.cdnUrls;
            CDNUrl defaultUrl = PhotoCdnUtil.getFirstCdnUrl(photo);
            String defaultUrlString = defaultUrl.url;
            List<PlayInfo> list = new ArrayList<>();
            for (CDNUrl cdnUrl : videoUrls) {
                String url = cdnUrl.url;
                String host = NetworkUtils.getHost(url);
                for (ResolvedIp ip : MainApplication.getDnsResolver().resolve(host)) {
                    list.add(new PlayInfo(host, url.replace(host, ip.ip), ip, cdnUrl.freeTrafficCdn));
                }
                list.add(new PlayInfo(host, url, null, cdnUrl.freeTrafficCdn));
            }
            list.add(new PlayInfo(NetworkUtils.getHost(defaultUrlString), defaultUrlString, null, defaultUrl.freeTrafficCdn));
            playUrls = new PlayUrlList<>();
            playUrls.setItems(list);
        }
    }

    /**
     * Does nothing while the player is already playing. Images stop after the prompt and logging
     * steps, since only videos get a data source.
     */
    public void startPlay() {
        if (!detailHolder.player.isPlaying()) {
            if (detailHolder.playPrompt.getVisibility() == View.VISIBLE) {
                detailHolder.playPrompt.setVisibility(View.INVISIBLE);
            }
            // With a PhotoDetailParam in the intent, the log carries its exp tags and
            // "preUser/prePhoto", with "_" for each missing part; without one only the photo key
            // is queued.
            if (!playLogged) {
                Parcelable extra = activity.getIntent().getParcelableExtra("PHOTO");
                if (extra != null && extra instanceof PhotoDetailActivity.PhotoDetailParam) {
                    PhotoDetailActivity.PhotoDetailParam param = (PhotoDetailActivity.PhotoDetailParam) extra;
                    LogQueueCollector.getInstance()
                            .addPhotoLog(photo.getPhotoKey(), param.getExpTag(), photo.entity.expTag,
                            String.format("%s/%s", param.getPreUserId() == null ? "_" : param.getPreUserId(),
                            param.getPrePhotoId() == null ? "_" : param.getPrePhotoId()));
                } else {
                    LogQueueCollector.getInstance().addData(photo.getPhotoKey());
                }
            }
            playLogged = true;
            if (!photo.isImage()) {
                String url = PhotoCdnUtil.getFirstCdnUrl(photo).url;
                // A local file url that exists plays straight from disk and returns before the CDN
                // list is touched; a missing file falls through to the network path.
                if (!TextUtils.isEmpty(url) && "file".equals(Uri.parse(url).getScheme())) {
                    File file = new File(Uri.parse(url).getPath());
                    if (file.exists()) {
                        detailHolder.player.setDataSource(file);
                        return;
                    }
                }
                String cacheKey = AppDirectories.getCacheKey(photo);
                // Starts from the current entry, which is the first one until onFail moves the
                // index on.
                PlayInfo playInfo = playUrls.current();
                if (activity instanceof PhotoDetailActivity) {
                    ((PhotoDetailActivity) activity).detailFragment.getLogger().setDnsResolveResult(playInfo.resolvedIp);
                    ((PhotoDetailActivity) activity).detailFragment.getLogger().setPlayUrl(playInfo.url);
                }
                detailHolder.player.setVideoUrl(playInfo.url, playInfo.host, cacheKey);
            }
        }
    }

    /**
     * True when the index points at the final entry, the default url; with five entries that is
     * index 4.
     */
    final boolean isLastPlayUrl() {
        return playUrls.index == playUrls.size() - 1;
    }

    /**
     * The play prompt reappears only for videos, and only if startPlay had hidden it.
     */
    public final void stopPlay() {
        detailHolder.player.stop();
        if (!photo.isImage() && detailHolder.playPrompt.getVisibility() == View.INVISIBLE) {
            detailHolder.playPrompt.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Login uses source 14, and follow() runs again once the login succeeds. accountType is set
     * to 0 as soon as the request starts. The FollowEvent handler then overwrites it with the
     * result.
     */
    public final void follow() {
        if (!MainApplication.currentUser.isLoggedIn()) {
            QCurrentUser currentUser = MainApplication.currentUser;
            QCurrentUser.login(14, photo, activity, new LoginAction() {
                @Override
                public final void onLoginFinished() {
                    PhotoController.this.follow();
                }
            });
        } else {
            LogDispatcher.logEvent(activity.getUrl(), "follow");
            new FollowController(user, photo.getPhotoKey(), activity.getUrl() + "#follow", activity.getPreUrl(),
                    activity.getIntent().getStringExtra("arg_photo_exp_tag"), photo.entity.expTag).follow(false);
            user.accountType = 0;
            postPhotoUpdatedEvent();
        }
    }

    /**
     * Matches events by the photo author. On an error, or when the user ends up unfollowed,
     * accountType becomes 2 and the follow button is shown again. On success, visible buttons
     * slide out.
     */
    public void onEventMainThread(FollowController.FollowEvent event) {
        if (event != null && event.user != null && event.user.equals(photo.entity.user)) {
            user.accountType = event.user.accountType;
            postPhotoUpdatedEvent();
            if (event.error != null) {
                if (!event.user.isFollowed()) {
                    user.accountType = 2;
                    for (ActionBarViewHolder holder : actionBarHolders) {
                        holder.follow.setVisibility(View.VISIBLE);
                    }
                }
                LogDispatcher.logError("follow", event.error);
                ErrorHandler.handleError(MainApplication.getAppContext(), event.error);
            } else if (!event.user.isFollowed()) {
                user.accountType = 2;
                for (ActionBarViewHolder holder : actionBarHolders) {
                    holder.follow.setVisibility(View.VISIBLE);
                }
            } else {
                // Slide the follow button out, then hide it.
                for (final ActionBarViewHolder holder : actionBarHolders) {
                    if (holder != null && holder.follow.getVisibility() == View.VISIBLE) {
                        if (holder.followAnimator == null) {
                            // Slides the button right by its own width over 400ms. The animator is
                            // created once per holder and reused on later follows.
                            holder.followAnimator = ObjectAnimator.ofFloat(holder.follow, View.TRANSLATION_X, new float[]{holder.follow.getWidth()});
                            holder.followAnimator.setDuration(400L);
                            holder.followAnimator.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public final void onAnimationEnd(Animator animator) {
                                    holder.follow.setVisibility(View.GONE);
                                    // Resetting the translation after hiding puts the button back
                                    // in place for the next time it is shown as visible.
                                    holder.follow.setTranslationX(0.0F);
                                }
                            });
                        }
                        // A running animator is left alone, so a repeated success event does not
                        // restart the slide.
                        if (!holder.followAnimator.isRunning()) {
                            holder.followAnimator.start();
                        }
                    }
                }
            }
        }
    }

    public void onEventMainThread(LikeController.LikeEvent event) {
        // Like events for other photos are ignored. Every bound like button is re-synced from the
        // photo's current liked state.
        if (event != null && event.photo.equals(photo)) {
            for (ActionBarViewHolder holder : actionBarHolders) {
                updateLikeButton(holder);
            }
            // On an error the like line is redrawn from likeCount again, the same way bindDetail
            // does it.
            if (event.error != null) {
                if (photo.entity.likeCount == 0) {
                    detailHolder.likeStat.setVisibility(View.GONE);
                } else {
                    detailHolder.likeStat.setVisibility(View.VISIBLE);
                    updateLikers();
                }
            }
        }
    }

    public void onEventMainThread(PhotoActionEvent event) {
        // Matches by author rather than by photo, so a follow change made for the same author
        // elsewhere also updates forward availability here.
        if (event != null && event.photo != null && event.photo.entity.user.equals(photo.entity.user) && event.action == 5) {
            updateViewCountAndForward();
        }
    }

    /**
     * The button's selected state mirrors isLiked(); a null holder is skipped.
     */
    protected final void updateLikeButton(ActionBarViewHolder holder) {
        if (holder != null) {
            holder.likeButton.setSelected(photo.isLiked());
        }
    }

    /**
     * Skipped entirely while a like-button animation runs. With showHelp the help view shows the
     * opposite of the new state, and whichever view matches the new state is brought to the front
     * before animating.
     */
    private void animateLike(ActionBarViewHolder holder, boolean showHelp) {
        if (likeButtonAnimator == null || !likeButtonAnimator.isRunning()) {
            if (showHelp) {
                holder.likeHelp.setSelected(!photo.isLiked());
                holder.likeHelp.setVisibility(View.VISIBLE);
            } else {
                holder.likeHelp.setVisibility(View.INVISIBLE);
            }
            if (photo.isLiked()) {
                holder.likeButton.bringToFront();
            } else {
                holder.likeHelp.bringToFront();
            }
            likeButtonAnimator = AnimationUtil.animateLikeButton(holder.likeButton, showHelp ? holder.likeHelp : null, likeAnimatorListener);
        }
    }

    /**
     * Logs the tap first, so the click is reported even when login, the network or a running
     * animation stops the like.
     */
    public final void like(final boolean doubleClick) {
        if (doubleClick) {
            logClick("vertical_photo_like", 2, 306);
        } else {
            logClick("vertical_photo_like", 1, 306);
        }
        if (!MainApplication.currentUser.isLoggedIn()) {
            QCurrentUser currentUser = MainApplication.currentUser;
            // Login source 18 is shared with unlike; after login this method reruns with the same
            // doubleClick flag.
            QCurrentUser.login(18, this.photo, activity, new LoginAction() {
                @Override
                public final void onLoginFinished() {
                    PhotoController.this.like(doubleClick);
                }
            });
        } else if (!HttpUtil.isNetworkAvailable()) {
            ToastUtil.alert(R.string.network_unavailable);
        } else if (likeButtonAnimator == null || !likeButtonAnimator.isRunning()) {
            // The photo is marked liked before the request goes out, so the buttons and liker line
            // update at once. The LikeEvent handler later resyncs the buttons, and on an error
            // redraws the liker line.
            if (!this.photo.isLiked()) {
                this.photo.setLiked(true);
                for (ActionBarViewHolder holder : actionBarHolders) {
                    updateLikeButton(holder);
                    animateLike(holder, true);
                }
                detailHolder.likeStat.setVisibility(View.VISIBLE);
                updateLikers();
                // The url suffix separates double-tap likes ("#doublelike") from taps ("#like").
                new LikeController(this.photo,
                        activity.getUrl() + (doubleClick ? "#doublelike" : "#like"),
                        activity.getIntent().getStringExtra("arg_photo_exp_tag")).like();
                LogDispatcher.logEvent(activity.getUrl(), "liked", "action", Boolean.TRUE.toString());
                postPhotoUpdatedEvent();
            } else {
                // Liking an already liked photo, as a double tap can do, does not unlike; it only
                // replays the button animation without the help view.
                for (ActionBarViewHolder holder : actionBarHolders) {
                    updateLikeButton(holder);
                    animateLike(holder, false);
                }
            }
            // The large heart animation plays for both new and repeated likes, but never starts
            // over one that is still running.
            if (likeImageAnimator == null || !likeImageAnimator.isRunning()) {
                likeImageAnimator = AnimationUtil.animateLikeImage(detailHolder.likeImage);
            }
            // Asked on every accepted like, whether it was new or repeated.
            RatingPrompt.showRatingPrompt(activity, "like");
        }
    }

    /**
     * Follows like(): login retry with source 18, a network check, the running-animation guard,
     * then the liked flag is cleared before the request.
     */
    public final void unlike() {
        logClick("vertical_photo_unlike", 1, 307);
        if (!MainApplication.currentUser.isLoggedIn()) {
            QCurrentUser currentUser = MainApplication.currentUser;
            QCurrentUser.login(18, photo, activity, new LoginAction() {
                @Override
                public final void onLoginFinished() {
                    PhotoController.this.unlike();
                }
            });
        } else if (!HttpUtil.isNetworkAvailable()) {
            ToastUtil.alert(R.string.network_unavailable);
        } else if (likeButtonAnimator == null || !likeButtonAnimator.isRunning()) {
            photo.setLiked(false);
            for (ActionBarViewHolder holder : actionBarHolders) {
                updateLikeButton(holder);
                // Always animates with the help view; after setLiked(false) the help view is
                // selected and brought to the front.
                animateLike(holder, true);
            }
            // The like line is hidden once likeCount reads 0 and is otherwise redrawn from the
            // photo's current likers.
            if (photo.entity.likeCount == 0) {
                detailHolder.likeStat.setVisibility(View.GONE);
            } else {
                detailHolder.likeStat.setVisibility(View.VISIBLE);
                updateLikers();
            }
            new LikeController(photo, activity.getUrl() + "#unlike", activity.getIntent().getStringExtra("arg_photo_exp_tag")).unlike();
            LogDispatcher.logEvent(activity.getUrl(), "liked", "action", Boolean.FALSE.toString());
            postPhotoUpdatedEvent();
        }
    }

    /**
     * Rebuilds the like line from scratch: the like icon, then either the likers' names or a
     * count. Returns early when photo, detailHolder or the like text view is missing.
     */
    private void updateLikers() {
        if (photo != null && detailHolder != null && detailHolder.likeText != null) {
            TextView likeView = detailHolder.likeText;
            likeView.setText("");
            TypedArray array = detailHolder.label.getContext().getTheme().obtainStyledAttributes(R.styleable.PhotoTheme);
            int likeIconId = array.getResourceId(R.styleable.PhotoTheme_PhotoLikeIcon, R.drawable.detail_icon_like_normal);
            int textColor = array.getColor(R.styleable.PhotoTheme_PhotoPanelLabelTextColor, 0);
            int linkColor = array.getColor(R.styleable.PhotoTheme_PhotoLikersUserLinkColor, 0);
            array.recycle();
            likeView.append(buildIcon(likeIconId));
            int likeCount = photo.entity.likeCount;
            QUser[] likers = photo.getUsers();
            // In simplified mode with no likes only the icon is shown. Names are listed only
            // outside simplified mode and when likers exist; otherwise the count text is used.
            if (!AppFlags.simplified || likeCount > 0) {
                if (likers != null && likers.length != 0 && !AppFlags.simplified) {
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    for (QUser liker : likers) {
                        if (!TextUtils.isEmpty(liker.getName())) {
                            builder.append(liker.getSpannable(String.format("liker_%s", liker.getId()), likeView, linkColor));
                            builder.append(" , ");
                        }
                    }
                    // Drop the trailing " , " separator.
                    if (builder.length() > 3 && ',' == builder.charAt(builder.length() - 2)) {
                        builder.delete(builder.length() - 3, builder.length());
                    }
                    likeView.append(builder);
                } else {
                    String text = StringUtils.format(MainApplication.getAppContext(), R.string.n_liked, likeCount);
                    SpannableString string = new SpannableString(text);
                    // Only the photo's owner gets a tappable count opening the likers list; other
                    // viewers see plain text in the panel color.
                    if (TextUtils.equals(photo.getUserId(), MainApplication.currentUser.getId())) {
                        String url = String.format("ks://users/liker/%s/%s", photo.getUserId(), photo.entity.photoId);
                        ColorURLSpan span = new ColorURLSpan(url, "likers", text)
                                .setEnterAnimation(R.anim.slide_in_from_right, R.anim.placehold_anim)
                                .setExitAnimation(R.anim.placehold_anim, R.anim.slide_out_to_right);
                        span.colorEnabled = true;
                        span.color = linkColor;
                        string.setSpan(span, 0, string.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    } else {
                        string.setSpan(new ForegroundColorSpan(textColor), 0, string.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    likeView.append(string);
                }
            }
        }
    }

    /**
     * Wraps a drawable as a span with the label_margin_right spacing after it; used for the
     * caption, location, music and like icons.
     */
    private SpannableString buildIcon(int iconId) {
        IconSpanBuilder builder = new IconSpanBuilder(activity, iconId);
        builder.rightMargin = activity.getResources().getDimensionPixelSize(R.dimen.label_margin_right);
        return builder.build();
    }

    /**
     * One instance accumulates bytes across its callbacks and reports each outcome against the
     * play url that is current at that moment.
     */
    public final class VideoProxyListener extends ProxyCallbackBase {
        /**
         * Running total across callbacks; ranges 0–1000 and then 1000–2500 leave 1000 and then
         * 2500.
         */
        private long downloadedBytes;

        @Override
        public final void onCancel(ProxyCacheInfo info) {
            downloadedBytes += info.downloadEnd - info.downloadStart;
            String host = PhotoController.this.playUrls.current().host;
            new PhotoDownloadLogger.CancelDownloadLogger(PhotoController.this.playUrls.current().url, info, PhotoController.this.activity.getUrl(),
                    downloadedBytes, PhotoController.this.playUrls.index, host, PhotoController.this.isLastPlayUrl()).submit();
        }

        @Override
        public final void onComplete(ProxyCacheInfo info) {
            downloadedBytes += info.downloadEnd - info.downloadStart;
            String host = PhotoController.this.playUrls.current().host;
            // Counts a success for the host, while onFail counts failures with incrementHttp.
            StringCounter.increment(host);
            new PhotoDownloadLogger.SuccessDownloadLogger(PhotoController.this.playUrls.current().url, info, PhotoController.this.activity.getUrl(),
                    downloadedBytes, PhotoController.this.playUrls.index, host, PhotoController.this.isLastPlayUrl(),
                    PhotoController.this.detailHolder.player != null ? PhotoController.this.detailHolder.player.getDuration() : 0L).submit();
        }

        @Override
        public final void onFail(Throwable error, ProxyCacheInfo info) {
            downloadedBytes += info.downloadEnd - info.downloadStart;
            // A null error only adds to the byte total; nothing is logged and no url switch
            // happens.
            if (error != null) {
                String message = error.getMessage();
                // A message containing "ENOSPC" also goes to the shared error handler, on top of
                // the logging below.
                if (message != null && message.contains("ENOSPC")) {
                    ErrorHandler.handleError(MainApplication.getAppContext(), error);
                }
                String host = PhotoController.this.playUrls.current().host;
                StringCounter.incrementHttp(host);
                // For errors the retry policy accepts, the IP of an IP-based entry is removed from
                // the DNS resolver; plain-host entries have no IP and skip this.
                if (RetryPolicy.shouldRetry(error)) {
                    String ip;
                    if (PhotoController.this.playUrls.current().resolvedIp != null) {
                        ip = PhotoController.this.playUrls.current().resolvedIp.ip;
                    } else {
                        ip = null;
                    }
                    if (!StringUtils.isEmpty((CharSequence) ip)) {
                        MainApplication.getDnsResolver().remove(ip);
                    }
                }
                new PhotoDownloadLogger.FailedDownloadLogger(PhotoController.this.playUrls.current().url, info, PhotoController.this.activity.getUrl(),
                        downloadedBytes, PhotoController.this.playUrls.index, host, PhotoController.this.isLastPlayUrl(), error).submit();
                // The switch runs only with a non-empty host and a connected network, and is
                // posted to the UI thread because it touches the player.
                if (!StringUtils.isEmpty((CharSequence) host) && NetworkUtils.isNetworkConnected(PhotoController.this.activity)) {
                    // Switch to the next candidate url and restart playback if it differs.
                    PhotoController.this.activity.runOnUiThread(new UiRunnable() {
                        @Override
                        public final void doRun() {
                            Log.info("PhotoController", "fail stop play next " + (PhotoController.this.playUrls.index + 1));
                            PhotoController controller = PhotoController.this;
                            // Captured before the index moves so the two urls can be compared
                            // afterwards.
                            String previousUrl = controller.playUrls.current().url;
                            // At the last entry the index stays put, so the url is unchanged and
                            // playback is not restarted.
                            if (!controller.isLastPlayUrl()) {
                                controller.playUrls.moveToNext();
                            }
                            PlayInfo playInfo = controller.playUrls.current();
                            if (controller.activity instanceof PhotoDetailActivity) {
                                ((PhotoDetailActivity) controller.activity).detailFragment.getLogger().setDnsResolveResult(playInfo.resolvedIp);
                                ((PhotoDetailActivity) controller.activity).detailFragment.getLogger().setPlayUrl(playInfo.url);
                            }
                            // Restarts only when the url actually changed: the proxy is released,
                            // the player reset and the new url set with the player's existing play
                            // key as the cache key.
                            if (!TextUtils.equals(previousUrl, playInfo.url)) {
                                PhotoVideoPlayerView player = controller.detailHolder.player;
                                String nextUrl = playInfo.url;
                                String nextHost = playInfo.host;
                                player.releaseProxy();
                                Log.debug("PhotoVideoPlayerView", "cancel proxy on switchDownloaderHost");
                                player.reset();
                                player.setVideoUrl(nextUrl, nextHost, player.playKey);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Looks up the detail views once. The constructor needs label and every comment view to exist,
     * since it configures their display handlers without null checks.
     */
    public static final class DetailViewHolder {
        public View root;
        public View playPrompt;
        public ImageView likeImage;
        public PhotoVideoPlayerView player;
        public TextView viewCountText;
        public TextView created;
        public EmojiTextView recommendReason;
        public EmojiTextView location;
        public EmojiTextView music;
        public EmojiTextView magicFace;
        public EmojiTextView label;
        public TextView likeText;
        public LinearLayout likeStat;
        public TextView moreComments;
        public LinearLayout commentStat;
        public EmojiTextView[] comments;

        public DetailViewHolder(View root) {
            this.root = root;
            playPrompt = root.findViewById(R.id.play_prompt);
            likeImage = (ImageView) root.findViewById(R.id.like_image);
            player = (PhotoVideoPlayerView) root.findViewById(R.id.player);
            viewCountText = (TextView) root.findViewById(R.id.number_review);
            created = (TextView) root.findViewById(R.id.created);
            recommendReason = (EmojiTextView) root.findViewById(R.id.recommend_reason_tv);
            location = (EmojiTextView) root.findViewById(R.id.location_tv);
            music = (EmojiTextView) root.findViewById(R.id.music_tv);
            magicFace = (EmojiTextView) root.findViewById(R.id.magic_tv);
            label = (EmojiTextView) root.findViewById(R.id.label);
            label.getKSTextDisplayHandler().enableAt = true;
            // Tags in the caption are enabled only when the stored tag hash type is positive.
            label.getKSTextDisplayHandler().enableTag = PreferenceStore.getTagHashType() > 0;
            // Mode 7 is the label's default; bindDetail switches it to 3 when linkLevel is zero or
            // less.
            label.getKSTextDisplayHandler().setDisplayMode(7);
            label.getKSTextDisplayHandler().atTextProvider = new KSTextDisplayHandler.AtTextProvider() {
                @Override
                public final String getAtText() {
                    return String.format("at_%s", "{user_id}");
                }
            };
            // The link movement method lets the clickable spans in the label, likers and comments
            // receive taps.
            label.setMovementMethod(LinkMovementMethod.getInstance());
            likeText = (TextView) root.findViewById(R.id.number_like);
            likeText.setMovementMethod(LinkMovementMethod.getInstance());
            likeStat = (LinearLayout) root.findViewById(R.id.stat_like);
            moreComments = (TextView) root.findViewById(R.id.more_comments);
            commentStat = (LinearLayout) root.findViewById(R.id.stat_comment);
            // Exactly three comment slots; bindDetail fills as many as the photo has comments and
            // blanks the rest.
            comments = new EmojiTextView[]{(EmojiTextView) commentStat.findViewById(R.id.comment_1),
                    (EmojiTextView) commentStat.findViewById(R.id.comment_2), (EmojiTextView) commentStat.findViewById(R.id.comment_3)};
            for (EmojiTextView view : comments) {
                view.getKSTextDisplayHandler().setDisplayMode(3);
                view.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

    /**
     * Holds the views of one action bar. Views missing from a layout are stored as null, and
     * forwardExtra is the only one that bindActionBar and the forward refresh check for null.
     */
    public static final class ActionBarViewHolder {
        /**
         * Created on the first successful follow and reused afterwards; updateActionBars checks it
         * so a running slide-out is not interrupted.
         */
        public ObjectAnimator followAnimator;
        public final View root;
        public final KwaiImageView avatar;
        public final View likeLayout;
        public final View likeButton;
        public final View likeHelp;
        public final View forward;
        public final View forwardExtra;
        public final View follow;
        public final View more;

        private ActionBarViewHolder(View root) {
            this.root = root;
            avatar = (KwaiImageView) root.findViewById(R.id.avatar);
            likeLayout = root.findViewById(R.id.like_layout);
            likeButton = root.findViewById(R.id.like_button);
            likeHelp = root.findViewById(R.id.iv_like_help);
            forward = root.findViewById(R.id.forward);
            forwardExtra = root.findViewById(R.id.forward_button_extra);
            follow = root.findViewById(R.id.follow);
            more = root.findViewById(R.id.more);
        }

        // Reuses the holder cached in the view's tag, creating one if it is missing or collected.
        public static ActionBarViewHolder from(View view) {
            Object tag = view.getTag(R.id.viewtag);
            if (tag instanceof SoftReference) {
                Object cached = ((SoftReference) tag).get();
                if (cached instanceof ActionBarViewHolder) {
                    return (ActionBarViewHolder) cached;
                }
            }
            ActionBarViewHolder holder = new ActionBarViewHolder(view);
            view.setTag(R.id.viewtag, new SoftReference<>(holder));
            return holder;
        }
    }
}
