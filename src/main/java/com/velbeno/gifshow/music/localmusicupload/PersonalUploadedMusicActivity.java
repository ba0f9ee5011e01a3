/*
 * Shows one user's uploaded music with a back button, the user's name as title, and their avatar,
 * which opens their profile. Without a user id in the intent it closes at once. Otherwise it hands
 * the id, name and avatar URL, plus the whole intent extras as clip_args, to a
 * PersonalUploadMusicFragment in fragment_container. A successful result for request 1001 is
 * passed on to this activity's caller, and then the activity closes.
 */
package com.velbeno.gifshow.music.localmusicupload;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kwai.intl.R;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.activity.ProfileActivity;
import com.velbeno.gifshow.entity.QUser;
import com.velbeno.gifshow.image.KwaiImageView;
import com.velbeno.gifshow.util.SwipeBinder;
import com.velbeno.gifshow.widget.EmojiTextView;

public class PersonalUploadedMusicActivity extends GifshowActivity {

  @BindView(R.id.pencil_width)
  ImageButton mLeftBtn;
  @BindView(R.id.pencil_thumb_iv)
  KwaiImageView mRightBtn;
  @BindView(R.id.protocol_tv)
  EmojiTextView mTitleTv;

  @Override
  public final String getUrl() {
    return "ks://personalUploadedMusic";
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(AppResources.layout.personal_upload_music);
    SwipeBinder.attachSwipeLayout(this);

    // Binding must come after setContentView, since the bound views are looked up in the layout
    // just set.
    ButterKnife.bind(this);

    final String userId = getIntent().getStringExtra("user_id");
    final String userName = getIntent().getStringExtra("user_name");
    final String userHeadUrl = getIntent()
        .getStringExtra("user_headurl");
    // A missing and an empty user_id both end the activity before any view is wired.
    if (TextUtils.isEmpty(userId)) {
      finish();
    } else {
      mLeftBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
          finish();
        }
      });
      mTitleTv.setText(userName);
      mRightBtn.setPlaceHolderImage(AppResources.drawable.foreground_avatar);
      mRightBtn.bindUrl(userHeadUrl);
      mRightBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
          // Only the id, name and avatar URL are known here, so the other QUser fields stay null.
          QUser user = new QUser(userId, userName, null, userHeadUrl, null);
          ProfileActivity.start(PersonalUploadedMusicActivity.this, user);
        }
      });

      Bundle args = new Bundle();
      args.putString("user_id", userId);
      args.putString("user_name", userName);
      args.putString("user_headurl", userHeadUrl);
      // All the intent's extras travel on as clip_args, including the three values already put
      // above.
      args.putBundle("clip_args", getIntent().getExtras());
      PersonalUploadMusicFragment fragment = new PersonalUploadMusicFragment();
      fragment.setArguments(args);
      getSupportFragmentManager().beginTransaction().replace(AppResources.id.fragment_container, fragment).commit();
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Other request codes, a cancelled result or a null data intent leave the activity open.
    if (requestCode == 1001) {
      if (resultCode == RESULT_OK && data != null) {
        setResult(RESULT_OK, data);
        finish();
      }
    }
  }

}
