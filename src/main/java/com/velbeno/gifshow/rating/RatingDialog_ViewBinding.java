package com.velbeno.gifshow.rating;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kwai.intl.R;

public class RatingDialog_ViewBinding implements Unbinder {
    private RatingDialog target;
    private View closeView;
    private View finishedView;

    public RatingDialog_ViewBinding(final RatingDialog target, View source) {
        this.target = target;
        target.mRatingBar = Utils.findRequiredViewAsType(source, R.id.player_duration, "field 'mRatingBar'", RatingBar.class);
        target.mDialogTitleView = Utils.findRequiredViewAsType(source, R.id.player_current_position, "field 'mDialogTitleView'", TextView.class);
        target.mDialogContentView = Utils.findRequiredViewAsType(source, R.id.player_seekbar, "field 'mDialogContentView'", TextView.class);
        target.mDialogBottomTextView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mDialogBottomTextView'", TextView.class);
        target.mDialogBottomDividerView = Utils.findRequiredView(source, R.id.smallLabel, "field 'mDialogBottomDividerView'");
        this.closeView = Utils.findRequiredView(source, R.id.close_action, "method 'closeDialog'");
        this.closeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.closeDialog();
            }
        });
        this.finishedView = Utils.findRequiredView(source, R.id.finished_action, "method 'ratingAction'");
        this.finishedView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.ratingAction();
            }
        });
    }

    @Override
    public void unbind() {
        RatingDialog target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mRatingBar = null;
        target.mDialogTitleView = null;
        target.mDialogContentView = null;
        target.mDialogBottomTextView = null;
        target.mDialogBottomDividerView = null;
        this.closeView.setOnClickListener(null);
        this.closeView = null;
        this.finishedView.setOnClickListener(null);
        this.finishedView = null;
    }
}
