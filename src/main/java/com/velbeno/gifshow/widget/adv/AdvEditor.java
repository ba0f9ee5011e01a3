package com.velbeno.gifshow.widget.adv;

import com.kwai.video.editorsdk2.proto.EditorProtoTypes.ProjectData;

import java.util.List;

/**
 * Joins the overlay editor view to an editor: where the player is, what the project holds, and
 * which element is under a touch. The view reports selection, moves and deletion back here.
 */
public abstract class AdvEditor {

    /**
     * Told what happens to the elements and the time while an editor is open.
     */
    public interface Listener {
        void onElementRemoved(StickerDrawable element);

        void onSelectionCleared();

        void onTimeChanged(double time);
    }

    public Listener listener;
    AdvEditorView view;

    public abstract double getCurrentTime();

    public abstract double getVideoLength();

    public abstract ProjectData getProject();

    /**
     * The project changed: the player is to show it.
     */
    public abstract void notifyChanged();

    public abstract StickerDrawable findElementAt(float x, float y);

    public abstract void onElementSelected(StickerDrawable element);

    public abstract void onElementDeselected(StickerDrawable element);

    public abstract void onElementDeleted(StickerDrawable element);

    /**
     * The step in seconds that times snap to; 0 or less for none.
     */
    public abstract float getSnapUnit();

    /**
     * Shows the element selected on the overlay.
     */
    public void selectElement(StickerDrawable element) {
        if (view != null) {
            view.select(element);
        }
    }

    /**
     * The elements with these action ids were drawn again by the player: the overlay follows.
     */
    public void refreshElements(List<Long> actionIds) {
        if (view != null) {
            view.redraw();
        }
    }
}
