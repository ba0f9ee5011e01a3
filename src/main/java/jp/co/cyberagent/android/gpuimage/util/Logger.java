/*
 * Static logging front end that forwards debug and error messages to a replaceable LogPrinter,
 * which by default calls android.util.Log.println and returns its result.
 */
package jp.co.cyberagent.android.gpuimage.util;

import android.util.Log;

public final class Logger {
    private static LogPrinter defaultPrinter = new LogPrinter() {

        @Override
        public final int println(int priority, String tag, String msg) {
            return Log.println(priority, tag, msg);
        }
    };
    private static LogPrinter printer = defaultPrinter;
    /**
     * Replaces the printer for all later calls; passing null makes debug and error throw
     * NullPointerException.
     */
    public static void setPrinter(LogPrinter printer_) {
        Logger.printer = printer_;
    }
    public static int debug(String tag, String msg) {
        return printer.println(Log.DEBUG, tag, msg);
    }
    public static int error(String tag, String msg) {
        return printer.println(Log.ERROR, tag, msg);
    }

}
