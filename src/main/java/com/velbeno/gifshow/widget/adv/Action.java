package com.velbeno.gifshow.widget.adv;

import com.kwai.video.editorsdk2.proto.EditorProtoTypes.MediaAsset;
import com.kwai.video.editorsdk2.proto.EditorProtoTypes.ProjectData;

/**
 * One edit placed on the timeline: a text, a sticker or an effect over a span of seconds. The
 * element draws it on the preview; targetId is the id of the sub asset of the project that it
 * stands for.
 */
public class Action implements Cloneable {

    public enum Type {
        NONE, TEXT, DECORATION, FILTER_EFFECT, TIME_EFFECT, FRAME_DELETE, MAGIC_FINGER
    }

    public static final class ActionBuilder {
        private final long elementId;
        private final Type type;
        private final long targetId;
        private final int layer;
        public StickerDrawable element;
        public MediaAsset proto;
        public double startTime;
        public double duration;

        public ActionBuilder(long elementId, Type type, long targetId, int layer) {
            this.elementId = elementId;
            this.type = type;
            this.targetId = targetId;
            this.layer = layer;
        }

        public Action build() {
            return new Action(elementId, type, targetId, layer, element, proto, startTime, duration);
        }
    }

    public final long elementId;
    public final Type type;
    /**
     * The sub asset of the project the action stands for; it moves to a new one when the
     * element's picture is made again.
     */
    public long targetId;
    public final int layer;
    public StickerDrawable element;
    /**
     * False while the element's picture is being made again.
     */
    public boolean ready = true;
    private MediaAsset proto;
    private double startTime;
    private double duration;

    public Action(long elementId, Type type, long targetId, int layer, StickerDrawable element,
                  MediaAsset proto, double startTime, double duration) {
        this.elementId = elementId;
        this.type = type;
        this.targetId = targetId;
        this.layer = layer;
        this.element = element;
        this.proto = proto;
        this.startTime = startTime;
        this.duration = duration;
    }

    public double getStartTime() {
        return startTime;
    }

    public void setStartTime(double startTime) {
        this.startTime = startTime;
    }

    public double getDuration() {
        return duration;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public double getEndTime() {
        return getStartTime() + getDuration();
    }

    public boolean isActiveAt(double time) {
        return time >= getStartTime() && time < getEndTime();
    }

    /**
     * The project's sub asset with the target id, kept as this action's; with no project, or none
     * there, the one kept before.
     */
    public MediaAsset resolveProto(ProjectData project) {
        if (project != null && project.audioAssets != null) {
            for (MediaAsset asset : project.audioAssets) {
                if (asset != null && asset.id == targetId) {
                    proto = asset;
                    break;
                }
            }
        }
        return proto;
    }

    /**
     * A copy with its own element, on the same sub asset.
     */
    public Action copy() {
        Action copy = new Action(elementId, type, targetId, layer, element == null ? null : element.copy(),
                proto, getStartTime(), getDuration());
        copy.ready = ready;
        return copy;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    public void release() {
        element = null;
        proto = null;
    }
}
