package com.velbeno.gifshow.activity.record;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.velbeno.gifshow.magicemoji.MagicRenderer;

/**
 * What the picture list of the magic-face panel works with: the list view and the renderer that
 * shows the picked picture.
 */
final class PictureListHelper {
    Context context;
    RecyclerView recyclerView;
    MagicRenderer renderer;
}
