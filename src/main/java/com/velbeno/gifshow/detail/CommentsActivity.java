/*
 * Hosts the full comment list for one photo together with an editor bar. launch parcels a
 * PhotoDetailParam under "PHOTO". onCreate reads it back, hands the same extras to the
 * CommentFragment, and wires two presenters to the bar so that tapping the bar or the at button
 * opens a floating editor through openEditor. A non-empty submit goes to the fragment's
 * commentActions. Any non-empty text, sent or not, is stored in PhotoCommentHistory and comes back
 * as the bar's hint on a later visit. If the user is logged out, login runs first and the editor
 * request is then repeated.
 */
package com.velbeno.gifshow.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.velbeno.gifshow.activity.ContentActivity;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.R;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.core.FriendsService;
import com.velbeno.gifshow.detail.PhotoDetailActivity.PhotoDetailParam;
import com.velbeno.gifshow.detail.comment.CommentFragment;
import com.velbeno.gifshow.detail.event.PlayEvent;
import com.velbeno.gifshow.entity.QCurrentUser;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.entity.QPreInfo;
import com.velbeno.gifshow.entity.QUser;
import com.velbeno.gifshow.callback.result.ActivityResultListener;
import com.velbeno.gifshow.account.login.LoginAction;
import com.velbeno.gifshow.fragment.FloatEditorFragment;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.retrofit.GsonUtil;
import com.velbeno.gifshow.users.SelectFriendsActivity;
import com.velbeno.gifshow.util.PhotoCommentHistory;
import com.velbeno.gifshow.util.RatingPrompt;
import com.velbeno.gifshow.widget.KwaiActionBar;
import com.velbeno.utility.StringUtils;
import com.common.mvp.presenter.PresenterBase;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.util.List;

public class CommentsActivity extends ContentActivity {
    private PhotoDetailParam photoParam;
    private QPhoto photo;
    private QPreInfo preInfo;
    private KwaiActionBar actionBar;
    TextView editorHolderText;
    private PresenterBase<PhotoDetailParam> presenter;

    /**
     * Starts from param.activity, which must be set because it is both the intent's context and
     * the caller; the param is parcelled, so its transient fields do not reach the new activity.
     */
    public static void launch(PhotoDetailParam param) {
        Intent intent = new Intent(param.activity, CommentsActivity.class);
        intent.putExtra("PHOTO", param);
        param.activity.startActivity(intent);
    }
    private CommentFragment commentFragment;

