/*
 * Picks the app's root storage directory, preferring a usable folder on mounted external storage
 * and falling back to a private internal one. It stores that root and a set of derived
 * subdirectories in static fields of MainApplication, and creates most of them. It runs at
 * application start, and again on returning to the foreground when the cache or root directory has
 * gone missing.
 */
package com.velbeno.gifshow.init.module;

import android.content.Context;
import android.os.Environment;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.init.InitModule;
import com.velbeno.gifshow.util.AppDirectories;
import com.velbeno.utility.AsyncTask;
import com.velbeno.utility.Log;

import java.io.File;

public class AppDirInitModule extends InitModule {
    @Override
    public final void onApplicationCreate(MainApplication application) {
        // Any Throwable is caught, so directory errors do not stop application start.
        try {
            initDirectories(application);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onForeground() {
        super.onForeground();
        // Unlike onApplicationCreate, this call is not wrapped in a try, so failures here
        // propagate.
        if (!MainApplication.cacheDir.exists()
                || !MainApplication.kwaiRootDir.exists()) {
            initDirectories(MainApplication.getInstance());
        }
    }

    public static void initDirectories(Context context) {
        File externalStorage;
        File rootDir;
        // The external root is used only when the storage state is "mounted", the storage
        // directory is non-null and AppDirectories.isDirUsable accepts the appName folder; the
        // inline assignments set externalStorage and rootDir for the branch.
        if ("mounted".equals(Environment.getExternalStorageState())
                && (externalStorage = Environment.getExternalStorageDirectory()) != null
                && AppDirectories.isDirUsable(rootDir = new File(externalStorage, MainApplication.appName))) {
            new AppDirectories.NoMediaFileTask(context, rootDir).executeOnExecutor(AsyncTask.DEFAULT_EXECUTOR, new Void[0]);
        } else {
            // getDir with mode 0 (private) returns a directory in the app's data area; the extra
            // check only logs on failure and then continues with that path.
            rootDir = context.getDir("gdata", 0);
            if (!rootDir.exists() && !rootDir.mkdir()) {
                Log.e("initdir", "gdata crate err");
            }
        }
        MainApplication.kwaiRootDir = rootDir;
        MainApplication.sInternalDir = context.getFilesDir();
        // If the chosen root is missing, list() returns null, so a sibling "gifshow" folder, when
        // present, is renamed into the root's place.
        if (rootDir != null && !MainApplication.kwaiRootDir.exists()) {
            String[] list = MainApplication.kwaiRootDir.list();
            if (list == null || list.length <= 0) {
                externalStorage = new File(MainApplication.kwaiRootDir.getParent(),
                        "gifshow");
                if (externalStorage.exists()) {
                    externalStorage.renameTo(MainApplication.kwaiRootDir);
                }
            }
        }

        // These four directories sit directly under kwaiRootDir; mkdirs also creates any missing
        // parents.
        MainApplication.magicEmojiDir = new File(MainApplication.kwaiRootDir, ".magic_emoji");
        MainApplication.videoContextDir = new File(MainApplication.kwaiRootDir, ".video_context");
        MainApplication.advEditDir = new File(MainApplication.kwaiRootDir, ".advedit");
        MainApplication.projectDir = new File(MainApplication.kwaiRootDir, ".project");

        if (!MainApplication.magicEmojiDir.exists()) {
            MainApplication.magicEmojiDir.mkdirs();
        }
        if (!MainApplication.videoContextDir.exists()) {
            MainApplication.videoContextDir.mkdirs();
        }
        if (!MainApplication.advEditDir.exists()) {
            MainApplication.advEditDir.mkdirs();
        }
        if (!MainApplication.projectDir.exists()) {
            MainApplication.projectDir.mkdirs();
        }

        MainApplication.advStickerDir = new File(MainApplication.advEditDir, ".adv_sticker");
        MainApplication.advPencilTmpDir = new File(MainApplication.advEditDir, ".adv_pencil_tmp");
        MainApplication.advTextTmpDir = new File(MainApplication.advEditDir, ".adv_text_tmp");

        // musicDir and vfDir are only assigned paths here; they are not created.
        MainApplication.musicDir = new File(MainApplication.kwaiRootDir, ".music");
        MainApplication.vfDir = new File(MainApplication.kwaiRootDir, ".vf");
        // The cache directories live under AppDirectories.getCacheRoot, separate from kwaiRootDir.
        File cacheRoot = AppDirectories.getCacheRoot(context);
        MainApplication.cacheDir = new File(cacheRoot, ".cache");
        MainApplication.videoCacheDir = new File(cacheRoot, ".video_cache");
        MainApplication.filesDir = new File(cacheRoot, ".files");
        if (!MainApplication.cacheDir.exists()) {
            MainApplication.cacheDir.mkdirs();
        }
        if (!MainApplication.videoCacheDir.exists()) {
            MainApplication.videoCacheDir.mkdirs();
        }
        if (!MainApplication.filesDir.exists()) {
            MainApplication.filesDir.mkdirs();
        }
        if (!MainApplication.advStickerDir.exists()) {
            MainApplication.advStickerDir.mkdirs();
        }
        if (!MainApplication.advPencilTmpDir.exists()) {
            MainApplication.advPencilTmpDir.mkdirs();
        }
        if (!MainApplication.advTextTmpDir.exists()) {
            MainApplication.advTextTmpDir.mkdirs();
        }
    }
}
