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

    /**
     * The project the editor works on, as one place to read it and put it back.
     */
    public static final class ProjectHolder {
        public ProjectData project;
    }

    public Listener listener;
    /**
     * The overlay view the elements are on, while this editor is bound to it.
     */
    public AdvEditorView elementView;
    private final ProjectHolder projectHolder = new ProjectHolder();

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

    public ProjectHolder getProjectHolder() {
        projectHolder.project = getProject();
        return projectHolder;
    }

    /**
     * Where a new element starts: the play position.
     */
    public double getStartLimit() {
        return getCurrentTime();
    }

    /**
     * Where every element ends at the latest: the end of the video.
     */
    public double getEndLimit() {
        return getVideoLength();
    }

    /**
     * The shortest an element may be made; 0 for no minimum, when callers take their own default.
     */
    public double getMinDuration() {
        return 0;
    }

    /**
     * Ties the action's element on the overlay to the action.
     */
    public void prepareAction(Action action) {
        if (action.element != null) {
            action.element.actionId = action.elementId;
        }
    }

    /**
     * Puts the element on the overlay, selected.
     */
    public void attachElement(StickerDrawable element) {
        selectElement(element);
    }

    /**
     * The action's element was changed: the overlay and the player show it again.
     */
    public void updateAction(Action action) {
        prepareAction(action);
        refresh();
        notifyChanged();
    }

    /**
     * Draws the overlay again.
     */
    public void refresh() {
        if (elementView != null) {
            elementView.redraw();
        }
    }

    /**
     * Shows the element selected on the overlay.
     */
    public void selectElement(StickerDrawable element) {
        if (elementView != null) {
            elementView.select(element);
        }
    }

    /**
     * The elements with these action ids were drawn again by the player: the overlay follows.
     */
    public void refreshElements(List<Long> actionIds) {
        if (elementView != null) {
            elementView.redraw();
        }
    }
}
