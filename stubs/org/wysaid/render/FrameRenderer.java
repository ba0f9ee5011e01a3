// Stand-in for the CGE sprite library's frame-sequence renderer (org.wysaid.render): keeps the
// shown frame and the time it has run; draws nothing.
package org.wysaid.render;

public class FrameRenderer extends Renderable {
    protected int frame;
    protected double elapsed;

    public void update(double delta) {
        elapsed += delta;
    }

    public void setFrame(int frame) {
        this.frame = frame;
    }
}
