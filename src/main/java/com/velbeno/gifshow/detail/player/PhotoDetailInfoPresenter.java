/*
 * Fills the info panel under a photo on the detail screen from the bound PhotoDetailParam. The
 * outer presenter attaches one child presenter per view id, and each child either fills its view
 * or hides it. Most children read colors and icons from the PhotoTheme styled attributes and
 * recycle the TypedArray before building spans. The comments, likes and summary children also
 * register with the EventBus and unregister in onUnbind(), so they redraw when a matching event
 * arrives. The comments child also watches the detail fragment's child FragmentManager, so it can
 * react once the comment list fragment creates its view and loads pages.
 */
package com.velbeno.gifshow.detail.player;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.preference.PreferenceStore;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.activity.LocationAggregationActivity;
import com.velbeno.gifshow.detail.PhotoDetailActivity;
import com.velbeno.gifshow.detail.event.CommentsEvent;
import com.velbeno.gifshow.entity.QComment;
import com.velbeno.gifshow.entity.QCurrentUser;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.entity.QPreInfo;
import com.velbeno.gifshow.entity.QUser;
import com.velbeno.gifshow.events.PhotoActionEvent;
import com.velbeno.gifshow.interact.LikeController.LikeEvent;
import com.velbeno.gifshow.account.login.LoginAction;
import com.velbeno.gifshow.model.MusicType;
import com.velbeno.gifshow.model.UploadedMusicAuditStatus;
import com.velbeno.gifshow.plugin.impl.PluginFactory;
import com.velbeno.gifshow.plugin.impl.magicemoji.MagicEmojiPlugin;
import com.velbeno.gifshow.recycler.fragment.PhotoDetailFragment;
import com.velbeno.gifshow.tag.activity.TagMusicActivity;
import com.velbeno.gifshow.util.ColorURLSpan;
import com.velbeno.gifshow.util.Dialogs;
import com.velbeno.gifshow.util.IconSpanBuilder;
import com.velbeno.gifshow.util.TimeUtil;
import com.velbeno.gifshow.util.ToastUtil;
import com.velbeno.gifshow.util.ViewCountFormatter;
import com.velbeno.gifshow.widget.EmojiTextView;
import com.velbeno.gifshow.widget.KSTextDisplayHandler;
import com.velbeno.paging.source.DataSource;
import com.velbeno.page.list.PageListener;
import com.velbeno.utility.CollectionUtils;
import com.velbeno.utility.DisplayUtils;
import com.velbeno.utility.StringUtils;
import com.velbeno.utility.ThreadUtils;
import com.velbeno.utility.config.AppFlags;

import de.greenrobot.event.EventBus;

/**
 * Container with no view logic of its own: the children added in the constructor do all the
 * rendering.
 */
public final class PhotoDetailInfoPresenter extends BasePhotoPresenter {
    public PhotoDetailInfoPresenter() {
        // Each child is keyed by the view id it draws into and casts that view to the widget type
        // it expects, so the widget type in the layout must match the cast.
        addPresenter(AppResources.Id.label, new CaptionPresenter());
        addPresenter(AppResources.Id.created, new TimePresenter());
        addPresenter(AppResources.Id.stat_comment, new CommentsPresenter());
        addPresenter(AppResources.Id.magic_tv, new MagicFacePresenter());
        addPresenter(AppResources.Id.music_tv, new MusicPresenter());
        addPresenter(AppResources.Id.location_tv, new LocationPresenter());
        addPresenter(AppResources.Id.recommend_reason_tv, new RecommendReasonPresenter());
        addPresenter(AppResources.Id.stat_like, new LikesPresenter());
        addPresenter(AppResources.Id.number_review, new SummaryPresenter());
        addPresenter(AppResources.Id.list_item_photo_label_visible_to_fans, new FansLabelPresenter());
    }

    /**
     * Left empty, because the children registered above fill their own views.
     */
    @Override
    protected final void onBindParam(PhotoDetailActivity.PhotoDetailParam param,
                                     PhotoDetailFragment.DetailContext fragment) {
    }

