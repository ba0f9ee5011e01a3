package com.velbeno.gifshow.tag.view;

import android.os.Build;
import android.view.ViewTreeObserver;

import com.velbeno.utility.StringUtils;

public final class TagDetailHeaderView$6 implements ViewTreeObserver.OnGlobalLayoutListener {
    final TagDetailHeaderView headerView;

    public TagDetailHeaderView$6(TagDetailHeaderView tagDetailHeaderView) {
        this.headerView = tagDetailHeaderView;
    }

    @Override
    public final void onGlobalLayout() {
        // The listener is removed first so the truncation runs once and the setText below does not
        // trigger it again.
        ViewTreeObserver viewTreeObserver = this.headerView.briefView.getViewTreeObserver();
        // removeOnGlobalLayoutListener exists from API 16 on. Older versions only have the older
        // name.
        if (Build.VERSION.SDK_INT > 15) {
            viewTreeObserver.removeOnGlobalLayoutListener(this);
        } else {
            viewTreeObserver.removeGlobalOnLayoutListener(this);
        }
        // Cut the brief after five lines and end it with an ellipsis
        if (this.headerView.briefView.getLineCount() > 5) {
            int endPos = this.headerView.briefView.getLayout().getLineEnd(4);
            // Drops three characters to make room for the ellipsis. If the fifth line ends at 120,
            // it keeps 117 characters plus "...".
            String detailText = this.headerView.briefView.getText().subSequence(0, endPos - 3) + "...";
            // If the fifth line ends in punctuation, only that one character is replaced.
            if (StringUtils.isPunctuation(this.headerView.briefView.getText().charAt(endPos - 1))) {
                detailText = this.headerView.briefView.getText().subSequence(0, endPos - 1) + "...";
            }
            this.headerView.briefView.setText(detailText);
        }
    }
}
