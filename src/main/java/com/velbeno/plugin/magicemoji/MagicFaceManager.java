/*
 * Holds the process-wide magic-face state in static fields: the cached category response, the
 * photograph response, the selected face id per source, and the downloaded gift faces, which are
 * saved as JSON in PreferenceStore. The network requests fill the caches and start downloads for
 * faces whose version is in includedFaceTypes; the main list also posts MagicFaceUpdatedEvent.
 * getMagicFaceResponse lazily loads from CacheManager or, failing that, from a blocking API call.
 * For that reason its callers move off the main thread and post results back to it. Readers get
 * clones of the cached response, and gift-face bookkeeping is done under a lock on
 * downloadedFaceIds.
 */
package com.velbeno.plugin.magicemoji;

import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;

import com.app.preference.PreferenceStore;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.camera.model.MagicEmoji;
import com.velbeno.gifshow.camera.model.MagicEmoji.MagicFace;
import com.velbeno.gifshow.core.CacheManager;
import com.velbeno.gifshow.model.response.MagicEmojiResponse;
import com.velbeno.gifshow.model.response.MagicFaceResponse;
import com.velbeno.plugin.magicemoji.MagicFaceDownloadHelper.MagicFaceDownloadCallback;
import com.velbeno.retrofit.scheduler.RetrofitSchedulers;
import com.velbeno.retrofit.function.ResponseTransformer;
import com.velbeno.utility.ArrayUtils;
import com.velbeno.utility.ThreadPools;
import com.velbeno.utility.ThreadUtils;
import com.velbeno.utility.config.AppFlags;
import com.velbeno.utility.utils.NetworkUtils;

import de.greenrobot.event.EventBus;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

public class MagicFaceManager {
  /**
   * Volatile for the double-checked load in getMagicFaceResponse. requestMagicFaces and
   * getCachedMagicFaces also write it.
   */
  private static volatile MagicEmojiResponse cachedResponse;
  private static MagicEmojiResponse cachedPhotographResponse;
  /**
   * isSupported checks magicFace.version against this list.
   */
  public static final int[] excludedFaceTypes = {6, 13, 15, 16, 17, 20, 26, 27, 36, 38, 39, 41, 45, 53, 60, 61, 64, 67};
  /**
   * Faces whose version is listed here are downloaded right away whenever a face list arrives.
   */
  public static final int[] includedFaceTypes = {5};
  private static String cameraFaceId = "";
  private static String cameraPhotoFaceId = "";
  private static final MagicFaceDownloadHelper downloadHelper = new MagicFaceDownloadHelper();
  /**
   * Its monitor also guards downloadedFaces, which loadDownloadedFaces replaces with a newly
   * parsed map.
   */
  private static final Set<String> downloadedFaceIds = new HashSet<>();
  private static Map<String, MagicFace> downloadedFaces = new HashMap<>();

  private static boolean isFaceInResponse(MagicFace magicFace) {
    // Throws on the main thread because getMagicFaceResponse may block on disk or network.
    if (Looper.myLooper() == Looper.getMainLooper()) {
      throw new RuntimeException("can't call the method on the ui thread");
    }

    MagicEmojiResponse response = getMagicFaceResponse();
    if (response == null || response.mMagicEmojis == null) {
      return false;
    }

    for (MagicEmoji magicEmoji: response.mMagicEmojis) {
      if (magicEmoji.magicFaces == null) {
        continue;
      }

      for (MagicFace aFace : magicEmoji.magicFaces) {
        // Faces match by faceId only, so the given face and its faceId must be non-null.
        if (magicFace.faceId.equals(aFace.faceId)) {
          return true;
        }
      }
    }

    return false;
  }

  public static File getMagicFaceDir() {
    // mkdirs is attempted on each call while the directory is missing.
    if (!MainApplication.magicEmojiDir.exists()) {
      MainApplication.magicEmojiDir.mkdirs();
    }
    return MainApplication.magicEmojiDir;
  }

  public static File getMagicFaceFile(MagicFace magicFace) {
    return new File(getMagicFaceDir(), getMagicFaceFileName(magicFace));
  }

  public static String getMagicFaceFileName(MagicFace magicFace) {
    String fileName = "";
    // A null face throws only when AppFlags.debug is set; otherwise the method returns without a
    // face-based name.
    if (magicFace == null) {
      if (AppFlags.debug) {
        throw new NullPointerException("magic face is null");
      }
    } else {
      // Example: faceId "12" with resource ".../a/b.zip" gives "12_b.zip".
      fileName = magicFace.faceId + "_" + Uri.parse(magicFace.resource).getLastPathSegment();
    }
    return fileName;
  }

