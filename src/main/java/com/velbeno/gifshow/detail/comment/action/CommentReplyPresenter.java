package com.velbeno.gifshow.detail.comment.action;

import android.view.View;

import com.app.preference.PreferenceStore;
import com.velbeno.gifshow.entity.QComment;
import com.velbeno.gifshow.recycler.Presenter;
import com.velbeno.gifshow.widget.HorizontalSlideView;

public final class CommentReplyPresenter extends Presenter {
    CommentActions listener;
    HorizontalSlideView.SlideListener slideListener;

    public CommentReplyPresenter(CommentActions commentActions, HorizontalSlideView.SlideListener slideListener) {
        this.listener = commentActions;
        this.slideListener = slideListener;
    }

    @Override
    protected final void onBind(Object model, Object callerContext) {
        final QComment qComment = (QComment) model;
        mView.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                if (CommentReplyPresenter.this.listener != null) {
                    CommentReplyPresenter.this.listener.reply(qComment);
                }
                if (CommentReplyPresenter.this.slideListener != null) {
                    CommentReplyPresenter.this.slideListener.resetSlide();
                }
            }
        });
        // Both branches set visibility on each bind because a rebound view keeps whatever
        // visibility the previous comment left.
        if (PreferenceStore.isCmCpDisabled()) {
            mView.setVisibility(8);
        } else {
            mView.setVisibility(0);
        }
    }
}
