package com.velbeno.gifshow.tag.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.velbeno.gifshow.AppResources;

/**
 * Handles a tap on the "more" label of the collapsed text. Expanding puts back the full text with
 * its fold label, then grows the height to the stored expanded value.
 */
final class TagMusicHeaderView$12 extends ClickableSpan {
  final TagMusicHeaderView view;
  final TextView textView;
  final String text;

  TagMusicHeaderView$12(final TagMusicHeaderView view, final TextView textView, final String text) {
    this.view = view;
    this.textView = textView;
    this.text = text;
  }

  @Override
  public void updateDrawState(TextPaint ds) {
    ds.setColor(
        view.getResources().getColor(AppResources.ColorRes.text_color4_normal));
  }

  @Override
  public void onClick(View widget) {
    TagMusicHeaderView.setFoldUpText(view, textView, text);
    // Until the animators exist, only the text is swapped and the height is not animated.
    if (textView.getId() == AppResources.Id.description_one
        && view.expandAnimatorOne != null) {
      view.expandAnimatorOne.start();
    } else if (textView.getId() == AppResources.Id.description_two
        && view.expandAnimatorTwo != null) {
      view.expandAnimatorTwo.start();
    }
  }
}
