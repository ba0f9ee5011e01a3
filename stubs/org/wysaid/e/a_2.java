// Stand-in for the CGE sprite library's frame animation, under its obfuscated name
// (org.wysaid.e.a_2): frames played over time, looping or once.
package org.wysaid.e;

public interface a_2 {
    /** Starts or stops playing. */
    void a(boolean playing);

    /** Advances the animation by the elapsed milliseconds while it plays. */
    void a(double elapsedMillis);

    /** Shows the frame and starts its time anew. */
    void a(int frame);

    /** Whether it plays. */
    boolean b();

    /** Whether it starts again after the last frame. */
    void b(boolean loop);

    /** Milliseconds each frame shows. */
    void b(double frameMillis);

    /** The frame shown. */
    int c();

    /** Whether a single run has reached its last frame. */
    boolean d();

    /** Whether the frame shown has an image. */
    boolean e();
}
