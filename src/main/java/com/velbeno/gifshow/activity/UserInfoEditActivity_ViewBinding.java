package com.velbeno.gifshow.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kwai.intl.R;
import com.velbeno.gifshow.widget.EmojiEditText;
import com.velbeno.gifshow.widget.EmojiTextView;

/**
 * Assigns the profile editor's fields and sets its click and focus handlers: QR code, city,
 * birthday, sex and name rows, and the introduction's focus.
 */
public class UserInfoEditActivity_ViewBinding implements Unbinder {
  private UserInfoEditActivity target;

  public UserInfoEditActivity_ViewBinding(final UserInfoEditActivity target, View source) {
    this.target = target;

    target.mNickname = Utils.findRequiredViewAsType(source, R.id.singer_one, "field 'mNickname'", EmojiEditText.class);
    target.mIdText = Utils.findRequiredViewAsType(source, R.id.balance_one, "field 'mIdText'", TextView.class);
    target.mUserId = Utils.findRequiredViewAsType(source, R.id.type_one, "field 'mUserId'", TextView.class);
    target.mIntroText = Utils.findRequiredViewAsType(source, R.id.button_close, "field 'mIntroText'", EmojiEditText.class);
    target.mAddressText = Utils.findRequiredViewAsType(source, R.id.uri_text, "field 'mAddressText'", EmojiTextView.class);
    target.mBirthdayText = Utils.findRequiredViewAsType(source, R.id.divider_tag_body, "field 'mBirthdayText'", EmojiTextView.class);
    target.mGenderIcon = Utils.findRequiredViewAsType(source, R.id.range_frame, "field 'mGenderIcon'", ImageView.class);
    target.mGenderTv = Utils.findRequiredViewAsType(source, R.id.range_outer_rect, "field 'mGenderTv'", TextView.class);
    target.mQrcodeLayout = Utils.findRequiredView(source, R.id.singer_two, "field 'mQrcodeLayout'");
    target.mChangeUserInfo = Utils.findRequiredViewAsType(source, R.id.description_one, "field 'mChangeUserInfo'", Button.class);
    target.mQrcodeLayout.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.openMyQrcodeActivity();
      }
    });
    target.mAddressText.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.showAddressDialog();
      }
    });
    Utils.findRequiredView(source, R.id.uri_ll, "method 'showDatePickerDialog'").setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.showDatePickerDialog();
      }
    });
    Utils.findRequiredView(source, R.id.user_info_change_gender, "method 'changeSex'").setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.changeSex();
      }
    });
    Utils.findRequiredView(source, R.id.user_info_change_nickname, "method 'changeNickName'").setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.changeNickName();
      }
    });
    target.mIntroText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View view, boolean hasFocus) {
        target.onIntroTextFocusChange(view, hasFocus);
      }
    });
  }

  @Override
  public void unbind() {
    UserInfoEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNickname = null;
    target.mIdText = null;
    target.mUserId = null;
    target.mIntroText = null;
    target.mAddressText = null;
    target.mBirthdayText = null;
    target.mGenderIcon = null;
    target.mGenderTv = null;
    target.mQrcodeLayout = null;
    target.mChangeUserInfo = null;
  }
}
