/*
 * Sets which comment action buttons are visible for the bound comment by comparing the comment's
 * owner with the signed-in user in App.currentUser. Reply and copy are made visible in every
 * branch; only delete, report and more differ between the three cases.
 */
package com.velbeno.gifshow.detail.comment.action;

import android.text.TextUtils;

import com.velbeno.gifshow.App;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.entity.QComment;
import com.velbeno.gifshow.recycler.Presenter;

public final class CommentButtonsPresenter extends Presenter {
    @Override
    protected final void onBind(Object model, Object callerContext) {
        QComment qComment = (QComment) model;
        // The attached user object is checked first; a comment with a null user falls through to
        // the plain userId comparison below.
        if (qComment.user != null && TextUtils.equals(qComment.user.getUserId(), App.currentUser.getUserId())) {
            findViewById(AppResources.Id.reply_button).setVisibility(0);
            findViewById(AppResources.Id.copy_button).setVisibility(0);
            findViewById(AppResources.Id.delete_button).setVisibility(0);
            // 0 is View.VISIBLE and 8 is View.GONE, so hidden buttons take no space; every branch
            // sets all five buttons because a reused row would otherwise keep the previous
            // comment's state.
            findViewById(AppResources.Id.report_button).setVisibility(8);
            findViewById(AppResources.Id.more_button).setVisibility(8);
        } else if (TextUtils.equals(qComment.userId, App.currentUser.getUserId())) {
            findViewById(AppResources.Id.reply_button).setVisibility(0);
            findViewById(AppResources.Id.copy_button).setVisibility(0);
            findViewById(AppResources.Id.delete_button).setVisibility(8);
            findViewById(AppResources.Id.report_button).setVisibility(8);
            findViewById(AppResources.Id.more_button).setVisibility(0);
        } else {
            findViewById(AppResources.Id.reply_button).setVisibility(0);
            findViewById(AppResources.Id.copy_button).setVisibility(0);
            findViewById(AppResources.Id.delete_button).setVisibility(8);
            findViewById(AppResources.Id.report_button).setVisibility(0);
            findViewById(AppResources.Id.more_button).setVisibility(8);
        }
    }
}
