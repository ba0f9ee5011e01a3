package com.velbeno.gifshow.tag.detail;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velbeno.gifshow.R;
import com.velbeno.gifshow.entity.TagDetailItem;

/**
 * Shows the whole description of the tag passed under "tag".
 */
public class TagDescriptionFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tag_description, container, false);
        TagDetailItem item = getArguments().getParcelable("tag");
        ((TextView) view.findViewById(R.id.description)).setText(item.tag.description);
        return view;
    }
}
