/*
 * Base for type-specific cover behaviour. setEditor stores the host and must run before attach,
 * because subclasses read views from it. CoverHost is what the cover editor exposes back.
 */
package com.velbeno.gifshow.v3.editor.cover;

import android.view.View;

import com.velbeno.gifshow.v3.EditorManager;
import com.velbeno.gifshow.v3.editor.EditorFragment;
import com.velbeno.gifshow.v3.editor.EditorHost;

public abstract class CoverStrategy {

  EditorHost editor;

  public interface CoverHost {
    View getCoverView();

    void hide();
  }

  public void setEditor(final EditorHost host) {
    editor = host;
  }

  public abstract void attach(final EditorFragment fragment, boolean first, EditorManager.Type type);

  // restores the preview views when the cover editor is closed
  public abstract void show();
}
