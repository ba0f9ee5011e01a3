package com.velbeno.gifshow.music.ugs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.kwai.intl.R;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.image.KwaiImageView;
import com.velbeno.gifshow.model.Music;
import com.velbeno.gifshow.music.localmusicupload.PersonalUploadedMusicActivity;
import com.velbeno.utility.AnimationUtil;
import com.velbeno.utility.LocaleStringUtils;
import com.velbeno.utility.StringUtils;

import java.util.Date;

public class MusicContributorActivity extends GifshowActivity {

  @BindView(R.id.clear)
  TextView mNameTv;

  @BindView(R.id.hint)
  KwaiImageView mAvatarView;

  @BindView(R.id.login_layout)
  TextView mAuthorNameTv;

  @BindView(R.id.login_blur_layout)
  TextView mUploadTimeTv;

  @BindView(R.id.fast_login_layout)
  TextView mCopyRightTv;

  @BindView(R.id.activity_kwai_idedit)
  View mBlurLayout;

  @BindView(R.id.input)
  View mInfoLayout;

  private Music music;
  /**
   * The slide animation running now or run last; dismiss ignores taps while it runs so the
   * slide-out can't start twice.
   */
  private Animator currentAnimator;

  @Override
  public final String getUrl() {
    return "ks://music/contributor";
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getIntent() == null) {
      finish();
      return;
    }


    // Requires a Music under "music"; without it the screen closes.
    music = (Music) getIntent().getParcelableExtra("music");
    if (music == null) {
      finish();
      return;
    }

    setContentView(AppResources.Layout2.activity_music_contributor);
    ButterKnife.bind(this);
    // -1 is MATCH_PARENT, so the window fills the screen in both directions.
    getWindow().setLayout(-1, -1);


    // Posted to the view's queue so the animation begins after the current layout pass; the blur
    // fades in only when slideIn returned an animator.
    mBlurLayout.post(new Runnable() {
      @Override
      public final void run() {
        MusicContributorActivity.this.currentAnimator = AnimationUtil.slideIn(MusicContributorActivity.this.mInfoLayout);
        if (MusicContributorActivity.this.currentAnimator != null) {
          AnimationUtil.fadeIn(MusicContributorActivity.this.mBlurLayout, 300).start();
        }
      }
    });

    mNameTv.setText(music.name);
    mAvatarView.bindUrl(music.user.mHeadUrl);
    mAuthorNameTv.setText(music.user.mName);
    // The avatar opens the uploader's music, with this card's extras, for a pick as request 1001.
    mAvatarView.setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View v) {
        Intent intent = new Intent(MusicContributorActivity.this, PersonalUploadedMusicActivity.class);
        intent.putExtras(getIntent());
        intent.putExtra("user_id", music.user.mId);
        intent.putExtra("user_name", music.user.mName);
        intent.putExtra("user_headurl", music.user.mHeadUrl);
        startActivityForResult(intent, 1001);
      }
    });

    // A Russian locale shows day-first dates (dd.MM.yyyy), and every other locale shows year-first
    // dates (yyyy.MM.dd); uploadTime is read as milliseconds since the epoch.
    String format = StringUtils.emptyIfNull(MainApplication.getInstance().getResources().getConfiguration().locale.getLanguage()).trim().equals("ru") ? "dd.MM.yyyy" : "yyyy.MM.dd";
    String date = LocaleStringUtils.newDateFormat(format).format(new Date(Long.valueOf(music.uploadTime).longValue()));
    mUploadTimeTv.setText(getString(AppResources.StringRes.datetime) + ": " + date);

    String copyrightTip = getString(AppResources.StringRes.ugs_copyright_tip);
    int color = getResources().getColor(AppResources.ColorRes.text_color_green_60d575);
    // A fixed contact string inside the tip, when present, is coloured: toIndex holds its length,
    // so the span runs from fromIndex to fromIndex plus that length. 33 is
    // SPAN_EXCLUSIVE_EXCLUSIVE.
    int toIndex = "feedback@mail.example".length();
    int fromIndex = copyrightTip.indexOf("feedback@mail.example");
    SpannableString tip = new SpannableString(copyrightTip);
    if (fromIndex >= 0) {
      tip.setSpan(new ForegroundColorSpan(color), fromIndex, toIndex + fromIndex, 33);
    }
    mCopyRightTv.setText(tip);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The uploader's music hands its pick back as request 1001: it is this card's answer.
    if (requestCode == 1001 && resultCode == RESULT_OK && data != null) {
      setResult(RESULT_OK, data);
      finish();
    }
  }

  @OnClick(2131689778)
  void dismiss(final View view) {
    // Ignored while an animation runs; when slideOut returns null, nothing happens and the screen
    // stays open.
    if (currentAnimator == null || !currentAnimator.isRunning()) {
      currentAnimator = AnimationUtil.slideOut(mInfoLayout);
      if (currentAnimator != null) {
        currentAnimator.addListener(new AnimatorListenerAdapter() {
          @Override
          public final void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            finish();
          }
        });

        AnimationUtil.fadeOut(mBlurLayout, 300).start();
      }
    }
  }


  @Override
  public void onBackPressed() {
    // Back goes through the animated dismiss instead of closing at once.
    dismiss(mBlurLayout);
  }
}
