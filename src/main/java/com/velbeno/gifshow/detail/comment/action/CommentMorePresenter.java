package com.velbeno.gifshow.detail.comment.action;

import android.content.DialogInterface;
import android.view.View;

import com.velbeno.gifshow.App;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.entity.QComment;
import com.velbeno.gifshow.recycler.Presenter;
import com.velbeno.gifshow.util.AlertListDialog;
import com.velbeno.gifshow.widget.HorizontalSlideView;

import java.util.LinkedList;
import java.util.List;

public final class CommentMorePresenter extends Presenter {
    CommentActions listener;
    HorizontalSlideView.SlideListener slideListener;

    public CommentMorePresenter(CommentActions commentActions, HorizontalSlideView.SlideListener slideListener) {
        this.listener = commentActions;
        this.slideListener = slideListener;
    }

    @Override
    protected final void onBind(Object model, Object callerContext) {
        final QComment qComment = (QComment) model;
        mView.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                // A null comment skips the list, but the slide is still reset below.
                if (qComment != null && qComment.status != 1 && qComment.userId.equals(App.currentUser.getUserId())) {
                    List<AlertListDialog.ListItem> items = new LinkedList<>();
                    items.add(new AlertListDialog.ListItem(AppResources.StringRes.inform));
                    // The remove entry is given a red color resource, unlike the other two.
                    items.add(new AlertListDialog.ListItem(AppResources.StringRes.remove,
                                                                AppResources.ColorRes.list_item_red));
                    items.add(new AlertListDialog.ListItem(AppResources.StringRes.add_blacklist));
                    DialogInterface.OnClickListener itemClickListener = new DialogInterface.OnClickListener() {
                        // i is matched against the string ids used to build the items, so the
                        // dialog must pass the picked item's id; an unmatched id or a null
                        // listener does nothing.
                        public final void onClick(DialogInterface dialogInterface, int i) {
                            if (CommentMorePresenter.this.listener != null) {
                                if (i == AppResources.StringRes.inform) {
                                    CommentMorePresenter.this.listener.report(qComment);
                                } else if (i == AppResources.StringRes.remove) {
                                    CommentMorePresenter.this.listener.delete(qComment);
                                } else if (i == AppResources.StringRes.add_blacklist) {
                                    CommentMorePresenter.this.listener.blockUser(qComment);
                                }
                            }
                        }
                    };
                    // The handler is assigned to the dialog before build() is called.
                    if (items.size() > 1) {
                        AlertListDialog alertListDialog = new AlertListDialog(getHostActivity()).addItems(items);
                        alertListDialog.itemClickListener = itemClickListener;
                        alertListDialog.build();
                    } else if (items.size() == 1) {
                        itemClickListener.onClick(null, items.get(0).itemId);
                    }
                }
                // Runs whether or not the list opened, so the row closes on every tap.
                if (CommentMorePresenter.this.slideListener != null) {
                    CommentMorePresenter.this.slideListener.resetSlide();
                }
            }
        });
    }
}
