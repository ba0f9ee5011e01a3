package com.velbeno.gifshow.tag.view;

import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.velbeno.gifshow.AppResources;

final class TagMusicHeaderView$11 implements ViewTreeObserver.OnGlobalLayoutListener {
  final TagMusicHeaderView view;
  final TextView textView;
  final String text;

  TagMusicHeaderView$11(final TagMusicHeaderView view, final TextView textView, final String text) {
    this.view = view;
    this.textView = textView;
    this.text = text;
  }

  @Override
  public void onGlobalLayout() {
    // Removed first so this runs only once. The height is read while the full text plus the fold
    // label is shown, before setEllipsisText shortens it.
    textView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    if (textView.getId() == AppResources.Id.description_one) {
      view.descriptionOneHeight = textView.getHeight();
    } else if (textView.getId() == AppResources.Id.description_two) {
      view.descriptionTwoHeight = textView.getHeight();
    }
    TagMusicHeaderView.setEllipsisText(view, textView, text);
    TagMusicHeaderView.addDescriptionAnimationListener(view, textView, text);
    // Touch handling depends on the span that setEllipsisText has just set.
    TagMusicHeaderView.setupTouchListener(view, textView);
  }
}
