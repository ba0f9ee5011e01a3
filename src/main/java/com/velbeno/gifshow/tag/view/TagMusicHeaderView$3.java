package com.velbeno.gifshow.tag.view;

import android.animation.ValueAnimator;
import android.view.View;

final class TagMusicHeaderView$3 implements ValueAnimator.AnimatorUpdateListener {
  final TagMusicHeaderView view;
  final View target;

  TagMusicHeaderView$3(final TagMusicHeaderView view, final View target) {
    this.view = view;
    this.target = target;
  }

  @Override
  public void onAnimationUpdate(ValueAnimator animation) {
    // Writes a fixed layout height each frame, so the view keeps the last value afterwards.
    target.getLayoutParams().height = (int) animation.getAnimatedValue();
    target.requestLayout();
  }
}
