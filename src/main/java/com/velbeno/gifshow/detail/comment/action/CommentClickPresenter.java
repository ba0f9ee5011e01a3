package com.velbeno.gifshow.detail.comment.action;

import android.content.DialogInterface;
import android.view.View;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.entity.QComment;
import com.velbeno.gifshow.recycler.Presenter;
import com.velbeno.gifshow.util.Dialogs;
import com.velbeno.gifshow.widget.HorizontalSlideView;

public final class CommentClickPresenter extends Presenter {
    /**
     * Receives reply, copy and sendComment requests; when null, a tap only resets the slide and a
     * long press does nothing.
     */
    CommentActions listener;
    /**
     * Closes any swiped-open row after a tap; the long-press path never calls it.
     */
    HorizontalSlideView.SlideListener slideListener;

    public CommentClickPresenter(CommentActions commentActions, HorizontalSlideView.SlideListener slideListener) {
        this.listener = commentActions;
        this.slideListener = slideListener;
    }

    @Override
    protected final void onBind(Object model, Object callerContext) {
        final QComment qComment = (QComment) model;
        mView.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                if (CommentClickPresenter.this.listener != null) {
                    CommentClickPresenter.this.listener.reply(qComment);
                }
                if (CommentClickPresenter.this.slideListener != null) {
                    CommentClickPresenter.this.slideListener.resetSlide();
                }
            }
        });
        mView.setOnLongClickListener(new View.OnLongClickListener() {
            public final boolean onLongClick(View view) {
                // Any status other than 2 copies straight away with no dialog.
                if (qComment.status != 2) {
                    if (CommentClickPresenter.this.listener != null) {
                        CommentClickPresenter.this.listener.copy(qComment);
                    }
                } else {
                    Dialogs.createListDialog(new int[]{AppResources.StringRes.copy, AppResources.StringRes.resend},
                              getHostActivity(), new DialogInterface.OnClickListener() {
                            public final void onClick(DialogInterface dialogInterface, int i) {
                                // The handler compares i with the same string ids passed in the
                                // array, so it relies on the dialog reporting the chosen entry's
                                // string id rather than its position.
                                if (i == AppResources.StringRes.copy) {
                                    if (CommentClickPresenter.this.listener != null) {
                                        CommentClickPresenter.this.listener.copy(qComment);
                                    }
                                } else if (i == AppResources.StringRes.resend && CommentClickPresenter.this.listener != null) {
                                    // Resend passes false and the replied-to comment's id, which
                                    // the reply log names.
                                    CommentClickPresenter.this.listener.sendComment(qComment, false, qComment.replyToCommentId);
                                }
                            }
                        });
                }
                // Returning true consumes the long press, so the row's click listener does not
                // also fire a reply.
                return true;
            }
        });
    }
}
