package com.velbeno.gifshow.v3.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velbeno.gifshow.widget.adv.QRangeView;

/**
 * The crop editor's timeline with its play button and the line marking the play position. The
 * timeline follows the video while it plays.
 */
public class AdvEditTimelineCoreView extends FrameLayout {

    /**
     * What the user does on the timeline; each does nothing until overridden.
     */
    public abstract static class TimelineListener {
        public void onPlayToggle() {
        }

        public void onDragStart() {
        }

        public void onDragEnd(double time) {
        }

        public void onSeek(double time) {
        }

        public void onRangeSelected(QRangeView.RangeViewModel range) {
        }

        public void onRangeChanged() {
        }
    }

    private final AdvTimeLineView timeLineView;
    private final TextView playButton;
    private AdvTimeLineView.VideoProgressGetter progressGetter;

    public AdvEditTimelineCoreView(Context context) {
        this(context, null);
    }

    public AdvEditTimelineCoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        timeLineView = new AdvTimeLineView(context);
        addView(timeLineView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        View indicator = new View(context);
        indicator.setBackgroundColor(Color.WHITE);
        addView(indicator, new LayoutParams(4, LayoutParams.MATCH_PARENT, Gravity.CENTER_HORIZONTAL));
        playButton = new TextView(context);
        playButton.setTextColor(Color.WHITE);
        playButton.setText("\u25B6");
        playButton.setPadding(16, 0, 16, 0);
        addView(playButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.LEFT));
        playButton.setGravity(Gravity.CENTER);
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timeLineView.listener != null) {
                    timeLineView.listener.onPlayToggle();
                }
            }
        });
    }

    public AdvTimeLineView getTimeLineView() {
        return timeLineView;
    }

    public void setTimeLineViewListener(TimelineListener listener) {
        timeLineView.listener = listener;
    }

    public void setVideoProgressGetter(AdvTimeLineView.VideoProgressGetter getter) {
        this.progressGetter = getter;
    }

    public void setPlaying(boolean playing) {
        playButton.setText(playing ? "\u275A\u275A" : "\u25B6");
    }

    /**
     * Scrolls the timeline to where the video is, unless the user holds it.
     */
    public void updateProgress() {
        if (progressGetter != null && !timeLineView.userScrolling && !timeLineView.flinging) {
            timeLineView.scrollTo((int) (progressGetter.getVideoPosition() * timeLineView.pixelsPerSecond), 0);
        }
    }
}
