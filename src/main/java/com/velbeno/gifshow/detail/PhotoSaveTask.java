/*
 * When the photo's bitmap has loaded, writes it as a JPEG at quality 100 into the app root
 * directory, named after the photo id. It then attaches the video context as file metadata, shows
 * a toast naming the folder, and scans the file into the media index. A null bitmap does nothing.
 * The stream is closed and the bitmap recycled on every path.
 */
package com.velbeno.gifshow.detail;

import android.graphics.Bitmap;
import android.os.Environment;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.R;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.core.FileMetaHelper;
import com.velbeno.gifshow.util.AppDirectories;
import com.velbeno.gifshow.util.PhotoBitmapTask;
import com.velbeno.gifshow.util.ToastUtil;
import com.velbeno.utility.HashUtils;
import com.velbeno.utility.StringUtils;
import com.velbeno.utility.IoUtils;

import java.io.File;
import java.io.FileOutputStream;

public final class PhotoSaveTask extends PhotoBitmapTask {
    final PhotoActionHelper helper;

    public PhotoSaveTask(PhotoActionHelper helper, GifshowActivity activity) {
        super(activity, 0);
        this.helper = helper;
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap) {
        if (bitmap != null) {
            File cache = null;
            FileOutputStream out = null;
            try {
                File gf;
                // The extension is ".jpg", matching the JPEG encoding. Without a photo id, the name falls back
                // to "url-" plus a hash of the caption, e.g. "url-<hash>" plus the extension.
                String ext = ".jpg";
                if (StringUtils.isEmpty(this.helper.photo.entity.photoId)) {
                    gf = new File(MainApplication.kwaiRootDir, "url-" + HashUtils.hash(this.helper.photo.caption) + ext);
                } else {
                    gf = new File(MainApplication.kwaiRootDir, this.helper.photo.entity.photoId + ext);
                }
                cache = gf;
                if (!gf.exists()) {
                    gf.createNewFile();
                }
                // FileOutputStream truncates an existing file, so saving the same photo again
                // overwrites it.
                out = new FileOutputStream(cache);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                FileMetaHelper.getInstance().writeCache(cache, this.helper.buildVideoContext().toString());
                // With external storage mounted, the toast drops the storage root prefix; for
                // example, a parent of root plus /gifshow is shown as gifshow.
                ToastUtil.info(StringUtils.format(MainApplication.getInstance(), R.string.pro_saved_to_portfolio, Environment.getExternalStorageState().equals("mounted") ? cache.getParent().replace(Environment.getExternalStorageDirectory().getPath() + File.separator, "") : cache.getParent()));
                AppDirectories.scanFile(cache);
            } catch (Exception e) {
                // An exception at any step, even after the toast, deletes the file, so no
                // half-written image is kept.
                if (cache != null) {
                    cache.delete();
                }
            } finally {
                IoUtils.closeQuietly(out);
                bitmap.recycle();
            }
        }
    }
}
