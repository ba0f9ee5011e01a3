/*
 * Carries out the comment actions for one photo whose comments are listed in a RecyclerFragment:
 * reply, send, copy, delete, report and block the author. A reply opens a floating editor; its
 * submitted text goes through addComment, which builds a local QComment and hands it to
 * sendComment. sendComment puts the comment at the top of both the fragment's data source and its
 * adapter before the network call, then the success or error callback flips its status, logs a
 * task built by buildContentPackage and, on success, bumps the photo's comment count and posts a
 * CommentsEvent. Delete undoes this on the list and count; reply, report and block ask for login
 * first when needed and continue from the login callback. requestStartTime is shared between reply
 * and sendComment to time reply tasks.
 */
package com.velbeno.gifshow.detail.comment.action;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.ClipboardManager;

import com.kuaishou.client.log.content.packages.nano.ClientContent;
import com.kuaishou.client.log.event.packages.nano.ClientEvent;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.R;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.detail.event.CommentsEvent;
import com.velbeno.gifshow.entity.QComment;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.entity.QUser;
import com.velbeno.gifshow.fragment.FloatEditorFragment;
import com.velbeno.gifshow.fragment.ProgressDialogFragment;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.log.LogManager;
import com.velbeno.gifshow.account.login.LoginAction;
import com.velbeno.gifshow.model.response.AddCommentResponse;
import com.velbeno.gifshow.photoad.PhotoAdUtils;
import com.velbeno.gifshow.recycler.RecyclerFragment;
import com.velbeno.gifshow.retrofit.ApiClient;
import com.velbeno.gifshow.retrofit.errorhandling.ErrorToastConsumer;
import com.velbeno.gifshow.retrofit.tools.RequestUtils;
import com.velbeno.gifshow.retrofit.tools.WebUrls;
import com.velbeno.gifshow.util.Dialogs;
import com.velbeno.gifshow.util.PhotoCommentHistory;
import com.velbeno.gifshow.util.ToastUtil;
import com.velbeno.gifshow.webview.ReportInfo;
import com.velbeno.gifshow.webview.WebViewActivity;
import com.velbeno.gifshow.webview.WebViewUrls;
import com.velbeno.retrofit.function.ResponseTransformer;
import com.velbeno.utility.StringUtils;

import de.greenrobot.event.EventBus;
import io.reactivex.functions.Consumer;

public final class CommentActionPresenter implements CommentActions {

    /**
     * Taken from the fragment once in the constructor; null if the fragment was not attached at
     * that moment, which blockUser checks and the other actions catch with their instanceof tests.
     */
    private Activity activity;

    /**
     * Owns the comment list: every add, move or removal touches both getDataSource() and
     * modelAdapter so the two stay in step.
     */
    RecyclerFragment<QComment> fragment;

    QPhoto photo;

    /**
     * Zero until reply opens the editor or the first send; reply and send tasks report their
     * timeCost as now minus this value.
     */
    long requestStartTime;

    public CommentActionPresenter(RecyclerFragment<QComment> fragment, QPhoto photo) {
        this.fragment = fragment;
        this.photo = photo;
        this.activity = fragment.getActivity();
    }

