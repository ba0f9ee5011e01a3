/*
 * Logging facade whose public methods all funnel into log with a LEVEL, and which setEnabled can
 * silence for the whole process. An empty tag is replaced by a class name taken from the current
 * stack. Inside log, a switch decides for each level what reaches android.util.Log, and the ASSERT
 * branch maps onto Log.wtf.
 */
package com.velbeno.gifshow.media.util;

import android.text.TextUtils;
import android.util.Log;

public final class VPLog {
   /**
    * Static, so one switch covers every caller; it is on by default.
    */
   private static boolean enabled = true;

   private static void log(VPLog.LEVEL level, String tag, String message, Throwable throwable) {
      if(enabled) {
         String resolvedTag = tag;
         if(TextUtils.isEmpty(tag)) {
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            // Uses the class name of the fourth stack frame; a shorter stack leaves the tag null.
            if(stackTrace.length >= 4) {
               resolvedTag = stackTrace[3].getClassName();
            } else {
               resolvedTag = null;
            }
         }

         // only assertions are written to the log
         switch(level) {
         case WARN:
            if(throwable != null && !TextUtils.isEmpty(message)) {
            }
            break;
         case ASSERT:
            // Picks the wtf overload from what was given: the message alone, the throwable alone
            // when the message is empty, or both.
            if(throwable == null) {
               Log.wtf(resolvedTag, message);
            } else if(TextUtils.isEmpty(message)) {
               Log.wtf(resolvedTag, throwable);
            } else {
               Log.wtf(resolvedTag, message, throwable);
            }
            break;
         default:
            break;
         }
      }

   }

   public static void setEnabled(boolean value) {
      enabled = value;
   }

   public static void verbose(String tag, String message) {
      log(VPLog.LEVEL.VERBOSE, tag, message, (Throwable)null);
   }

   public static void debug(String tag, String message) {
      log(VPLog.LEVEL.DEBUG, tag, message, (Throwable)null);
   }

   public static void debug(String tag, String message, Throwable throwable) {
      log(VPLog.LEVEL.DEBUG, tag, message, throwable);
   }

   public static void info(String tag, String message) {
      log(VPLog.LEVEL.INFO, tag, message, (Throwable)null);
   }

   public static void info(String tag, String message, Throwable throwable) {
      log(VPLog.LEVEL.INFO, tag, message, throwable);
   }

   public static void warn(String tag, String message) {
      log(VPLog.LEVEL.WARN, tag, message, (Throwable)null);
   }

   public static void warn(String tag, String message, Throwable throwable) {
      log(VPLog.LEVEL.WARN, tag, message, throwable);
   }

   public static void error(String tag, String message) {
      log(VPLog.LEVEL.ERROR, tag, message, (Throwable)null);
   }

   public static void error(String tag, String message, Throwable throwable) {
      log(VPLog.LEVEL.ERROR, tag, message, throwable);
   }

   /**
    * The numbers match android.util.Log's priority constants, from VERBOSE 2 to ASSERT 7.
    */
   static enum LEVEL {
      VERBOSE(2, "V"),
      DEBUG(3, "D"),
      INFO(4, "I"),
      WARN(5, "W"),
      ERROR(6, "E"),
      ASSERT(7, "A");

      final int level;
      final String levelString;

      private LEVEL(int level, String levelString) {
         this.level = level;
         this.levelString = levelString;
      }

      public final String getLevelString() {
         return this.levelString;
      }

      public final int getLevel() {
         return this.level;
      }
   }
}
