/*
 * Drives the comment bar on a photo detail page. It shows either the write-comment layout or a
 * permission prompt, and keeps the floating comment bar placed as the page scrolls. It also opens
 * a floating editor whose submit or cancel result goes to the detail context's comment actions and
 * is stored as a per-photo draft. Scroll changes and page-visibility events both lead into
 * updateCommentBar. The at-friends child presenter feeds picked users into the same showEditor
 * path that a plain tap uses. onUnbind undoes the scroll listener and the EventBus subscription
 * made in bind and register.
 */
package com.velbeno.gifshow.detail.player;

import android.content.Intent;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.TextView;

import com.common.mvp.presenter.PresenterBase;
import com.google.gson.reflect.TypeToken;
import com.velbeno.gifshow.AppResources.AnimRes;
import com.velbeno.gifshow.AppResources.Id;
import com.velbeno.gifshow.AppResources.StringRes;
import com.velbeno.gifshow.AppResources.Style;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.activity.EditorHolderController;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.callback.result.ActivityResultListener;
import com.velbeno.gifshow.account.login.LoginAction;
import com.velbeno.gifshow.core.FriendsService;
import com.velbeno.gifshow.detail.PhotoDetailActivity;
import com.velbeno.gifshow.detail.event.PageVisibilityChangeEvent;
import com.velbeno.gifshow.detail.event.PlayEvent;
import com.velbeno.gifshow.entity.QCurrentUser;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.entity.QUser;
import com.velbeno.gifshow.fragment.FloatEditorFragment;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.recycler.fragment.PhotoDetailFragment;
import com.velbeno.gifshow.retrofit.GsonUtil;
import com.velbeno.gifshow.users.SelectFriendsActivity;
import com.velbeno.gifshow.util.PhotoCommentHistory;
import com.velbeno.gifshow.util.RatingPrompt;
import com.velbeno.utility.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

