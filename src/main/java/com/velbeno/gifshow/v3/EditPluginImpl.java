package com.velbeno.gifshow.v3;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.velbeno.gifshow.plugin.impl.edit.Dismissible;
import com.velbeno.gifshow.plugin.impl.edit.EditPlugin;
import com.velbeno.gifshow.v3.editor.FrameCache;
import com.velbeno.gifshow.v3.editor.filter.PhotoFilterV3Fragment.FilterBaseInfo;
import com.velbeno.plugin.activity.record.VideoClipV2Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The editor plug-in: the clip and editor screens, and the filters by their names.
 */
public class EditPluginImpl implements EditPlugin {

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public Intent buildClipIntent(Context context) {
        return new Intent(context, VideoClipV2Activity.class);
    }

    @Override
    public Intent buildEditIntent(Context context) {
        return new Intent(context, EditorActivity.class);
    }

    /**
     * The filter of that name; filter_none for an unknown name.
     */
    @Override
    public Object getFilter(String name) {
        return FilterBaseInfo.fromFilterName(name);
    }

    @Override
    public int getFilterId(String filterName) {
        return FilterBaseInfo.fromFilterName(filterName).mFilterItemInfo.value;
    }

    @Override
    public String[] getFilterResources(Object filter) {
        return filter instanceof FilterBaseInfo ? ((FilterBaseInfo) filter).mFilterItemInfo.options : null;
    }

    @Override
    public List<String[]> getAllFilterResources() {
        List<String[]> resources = new ArrayList<>();
        for (FilterBaseInfo filter : FilterBaseInfo.values()) {
            if (filter.mFilterItemInfo.options != null) {
                resources.add(filter.mFilterItemInfo.options);
            }
        }
        return resources;
    }

    /**
     * The frame of the video being edited at the position, from the editor's frame cache; when it
     * is not there yet, dismissible is told once it is.
     */
    @Override
    public Bitmap getBitmap(double position, int drawingWidth, int drawingHeight, Dismissible dismissible) {
        return FrameCache.getInstance().getFrame(position, drawingWidth, drawingHeight, dismissible);
    }

    @Override
    public String getFilterName(Object filter) {
        return filter instanceof FilterBaseInfo ? ((FilterBaseInfo) filter).mFilterName : null;
    }

    @Override
    public int getColorFilterType(Object filter) {
        return filter instanceof FilterBaseInfo ? ((FilterBaseInfo) filter).mFilterItemInfo.color : 0;
    }

    @Override
    public boolean isBeautyFilter(Object filter) {
        return filter == FilterBaseInfo.filter_beauty;
    }
}
