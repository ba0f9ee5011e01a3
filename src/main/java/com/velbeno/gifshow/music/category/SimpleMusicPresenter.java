/*
 * Fills a music list row from a Music model. Each type sets the tag label, its background and the
 * description source, and only OVERSEA_UGS shows the contributor button. ButterKnife binds the
 * view fields in onCreate, so they are set before onBind uses them.
 */
package com.velbeno.gifshow.music.category;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.model.Music;
import com.velbeno.gifshow.recycler.Presenter;

public class SimpleMusicPresenter extends Presenter {
    @BindView(com.kwai.intl.R.id.follow_icon)
    ImageButton mContributorBtn;
    @BindView(com.kwai.intl.R.id.preview_wrapper)
    TextView mDescView;
    @BindView(com.kwai.intl.R.id.op_layout)
    TextView mNameView;
    @BindView(com.kwai.intl.R.id.blockuser_button)
    TextView mTagView;

    @Override
    protected final void onBind(Object model, Object callerContext) {
        Music music = (Music) model;
        if (music != null && !TextUtils.isEmpty(music.name) && music.type != null) {
            this.mNameView.setText(music.name);
            // The button is hidden first, and only the OVERSEA_UGS case shows it again.
            this.mContributorBtn.setVisibility(View.GONE);
            switch (music.type) {
                // Original and cover songs show the user's name. With no user, the description is
                // not updated and keeps its earlier text.
                case ORIGINALSING:
                    this.mTagView.setText(AppResources.StringRes.original);
                    this.mTagView.setVisibility(View.VISIBLE);
                    this.mTagView.setBackgroundResource(AppResources.Drawable2.button1);
                    if (music.user != null) {
                        this.mDescView.setText(music.user.mName);
                        return;
                    }
                    return;
                case COVERSING:
                    this.mTagView.setText(AppResources.StringRes.cover_version);
                    this.mTagView.setVisibility(View.VISIBLE);
                    this.mTagView.setBackgroundResource(AppResources.Drawable2.button22);
                    if (music.user != null) {
                        this.mDescView.setText(music.user.mName);
                        return;
                    }
                    return;
                // Karaoke shows the artist, and lip sync shows the description.
                case KARA:
                    this.mTagView.setText(AppResources.StringRes.music_kara);
                    this.mTagView.setVisibility(View.VISIBLE);
                    this.mTagView.setBackgroundResource(AppResources.Drawable2.button1);
                    this.mDescView.setText(music.artist);
                    return;
                case LIP:
                    this.mTagView.setText(AppResources.StringRes.record_lip);
                    this.mTagView.setVisibility(View.VISIBLE);
                    this.mTagView.setBackgroundResource(AppResources.Drawable2.button5);
                    this.mDescView.setText(music.desc);
                    return;
                // The tag is hidden. The description prefers the user's name and falls back to the
                // artist.
                case OVERSEA_UGS:
                    this.mTagView.setVisibility(View.GONE);
                    this.mContributorBtn.setVisibility(View.VISIBLE);
                    if (music.user != null) {
                        this.mDescView.setText(music.user.mName);
                        return;
                    } else {
                        this.mDescView.setText(music.artist);
                        return;
                    }
                // Any other type hides the tag and shows the artist.
                default:
                    this.mTagView.setVisibility(View.GONE);
                    this.mDescView.setText(music.artist);
                    return;
            }
        }
    }

    @Override
    protected final void onCreate() {
        super.onCreate();
        ButterKnife.bind(this, this.view);
    }
}
