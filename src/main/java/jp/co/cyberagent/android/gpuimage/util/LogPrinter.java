/*
 * Single-method sink that Logger sends every debug and error message through.
 */
package jp.co.cyberagent.android.gpuimage.util;

public interface LogPrinter {
    public int println(int priority, String tag, String msg);
}
