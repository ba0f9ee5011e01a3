package com.velbeno.gifshow.v3.previewer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.velbeno.gifshow.edit.R;
import com.velbeno.gifshow.widget.adv.AtlasCoverEditor;

/**
 * The page of a set of photos published as an atlas or a long picture: the photos' cover editor,
 * with the editors' panels over it.
 */
public class PhotosEditPreviewV3Fragment extends Fragment {

    /**
     * The photos of the set changed.
     */
    public static final class PhotosChangedEvent {
    }

    /**
     * The photos that make up the cover changed.
     */
    public static final class CoverPhotosChangedEvent {
    }

    View mContainerOtherView;
    AtlasCoverEditor mEditor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.photos_edit_preview_v3, container, false);
        ButterKnife.bind(this, root);
        return root;
    }
}
