package com.velbeno.gifshow.v3;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.kuaishou.client.log.content.packages.nano.ClientContent;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.activity.preview.PreviewActivityHost;
import com.velbeno.gifshow.v3.previewer.VideoEditPreviewV3Fragment;
import com.velbeno.gifshow.widget.KwaiActionBar;

/**
 * The editor's screen: a title bar over the page that edits the recorded or chosen video or
 * photos. Back goes to the page first; the title bar's next button confirms the page's edits.
 */
public class EditorActivity extends GifshowActivity implements PreviewActivityHost {

    /**
     * The ways a set of photos can be published.
     */
    public enum PreviewTabInfo {
        VIDEO, ATLAS, LONGPICTURE
    }

    /**
     * The page the editor shows.
     */
    public interface EditorPage {
        String getPageName();

        /** True when the page took the back press itself. */
        boolean onBackPressed();

        /** Goes on with the edited work. */
        void onConfirm();

        Bitmap getFirstFrame();

        boolean isPhotoInput();

        void cancelPreEncode();

        void fillFeaturesStatus(ClientContent.VideoEditFeaturesStatusPackage status);
    }

    KwaiActionBar mActionView;
    TextView mTitleView;
    View mLeftBtnContainer;
    RecyclerView mMultiPhotosTypeView;
    View mMaskView;
    EditorPage mPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.velbeno.gifshow.R.layout.activity_editor);
        ButterKnife.bind(this);
        View.OnClickListener back = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        };
        mLeftBtnContainer.setOnClickListener(back);
        mActionView.setLeftClickListener(back);
        mActionView.rightClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPage != null) {
                    mPage.onConfirm();
                }
            }
        };
        Fragment page = getSupportFragmentManager().findFragmentById(com.velbeno.gifshow.R.id.editor_page);
        if (page == null) {
            page = new VideoEditPreviewV3Fragment();
            getSupportFragmentManager().beginTransaction().replace(com.velbeno.gifshow.R.id.editor_page, page).commitAllowingStateLoss();
        }
        mPage = (EditorPage) page;
    }

    @Override
    public void onBackPressed() {
        if (mPage == null || !mPage.onBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * An editor panel opened over the preview: the title bar gives way to it.
     */
    public void onEnterEditor() {
        mActionView.setVisibility(View.GONE);
    }

    public void onExitEditor() {
        mActionView.setVisibility(View.VISIBLE);
    }

    @Override
    public Bitmap getCoverBitmap() {
        return mPage != null ? mPage.getFirstFrame() : null;
    }

    @Override
    public boolean isDurationUnlimited() {
        return mPage != null && mPage.isPhotoInput();
    }

    @Override
    public String getUrl() {
        return mPage != null ? mPage.getPageName() : "ks://preview";
    }
}