public final class CommentPresenter extends BasePhotoPresenter {
    /**
     * Attached to the detail fragment's scroll view while the comments page is visible; each
     * scroll step re-runs updateCommentBar so the bar follows the content.
     */
    private NestedScrollView.OnScrollChangeListener scrollListener = new NestedScrollView.OnScrollChangeListener() {
        @Override
        public final void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            CommentPresenter.this.updateCommentBar();
        }
    };
    /**
     * Created once, on the first bind whose fragment view contains a photo label, and null until
     * then; every reader checks it for null first.
     */
    private EditorHolderController commentBarHelper;
    /**
     * Taken from the detail context on bind and handed to the bar helper on each update.
     */
    private PhotoDetailFragment photoFragment;
    private View fragmentView;
    /**
     * Holds the in-progress comment text and, as its hint, either the saved draft or the input
     * prompt; its text seeds the editor when it opens.
     */
    TextView hintText;

    final class AtFriendsPresenter extends PresenterBase {
        GifshowActivity activity;
        private PhotoDetailFragment.DetailContext detailContext;

        private AtFriendsPresenter() {
        }

        @Override
        protected final void bind(Object model, final Object callerContext) {
            final PhotoDetailActivity.PhotoDetailParam param = (PhotoDetailActivity.PhotoDetailParam) model;
            super.bind(param, callerContext);
            this.detailContext = (PhotoDetailFragment.DetailContext) callerContext;
            this.activity = this.detailContext.activity;
            this.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (MainApplication.currentUser.isLoggedIn()) {
                        // Playback is resumed here only when the picker comes back without a
                        // result; otherwise the editor's onSubmit posts the resume.
                        EventBus.getDefault().post(new PlayEvent(param.photo, PlayEvent.Status.PAUSE));
                        Intent intent = new Intent(AtFriendsPresenter.this.activity, SelectFriendsActivity.class);
                        intent.putExtra("CHECKABLE", true);
                        intent.putExtra("LATESTUSED", true);
                        // 153 is the request code tied to this callback.
                        AtFriendsPresenter.this.activity.startActivityForCallback(intent, 153, new ActivityResultListener() {
                            @Override
                            public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
                                // -1 is Activity.RESULT_OK
                                if (-1 == resultCode) {
                                    // The picker returns the chosen users as a JSON array, which
                                    // Gson turns into a list of QUser.
                                    String usersJson = intent.getStringExtra("RESULTDATA");
                                    List list = (List) GsonUtil.GSON.fromJson(usersJson, new TypeToken<List<QUser>>() {
                                    }.getType());
                                    // Passes the picked users to the friends service's latest-used
                                    // list.
                                    new FriendsService(AtFriendsPresenter.this.activity).addLatestUsers((QUser[]) list.toArray(new QUser[list.size()]));
                                    String[] mentions = new String[list.size()];
                                    for (int i = 0; i < list.size(); i++) {
                                        mentions[i] = "@" + ((QUser) list.get(i)).getDisplayLabel();
                                    }
                                    // The result is the existing text, a space, the mentions
                                    // joined by spaces, and a trailing space. With text "hi" and
                                    // users labelled A and B, the editor opens with "hi @A @B ".
                                    CommentPresenter.this.showEditor(StringUtils.getText(CommentPresenter.this.hintText).toString() + " " + StringUtils.join(" ", (Object[]) mentions) + " ", false);
                                    return;
                                }
                                EventBus.getDefault().post(new PlayEvent(param.photo, PlayEvent.Status.RESUME));
                            }
                        });
                        // Called right after starting the activity so that the slide-in and
                        // scale-down animation applies to that transition.
                        AtFriendsPresenter.this.activity.overridePendingTransition(AnimRes.slide_in_from_bottom, AnimRes.scale_down);
                    }
                }
            });
        }
    }

    /**
     * Opens the comment editor when its bound view is tapped.
     */
    private final class EditorClickPresenter extends BasePhotoPresenter {
        private EditorClickPresenter() {
        }

        @Override
        protected final void onBindParam(PhotoDetailActivity.PhotoDetailParam photoDetailParam, PhotoDetailFragment.DetailContext detailContext) {
            this.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    CommentPresenter.this.openEditor();
                }
            });
        }
    }

    /**
     * Both child presenters are attached once, here at construction: the at-button handler and the
     * editor-click handler.
     */
    public CommentPresenter() {
        addPresenter(Id.at_button, new AtFriendsPresenter());
        addPresenter(0, new EditorClickPresenter());
    }

    @Override
    protected final void onBindParam(PhotoDetailActivity.PhotoDetailParam photoDetailParam, PhotoDetailFragment.DetailContext detailContext) {
        // When the page was opened from a comment entry with no target comment, the editor opens
        // straight away, but only for downloadable photos.
        if (this.photo.isDownloadable()) {
            if (photoDetailParam.comment == null) {
                if (photoDetailParam.fromComment) {
                    openEditor();
                }
            }
        }
        this.hintText = (TextView) this.view.findViewById(Id.editor_holder_text);
        // Exactly one of the permission-denied prompt and the write-comment layout is shown (8 is
        // View.GONE, 0 is View.VISIBLE).
        if (this.photo.isDownloadable()) {
            findView(Id.permission_deny_prompt_tv).setVisibility(8);
            findView(Id.write_comment_layout).setVisibility(0);
        } else {
            findView(Id.permission_deny_prompt_tv).setVisibility(0);
            findView(Id.write_comment_layout).setVisibility(8);
        }
        this.photoFragment = detailContext.fragment;
        this.fragmentView = this.photoFragment.getView();
        // Without a fragment view there is nothing to anchor the bar to, so the scroll listener
        // and the draft hint are skipped as well.
        if (this.fragmentView != null) {
            View photoLabel = this.fragmentView.findViewById(Id.photo_label);
            // The helper is built at most once per presenter, and later binds reuse it.
            if (this.commentBarHelper == null && photoLabel != null) {
                View editorHolder = this.fragmentView.findViewById(Id.editor_holder);
                this.commentBarHelper = new EditorHolderController(editorHolder, photoLabel);
                // The first placement is queued on the editor holder with post, so it runs on a
                // later main-thread pass rather than during bind.
                editorHolder.post(new Runnable() {
                    @Override
                    public final void run() {
                        CommentPresenter.this.updateCommentBar();
                    }
                });
            }
            if (this.fragment != null) {
                this.fragment.fragment.getScrollView().addOnScrollChangeListener(this.scrollListener);
            }
            // A non-empty saved draft for this photo replaces the hint, so the user sees the text
            // they left unsent.
            String comment = PhotoCommentHistory.getComment(this.photo);
            if (!StringUtils.isEmpty((CharSequence) comment)) {
                this.hintText.setHint(comment);
            }
        }
    }

    /**
     * Subscribes to the default EventBus so that onEventMainThread receives page-visibility
     * changes.
     */
    @Override
    protected final void register() {
        super.register();
        EventBus.getDefault().register(this);
    }

    /**
     * Removes the scroll listener and the EventBus subscription added during bind and register.
     */
    @Override
    protected final void onUnbind() {
        this.fragment.fragment.getScrollView().removeOnScrollChangeListener(this.scrollListener);
        EventBus.getDefault().unregister(this);
        super.onUnbind();
    }

    /**
     * Leaving the comments page detaches the scroll listener, moves the bar down by its own
     * height, and hides it. Returning to that page reattaches the listener and places the bar
     * again.
     */
    public final void onEventMainThread(PageVisibilityChangeEvent event) {
        if (event.page != PageVisibilityChangeEvent.Page.COMMENTS) {
            this.fragment.fragment.getScrollView().removeOnScrollChangeListener(this.scrollListener);
            if (this.commentBarHelper != null) {
                EditorHolderController helper = this.commentBarHelper;
                helper.editorHolder.setTranslationY(helper.editorHolder.getHeight());
                helper.editorHolder.setVisibility(8);
            }
            return;
        }
        this.fragment.fragment.getScrollView().addOnScrollChangeListener(this.scrollListener);
        if (this.commentBarHelper != null) {
            updateCommentBar();
        }
    }

    /**
     * Opens the editor with the text currently in the bar.
     */
    public final void openEditor() {
        showEditor(StringUtils.getText(this.hintText).toString(), false);
    }

    /**
     * A logged-out user is sent to login with request code 8 and no editor opens, and a photo that
     * is not downloadable opens nothing. The editor's initial text is the given text, else the
     * saved draft, else empty with the input prompt as its hint.
     */
    private void showEditor(String text, boolean reserved) {
        if (!MainApplication.currentUser.isLoggedIn()) {
            QCurrentUser.requestLogin(8, this.photo, this.fragment.activity, null);
            return;
        }
        if (this.photo.isDownloadable()) {
            LogDispatcher.reportDeferred(this.fragment.activity.getUrl(), "comment", "action", "start");
            // The editor allows @friends, closes when the keyboard hides, and does not open on the
            // emoji panel.
            FloatEditorFragment.Arguments arguments = new FloatEditorFragment.Arguments().setEnableAtFriends(true).setCancelWhileKeyboardHidden(true).setShowEmojiFirst(false);
            arguments.setHintText(getString(StringRes.please_input));
            if (!StringUtils.isEmpty((CharSequence) text)) {
                arguments.setText(text);
            } else if (!StringUtils.isEmpty((CharSequence) PhotoCommentHistory.getComment(this.photo))) {
                arguments.setText(PhotoCommentHistory.getComment(this.photo));
            }
            // Image photos get the black floating-edit theme; other photos keep the default theme.
            if (this.photo.isImage()) {
                arguments.setTheme(Style.Kwai_Theme_FloatEdit_Black);
            }
            FloatEditorFragment floatEditorFragment = new FloatEditorFragment();
            floatEditorFragment.setArguments(arguments.build());
            // Height changes are ignored; onSubmit handles both submit and cancel.
            floatEditorFragment.callback = new FloatEditorFragment.EditorCallback() {
                @Override
                public final void onHeightChange(FloatEditorFragment.KeyboardChangeEvent keyboardChangeEvent) {
                }

                @Override
                public final void onSubmit(final FloatEditorFragment.SubmitEvent submitEvent) {
                    String text;
                    // The editor text is copied into the bar first, and cleared again at the end
                    // once the result has been handled.
                    CommentPresenter.this.hintText.setText(submitEvent.text);
                    // Logged-in users and any cancel are handled at once. A submit while logged
                    // out first asks for login with request code 7, and onLoginFinished then runs
                    // the same steps.
                    if (MainApplication.currentUser.isLoggedIn() || submitEvent.cancelled) {
                        EventBus.getDefault().post(new PlayEvent(CommentPresenter.this.photo, PlayEvent.Status.RESUME));
                        // Non-empty text is stored as this photo's draft. After a cancel it
                        // becomes the hint; after a submit the hint goes back to the input prompt.
                        if (StringUtils.isEmpty((CharSequence) submitEvent.text)) {
                            CommentPresenter.this.hintText.setHint(StringRes.please_input);
                        } else {
                            text = submitEvent.text;
                            PhotoCommentHistory.saveComment(CommentPresenter.this.photo, text);
                            if (submitEvent.cancelled) {
                                CommentPresenter.this.hintText.setHint(text);
                            } else {
                                CommentPresenter.this.hintText.setHint(StringRes.please_input);
                            }
                        }
                        if (submitEvent.cancelled) {
                            LogDispatcher.reportDeferred(CommentPresenter.this.fragment.activity.getUrl(), "comment", "action", "cancel");
                        } else {
                            // A failure while adding the comment is reported under commentinput
                            // and does not stop the bar from being cleared below.
                            try {
                                CommentPresenter.this.fragment.presenter.commentActions.addComment(submitEvent.text, null, null, submitEvent.fromKeyboard);
                                LogDispatcher.reportDeferred(CommentPresenter.this.fragment.activity.getUrl(), "comment", "action", "submit");
                                RatingPrompt.showRatingPrompt(CommentPresenter.this.fragment.activity, "comment");
                            } catch (Exception e) {
                                LogDispatcher.reportError("commentinput", e);
                            }
                        }
                        CommentPresenter.this.hintText.setText("");
                        return;
                    }
                    QCurrentUser.requestLogin(7, CommentPresenter.this.photo, CommentPresenter.this.fragment.activity, new LoginAction() {
                        @Override
                        public final void onLoginFinished() {
                            EventBus.getDefault().post(new PlayEvent(CommentPresenter.this.photo, PlayEvent.Status.RESUME));
                            if (StringUtils.isEmpty((CharSequence) submitEvent.text)) {
                                CommentPresenter.this.hintText.setHint(StringRes.please_input);
                            } else {
                                String text = submitEvent.text;
                                PhotoCommentHistory.saveComment(CommentPresenter.this.photo, text);
                                if (submitEvent.cancelled) {
                                    CommentPresenter.this.hintText.setHint(text);
                                } else {
                                    CommentPresenter.this.hintText.setHint(StringRes.please_input);
                                }
                            }
                            if (submitEvent.cancelled) {
                                LogDispatcher.reportDeferred(CommentPresenter.this.fragment.activity.getUrl(), "comment", "action", "cancel");
                            } else {
                                try {
                                    CommentPresenter.this.fragment.presenter.commentActions.addComment(submitEvent.text, null, null, submitEvent.fromKeyboard);
                                    LogDispatcher.reportDeferred(CommentPresenter.this.fragment.activity.getUrl(), "comment", "action", "submit");
                                    RatingPrompt.showRatingPrompt(CommentPresenter.this.fragment.activity, "comment");
                                } catch (Exception e) {
                                    LogDispatcher.reportError("commentinput", e);
                                }
                            }
                            CommentPresenter.this.hintText.setText("");
                        }
                    });
                }
            };
            // The class name serves as the fragment tag.
            floatEditorFragment.show(this.fragment.activity.getSupportFragmentManager(), getClass().getName());
        }
    }

    /**
     * Places the bar again through the helper, telling it whether the photo is an atlas; does
     * nothing before the helper exists.
     */
    private void updateCommentBar() {
        if (this.commentBarHelper == null) {
            return;
        }
        if (QPhoto.isAtlas(this.photo)) {
            this.commentBarHelper.update(this.photoFragment, true);
            return;
        }
        this.commentBarHelper.update(this.photoFragment, false);
    }
}
