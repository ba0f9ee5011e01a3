package com.velbeno.gifshow.detail.comment.action;

import android.view.View;

import com.velbeno.gifshow.entity.QComment;
import com.velbeno.gifshow.recycler.Presenter;
import com.velbeno.gifshow.widget.HorizontalSlideView;

/**
 * The handler is rebuilt on each bind to capture the current comment. Both listeners may be null
 * and are checked before use.
 */
public final class CommentReportPresenter extends Presenter {
    CommentActions listener;
    HorizontalSlideView.SlideListener slideListener;

    public CommentReportPresenter(CommentActions commentActions, HorizontalSlideView.SlideListener slideListener) {
        this.listener = commentActions;
        this.slideListener = slideListener;
    }

    @Override
    protected final void onBind(Object model, Object callerContext) {
        final QComment qComment = (QComment) model;
        mView.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                if (CommentReportPresenter.this.listener != null) {
                    CommentReportPresenter.this.listener.report(qComment);
                }
                // The slide is reset after the action, or on its own when no listener exists.
                if (CommentReportPresenter.this.slideListener != null) {
                    CommentReportPresenter.this.slideListener.resetSlide();
                }
            }
        });
    }
}
