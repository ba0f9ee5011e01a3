package com.velbeno.gifshow.detail.comment.action;

import android.view.View;

import com.velbeno.gifshow.entity.QComment;
import com.velbeno.gifshow.recycler.Presenter;
import com.velbeno.gifshow.widget.HorizontalSlideView;

public final class CommentDeletePresenter extends Presenter {
    CommentActions listener;
    HorizontalSlideView.SlideListener slideListener;

    public CommentDeletePresenter(CommentActions commentActions, HorizontalSlideView.SlideListener slideListener) {
        this.listener = commentActions;
        this.slideListener = slideListener;
    }

    @Override
    protected final void onBind(Object model, Object callerContext) {
        // The comment is captured per bind, so a rebound view deletes the comment it now shows,
        // not an earlier one.
        final QComment qComment = (QComment) model;
        mView.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                if (CommentDeletePresenter.this.listener != null) {
                    CommentDeletePresenter.this.listener.delete(qComment);
                }
                if (CommentDeletePresenter.this.slideListener != null) {
                    CommentDeletePresenter.this.slideListener.resetSlide();
                }
            }
        });
    }
}
