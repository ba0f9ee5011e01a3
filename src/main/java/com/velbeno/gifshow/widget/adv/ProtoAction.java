/*
 * Action that mirrors its start time and duration into a Point2D message, x holding the start and
 * y the duration, each time the setters run.
 */
package com.velbeno.gifshow.widget.adv;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kwai.video.editorsdk2.proto.EditorProtoTypes.Point2D;

public final class ProtoAction extends Action {
  public final Point2D proto;

  public ProtoAction(final long effectId, final Type type, final int layer, final double startTime, final double duration, final Point2D proto) {
    // effectId is passed in two positions; deepCopy later rebuilds the id from action.targetId.
    super(effectId, type, effectId, layer, null, null, startTime, duration);
    this.proto = proto;
  }

  @Override
  public final void setStartTime(final double startTime) {
    super.setStartTime(startTime);
    proto.x = startTime;
  }

  @Override
  public final void setDuration(final double duration) {
    super.setDuration(duration);
    proto.y = duration;
  }

  @Override
  public final Action copy() {
    return deepCopy();
  }

  @Override
  public final Object clone() throws CloneNotSupportedException {
    return deepCopy();
  }

  // copies the proto through a serialize/parse round trip so the copy does not share it
  private ProtoAction deepCopy() {
    Action action = super.copy();
    Point2D proto = null;
    // If the proto is null or fails to parse, the copy gets a null proto and the error is only
    // printed.
    if (this.proto != null) {
      try {
          final byte[] serializedProto = com.google.protobuf.nano.MessageNano.toByteArray(this.proto);
          proto = com.google.protobuf.nano.MessageNano.mergeFrom(new Point2D(), serializedProto);
      } catch (final InvalidProtocolBufferNanoException e) {
          e.printStackTrace();
      }
    }
    // Built from the base copy's fields, so the result is a ProtoAction holding its own proto.
    return new ProtoAction(action.targetId, action.type, action.layer, action.getStartTime(), action.getDuration(), proto);
  }
}
