package com.velbeno.gifshow.detail.comment.action;

import android.view.View;

import com.velbeno.gifshow.entity.QComment;
import com.velbeno.gifshow.recycler.Presenter;
import com.velbeno.gifshow.widget.HorizontalSlideView;

public final class CommentCopyPresenter extends Presenter {
    CommentActions listener;
    HorizontalSlideView.SlideListener slideListener;

    public CommentCopyPresenter(CommentActions commentActions, HorizontalSlideView.SlideListener slideListener) {
        this.listener = commentActions;
        this.slideListener = slideListener;
    }

    @Override
    protected final void onBind(Object model, Object callerContext) {
        // The comment is captured per bind, so each rebind installs a new listener tied to the
        // current comment.
        final QComment qComment = (QComment) model;
        mView.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                if (CommentCopyPresenter.this.listener != null) {
                    CommentCopyPresenter.this.listener.copy(qComment);
                }
                if (CommentCopyPresenter.this.slideListener != null) {
                    CommentCopyPresenter.this.slideListener.resetSlide();
                }
            }
        });
    }
}
