/*
 * Extends an editor Action for one advanced effect and keeps the effect's timing in step with an
 * Attachment and a Transition proto. The setters write start into the protos' x fields and
 * duration into their y fields. The sync methods swap in matching objects from a newer
 * ProjectData. An override mode sends all timing reads and writes to local fields instead.
 */
package com.velbeno.gifshow.v3.d;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.kwai.video.editorsdk2.proto.EditorProtoTypes.Attachment;
import com.kwai.video.editorsdk2.proto.EditorProtoTypes.ProjectData;
import com.kwai.video.editorsdk2.proto.EditorProtoTypes.Transition;
import com.velbeno.gifshow.v3.widget.AdvEffectAdapter;
import com.velbeno.gifshow.widget.adv.Action;

public final class AdvEffectAction extends Action {
    private Attachment clip;
    private Transition track;
    public final AdvEffectAdapter.AdvEffect.AdvEffectType effectType;
    // While set, start and duration are read from and written to the local override values only.
    public boolean overrideEnabled;
    private double overrideStart;
    private double overrideDuration;

    public AdvEffectAction(long targetId, Action.Type type, int layer, double startTime, double duration, Attachment clip, Transition track, AdvEffectAdapter.AdvEffect.AdvEffectType effectType) {
        super(targetId, type, targetId, layer, null, null, startTime, duration);
        this.clip = clip;
        this.track = track;
        this.effectType = effectType;
    }

    /**
     * Replaces the held clip with the first sticker in projectData that is the same object or has
     * the same offset, then returns the clip. With no project data, no stickers, no clip or no
     * match, the current clip is returned unchanged.
     */
    public Attachment syncClip(ProjectData projectData) {
        if (projectData != null && projectData.stickers != null && this.clip != null) {
            for (Attachment supply : projectData.stickers) {
                if (supply == this.clip || supply.offset == this.clip.offset) {
                    this.clip = supply;
                    break;
                }
            }
        }
        return this.clip;
    }

    public Transition syncTrack(ProjectData projectData) {
        // The canvas replaces the held track only when it is the same object or has the same
        // delay.
        if (projectData != null && projectData.canvas != null && this.track != null && (projectData.canvas == this.track || projectData.canvas.delay == this.track.delay)) {
            this.track = projectData.canvas;
        }
        return this.track;
    }

    @Override
    public double getStartTime() {
        return this.overrideEnabled ? this.overrideStart : super.getStartTime();
    }

    @Override
    public double getEndTime() {
        // With override on, a start of 1.0 and a duration of 0.5 give an end of 1.5, whatever the
        // base action holds.
        return this.overrideEnabled ? this.overrideStart + this.overrideDuration : super.getEndTime();
    }

    @Override
    public double getDuration() {
        return this.overrideEnabled ? this.overrideDuration : super.getDuration();
    }

    @Override
    public void setStartTime(double val) {
        if (this.overrideEnabled) {
            this.overrideStart = val;
            return;
        }
        super.setStartTime(val);
        // For example, setStartTime(2.5) sets the base start, clip.anchor.x and track.source.x to
        // 2.5. In override mode none of these change.
        if (this.clip != null && this.clip.anchor != null) {
            this.clip.anchor.x = val;
        }
        if (this.track != null && this.track.source != null) {
            this.track.source.x = val;
        }
    }

    @Override
    public void setDuration(double val) {
        if (this.overrideEnabled) {
            this.overrideDuration = val;
            return;
        }
        super.setDuration(val);
        if (this.clip != null && this.clip.anchor != null) {
            // Duration goes into the y fields, just as start goes into x.
            this.clip.anchor.y = val;
        }
        if (this.track != null && this.track.source != null) {
            this.track.source.y = val;
        }
    }

    private AdvEffectAction deepCopy() {
        Action copy = super.copy();
        Attachment clipCopy;
        if (this.clip != null) {
            try {
                // Each proto is copied by serializing it and parsing the bytes into a new message,
                // so the copy shares no proto objects; if parsing fails the copy has no clip.
                byte[] byteArrayContent = MessageNano.toByteArray(this.clip);
                clipCopy = MessageNano.mergeFrom(new Attachment(), byteArrayContent);
            } catch (InvalidProtocolBufferNanoException e) {
                e.printStackTrace();
                clipCopy = null;
            }
        } else {
            clipCopy = null;
        }
        Transition trackCopy;
        if (this.track != null) {
            try {
                byte[] byteArrayContent = MessageNano.toByteArray(this.track);
                trackCopy = MessageNano.mergeFrom(new Transition(), byteArrayContent);
            } catch (InvalidProtocolBufferNanoException e) {
                trackCopy = null;
                e.printStackTrace();
            }
        } else {
            trackCopy = null;
        }
        // The copy is built through the constructor, so it starts with overrideEnabled false and
        // zero override values.
        return new AdvEffectAction(copy.targetId, copy.type, copy.layer, copy.getStartTime(), copy.getDuration(), clipCopy, trackCopy, this.effectType);
    }

    @Override
    public Action copy() {
        return deepCopy();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return deepCopy();
    }
}
