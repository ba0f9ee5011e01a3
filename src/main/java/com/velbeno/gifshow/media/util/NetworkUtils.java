/*
 * Static helpers that load native libraries through ReLinker with the registered host's context,
 * close a Closeable while ignoring IOException, and query connectivity. Both connectivity queries
 * turn any exception from ConnectivityManager into a null network info.
 */
package com.velbeno.gifshow.media.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.getkeepsafe.relinker.ReLinker;
import com.velbeno.gifshow.media.MediaHostRegistry;

import java.io.Closeable;
import java.io.IOException;

public final class NetworkUtils {
   public static void loadLibrary(String name) {
      ReLinker.recursively().loadLibrary(MediaHostRegistry.host.getContext(), name, (ReLinker.LoadListener) null);
   }

   public static void closeQuietly(Closeable closeable) {
      if(closeable != null) {
         try {
            closeable.close();
         } catch (IOException e) {
            ;
         }
      }

   }

   public static boolean isWifiConnected(Context context) {
      ConnectivityManager manager = (ConnectivityManager)context.getSystemService("connectivity");

      NetworkInfo networkInfo;
      try {
         networkInfo = manager.getNetworkInfo(1);
      } catch (Exception e) {
         e.printStackTrace();
         networkInfo = null;
      }

      // Returns false when the info is null, not connected, or the lookup threw.
      return networkInfo != null && networkInfo.isConnected();
   }

   public static NetworkInfo getActiveNetworkInfo(Context context) {
      ConnectivityManager manager = (ConnectivityManager)context.getSystemService("connectivity");

      NetworkInfo networkInfo;
      try {
         networkInfo = manager.getActiveNetworkInfo();
      } catch (Exception e) {
         e.printStackTrace();
         networkInfo = null;
      }

      // Can return null, both when no network is active and when the lookup threw.
      return networkInfo;
   }
}
