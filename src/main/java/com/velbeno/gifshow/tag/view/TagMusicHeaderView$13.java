package com.velbeno.gifshow.tag.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.velbeno.gifshow.AppResources;

final class TagMusicHeaderView$13 extends ClickableSpan {
  final TagMusicHeaderView view;
  final TextView textView;
  final String text;

  TagMusicHeaderView$13(final TagMusicHeaderView view, final TextView textView, final String text) {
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
    // With an animator, the animator's end listener restores the ellipsis text, so the full text
    // stays visible while the height shrinks.
    if (textView.getId() == AppResources.Id.description_one
        && view.foldAnimatorOne != null) {
      view.foldAnimatorOne.start();
    } else if (textView.getId() == AppResources.Id.description_two
        && view.foldAnimatorTwo != null) {
      view.foldAnimatorTwo.start();
    } else {
      TagMusicHeaderView.setEllipsisText(view, textView, text);
    }
  }
}
