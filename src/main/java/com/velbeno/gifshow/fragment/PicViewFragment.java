/*
 * Shows one picture full screen from the fragment arguments and closes the host activity when the
 * picture is tapped. The "pic_url" argument is loaded through the image pipeline into the
 * ImageView. Missing arguments finish the activity and return no view; an empty URL also finishes
 * the activity but still returns the inflated view.
 */
package com.velbeno.gifshow.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.recycler.fragment.BaseRecyclerFragment;
import com.velbeno.image.ImageLoader;
import com.velbeno.utility.DisplayUtils;

public final class PicViewFragment extends BaseRecyclerFragment {
    private ImageView pic;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() == null) {
            getActivity().finish();
            return null;
        }
        // With "no_sidle" absent it defaults to false, which picks pic_view_layout.
        View view = !getArguments().getBoolean("no_sidle", false) ? DisplayUtils.inflate(container, AppResources.Layout2.pic_view_layout) : DisplayUtils.inflate(container, AppResources.Layout2.pic_view_no_sidle_layout);
        this.pic = (ImageView) view.findViewById(AppResources.Id.pic);
        String picUrl = getArguments().getString("pic_url");
        if (TextUtils.isEmpty(picUrl)) {
            getActivity().finish();
        } else {
            ImageLoader.load(ImageRequestBuilder.newBuilderWithSource(Uri.parse(picUrl)).build(), new ImageLoader.ImageViewCallback(null, this.pic));
        }
        this.pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // A tap that arrives after the fragment is detached would have no activity to
                // finish, so it is ignored.
                if (PicViewFragment.this.isAdded()) {
                    PicViewFragment.this.getActivity().finish();
                }
            }
        });
        return view;
    }
}