  public static boolean isMagicFaceDownloaded(MagicFace magicFace) {
    File file = getMagicFaceFile(magicFace);
    String[] list = file.list();
    // A face counts as downloaded only if its folder exists and holds at least one entry. list()
    // returns null for a missing path or a plain file.
    return file.exists() && list != null && list.length > 0;
  }

  public static String getSelectedFaceId(MagicEmojiFragment.Source source) {
    return source == MagicEmojiFragment.Source.CAMERAPHOTO ? cameraPhotoFaceId : cameraFaceId;
  }

  public static void setSelectedFaceId(String faceId, MagicEmojiFragment.Source source) {
    if (source == MagicEmojiFragment.Source.CAMERAPHOTO) {
      cameraPhotoFaceId = faceId;
    } else {
      cameraFaceId = faceId;
    }
  }

  public static boolean isSupported(MagicFace magicFace) {
    // A face with a version above 70 is rejected; this is the limit the plugin reports from
    // getSupportVersion.
    if (70 < magicFace.version) {
      return false;
    }
    if (ArrayUtils.indexOf(excludedFaceTypes, magicFace.version) >= 0) {
      return false;
    }
    // Version 8 also needs the 3D preference enabled and vfDir present; every other version that
    // reaches this line passes.
    return (magicFace.version != 8) || (PreferenceStore.isMagicEmoji3dEnabled() && MainApplication.vfDir.exists());
  }

  public static void checkMagicFaceAvailable(final MagicFace magicFace, final MagicFaceAvailableCallback magicFaceAvailableCallback) {
    // The check runs on the executor because isFaceInResponse throws on the main thread; the
    // result is then posted back to the UI thread.
    ThreadPools.executor.submit(new Runnable() {
      @Override
      public final void run() {
        final boolean available = isFaceInResponse(magicFace) && isSupported(magicFace);
        ThreadUtils.runOnUiThread(new Runnable() {
          @Override
          public final void run() {
            if (magicFaceAvailableCallback != null) {
              magicFaceAvailableCallback.onResult(available);
            }
          }
        });
      }
    });
  }

  public static MagicFace findMagicFaceById(String magicFaceId) {
    MagicFace magicFace = null;
    // Reads only the in-memory response and never triggers a load. It returns null when nothing is
    // cached, the id is empty, or no face matches.
    if (!TextUtils.isEmpty(magicFaceId) && cachedResponse != null) {
      List<MagicEmoji> magicEmojis = cachedResponse.mMagicEmojis;
      if (magicEmojis != null && !magicEmojis.isEmpty()) {
        for (MagicEmoji magicEmoji : magicEmojis) {
          List<MagicFace> magicFaces = magicEmoji.magicFaces;
          if (magicFaces != null && !magicFaces.isEmpty()) {
            for (MagicFace face : magicFaces) {
              if (face != null && TextUtils.equals(face.faceId, magicFaceId)) {
                return face;
              }
            }
          }
        }
      }
    }
    return magicFace;
  }

  /**
   * The callback always runs on the main thread. If the caller is already there and a response is
   * in memory, it runs synchronously before this method returns.
   */
  public static void checkResponseAvailable(final MagicFaceAvailableCallback callback) {
    // If called from the main thread with nothing cached, the method runs again on the executor,
    // so the load below never blocks the UI.
    if (cachedResponse == null && Looper.myLooper() == Looper.getMainLooper()) {
      ThreadPools.executor.submit(new Runnable() {
        @Override
        public final void run() {
          checkResponseAvailable(callback);
        }
      });
      return;
    }
    MagicEmojiResponse response = getMagicFaceResponse();
    // A response whose emoji list is null counts as unavailable.
    if (response != null && response.mMagicEmojis != null) {
      if (Looper.myLooper() == Looper.getMainLooper()) {
        callback.onResult(true);
      } else {
        ThreadUtils.runOnUiThread(new Runnable() {
          @Override
          public final void run() {
            if (callback != null) {
              callback.onResult(true);
            }
          }
        });
      }
    } else if (Looper.myLooper() == Looper.getMainLooper()) {
      callback.onResult(false);
    } else {
      ThreadUtils.runOnUiThread(new Runnable() {
        @Override
        public final void run() {
          callback.onResult(false);
        }
      });
    }
  }

  public static MagicFaceDownloadHelper getDownloadHelper() {
    return downloadHelper;
  }

