/*
 * Decides from the detail page's scroll position whether the user is lingering on the comments,
 * and reports entering or leaving that state to host.logger. The scroll listener records scrollY
 * and re-evaluates only while the activity's commentStayEnabled flag is set. updateStayState can
 * also be called directly and uses the last recorded scrollY.
 */
package com.velbeno.gifshow.detail.comment.action;

import android.support.v4.widget.NestedScrollView;
import android.view.View;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.recycler.fragment.PhotoDetailFragment;
import com.velbeno.widget.RecyclerViewCompatScrollView;

/**
 * 根据滚动位置判断是否进入评论滞留状态
 */
public final class CommentStayController {
    /**
     * Last scroll position seen while the stay flag was on. It is 0 until the first such scroll.
     */
    int scrollY;
    private View contentView;
    PhotoDetailFragment.DetailContext host;
    private int holderHeight;

    public CommentStayController(PhotoDetailFragment.DetailContext host, View contentView) {
        this.host = host;
        this.contentView = contentView;
        this.holderHeight = this.host.activity.getResources().getDimensionPixelSize(AppResources.Dimen
                .photo_editor_holder_height);
        if (this.host != null) {
            final RecyclerViewCompatScrollView scrollView = this.host.fragment.getScrollView();
            scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public final void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    if (CommentStayController.this.host.activity.commentStayEnabled) {
                        CommentStayController.this.scrollY = scrollY;
                        CommentStayController.this.updateStayState();
                    }
                }
            });
        }
    }

    /**
     * 判断是否在滞留状态, 通知进入或退出评论滞留
     */
    public final void updateStayState() {
        if (this.host != null) {
            RecyclerViewCompatScrollView scrollView = this.host.fragment.getScrollView();
            // When the content plus the editor holder is shorter than the scroll view, the
            // comments are always in view, so the user counts as staying.
            if (this.contentView.getHeight() + this.holderHeight < scrollView.getHeight()) {
                this.host.logger.enterStayForComments();
            } else if (Math.abs(this.scrollY) > (this.contentView.getHeight() + this.holderHeight - scrollView
                    .getHeight())) {
                // Otherwise the user stays once scrolled past content + holder - view height. For
                // example, with 1500 + 100 - 1200 = 400, a scrollY of 450 enters and 300 exits.
                this.host.logger.enterStayForComments();
            } else {
                this.host.logger.exitStayForComments();
            }
        }
    }
}