    @Override
    protected final Fragment createFragment() {
        // Kept in a field because onSubmit sends through this fragment's commentActions. The
        // fragment receives the same extras, including "PHOTO".
        commentFragment = new CommentFragment();
        commentFragment.setArguments(getIntent().getExtras());
        return commentFragment;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A fresh copy rebuilt from the parcel: photo, comment, tagItem and the other written
        // fields are filled, while preInfo and the other fields writeToParcel skips are not
        // restored.
        photoParam = getIntent().getParcelableExtra("PHOTO");
        photo = photoParam.photo;
        preInfo = photoParam.preInfo;
        editorHolderText = (TextView) findViewById(R.id.editor_holder_text);
        // The bar's presenter tree: the root presenter is created on the editor_holder view and
        // the at presenter on its at_button child, and bindData supplies photoParam as the model
        // that both onBind methods below cast back to PhotoDetailParam.
        presenter = new PresenterBase<>();
        presenter.create(findViewById(R.id.editor_holder));
        presenter.add(R.id.at_button, new AtButtonPresenter());
        presenter.add(0, new EditorHolderPresenter());
        presenter.bindData(photoParam, null);
        actionBar = (KwaiActionBar) findViewById(R.id.title_root);
        actionBar.setLeftButtonRes(R.drawable.nav_btn_back_black);
        actionBar.setTitleRes(R.string.all_comments);
        // 0 is View.VISIBLE.
        findViewById(R.id.title_tv).setVisibility(0);
        // A draft kept by PhotoCommentHistory for this photo becomes the bar's hint, so earlier
        // text is shown again on return; with no draft the layout's own hint stays.
        String history = PhotoCommentHistory.getComment(photo);
        if (!StringUtils.isEmpty(history)) {
            editorHolderText.setHint(history);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter tree created in onCreate.
        presenter.destroy();
    }

    @Override
    public final String getUrl() {
        // Page identifier that openEditor passes to LogDispatcher for the editor's start, submit
        // and cancel events.
        return "ks://comment";
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.comments_activity_container;
    }

    @Override
    protected final int getFragmentContainerId() {
        return R.id.fragment_container;
    }

    /**
     * Opens the floating editor prefilled with text, with the emoji panel first when
     * showEmojiFirst is set. There are three outcomes: a logged-out user is sent to login and the
     * same call is repeated afterwards; a logged-in user on a photo whose isDownloadable is false
     * gets nothing; otherwise the editor is shown.
     */
    final void openEditor(String text, boolean showEmojiFirst) {
        if (!MainApplication.currentUser.isLoggedIn()) {
            // Copied to finals so the login callback can replay the call with the same arguments.
            final String pendingText = text;
            final boolean pendingShowEmojiFirst = showEmojiFirst;
            QCurrentUser.login(8, photo, this, new LoginAction() {
                @Override
                public final void onLoginFinished() {
                    CommentsActivity.this.openEditor(pendingText, pendingShowEmojiFirst);
                }
            });
        } else if (photo.isDownloadable()) {
            // Captured once so the start, submit and cancel reports made later in the callback all
            // use one page url.
            final String url = getUrl();
            LogDispatcher.reportDeferred(url, "comment", "action", "start");
            FloatEditorFragment.Arguments hintText = new FloatEditorFragment.Arguments().setEnableAtFriends(true).setCancelWhileKeyboardHidden(true).setShowEmojiFirst(showEmojiFirst).setHintText(getString(R.string.please_input));
            // Null or empty text leaves the editor blank, showing only the please_input hint.
            if (!TextUtils.isEmpty(text)) {
                hintText.setText(text);
            }
            // Image photos get the black editor theme.
            if (photo.isImage()) {
                hintText.setTheme(R.style.Kwai_Theme_FloatEdit_Black);
            }
            FloatEditorFragment floatEditorFragment = new FloatEditorFragment();
            floatEditorFragment.setArguments(hintText.build());
            floatEditorFragment.callback = new FloatEditorFragment.EditorCallback() {
                @Override
                public final void onHeightChange(FloatEditorFragment.KeyboardChangeEvent keyboardChangeEvent) {
                }

                @Override
                public final void onSubmit(FloatEditorFragment.SubmitEvent submitEvent) {
                    // Empty text resets the bar to please_input. Non-empty text is saved as the
                    // draft whether it was sent or cancelled, so onCreate shows it again on a
                    // later visit. Right now it becomes the bar's hint only when the editor was
                    // cancelled.
                    if (StringUtils.isEmpty(submitEvent.text)) {
                        editorHolderText.setHint(R.string.please_input);
                    } else {
                        String comment = submitEvent.text;
                        PhotoCommentHistory.saveComment(photo, comment);
                        if (submitEvent.cancelled) {
                            editorHolderText.setHint(comment);
                        } else {
                            editorHolderText.setHint(R.string.please_input);
                        }
                    }
                    // Only a submit that was not cancelled is sent: addComment gets the text, null
                    // for its two middle arguments, and the fromKeyboard flag. Any exception from
                    // that block is reported as "commentinput" instead of crashing the page, and
                    // the submit log and rating prompt are then skipped.
                    if (!submitEvent.cancelled) {
                        try {
                            commentFragment.commentActions.addComment(submitEvent.text, null, null, submitEvent.fromKeyboard);
                            LogDispatcher.reportDeferred(url, "comment", "action", "submit");
                            RatingPrompt.showRatingPrompt(CommentsActivity.this, "comment");
                        } catch (Exception e) {
                            LogDispatcher.reportError("commentinput", e);
                        }
                    } else {
                        LogDispatcher.reportDeferred(url, "comment", "action", "cancel");
                    }
                }
            };
            // Shown with the activity's class name as the fragment tag.
            floatEditorFragment.show(getSupportFragmentManager(), getClass().getName());
        }
    }

    /**
     * Handles the at button. For a logged-in user it pauses playback, opens SelectFriendsActivity,
     * and appends the chosen users as mentions to the bar's text before reopening the editor. Taps
     * by a logged-out user do nothing.
     */
    final class AtButtonPresenter extends PresenterBase {
        GifshowActivity activity;

        private AtButtonPresenter() {
        }

        @Override
        protected final void onBind(Object model, Object callerContext) {
            final PhotoDetailParam param = (PhotoDetailParam) model;
            super.onBind(param, callerContext);
            this.activity = CommentsActivity.this;
            this.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (MainApplication.currentUser.isLoggedIn()) {
                        // Posted on the default EventBus so playback of this photo pauses while
                        // the friend picker is open.
                        EventBus.getDefault().post(new PlayEvent(param.photo, PlayEvent.Status.PAUSE));
                        Intent intent = new Intent(activity, SelectFriendsActivity.class);
                        intent.putExtra("CHECKABLE", true);
                        intent.putExtra("LATESTUSED", true);
                        activity.startActivityForCallback(intent, 153, new ActivityResultListener() {
                            @Override
                            public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
                                // -1 is Activity.RESULT_OK; any other result, such as a cancelled
                                // picker, changes nothing.
                                if (-1 == resultCode) {
                                    // The picker returns the chosen users as a JSON list of QUser
                                    // under "RESULTDATA"; they are also recorded as latest users
                                    // through FriendsService.
                                    String usersJson = intent.getStringExtra("RESULTDATA");
                                    List list = (List) GsonUtil.GSON.fromJson(usersJson, new TypeToken<List<QUser>>() {
                                    }.getType());
                                    new FriendsService(activity).addLatestUsers((QUser[]) list.toArray(new QUser[list.size()]));
                                    // Builds the prefill from the bar text, a space, the "@label"
                                    // names joined by spaces, and a trailing space. For bar text
                                    // "hi" and users A and B this gives "hi @A @B ".
                                    String[] atNames = new String[list.size()];
                                    for (int i = 0; i < list.size(); i++) {
                                        atNames[i] = "@" + ((QUser) list.get(i)).getDisplayLabel();
                                    }
                                    openEditor(new StringBuilder().append(StringUtils.getText((TextView) editorHolderText).toString()).append(" ").append(TextUtils.join(" ", atNames)).append(" ").toString(), false);
                                }
                            }
                        });
                        // Replaces the default transition for the picker launch with a slide-in
                        // from the bottom.
                        activity.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.scale_down);
                    }
                }
            });
        }
    }

    /**
     * Tapping the bar opens the editor with the bar's current text and without the emoji panel
     * first.
     */
    final class EditorHolderPresenter extends PresenterBase {
        private EditorHolderPresenter() {
        }

        @Override
        protected final void onBind(Object model, Object callerContext) {
            super.onBind((PhotoDetailParam) model, callerContext);
            this.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    openEditor(StringUtils.getText((TextView) editorHolderText).toString(), false);
                }
            });
        }
    }
}