  public static void fetchMagicFaces(final boolean reset) {
    // A request error falls back to the list saved by earlier runs.
    MainApplication.getApiService().magicFaceGift().map(new ResponseTransformer()).subscribe(new Consumer<MagicFaceResponse>() {
      @Override
      public void accept(MagicFaceResponse magicFaceResponse) throws Exception {
        List<MagicFace> downloadFaces = new ArrayList<MagicFace>();
        if (magicFaceResponse.mMagicFaces == null) {
          return;
        }

        for (MagicFace magicFace : magicFaceResponse.mMagicFaces) {
          if (isSupported(magicFace)) {
            downloadFaces.add(magicFace);
          }
        }

        // When offline without reset, no downloads start and the list is rebuilt from preferences.
        // Otherwise each supported face is either downloaded or, if already on disk, recorded at
        // once.
        if (!reset && !NetworkUtils.isNetworkAvailable(MainApplication.getInstance())) {
          loadDownloadedFaces();
        } else {
          for (MagicFace magicFace : downloadFaces) {
            if (!isMagicFaceDownloaded(magicFace)) {
              downloadHelper.startDownload(magicFace, downloadCallback);
            } else {
              synchronized (downloadedFaceIds) {
                downloadedFaceIds.add(magicFace.faceId);
                downloadedFaces.put(magicFace.faceId, magicFace);
                // The whole map is written out again each time, so the stored JSON mirrors
                // downloadedFaces keyed by faceId.
                PreferenceStore.setAvailableMagicGifts(new Gson().toJson(downloadedFaces));
              }
            }
          }
        }
      }
    }, new Consumer<Throwable>() {
      @Override
      public void accept(Throwable throwable) throws Exception {
        loadDownloadedFaces();
      }
    });
  }

  static void loadDownloadedFaces() {
    // Any parse or file error is swallowed, which leaves the in-memory state as far as it got.
    try {
      String json = PreferenceStore.getAvailableMagicGifts();
      if (!TextUtils.isEmpty(json)) {
        synchronized (downloadedFaceIds) {
          // Replaces the map with the parsed one and then keeps only faces still on disk. For
          // example, a stored face whose folder was deleted is removed from the map and not added
          // to downloadedFaceIds.
          downloadedFaces = new Gson().fromJson(json, new TypeToken<HashMap<String, MagicFace>>() {
          }.getType());
          if (downloadedFaces != null) {
            // Iterating over a copy of the keys lets remove() run inside the loop.
            for (String faceId : new HashSet<>(downloadedFaces.keySet())) {
              if (!isMagicFaceDownloaded(downloadedFaces.get(faceId))) {
                downloadedFaces.remove(faceId);
              } else {
                downloadedFaceIds.add(faceId);
              }
            }
          }
        }
      }
    } catch (Exception ignored) {
    }
  }

  /**
   * Shared by all gift downloads. Only completion does anything: it records the face the same way
   * fetchMagicFaces records faces already on disk.
   */
  private static final MagicFaceDownloadCallback downloadCallback = new MagicFaceDownloadCallback() {
    @Override
    public final void onProgress(MagicFace magicFace) {
    }

    @Override
    public final void onError(MagicFace magicFace) {
    }

    @Override
    public final void onCompleted(MagicFace magicFace) {
      synchronized (downloadedFaceIds) {
        downloadedFaceIds.add(magicFace.faceId);
        downloadedFaces.put(magicFace.faceId, magicFace);
        PreferenceStore.setAvailableMagicGifts(new Gson().toJson(downloadedFaces));
      }
    }
  };

  public static Observable<MagicEmojiResponse> requestMagicFaces() {
    return MainApplication.getApiService().magicFace().map(new ResponseTransformer())
        .observeOn(RetrofitSchedulers.NETWORKING).doOnNext(new Consumer<MagicEmojiResponse>() {
          @Override
          public void accept(MagicEmojiResponse response) throws Exception {
            List<MagicFace> magicFaces = new ArrayList<>();
            for (MagicEmoji magicEmoji : response.mMagicEmojis) {
              if (magicEmoji.magicFaces == null) {
                continue;
              }
              for (MagicFace magicFace : magicEmoji.magicFaces) {
                if (ArrayUtils.indexOf(includedFaceTypes, magicFace.version) >= 0) {
                  magicFaces.add(magicFace);
                }
              }
            }
            for (MagicFace magicFace : magicFaces) {
              if (!isMagicFaceDownloaded(magicFace)) {
                downloadHelper.startDownload(magicFace, null);
              }
            }

            // The cache is replaced only after the downloads are queued, and then EventBus
            // subscribers are told the list changed.
            cachedResponse = response;
            EventBus.getDefault().post(new MagicFaceUpdatedEvent());
          }
        })
        .observeOn(RetrofitSchedulers.MAIN_THREAD);
  }

