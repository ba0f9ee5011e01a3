/*
 * Declares an empty Token type and a static per-thread slot for a list of such tokens.
 */
package jp.co.cyberagent.android.gpuimage;

import java.util.ArrayList;

public final class EventQueue {
    private static ThreadLocal<ArrayList<EventQueue.Token>> queues = new ThreadLocal<ArrayList<EventQueue.Token>>();

    public static final class Token {
    }
}