    /**
     * Builds the caption line from a theme icon, the author name span, a colored ': ' separator
     * and the raw caption text, and offers copy to clipboard on long press.
     */
    private static final class CaptionPresenter extends BasePhotoPresenter {
        @Override
        protected final void onBindParam(final PhotoDetailActivity.PhotoDetailParam param,
                                         final PhotoDetailFragment.DetailContext fragment) {
            EmojiTextView textView = (EmojiTextView) view;
            final QPhoto photo = param.photo;
            // A long press opens a one-item list dialog; returning true consumes the event, so no
            // click fires after it.
            textView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(final View view) {
                    Dialogs.createListDialog(new int[]{AppResources.StringRes.copy}, activity, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The copy branch runs only when which equals the copy string resource
                            // id, not a list index of 0.
                            if (which == AppResources.StringRes.copy) {
                                try {
                                    ClipboardManager clipboardManager =
                                            (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);

                                    // The text is read from the pressed view at tap time, so it
                                    // holds the icon and name spans as well as the caption; a
                                    // leading 'i' is dropped before copying, e.g. 'iab' is copied
                                    // as 'ab'.
                                    String content = ((TextView) view).getText().toString();
                                    clipboardManager.setText(content.startsWith("i") ? content.substring(1) : content);
                                    ToastUtil.notify(AppResources.StringRes.copy_to_clipboard_successfully);
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                    return true;
                }
            });
            // The array is read for link colors, author color and caption icon, then recycled
            // once; no value can be read from it after recycle().
            TypedArray ta = textView.getContext().getTheme().obtainStyledAttributes(AppResources.StyleableResources.PhotoTheme);
            // Mention and tag link colors come from the theme, and 0 is used when an attribute is
            // missing.
            if (textView.getKSTextDisplayHandler() != null) {
                textView.getKSTextDisplayHandler().captionExtra = photo.entity.captionExtra;
                int userLinkColor = ta.getColor(AppResources.StyleableResources.PhotoTheme_PhotoLabelUserLinkColor, 0);
                int tagLinkColor = ta.getColor(AppResources.StyleableResources.PhotoTheme_PhotoLabelTagLinkColor, 0);
                textView.getKSTextDisplayHandler().atColor = userLinkColor;
                textView.getKSTextDisplayHandler().tagColor = tagLinkColor;
            }
            int color = ta.getColor(AppResources.StyleableResources.PhotoTheme_PhotoAuthorUserTextColor, 0);
            int thumbId = ta.getResourceId(AppResources.StyleableResources.PhotoTheme_PhotoCaptionIcon, 0);
            ta.recycle();

            // Tags are enabled and display mode 7 is set before the caption spans are built.
            textView.getKSTextDisplayHandler().enableTag = true;
            textView.getKSTextDisplayHandler().tagHashType = PreferenceStore.getTagHashType();
            textView.getKSTextDisplayHandler().setDisplayMode(7);
            // Caption @-links are tagged 'at_' followed by the literal text '{user_id}', which
            // String.format inserts unchanged.
            textView.getKSTextDisplayHandler().atTextProvider = new KSTextDisplayHandler.AtTextProvider() {
                @Override
                public final String getAtText() {
                    return String.format("at_%s", "{user_id}");
                }
            };

            // LinkMovementMethod makes the clickable spans in the caption respond to taps.
            textView.setMovementMethod(LinkMovementMethod.getInstance());

            // The author name span is tagged 'name' and colored with the theme author color; it is
            // built before the link-level check below.
            CharSequence caption = photo.getSpannableCaption("name", textView, color);
            // For photos whose link level is zero or negative, the handler is switched to mode 3
            // before the text is set.
            if (photo.entity.linkLevel <= 0) {
                textView.getKSTextDisplayHandler().setDisplayMode(3);
            }
            // Clearing first makes a rebound view start from empty text; if appending the icon or
            // name fails, the error is printed and the separator and caption are still appended.
            try {
                textView.setText("");
                textView.append(createLabelSpan(thumbId, activity));
                textView.append(caption);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            // The separator uses the author color, and SPAN_EXCLUSIVE_EXCLUSIVE keeps that color
            // from spreading onto the caption appended next.
            Spannable colon = new SpannableString(": ");
            colon.setSpan(new ForegroundColorSpan(color), 0, colon.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.append(colon);
            // An empty or null caption leaves the line as icon, name and ': '.
            if (!TextUtils.isEmpty(photo.entity.caption)) {
                textView.append(photo.entity.caption);
            }
        }
    }

    /**
     * Shows up to three preview comments and an 'N comments' line, and keeps them current through
     * comment events and the comment list fragment's page loads.
     */
    public static final class CommentsPresenter extends BasePhotoPresenter {
        /**
         * Stored so that the delayed scroll in the lifecycle callback reads the param from the
         * latest bind.
         */
        PhotoDetailActivity.PhotoDetailParam detailParam;
        private EmojiTextView[] commentViews;
        private LinearLayout commentsLayout;
        private TextView moreCommentsView;
        /**
         * The manager and callback from the last bind are kept together, so the next bind can
         * unregister the exact callback it registered.
         */
        private FragmentManager lifecycleFragmentManager;
        private FragmentManager.FragmentLifecycleCallbacks lifecycleCallbacks;
        @Override
        protected final void onBindParam(final PhotoDetailActivity.PhotoDetailParam param,
                                         final PhotoDetailFragment.DetailContext detailContext) {
            final QPhoto photo = param.photo;
            this.detailParam = param;
            TypedArray ta =
                    this.view.getContext().getTheme().obtainStyledAttributes(AppResources.StyleableResources.PhotoTheme);
            final int userTextColor =
                    ta.getColor(AppResources.StyleableResources.PhotoTheme_PhotoPanelLinkTextColor, 0);
            ta.recycle();
            moreCommentsView = (TextView) this.view.findViewById(AppResources.Id.more_comments);
            commentsLayout = (LinearLayout) this.view;
            // The three comment views are looked up once and reused on later binds of the same
            // view.
            if (commentViews == null) {
                commentViews = new EmojiTextView[]{
                        (EmojiTextView) commentsLayout.findViewById(AppResources.Id.comment_1),
                        (EmojiTextView) commentsLayout.findViewById(AppResources.Id.comment_2),
                        (EmojiTextView) commentsLayout.findViewById(AppResources.Id.comment_3)};
            }

            // Every preview view is set to mode 3 and made link-clickable, whether or not it gets
            // a comment below.
            for (EmojiTextView v : commentViews) {
                v.getKSTextDisplayHandler().setDisplayMode(3);
                v.setMovementMethod(LinkMovementMethod.getInstance());
            }
            QComment[] comments = photo.getComments();
            // A null comment array counts as zero comments and hides the whole block.
            int cmtSize = comments == null ? 0 : comments.length;
            if (cmtSize == 0) {
                commentsLayout.setVisibility(View.GONE);
            } else {
                commentsLayout.setVisibility(View.VISIBLE);
                // Views beyond the comment count are cleared; with 2 comments, comment_1 and
                // comment_2 are filled and comment_3 gets empty text. Comments beyond the third
                // are not shown.
                for (int i = 0; i < commentViews.length; ++i) {
                    EmojiTextView commentView = commentViews[i];
                    if (i < cmtSize) {
                        final QComment comment = comments[i];
                        // Each comment's @-links get a tag built from its comment id and author
                        // id; for example, comment 9 by user 5 gives 'c_9_5_at_{user_id}'.
                        commentView.getKSTextDisplayHandler().atTextProvider = new KSTextDisplayHandler.AtTextProvider() {
                            @Override
                            public final String getAtText() {
                                return String.format("c_%s_%s_at_%s", comment.commentId,
                                        comment.user.getUserId(), "{user_id}");
                            }
                        };

                        // The author name is a span tagged 'c_<commentId>_<userId>_name' in the
                        // theme panel link color, followed by ': ' and the plain comment content.
                        CharSequence userName = comment.user.getSpannable(
                                String.format("c_%s_%s_name", comment.commentId, comment.user.getUserId()),
                                commentView,
                                userTextColor);

                        commentView.setText(userName);
                        commentView.append(": ");
                        commentView.append(comment.content);
                    } else {
                        commentView.setText("");
                    }
                }
            }

            // These are final copies for the anonymous classes below, which capture the views as
            // they are at this bind.
            final TextView moreView = moreCommentsView;
            final LinearLayout layout = commentsLayout;
            final PhotoDetailFragment photoFragment = this.fragment.fragment;
            // The count is captured at bind time, and the page listener compares this captured
            // value with 300. The number it shows reads the presenter's photo field when a page
            // loads.
            final int commentCount = photo.entity.commentCount;
            // A new lifecycle callback is registered on the child fragment manager on every bind,
            // replacing the one registered by the previous bind.
            if (lifecycleCallbacks != null) {
                // Removing the previous callback keeps rebinds from stacking callbacks that would
                // each add another page listener.
                lifecycleFragmentManager.unregisterFragmentLifecycleCallbacks(lifecycleCallbacks);
            }
            // The detail fragment's child manager is the one that creates the comment list
            // fragment watched below.
            lifecycleFragmentManager = photoFragment.getChildFragmentManager();
            // The callback acts only when the fragment whose view was created is
            // fragment.presenter, and ignores every other child fragment.
            lifecycleCallbacks = new FragmentManager.FragmentLifecycleCallbacks() {
                @Override
                public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
                    super.onFragmentViewCreated(fm, f, v, savedInstanceState);
                    if (f == fragment.presenter) {
                        // If the photo is downloadable and the param names a comment, the list
                        // scrolls to that comment 500 ms later. detailParam is read when the
                        // Runnable runs, so a rebind before then changes the target.
                        if (photo.isDownloadable() && detailParam != null &&
                                detailParam.comment != null) {
                            ThreadUtils.postDelayed(new Runnable() {
                                @Override
                                public final void run() {
                                    fragment.presenter.scrollToComment(detailParam.comment);
                                }
                            }, 500L);
                        }
                        // A new page listener is added to the list's data source each time that
                        // fragment's view is created.
                        final DataSource dataSource = fragment.presenter.getDataSource();
                        dataSource.addListener(new PageListener() {

                            @Override
                            public final void onPageLoading(boolean sent, boolean succeeded) {
                            }

                            @Override
                            public final void onPageLoaded(boolean sent, boolean succeeded) {
                                // After each page load, a non-empty list shows the block and the
                                // more line, and an empty list hides the block.
                                if (!CollectionUtils.isEmpty(dataSource.getItems())) {
                                    layout.setVisibility(View.VISIBLE);
                                    moreView.setVisibility(View.VISIBLE);
                                    // The count text is rewritten only when the captured count is
                                    // below 300. It shows the larger of the current comment count
                                    // and the loaded item count, so a count of 2 with 5 loaded
                                    // items shows 5. Formatting errors are swallowed and the old
                                    // text stays.
                                    if (commentCount < 300) {
                                        try {
                                            moreView.setText(getResources().getString(AppResources.StringRes.n_comments,
                                                    Math.max(CommentsPresenter.this.photo.entity.commentCount,
                                                            dataSource.getItems().size())));
                                        } catch (Exception e) {

                                        }
                                    }
                                } else {
                                    layout.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public final void onPageError(boolean sent, Throwable e) {
                            }
                        });
                    }
                }
            };
            // Passing false limits the callback to direct children of this manager, not fragments
            // nested deeper.
            lifecycleFragmentManager.registerFragmentLifecycleCallbacks(lifecycleCallbacks, false);

            // This runs last, so its visibility choice overrides the one made from the comment
            // array: the preview views end up hidden, and the block stays visible only when the
            // count exceeds three.
            updateMoreComments(this.photo);
        }

        /**
         * Hides every preview view, then shows the more line and the block when the comment count
         * is greater than the number of preview slots. For example, a count of 4 shows n_comments
         * formatted with 4, and a count of 3 or less hides the block.
         */
        private void updateMoreComments(QPhoto photo) {
            for (EmojiTextView v : commentViews) {
                v.setVisibility(View.GONE);
            }
            if (photo.entity.commentCount > commentViews.length) {
                moreCommentsView.setText(
                        getContext().getResources().getString(
                                AppResources.StringRes.n_comments, photo.entity.commentCount));
                moreCommentsView.setVisibility(View.VISIBLE);
                // The block is made visible here too, because the earlier pass may have hidden it
                // when the comment array was empty.
                commentsLayout.setVisibility(View.VISIBLE);
            } else {
                commentsLayout.setVisibility(View.GONE);
            }
        }

        /**
         * Registration here is paired with unregistration in onUnbind, so comment events stop
         * reaching this presenter once it is unbound.
         */
        @Override
        protected final void register() {
            super.register();
            EventBus.getDefault().register(this);
        }

        @Override
        protected final void onUnbind() {
            EventBus.getDefault().unregister(this);
            super.onUnbind();
        }

        /**
         * EventBus delivers this on the main thread. The event applies only if its photo equals
         * the stored one, and then the event's object replaces it, so the new comment count is
         * read from the event.
         */
        public final void onEventMainThread(CommentsEvent event) {
            if (this.photo.equals(event.photo)) {
                this.photo = event.photo;

                updateMoreComments(event.photo);

                // A newly added comment scrolls the list back to position 0.
                if (event.operation == CommentsEvent.Operation.ADD) {
                    fragment.presenter.getRecyclerView().smoothScrollToPosition(0);
                }
            }
        }
    }

    /**
     * Shows the magic face name after an icon and opens its tag page on tap. The view is hidden in
     * simplified mode, or when the face is missing, its name is empty, or the photo turns it off.
     */
    private static final class MagicFacePresenter extends BasePhotoPresenter {
        @Override
        protected final void onBindParam(
                final PhotoDetailActivity.PhotoDetailParam param,
                PhotoDetailFragment.DetailContext fragment) {
            final QPhoto photo = param.photo;
            TextView textView = (TextView) this.view;
            if (AppFlags.simplified
                    || photo.entity.magicFace == null
                    || TextUtils.isEmpty(photo.entity.magicFace.faceName)
                    || !photo.entity.showMagicFace) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.VISIBLE);

                // Falls back to the default magic face drawable when the theme does not define the
                // icon.
                TypedArray ta = getContext().getTheme().obtainStyledAttributes(AppResources.StyleableResources.PhotoTheme);
                int drawableId = ta.getResourceId(
                        AppResources.StyleableResources.PhotoTheme_PhotoMagicFaceIcon,
                        AppResources.Drawable2.detail_icon_magicface_normal);
                ta.recycle();
                IconSpanBuilder builder = new IconSpanBuilder(activity, drawableId);
                // Puts one dip of spacing between the icon and the name.
                builder.spacing = DisplayUtils.dip2px(MainApplication.getInstance(), 1.0f);
                textView.setText(builder.build());
                textView.append(photo.entity.magicFace.faceName);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PluginFactory.getPlugin(MagicEmojiPlugin.class).
                                startTagMagicFaceActivity(v.getContext(), photo.entity.magicFace);
                    }
                });
                // Enlarges the tappable area by 5 dip on each side. The rectangle comes from the
                // view's current layout position in its parent's coordinates, which is what
                // TouchDelegate expects.
                Rect rect = new Rect();
                textView.getHitRect(rect);
                rect.top -= DisplayUtils.dip2px(MainApplication.getInstance(), 5.0f);    // increase top hit area
                rect.right += DisplayUtils.dip2px(MainApplication.getInstance(), 5.0f);
                rect.bottom += DisplayUtils.dip2px(MainApplication.getInstance(), 5.0f);
                rect.left -= DisplayUtils.dip2px(MainApplication.getInstance(), 5.0f);
                ((View) textView.getParent()).setTouchDelegate(new TouchDelegate(rect, textView));
            }
        }
    }

    /**
     * Shows the music name after a music icon and opens the music tag page on tap.
     */
    private static final class MusicPresenter extends BasePhotoPresenter {
        @Override
        protected final void onBindParam(
                final PhotoDetailActivity.PhotoDetailParam param,
                PhotoDetailFragment.DetailContext fragment) {
            final QPhoto photo = param.photo;
            final TextView textView = (TextView) this.view;

            // Hidden when there is no music, when the photo turns music off, or when the music is
            // OVERSEA_UGS and not APPROVED; approved uploads and all other types are shown.
            if (photo.entity.music == null || photo.entity.showMusic == false
                    || (photo.entity.music.type == MusicType.OVERSEA_UGS && photo.entity.music.auditStatus != UploadedMusicAuditStatus.APPROVED)) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.VISIBLE);
                textView.setText(createLabelSpan(AppResources.Drawable2.detail_icon_music_normal, activity));
                textView.append(photo.entity.music.name);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TagMusicActivity.start(v.getContext(), photo.entity.music);
                    }
                });
            }
        }
    }

    /**
     * Shows the location as 'city title' after a theme icon; a tap opens the location aggregation
     * page and asks for login first when no user is signed in.
     */
    private static final class LocationPresenter extends BasePhotoPresenter {
        @Override
        protected final void onBindParam(final PhotoDetailActivity.PhotoDetailParam param,
                                         PhotoDetailFragment.DetailContext fragment) {
            final QPhoto photo = param.photo;
            QPreInfo preInfo = param.preInfo;
            final GifshowActivity gifshowActivity = fragment.activity;
            final TextView textView = (TextView) this.view;

            TypedArray ta = getContext().getTheme().obtainStyledAttributes(AppResources.StyleableResources.PhotoTheme);
            // A missing theme icon gives resource id 0, which is passed on to createLabelSpan.
            int locationIcon = ta.getResourceId(AppResources.StyleableResources.PhotoTheme_PhotoPositionIcon, 0);
            ta.recycle();

            if (photo.entity.location != null) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(createLabelSpan(locationIcon, activity));
                // The city and a trailing space are added only when a city is present, so city X
                // and title Y give 'X Y', while title Y alone gives 'Y'.
                if (!TextUtils.isEmpty(photo.entity.location.city)) {
                    textView.append(photo.entity.location.city + " ");
                }
                textView.append(photo.entity.location.title);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        if (!MainApplication.currentUser.isLoggedIn()) {
                            // Login is started with code 47 and the photo. After login, the
                            // location is checked again before the page is opened.
                            QCurrentUser.login(47, photo, gifshowActivity, new LoginAction() {
                                @Override
                                public final void onLoginFinished() {
                                    if (photo.entity.location != null) {
                                        LocationAggregationActivity.start(gifshowActivity, photo);
                                    }
                                }
                            });
                        } else {
                            LocationAggregationActivity.start(gifshowActivity, photo);
                        }
                    }
                });
            } else {
                textView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the recommend reason, and hides the view when the text is null or empty.
     */
    private static final class RecommendReasonPresenter extends BasePhotoPresenter {
        @Override
        protected final void onBindParam(
                PhotoDetailActivity.PhotoDetailParam param, PhotoDetailFragment.DetailContext fragment) {
            QPhoto photo = param.photo;
            TextView textView = (TextView) this.view;
            if (!TextUtils.isEmpty(photo.entity.recommendReason)) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(photo.entity.recommendReason);
            } else {
                textView.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Shows the like row as a list of liker names or an 'N liked' count, and redraws when a like
     * event arrives for the bound photo.
     */
    public static final class LikesPresenter extends BasePhotoPresenter {
        /**
         * Holds the photo from the last bind or the last matching LikeEvent; updateLikes reads the
         * count and likers from it.
         */
        private QPhoto boundPhoto;

        @Override
        protected final void onBindParam(PhotoDetailActivity.PhotoDetailParam param,
                                         PhotoDetailFragment.DetailContext fragment) {
            this.boundPhoto = param.photo;
            updateLikes();
        }

        @Override
        protected final void register() {
            super.register();
            EventBus.getDefault().register(this);
        }

        @Override
        protected final void onUnbind() {
            EventBus.getDefault().unregister(this);
            super.onUnbind();
        }

        /**
         * A like count of zero hides the whole row. Otherwise the text is rebuilt from empty: a
         * like icon, then either names or a count.
         */
        private void updateLikes() {
            if (this.boundPhoto.entity.likeCount == 0) {
                this.view.setVisibility(View.GONE);
            } else {
                this.view.setVisibility(View.VISIBLE);
                EmojiTextView likers = (EmojiTextView) this.view.findViewById(AppResources.Id.number_like);

                // Leaves the row without text when the layout has no number_like view.
                if (this.boundPhoto == null || likers == null) {
                    return;
                }

                likers.setMovementMethod(LinkMovementMethod.getInstance());
                likers.setText("");

                // The theme supplies the like icon (with a default drawable), the label color for
                // plain counts and the link color for names.
                TypedArray ta = getContext().getTheme().obtainStyledAttributes(AppResources.StyleableResources.PhotoTheme);
                final int likeIcon = ta.getResourceId(
                        AppResources.StyleableResources.PhotoTheme_PhotoLikeIcon, AppResources.Drawable2.detail_icon_like_normal);
                int labelColor = ta.getColor(AppResources.StyleableResources.PhotoTheme_PhotoPanelLabelTextColor, 0);
                int userLinkColor = ta.getColor(AppResources.StyleableResources.PhotoTheme_PhotoLikersUserLinkColor, 0);
                ta.recycle();

                likers.append(createLabelSpan(likeIcon, activity));
                int likesSize = this.boundPhoto.entity.likeCount;
                QUser[] some = this.boundPhoto.getUsers();
                // In simplified mode a negative count leaves only the icon; a count of zero has
                // already hidden the row.
                if (AppFlags.simplified && likesSize <= 0) {
                    return;
                }
                // The count text is used when the photo carries no likers, or always in simplified
                // mode.
                if (some == null || some.length == 0 || AppFlags.simplified) {
                    String numLikes = StringUtils.getString(MainApplication.getInstance(), AppResources.StringRes.n_liked, likesSize);
                    SpannableString spannable = new SpannableString(numLikes);

                    if (TextUtils.equals(this.boundPhoto.getUserId(), MainApplication.currentUser.getUserId())) {
                        String url = String.format("ks://users/liker/%s/%s", this.boundPhoto.getUserId(), this.boundPhoto.entity.photoId);
                        ColorURLSpan colorURLSpan = new ColorURLSpan(url, "likers", numLikes).
                                setEnterAnimation(AppResources.AnimRes.slide_in_from_right, AppResources.AnimRes.placehold_anim).
                                setExitAnimation(AppResources.AnimRes.placehold_anim, AppResources.AnimRes.slide_out_to_right);
                        colorURLSpan.colorEnabled = true;
                        colorURLSpan.color = userLinkColor;

                        // The span covers the whole count string from index 0 to its length.
                        spannable.setSpan(colorURLSpan, 0, spannable.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    } else {
                        spannable.setSpan(new ForegroundColorSpan(labelColor), 0, spannable.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }

                    likers.append(spannable);
                } else {
                    // Likers with an empty user name are skipped. Each name span is tagged
                    // 'liker_<userId>' and followed by ' , '.
                    SpannableStringBuilder sb = new SpannableStringBuilder();
                    for (QUser u : some) {
                       if (!TextUtils.isEmpty(u.getUserName())) {
                            CharSequence s = u.getSpannable(String.format("liker_%s", u.getUserId()), likers, userLinkColor);
                            sb.append(s);
                            sb.append(" , ");
                        }
                    }
                    // Drops the trailing ' , ': 'A , B , ' loses its last three characters and
                    // becomes 'A , B', and 'A , ' becomes 'A'. An empty builder fails the length
                    // test and is left unchanged.
                    if (sb.length() > 3 && ',' == sb.charAt(sb.length() - 2)) {
                        sb.delete(sb.length() - 3, sb.length());
                    }
                    likers.append(sb);
                }
            }
        }

        /**
         * Ignores null events and events for other photos. Otherwise it adopts the event's photo
         * object, so the new count and likers are read from it.
         */
        public final void onEventMainThread(LikeEvent event) {
            if (event == null || !event.photo.equals(this.boundPhoto)) {
                return;
            }
            this.boundPhoto = event.photo;
            updateLikes();
        }
    }

    /**
     * Shows the fans-only label on public photos whose author has needsAuth set, except when the
     * viewer is that author.
     */
    private static final class FansLabelPresenter extends BasePhotoPresenter {
        @Override
        final void onBindParam(
                PhotoDetailActivity.PhotoDetailParam param,
                PhotoDetailFragment.DetailContext fragment) {
            QPhoto photo = param.photo;
            if (photo.isPublic() && photo.entity.user.needsAuth
                    && !photo.entity.user.getUserId().equals(MainApplication.currentUser.getUserId())) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the view count for public photos and a locked private label otherwise, and redraws on
     * every PhotoActionEvent whatever photo it names.
     */
    public static final class SummaryPresenter extends BasePhotoPresenter {
        @Override
        protected final void onBindParam(PhotoDetailActivity.PhotoDetailParam param,
                                         PhotoDetailFragment.DetailContext fragment) {
            updateSummary();
        }

        private void updateSummary() {
            TextView summaryView = (TextView) this.view;
            // Public branch: isImage and viewCount go to the formatter, the text gets the theme
            // summary color, and the view is enabled with no icon.
            if (this.photo.isPublic()) {
                summaryView.setText(ViewCountFormatter.formatPlayCount(this.activity, this.photo.isImage(),
                        this.photo.entity.viewCount));
                TypedArray ta = getContext().getTheme().obtainStyledAttributes(AppResources.StyleableResources.PhotoTheme);
                int summaryColor = ta.getColor(AppResources.StyleableResources.PhotoTheme_PhotoPanelSummaryTextColor, 0);
                ta.recycle();
                summaryView.setTextColor(summaryColor);
                summaryView.setEnabled(true);
                // Clears the lock icon a previous private bind may have left on this view.
                summaryView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                // Private branch: fixed text and color, the view disabled, and a lock icon on the
                // left.
                summaryView.setText(AppResources.StringRes.private_post);
                summaryView.setTextColor(this.activity.getResources().getColor(AppResources.ColorRes.text_color7_normal));
                summaryView.setEnabled(false);
                summaryView.setCompoundDrawablesWithIntrinsicBounds(AppResources.Drawable2.detail_icon_lock_normal, 0, 0, 0);
            }
        }

        @Override
        protected final void register() {
            super.register();
            EventBus.getDefault().register(this);
        }

        @Override
        protected final void onUnbind() {
            EventBus.getDefault().unregister(this);
            super.onUnbind();
        }

        public final void onEventMainThread(PhotoActionEvent event) {
            updateSummary();
        }
    }

    /**
     * Shows a headline label or the posting time, using the first case below that applies, and
     * otherwise hides the view.
     */
    private static final class TimePresenter extends BasePhotoPresenter {
        @Override
        protected final void onBindParam(
                final PhotoDetailActivity.PhotoDetailParam param, PhotoDetailFragment.DetailContext fragment) {
            QPhoto photo = param.photo;
            TextView timeView = (TextView) this.view;

            // The listener is cleared and the view made visible first, so nothing from a previous
            // bind carries into the branches below.
            timeView.setOnClickListener(null);
            timeView.setVisibility(View.VISIBLE);
            // Headline case: a position other than 0 together with tag 3 shows the headline string
            // and the fans-top icon in the summary color.
            if (param.position != 0 && photo.isTagged(3)) {
                TypedArray ta = getContext().getTheme().obtainStyledAttributes(AppResources.StyleableResources.PhotoTheme);
                int summaryColor = ta.getColor(AppResources.StyleableResources.PhotoTheme_PhotoPanelSummaryTextColor, 0);
                ta.recycle();
                timeView.setTextColor(summaryColor);
                timeView.setText(AppResources.StringRes.headline);
                timeView.setCompoundDrawablesWithIntrinsicBounds(AppResources.Drawable2.detail_icon_fans_top_normal, 0, 0, 0);
            } else if ((photo.entity.extraInfo != null && !TextUtils.isEmpty(photo.entity.extraInfo.text))) {
                timeView.setVisibility(View.GONE);
            } else if (photo.created <= 0) {
                timeView.setVisibility(View.GONE);
            } else {
                TypedArray ta = getContext().getTheme().obtainStyledAttributes(AppResources.StyleableResources.PhotoTheme);
                int summaryColor = ta.getColor(AppResources.StyleableResources.PhotoTheme_PhotoPanelSummaryTextColor, 0);
                ta.recycle();
                timeView.setTextColor(summaryColor);

                // The server's display time is used only on page type 8 and only when present;
                // otherwise the creation time is formatted as a relative time with a suffix.
                String time = photo.entity.displayTime;
                if (fragment.fragment.getPageType() != 8 || time == null) {
                    time = TimeUtil.formatRelativeTimeWithSuffix(MainApplication.getInstance(), photo.created);
                }

                timeView.setText(time);
                // Clears the icon a headline bind may have left on this view.
                timeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
    }
}
