package com.velbeno.gifshow.tag.view;

import android.app.Activity;
import android.view.View;

import com.velbeno.gifshow.activity.ProfileActivity;
import com.velbeno.gifshow.tag.model.TagAuthorInfo;

import java.util.List;

public final class TagMusicHeaderView$8 implements View.OnClickListener {
  final TagMusicHeaderView header;
  final List authors;

  public TagMusicHeaderView$8(final TagMusicHeaderView header, final List authors) {
    this.header = header;
    this.authors = authors;
  }

  @Override
  public void onClick(View v) {
    // Opens the first author's profile. The list must be non-empty and hold
    // TagAuthorInfo.AuthorInfo. The logged index is 1-based.
    ProfileActivity.start(
        (Activity) header.getContext(),
        ((TagAuthorInfo.AuthorInfo) authors.get(0)).mUser);
    TagMusicHeaderView.logSingerClick((TagAuthorInfo.AuthorInfo) authors.get(0), 1);
  }
}
