/*
 * Butter Knife binding for PersonalUploadedMusicActivity: the constructor finds the left button,
 * the title text and the right avatar view in source and stores them in the activity's fields, and
 * unbind sets those fields back to null.
 */
package com.velbeno.gifshow.music.localmusicupload;

import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.image.KwaiImageView;
import com.velbeno.gifshow.widget.EmojiTextView;

public class PersonalUploadedMusicActivity_ViewBinding implements Unbinder {
  private PersonalUploadedMusicActivity target;

  public PersonalUploadedMusicActivity_ViewBinding(PersonalUploadedMusicActivity target, View source) {
    this.target = target;

    // Each lookup fails at once if the view is absent or of another type, and the field name is
    // given in the message.
    target.mLeftBtn = Utils.findRequiredViewAsType(source, AppResources.id.left_btn, "field 'mLeftBtn'", ImageButton.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, AppResources.id.title_tv, "field 'mTitleTv'", EmojiTextView.class);
    target.mRightBtn = Utils.findRequiredViewAsType(source, AppResources.id.right_btn, "field 'mRightBtn'", KwaiImageView.class);
  }

  @Override
  public void unbind() {
    PersonalUploadedMusicActivity target = this.target;
    // A second unbind throws, because target is cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLeftBtn = null;
    target.mTitleTv = null;
    target.mRightBtn = null;
  }
}
