/*
 * Loading panel inflated from a layout holding a large and a small progress bar, a title and a
 * button. The constructor inflates it and starts on the large bar. If inflation or lookup throws,
 * the error is ignored and progressLayout may stay null; then setLoadingSize only records the
 * size, and showTitle and showTitleWithIcon do nothing. Callers pick between a progress state with
 * optional text and an icon-over-text state, and both hide the button.
 */
package com.velbeno.gifshow.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velbeno.gifshow.AppResources;
import com.velbeno.utility.DisplayUtils;

public final class LoadingView extends FrameLayout {
    private ProgressBar largeProgress;
    private ProgressBar smallProgress;
    private TextView titleView;
    private View progressLayout;
    public TextView button;

    public enum LoadingSize{
        SMALL,
        LARGE
    }

    /**
     * Starts null, so the first setLoadingSize call always applies its visibility change.
     */
    private LoadingSize loadingSize;

    public LoadingView(Context context) {
        super(context);

        try {
            LayoutInflater.from(getContext()).inflate(AppResources.Layout2.loading_view, this, true);

            progressLayout = findViewById(AppResources.Id.progress_layout);
            smallProgress = (ProgressBar) findViewById(AppResources.Id.progress_small);
            largeProgress = (ProgressBar) findViewById(AppResources.Id.progress_large);
            titleView = (TextView) findViewById(android.R.id.title);
            button = (TextView) findViewById(AppResources.Id.button);

            // With loadingSize still null, this always shows the large bar and hides the small
            // one.
            setLoadingSize(LoadingSize.LARGE);
        } catch (Exception e) {

        }
    }

    public final void setLoadingSize(LoadingSize size) {
        // Passing the current size returns early, so repeat calls leave visibility untouched.
        if(loadingSize != size) {
            loadingSize = size;
            if(progressLayout != null) {
                if (loadingSize == LoadingSize.LARGE) {
                    DisplayUtils.setViewVisibility(largeProgress, View.VISIBLE, false);
                    DisplayUtils.setViewVisibility(smallProgress, View.GONE, false);
                } else {
                    DisplayUtils.setViewVisibility(largeProgress, View.GONE, false);
                    DisplayUtils.setViewVisibility(smallProgress, View.VISIBLE, false);
                }
            }
        }
    }

    public final void setIndeterminateDrawableRes(int resId) {
        // Both bars receive the same drawable, so switching with setLoadingSize keeps it.
        largeProgress.setIndeterminateDrawable(getResources().getDrawable(resId));
        smallProgress.setIndeterminateDrawable(getResources().getDrawable(resId));
    }

    public final void showTitle(boolean show, CharSequence title) {
        if (progressLayout != null) {
            // The whole view hides only when no progress and a null title are asked for. An empty
            // but non-null title keeps the view visible, though the title text itself hides below.
            if (!show && title == null) {
                setVisibility(GONE);
            } else {
                setVisibility(VISIBLE);
            }

            progressLayout.setVisibility(show ? VISIBLE : GONE);
            try {
                titleView.setText(title);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Clears any icon that an earlier showTitleWithIcon put above the text.
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            if (TextUtils.isEmpty(title)) {
                titleView.setVisibility(GONE);
            } else {
                titleView.setVisibility(VISIBLE);
            }
            // Both show methods hide the button, so callers make it visible again through
            // getButton.
            button.setVisibility(GONE);
        }
    }

    public final void showTitleWithIcon(CharSequence title, int resId) {
        if (progressLayout != null) {
            progressLayout.setVisibility(GONE);
            setVisibility(VISIBLE);
            if (TextUtils.isEmpty(title)) {
                titleView.setText(null);
            } else {
                try {
                    titleView.setText(title);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The icon goes above the text, and resId 0 shows no icon.
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
            // The title stays visible even with empty text, so the icon can show on its own.
            titleView.setVisibility(VISIBLE);
            button.setVisibility(GONE);
        }
    }

    public final TextView getButton() {
        return button;
    }

    public final TextView getTitleView() {
        return titleView;
    }
}
