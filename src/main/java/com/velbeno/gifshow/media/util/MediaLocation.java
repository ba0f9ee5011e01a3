/*
 * Finds where a photo or video was taken. readLocation first reads the four EXIF GPS tags and
 * turns their degree, minute and second rationals into signed decimal degrees. If that yields
 * nothing, it asks MediaMetadataRetriever for the file's location string and takes the first pair
 * of signed numbers in it. Results land in the public fields, and hasLocation tells whether either
 * source succeeded; I/O and retriever failures are swallowed.
 */
package com.velbeno.gifshow.media.util;

import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MediaLocation {
   public double latitude;
   public double longitude;
   public boolean hasLocation;
   private String path;

   public MediaLocation(String path) {
      this.path = path;
   }

   public final void readLocation() {
      System.currentTimeMillis();

      try {
         ExifInterface exif = new ExifInterface(this.path);
         String latitudeValue = exif.getAttribute("GPSLatitude");
         String longitudeValue = exif.getAttribute("GPSLongitude");
         String latitudeRef = exif.getAttribute("GPSLatitudeRef");
         String longitudeRef = exif.getAttribute("GPSLongitudeRef");
         // All four tags must be present; if any is missing, the retriever fallback runs.
         if(!TextUtils.isEmpty(latitudeValue) && !TextUtils.isEmpty(longitudeValue) && !TextUtils.isEmpty(latitudeRef) && !TextUtils.isEmpty(longitudeRef)) {
            double parsedLatitude = parseCoordinate(latitudeValue);
            double parsedLongitude = parseCoordinate(longitudeValue);
            // Any reference other than N, such as S, makes the value negative; E and W are handled
            // the same way below.
            if("N".equalsIgnoreCase(latitudeRef)) {
               this.latitude = parsedLatitude;
            } else {
               this.latitude = -parsedLatitude;
            }

            if("E".equalsIgnoreCase(longitudeRef)) {
               this.longitude = parsedLongitude;
            } else {
               this.longitude = -parsedLongitude;
            }

            this.hasLocation = true;
         }
      } catch (IOException e) {
         ;
      }

      if(!this.hasLocation) {
         MediaMetadataRetriever retriever = null;
         try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(this.path);
            String location = retriever.extractMetadata(23);
            if(!TextUtils.isEmpty(location)) {
               // Matches two adjacent signed decimals, so +35.6895+139.6917/ gives latitude
               // 35.6895 and longitude 139.6917.
               Pattern pattern = Pattern.compile(new StringBuilder().append("([+-]\\d*\\.\\d*)").append("([+-]\\d*\\.\\d*)").toString());
               Matcher matcher = pattern.matcher(location);
               if(matcher.find() && matcher.groupCount() == 2) {
                  this.latitude = Double.parseDouble(matcher.group(1));
                  this.longitude = Double.parseDouble(matcher.group(2));
                  this.hasLocation = true;
               }
            }
         } catch (Throwable e) {
            ;
         } finally {
            // The retriever is released on every path, and errors from the release are ignored.
            if(retriever != null) {
               try {
                  retriever.release();
               } catch (Throwable e) {
                  ;
               }
            }
         }
      }

   }

   // parses "deg/den,min/den,sec/den" into decimal degrees
   private static double parseCoordinate(String value) {
      // "37/1,25/1,3000/100" gives 37 + 25/60 + 30/3600 = 37.425. All three parts must be present
      // and each must contain a slash.
      String[] parts = value.split(",", 3);
      String[] fraction = parts[0].split("/", 2);
      double degrees = Double.parseDouble(fraction[0]) / Double.parseDouble(fraction[1]);
      fraction = parts[1].split("/", 2);
      degrees += Double.parseDouble(fraction[0]) / Double.parseDouble(fraction[1]) / (double)60;
      fraction = parts[2].split("/", 2);
      return Double.parseDouble(fraction[0]) / Double.parseDouble(fraction[1]) / (double)3600 + degrees;
   }
}
