package com.velbeno.gifshow.tag.view;

import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

final class TagMusicHeaderView$2 implements View.OnTouchListener {
  final TagMusicHeaderView view;
  final TextView textView;
  final int touchSlop;
  final View parent;

  TagMusicHeaderView$2(
      final TagMusicHeaderView view,
      final TextView textView,
      final int touchSlop,
      final View parent) {
    this.view = view;
    this.textView = textView;
    this.touchSlop = touchSlop;
    this.parent = parent;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    // Only the release is acted on. Returning true for every event consumes the whole gesture, so
    // the text view's own link handling never sees it.
    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
      final SpannableString spannedString = (SpannableString) textView.getText();
      final ClickableSpan[] infos =
          spannedString.getSpans(0, spannedString.length() - 1, ClickableSpan.class);
      final int[] fixedScreenPos = TagMusicHeaderView.getSpanPosition(view, textView);
      float curScreenPosX = event.getRawX();
      float curScreenPosY = event.getRawY();
      // A release within touchSlop of the span's computed point, on both axes, counts as a tap on
      // the first span. Anything else goes to the parent.
      if (Math.abs(curScreenPosX - fixedScreenPos[0]) < touchSlop
          && Math.abs(curScreenPosY - fixedScreenPos[1]) < touchSlop) {
        infos[0].onClick(textView);
      } else {
        parent.performClick();
      }
    }
    return true;
  }
}
