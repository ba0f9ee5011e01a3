package com.velbeno.gifshow;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Bounded waits for what the app's workers hand back to the main thread. */
public final class TestLooper {
    private TestLooper() {
    }

    /** Idles the main looper until the condition holds, for at most thirty seconds; fails if it never does. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        await(null, condition);
    }

    /** The same, moving the main looper's clock on by the step each time, for what the app posts with a delay. */
    public static void await(Duration step, BooleanSupplier condition) throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        boolean held = condition.getAsBoolean();
        for (int i = 0; i < 600 && !held; i++) {
            Thread.sleep(50);
            if (step == null) {
                main.idle();
            } else {
                main.idleFor(step);
            }
            held = condition.getAsBoolean();
        }
        assertTrue(held);
    }
}
