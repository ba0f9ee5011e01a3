/*
 * Lists what an editor page needs from the screen that hosts it. This covers its containers and
 * overlay, its player and advanced editing views, and the shared EditorState. It also covers the
 * launch intent and arguments, context, fragment manager, and an index and type.
 */
package com.velbeno.gifshow.v3.editor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;

import com.velbeno.gifshow.v3.EditorManager;
import com.velbeno.gifshow.widget.adv.AdvEditorView;

public interface EditorHost {
    AdvEditorView getAdvEditorView();

    ViewGroup getContainer();

    Intent getIntent();

    Bundle getArguments();

    ViewGroup getRootContainer();

    Context getContext();

    View getOverlayView();

    EditorState getState();

    View getPlayerView();

    int getIndex();

    EditorManager.Type getType();

    FragmentManager getFragmentManager();
}