    @Override
    public final void reply(final QComment comment) {
        // Dialogs, the editor and the URL lookups all need a GifshowActivity, so a null comment or
        // another activity type makes this a no-op.
        if (comment != null && activity instanceof GifshowActivity) {
            final GifshowActivity gifshowActivity = (GifshowActivity) activity;
            if (comment.status == 1) { // sending
                ToastUtil.info(R.string.sending);
            } else if (comment.status == 2) { // send failed
                int title = R.string.resend;
                int msg = R.string.resend_prompt;
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The replied-to comment's id is passed as replyIdentity. The same object
                        // is resent, so it is moved in the list rather than duplicated.
                        sendComment(comment, false, comment.replyToCommentId);
                    }
                };
                Dialogs.createDialog(gifshowActivity, Dialogs.getString(gifshowActivity, title),
                        Dialogs.getString(gifshowActivity, msg), listener);
            } else {
                LogDispatcher.reportDeferred(gifshowActivity.getUrl(), "comment_reply", "action", "start", "comment_id", comment.commentId);
                // The hint names the user being replied to, so comment.user must be non-null on
                // this path.
                FloatEditorFragment.Arguments arguments = new FloatEditorFragment.Arguments()
                        .setEnableAtFriends(true)
                        .setCancelWhileKeyboardHidden(true)
                        .setHintText(activity.getString(R.string.reply_to, comment.user.getUserName()));

                // Image posts get the black editor theme; other posts keep the builder's default.
                if (photo.isImage()) {
                    arguments.setTheme(R.style.Kwai_Theme_FloatEdit_Black);
                }

                FloatEditorFragment editorFragment = new FloatEditorFragment();
                editorFragment.setArguments(arguments.build());
                editorFragment.callback = new FloatEditorFragment.EditorCallback() {
                    @Override
                    public void onSubmit(final FloatEditorFragment.SubmitEvent event) {

                        // A submit with text goes to addComment with the replied comment's author
                        // id and comment id; a cancel only logs a reply task that records the
                        // replied comment's id.
                        if (!event.cancelled) {
                            // When logged out, the login callback performs the same addComment and
                            // report, so the text typed before login is still sent.
                            if (!MainApplication.currentUser.isLoggedIn()) {
                                MainApplication.currentUser.login(7, photo,
                                        gifshowActivity, new LoginAction() {
                                            @Override
                                            public void onLoginFinished() {
                                                // The reply is addressed to the author of the
                                                // comment being answered (replyTo) and linked to
                                                // that comment (replyToCommentId).
                                                addComment(event.text, comment.user.getUserId(),
                                                        comment.commentId, event.fromKeyboard);
                                                LogDispatcher.reportDeferred(gifshowActivity.getUrl(), "comment_reply", "action", "submit", "comment_id", comment.commentId);
                                            }
                                        });
                            } else {
                                addComment(event.text, comment.user.getUserId(), comment.commentId,
                                        event.fromKeyboard);
                                LogDispatcher.reportDeferred(gifshowActivity.getUrl(), "comment_reply", "action", "submit", "comment_id", comment.commentId);
                            }
                        } else {
                            LogDispatcher.reportDeferred(gifshowActivity.getUrl(), "comment_reply", "action", "cancel", "comment_id", comment.commentId);
                            LogManager logManager = MainApplication.getLogManager();
                            ClientContent.ContentPackage contentPackage = buildContentPackage(comment, false);
                            contentPackage.commentPackage.replyIdentity = comment.commentId;
                            LogManager.TaskParams taskParams = new LogManager.TaskParams(9, 301);
                            ClientEvent.ResultPackage resultPackage = new ClientEvent.ResultPackage();
                            // Because requestStartTime is set just before the editor is shown,
                            // this timeCost is how long the editor stayed open before being
                            // cancelled.
                            resultPackage.timeCost = System.currentTimeMillis() - requestStartTime;
                            taskParams.resultPackage = resultPackage;
                            taskParams.contentPackage = contentPackage;
                            logManager.reportTask(taskParams);
                        }
                    }

                    @Override
                    public void onHeightChange(FloatEditorFragment.KeyboardChangeEvent event) {
                    }
                };
                // Set before show() so both the cancel log and a later sendComment measure from
                // the moment the editor opened.
                requestStartTime = System.currentTimeMillis();
                editorFragment.show(gifshowActivity.getSupportFragmentManager(), getClass().getName());
            }
        }
    }

    @Override
    public void addComment(String commentText, String replyTo, String replyToCommentId, boolean fromKeyboard) {
        // Empty or null text is dropped silently: no list change, no request.
        if (!StringUtils.isEmpty(commentText)) {
            QPhoto photo = this.photo;
            QUser currentUser = MainApplication.currentUser;

            QComment comment = new QComment();
            comment.user = currentUser;
            comment.photoId = photo.entity.photoId;
            // userId holds the photo owner's id, not the commenter's; the commenter is carried by
            // comment.user.
            comment.userId = photo.getUserId();
            comment.replyTo = replyTo;
            comment.replyToCommentId = replyToCommentId;
            // aboutMe is true when the current user is not the photo owner, e.g. user "5"
            // commenting on a photo by "9".
            comment.aboutMe = !currentUser.getUserId().equals(photo.getUserId());
            comment.content = commentText;
            // commentId stays unset here; it is filled from the server response on success, so a
            // failed comment has no id.
            comment.created = System.currentTimeMillis();
            sendComment(comment, fromKeyboard, replyToCommentId);
        }
    }

    @Override
    public void sendComment(final QComment comment, final boolean fromKeyboard, final String replyIdentity) {
        // Only set when still zero, so a start time set by reply when the editor opened is kept
        // rather than overwritten.
        if (requestStartTime == 0L)
            requestStartTime = System.currentTimeMillis();
        PhotoAdUtils.onCommentSend(this.photo); // ad callback
        comment.status = 1; // sending
        // Removing before inserting at index 0 makes a resend move the existing entry to the top;
        // for a fresh comment the removal finds nothing.
        fragment.getDataSource().removeItem(comment);
        fragment.getDataSource().addItemAt(0, comment);
        fragment.modelAdapter.removeItem(comment);
        fragment.modelAdapter.addItemAt(0, comment);
        // The comment shows at once with the sending status, before the server has answered.
        fragment.modelAdapter.notifyDataSetChanged();

        String referUrl = null;
        if (activity instanceof GifshowActivity) {
            // The refer URL is only sent when the host is a GifshowActivity; otherwise it stays
            // null.
            referUrl = ((GifshowActivity) activity).getUrl() + "#addcomment";
        }

        Consumer<AddCommentResponse> onSuccess = new Consumer<AddCommentResponse>() {
            @Override
            public void accept(AddCommentResponse response) throws Exception {
                // The server's id and content replace the local values, so the list shows whatever
                // text the server stored.
                comment.commentId = response.mId;
                comment.content = response.mContent;
                comment.status = 0; // sent
                fragment.modelAdapter.notifyDataSetChanged();
                ClientContent.ContentPackage contentPackage = buildContentPackage(comment, fromKeyboard);
                LogManager.TaskParams taskParams = new LogManager.TaskParams(7, 300);
                taskParams.contentPackage = contentPackage;
                MainApplication.getLogManager().reportTask(taskParams);
                // The extra reply task is logged only when both the target user and the replied
                // comment id are non-empty, i.e. only for replies.
                if (!StringUtils.isEmpty(comment.replyTo) && !StringUtils.isEmpty(replyIdentity)) {
                    LogManager logManager = MainApplication.getLogManager();
                    ClientContent.ContentPackage contentPackage1 = buildContentPackage(comment, fromKeyboard);
                    contentPackage1.commentPackage.replyIdentity = replyIdentity;
                    LogManager.TaskParams replyTask = new LogManager.TaskParams(7, 301);
                    ClientEvent.ResultPackage resultPackage = new ClientEvent.ResultPackage();
                    resultPackage.timeCost = System.currentTimeMillis() - requestStartTime;
                    replyTask.resultPackage = resultPackage;
                    replyTask.contentPackage = contentPackage1;
                    logManager.reportTask(replyTask);
                }
                // The count is derived from the entity's current value plus one, then announced so
                // other screens listening on EventBus can refresh.
                photo.setCommentCount(photo.entity.commentCount + 1);
                EventBus.getDefault().post(new CommentsEvent(photo, CommentsEvent.Operation.ADD));
            }
        };
        ErrorToastConsumer onError = new ErrorToastConsumer(activity) {
            @Override
            public void showError(Throwable t) throws Exception {
                // The parent shows the error toast; the rest marks the comment failed so a later
                // reply tap offers the resend dialog.
                super.showError(t);
                LogDispatcher.reportError("addcomment", t);
                comment.status = 2; // send failed
                fragment.modelAdapter.notifyDataSetChanged();
                ClientContent.ContentPackage contentPackage = buildContentPackage(comment, fromKeyboard);
                LogManager logManager = MainApplication.getLogManager();
                LogManager.TaskParams taskParams = new LogManager.TaskParams(8, 300);
                ClientEvent.ResultPackage resultPackage = new ClientEvent.ResultPackage();
                resultPackage.code = RequestUtils.getErrorCode(t);
                resultPackage.message = RequestUtils.getErrorMessage(t);
                resultPackage.timeCost = System.currentTimeMillis() - requestStartTime;
                taskParams.contentPackage = contentPackage;
                taskParams.resultPackage = resultPackage;
                logManager.reportTask(taskParams);
                // Same reply condition as on success; the reply task reuses the error result
                // package, so both tasks carry the same code, message and timeCost.
                if (!StringUtils.isEmpty(comment.replyTo) && !StringUtils.isEmpty(replyIdentity)) {
                    ClientContent.ContentPackage contentPackage1 = buildContentPackage(comment, fromKeyboard);
                    contentPackage1.commentPackage.replyIdentity = replyIdentity;
                    LogManager.TaskParams replyTask = new LogManager.TaskParams(8, 301);
                    replyTask.contentPackage = contentPackage1;
                    replyTask.resultPackage = resultPackage;
                    logManager.reportTask(replyTask);
                }
            }
        };
        // Both callbacks capture comment, fromKeyboard and replyIdentity, and update the same
        // object that was inserted into the list above.
        ApiClient.addComment(referUrl, comment.photoId, comment.userId, comment.content, comment.replyTo, comment.replyToCommentId, fromKeyboard).subscribe(onSuccess, onError);
        // Runs right after subscribing, so it happens whether or not the request later succeeds.
        PhotoCommentHistory.saveComment(photo, "");
    }

    /**
     * Builds the logging payload shared by every task here: the comment's id and pasted flag plus
     * the photo's id, author, type and expTag.
     */
    public ClientContent.ContentPackage buildContentPackage(QComment comment, boolean fromKeyboard) {
        ClientContent.CommentPackage commentPackage = new ClientContent.CommentPackage();
        // An unsent or failed comment has no id yet, so it is logged with an empty string instead
        // of null.
        commentPackage.identity = StringUtils.emptyIfNull(comment.commentId);
        commentPackage.pasted = fromKeyboard;
        ClientContent.PhotoPackage photoPackage = new ClientContent.PhotoPackage();
        photoPackage.identity = StringUtils.emptyIfNull(comment.photoId);
        // Long.valueOf throws NumberFormatException if the photo's user id is not a decimal
        // number, and that would abort whichever callback called this.
        photoPackage.authorId = Long.valueOf(photo.getUserId());
        photoPackage.type = 1;
        // A null or empty expTag is normalised to "" so the package never carries null.
        photoPackage.expTag = StringUtils.isEmpty(photo.entity.expTag) ? "" : photo.entity.expTag;
        ClientContent.ContentPackage contentPackage = new ClientContent.ContentPackage();
        contentPackage.photoPackage = photoPackage;
        contentPackage.commentPackage = commentPackage;
        return contentPackage;
    }

    @Override
    public void copy(QComment comment) {
        // A null comment is ignored; any failure while reaching the clipboard is only printed, and
        // no success toast is shown then.
        if (comment != null) {
            try {
                ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(comment.content);
                ToastUtil.notify(R.string.copy_to_clipboard_successfully);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    @Override
    public void delete(final QComment comment) {
        if (comment != null && activity instanceof GifshowActivity) {
            final GifshowActivity gifshowActivity = (GifshowActivity) activity;
            // A failed comment never reached the server, so it is only removed locally, with no
            // request, count change or event.
            if (comment.status == 2) { // failed comment
                fragment.getDataSource().removeItem(comment);
                fragment.modelAdapter.removeItem(comment);
                fragment.modelAdapter.notifyDataSetChanged();
            } else {
                // A comment in any other status is deleted on the server first and removed from
                // the list only when the request succeeds.
                LogDispatcher.reportDeferred(gifshowActivity.getUrl(), "comment_delete", "comment_id", comment.commentId);// normal comment, report action.
                final ClientContent.ContentPackage contentPackage = buildContentPackage(comment, false);
                // This local dialog hides the fragment field, which is why the callbacks use
                // CommentActionPresenter.this.fragment for the list.
                final ProgressDialogFragment fragment = new ProgressDialogFragment();
                fragment.setTitle(R.string.model_loading);
                // Not cancelable, so the progress dialog stays until one of the two callbacks
                // dismisses it.
                fragment.setCancelable(false);
                fragment.show(this.fragment.getFragmentManager(), "runner");
                ApiClient
                        .deleteComment(comment.commentId, comment.photoId, comment.userId)
                        .subscribe(new Consumer<Object>() {
                                   @Override
                                   public void accept(Object response) throws Exception {
                                       CommentActionPresenter.this.fragment.getDataSource().removeItem(comment);
                                       CommentActionPresenter.this.fragment.modelAdapter.removeItem(comment);
                                       CommentActionPresenter.this.fragment.modelAdapter.notifyDataSetChanged();
                                       fragment.dismiss();
                                       LogManager logManager = MainApplication.getLogManager();
                                       LogManager.TaskParams taskParams = new LogManager.TaskParams(7, 302);
                                       taskParams.contentPackage = contentPackage;
                                       logManager.reportTask(taskParams);
                                       // Mirror of the send path: the count drops by one and a
                                       // DELETE event is posted only after the server confirms.
                                       photo.setCommentCount(photo.entity.commentCount - 1);
                                       EventBus.getDefault().post(new CommentsEvent(photo, CommentsEvent.Operation.DELETE));
                                   }
                               },
                                new ErrorToastConsumer(gifshowActivity) {
                                    @Override
                                    public void showError(Throwable t) throws Exception {
                                        // On failure the comment stays in the list and the count
                                        // is untouched; the error is logged and the dialog closed.
                                        LogDispatcher.reportError("deletecomment", t);
                                        super.showError(t);
                                        LogManager logManager = MainApplication.getLogManager();
                                        LogManager.TaskParams taskParams = new LogManager.TaskParams(8, 302);
                                        ClientEvent.ResultPackage resultPackage = new ClientEvent.ResultPackage();
                                        resultPackage.code = RequestUtils.getErrorCode(t);
                                        resultPackage.message = RequestUtils.getErrorMessage(t);
                                        taskParams.contentPackage = contentPackage;
                                        taskParams.resultPackage = resultPackage;
                                        logManager.reportTask(taskParams);
                                        fragment.dismiss();
                                    }
                                });
            }
        }
    }

    @Override
    public void report(final QComment comment) {
        if (comment != null && activity instanceof GifshowActivity) {
            final GifshowActivity gifshowActivity = (GifshowActivity) activity;
            // When logged out, the login callback calls report again, which then takes the
            // logged-in branch.
            if (!MainApplication.currentUser.isLoggedIn()) {
                MainApplication.currentUser.login(9, photo, gifshowActivity, new LoginAction() {
                    @Override
                    public void onLoginFinished() {
                        report(comment);
                    }
                });
            } else {
                // The report page receives the current and previous page URLs plus the comment and
                // photo ids, encoded by WebViewUrls.buildUrl.
                ReportInfo reportInfo = new ReportInfo();
                reportInfo.mRefer = gifshowActivity.getUrl();
                reportInfo.mPreRefer = gifshowActivity.getPreUrl();
                reportInfo.mSourceType = "comment";
                reportInfo.mCommentId = comment.commentId;
                reportInfo.mPhotoId = comment.photoId;
                String url = WebViewUrls.buildUrl(WebUrls.REPORT_URL, reportInfo);
                final String WEBVIEW_URL = "ks://report";
                WebViewActivity.WebViewIntentBuilder intent = new WebViewActivity.WebViewIntentBuilder(gifshowActivity, url);
                intent.pageUri = WEBVIEW_URL;
                gifshowActivity.startActivity(intent.build());

                // The report task is logged as soon as the page is opened, not when a report is
                // actually submitted.
                ClientContent.ContentPackage contentPackage = buildContentPackage(comment, false);
                LogManager logManager = MainApplication.getLogManager();
                LogManager.TaskParams taskParams = new LogManager.TaskParams(7, 303);
                taskParams.contentPackage = contentPackage;
                logManager.reportTask(taskParams);
            }
        }
    }

    @Override
    public void blockUser(final QComment comment) {
        // Unlike the other actions, any non-null activity is accepted here; only the refer URL
        // needs a GifshowActivity.
        if (comment == null || activity == null) {
            return;
        }

        // After login the callback calls blockUser again; a comment without a user is then skipped
        // silently.
        if (!MainApplication.currentUser.isLoggedIn()) {
            MainApplication.currentUser.login(17, photo, activity, new LoginAction() {
                @Override
                public void onLoginFinished() {
                    blockUser(comment);
                }
            });
        } else if (comment.user != null) {
            // The "{user_id}" text is inserted literally; for comment "5" by user "42" this gives
            // "c_5_42_at_{user_id}".
            String extra = String.format("c_%s_%s_at_%s", comment.commentId, comment.user.getUserId(), "{user_id}");
            String referUrl = null;
            if (activity instanceof GifshowActivity) {
                referUrl = ((GifshowActivity) activity).getUrl() + "#" + extra;
            }
            // The current user blocks the comment's author; ResponseTransformer maps the raw
            // response before the success toast, and errors go to a plain ErrorToastConsumer.
            MainApplication.getApiService().blockUserAdd(MainApplication.currentUser.getUserId(), comment.user.getUserId(), referUrl, null)
                    .map(new ResponseTransformer()).subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object response) throws Exception {
                    ToastUtil.notify(R.string.add_to_blacklist_successfully);
                }
            }, new ErrorToastConsumer(activity));
        }
    }
}
