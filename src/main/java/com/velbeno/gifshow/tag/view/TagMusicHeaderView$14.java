package com.velbeno.gifshow.tag.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.velbeno.gifshow.AppResources;

/**
 * Builds the height animators after the description has been laid out in its collapsed, ellipsized
 * form. Other view ids get no animators.
 */
final class TagMusicHeaderView$14 implements ViewTreeObserver.OnGlobalLayoutListener {
  final TagMusicHeaderView view;
  final TextView textView;
  final String text;

  TagMusicHeaderView$14(final TagMusicHeaderView view, final TextView textView, final String text) {
    this.view = view;
    this.textView = textView;
    this.text = text;
  }

  @Override
  public void onGlobalLayout() {
    textView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    // This is the collapsed height. descriptionOneHeight and descriptionTwoHeight hold the
    // expanded height recorded earlier. For example, 40 collapsed and 120 expanded gives an expand
    // of 40→120 and a fold of 120→40.
    final int height = textView.getHeight();
    if (textView.getId() == AppResources.Id.description_one) {
      view.expandAnimatorOne =
          TagMusicHeaderView.createHeightAnimator(
              view, textView, height, view.descriptionOneHeight);
      view.foldAnimatorOne =
          TagMusicHeaderView.createHeightAnimator(
              view, textView, view.descriptionOneHeight, height);
      // The fold ends by restoring the ellipsized text, which fits the collapsed height again.
      view.foldAnimatorOne.addListener(
          new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
              TagMusicHeaderView.setEllipsisText(view, textView, text);
            }
          });
    } else if (textView.getId() == AppResources.Id.description_two) {
      view.expandAnimatorTwo =
          TagMusicHeaderView.createHeightAnimator(
              view, textView, height, view.descriptionTwoHeight);
      view.foldAnimatorTwo =
          TagMusicHeaderView.createHeightAnimator(
              view, textView, view.descriptionTwoHeight, height);
      view.foldAnimatorTwo.addListener(
          new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
              TagMusicHeaderView.setEllipsisText(view, textView, text);
            }
          });
    }
  }
}
