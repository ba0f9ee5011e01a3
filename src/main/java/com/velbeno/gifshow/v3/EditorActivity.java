package com.velbeno.gifshow.v3;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.kuaishou.client.log.content.packages.nano.ClientContent;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.activity.preview.PreviewActivityHost;
import com.velbeno.gifshow.model.MultiplePhotosProject;
import com.velbeno.gifshow.v3.a.MultiPhotosTypeAdapter;
import com.velbeno.gifshow.v3.previewer.PhotosEditPreviewV3Fragment;
import com.velbeno.gifshow.v3.previewer.VideoEditPreviewV3Fragment;
import com.velbeno.gifshow.widget.KwaiActionBar;

/**
 * The editor's screen: a title bar over the page that edits the recorded or chosen video or
 * photos. Back goes to the page first; the title bar's next button confirms the page's edits.
 * A set of pictures that the picker made a project of opens as an atlas, and its type list
 * switches it to a long picture or a photo movie; a saved set opens as its saved type.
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
    PreviewTabInfo mTab;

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
        Intent intent = getIntent();
        boolean atlas = intent.getBooleanExtra("ENABLE_UPLOAD_ATLAS", false);
        if (atlas) {
            showTypes(intent);
        }
        Fragment page = getSupportFragmentManager().findFragmentById(com.velbeno.gifshow.R.id.editor_page);
        if (page != null) {
            mPage = (EditorPage) page;
            if (savedInstanceState != null) {
                mTab = (PreviewTabInfo) savedInstanceState.getSerializable("EDITOR_TAB");
            }
        } else if (intent.hasExtra("PICTURES_TYPE")) {
            showPage(intent.getIntExtra("PICTURES_TYPE", 0) == MultiplePhotosProject.Type.LONGPICTURE.getValue()
                    ? PreviewTabInfo.LONGPICTURE : PreviewTabInfo.ATLAS);
        } else {
            showPage(atlas ? PreviewTabInfo.ATLAS : PreviewTabInfo.VIDEO);
        }
    }

    /**
     * The types the picker prepared the set as, each with pictures, and the photo movie.
     */
    private void showTypes(Intent intent) {
        MultiPhotosTypeAdapter adapter = new MultiPhotosTypeAdapter();
        if (intent.getIntExtra("ATLAS_COUNT", 0) > 0) {
            adapter.addItem(getString(com.velbeno.gifshow.R.string.photos));
        }
        if (intent.getIntExtra("LONG_PICTURE_COUNT", 0) > 0) {
            adapter.addItem(getString(com.velbeno.gifshow.R.string.long_photo));
        }
        adapter.addItem(getString(com.velbeno.gifshow.R.string.photo_movie));
        adapter.listener = new MultiPhotosTypeAdapter.TypeSelectedListener() {
            @Override
            public void onPreviewTabSelected(PreviewTabInfo tab) {
                if (tab != mTab) {
                    showPage(tab);
                }
            }
        };
        mMultiPhotosTypeView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mMultiPhotosTypeView.setAdapter(adapter);
        mMultiPhotosTypeView.setVisibility(View.VISIBLE);
    }

    /**
     * Puts the page of the type in place of the one shown: the photo movie for VIDEO, else the
     * set's photos as an atlas or a long picture.
     */
    void showPage(PreviewTabInfo tab) {
        Fragment page = tab == PreviewTabInfo.VIDEO ? new VideoEditPreviewV3Fragment()
                : PhotosEditPreviewV3Fragment.newInstance(tab == PreviewTabInfo.ATLAS
                ? MultiplePhotosProject.Type.ATLAS : MultiplePhotosProject.Type.LONGPICTURE);
        getSupportFragmentManager().beginTransaction().replace(com.velbeno.gifshow.R.id.editor_page, page).commitAllowingStateLoss();
        mPage = (EditorPage) page;
        mTab = tab;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("EDITOR_TAB", mTab);
    }

    @Override
    public void onBackPressed() {
        if (mPage == null || !mPage.onBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * An editor panel opened over the preview: the title bar and the type list give way to it.
     */
    public void onEnterEditor() {
        mActionView.setVisibility(View.GONE);
        mMultiPhotosTypeView.setVisibility(View.GONE);
    }

    public void onExitEditor() {
        mActionView.setVisibility(View.VISIBLE);
        if (mMultiPhotosTypeView.getAdapter() != null) {
            mMultiPhotosTypeView.setVisibility(View.VISIBLE);
        }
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