  public static Observable<MagicEmojiResponse> requestMagicFacePhotographs() {
    return MainApplication.getApiService().magicFacePhotoGraph().map(new ResponseTransformer())
        .observeOn(RetrofitSchedulers.NETWORKING).doOnNext(new Consumer<MagicEmojiResponse>() {
          @Override
          public void accept(MagicEmojiResponse response) throws Exception {
            List<MagicFace> magicFaces = new ArrayList<>();
            for (MagicEmoji magicEmoji : response.mMagicEmojis) {
              if (magicEmoji.magicFaces == null) {
                continue;
              }
              for (MagicFace magicFace : magicEmoji.magicFaces) {
                if (ArrayUtils.indexOf(includedFaceTypes, magicFace.version) >= 0) {
                  magicFaces.add(magicFace);
                }
              }
            }
            for (MagicFace magicFace : magicFaces) {
              if (!isMagicFaceDownloaded(magicFace)) {
                downloadHelper.startDownload(magicFace, null);
              }
            }

            // Same flow as requestMagicFaces, except the response goes into the photograph cache
            // and no event is posted.
            cachedPhotographResponse = response;
          }
        })
        .observeOn(RetrofitSchedulers.MAIN_THREAD);
  }

  public static Observable<MagicEmojiResponse> requestLiveAuthorMagicFaces() {
    // Not cached or filtered; the mapped response goes straight to the caller.
    return MainApplication.getApiService().liveAuthorMagicFace().map(new ResponseTransformer());
  }

  public static Observable<MagicEmojiResponse> getCachedMagicFaces() {
    // A clone is emitted so callers do not share the cached object. When memory is empty, the disk
    // cache is read on subscribe on the networking scheduler, and the stream completes empty if
    // nothing is stored.
    return cachedResponse != null ? Observable.just(cachedResponse.clone()) :
            Observable.defer(new Callable() {
              @Override
              public Object call() throws Exception {
                cachedResponse = (MagicEmojiResponse) CacheManager.getInstance()
                        .get("magic_face_cache_key", MagicEmojiResponse.class);
                return cachedResponse != null ? Observable.just(cachedResponse.clone()) : Observable.empty();
              }
            })
                    .subscribeOn(RetrofitSchedulers.NETWORKING)
                    .observeOn(RetrofitSchedulers.MAIN_THREAD);
  }

  public static Observable<MagicEmojiResponse> getCachedPhotographFaces() {
    return cachedPhotographResponse != null ? Observable.just(cachedPhotographResponse.clone()) :
            Observable.defer(new Callable() {
              @Override
              public Object call() throws Exception {
                cachedPhotographResponse = (MagicEmojiResponse) CacheManager.getInstance()
                        .get("magic_face_photograph_cache_key", MagicEmojiResponse.class);
                return cachedPhotographResponse != null ? Observable.just(cachedPhotographResponse.clone()) : Observable.empty();
              }
            })
                    .subscribeOn(RetrofitSchedulers.NETWORKING)
                    .observeOn(RetrofitSchedulers.MAIN_THREAD);
  }

  /**
   * Checks the disk cache first and then makes a blocking network call. The network result is not
   * written back to CacheManager here, and a failure returns null.
   */
  private static MagicEmojiResponse loadResponse(String cacheKey) {
    MagicEmojiResponse response = (MagicEmojiResponse) CacheManager.getInstance()
            .get(cacheKey, MagicEmojiResponse.class);
    if (response == null) {
      try {
        response = MainApplication.getApiService().magicFace().blockingFirst().body;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return response;
  }

  private static MagicEmojiResponse getMagicFaceResponse() {
    if (cachedResponse == null) {
      synchronized (MagicFaceManager.class) {
        // Double-checked locking lets only one thread load. A null result leaves the field null,
        // so the next call tries again.
        if (cachedResponse == null) {
          cachedResponse = loadResponse("magic_face_cache_key");
        }
      }
    }

    // Callers get a copy or null, never the cached instance itself.
    return cachedResponse == null ? null : cachedResponse.clone();
  }

  public static boolean hasMagicFaceResponse() {
    // Only reports the in-memory state and does not trigger a load.
    return cachedResponse != null;
  }

  /**
   * Posted by requestMagicFaces after the cached response is replaced.
   */
  public static final class MagicFaceUpdatedEvent {
  }

  public interface MagicFaceAvailableCallback {
    void onResult(boolean available);
  }
}
