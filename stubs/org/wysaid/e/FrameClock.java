// Part of the CGE sprite library stand-in (org.wysaid.e): the frame timing that the sprites share.
package org.wysaid.e;

final class FrameClock {
    int frame;
    int frameCount;
    double frameMillis = 1000.0 / 15.0;
    double elapsed;
    boolean playing = true;
    boolean loop = true;
    boolean finished;

    void advance(double millis) {
        if (!playing || frameCount == 0 || frameMillis <= 0) {
            return;
        }
        elapsed += millis;
        while (elapsed >= frameMillis && playing) {
            elapsed -= frameMillis;
            if (frame + 1 < frameCount) {
                frame++;
            } else if (loop) {
                frame = 0;
            } else {
                playing = false;
                finished = true;
            }
        }
    }

    void setFrame(int index) {
        frame = frameCount == 0 ? 0 : Math.max(0, Math.min(index, frameCount - 1));
        elapsed = 0;
        finished = false;
    }
}
