package com.velbeno.gifshow.v3.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * An editor's timeline with the line marking the play position at its centre and the play and
 * pause button at its side.
 */
public class TimelineCoreView extends FrameLayout {
    private final EditorTimeLineView timeLineView;
    private final View centerIndicator;
    private final TextView playStatusView;

    public TimelineCoreView(Context context) {
        this(context, null);
    }

    public TimelineCoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        timeLineView = new EditorTimeLineView(context);
        addView(timeLineView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        centerIndicator = new View(context);
        centerIndicator.setBackgroundColor(Color.WHITE);
        addView(centerIndicator, new LayoutParams(4, LayoutParams.MATCH_PARENT, Gravity.CENTER_HORIZONTAL));
        playStatusView = new TextView(context);
        playStatusView.setTextColor(Color.WHITE);
        playStatusView.setGravity(Gravity.CENTER);
        playStatusView.setPadding(16, 0, 16, 0);
        addView(playStatusView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.LEFT));
        setPlaying(false);
    }

    public EditorTimeLineView getTimeLineView() {
        return timeLineView;
    }

    public View getCenterIndicator() {
        return centerIndicator;
    }

    public View getPlayStatusView() {
        return playStatusView;
    }

    public void setPlaying(boolean playing) {
        playStatusView.setText(playing ? "\u275A\u275A" : "\u25B6");
    }
}
