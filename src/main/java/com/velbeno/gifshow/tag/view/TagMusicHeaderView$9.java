package com.velbeno.gifshow.tag.view;

import android.app.Activity;
import android.view.View;

import com.velbeno.gifshow.activity.ProfileActivity;
import com.velbeno.gifshow.tag.model.TagAuthorInfo;

import java.util.List;

public final class TagMusicHeaderView$9 implements View.OnClickListener {
  final TagMusicHeaderView header;
  final List authors;

  public TagMusicHeaderView$9(final TagMusicHeaderView header, final List authors) {
    this.header = header;
    this.authors = authors;
  }

  @Override
  public void onClick(View v) {
    // Opens the second author's profile. The list needs at least two TagAuthorInfo.AuthorInfo
    // entries. The logged index is 1-based.
    ProfileActivity.start(
        (Activity) header.getContext(),
        ((TagAuthorInfo.AuthorInfo) authors.get(1)).mUser);
    TagMusicHeaderView.logSingerClick(
        (TagAuthorInfo.AuthorInfo) authors.get(1),
        2);
  }
}
