package com.velbeno.utility.cache;

import com.velbeno.utility.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * 一个目录里按名字保存的缓存文件。超出容量时先删除最久未用的文件。
 */
public final class DiskCache {
    private final File dir;
    private final long maxSize;

    public DiskCache(File dir, long maxSize) {
        this.dir = dir;
        this.maxSize = maxSize;
    }

    /**
     * The path of the entry, whether it is stored or not.
     */
    public File getCacheFile(String name) {
        return new File(dir, name);
    }

    /**
     * The stored entry, marked as just used, or null when there is none.
     */
    public File getFile(String name) {
        File file = getCacheFile(name);
        if (!file.isFile()) {
            return null;
        }
        file.setLastModified(System.currentTimeMillis());
        return file;
    }

    public Editor edit(String name) throws IOException {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        return new Editor(getCacheFile(name));
    }

    /**
     * The files stored, least recently used first.
     */
    public File[] listFiles() {
        File[] files = dir.listFiles();
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        return files;
    }

    /**
     * Deletes the least recently used files until the rest fit the capacity; returns how many it
     * deleted.
     */
    public int trim() {
        File[] files = listFiles();
        long size = 0;
        for (File file : files) {
            size += file.length();
        }
        int deleted = 0;
        for (int i = 0; i < files.length && size > maxSize; i++) {
            size -= files[i].length();
            if (FileUtils.delete(files[i])) {
                deleted++;
            }
        }
        return deleted;
    }

    /**
     * Puts a file in the cache under the entry's name.
     */
    public final class Editor {
        private final File target;
        private File source;

        Editor(File target) {
            this.target = target;
        }

        public void setFile(File source) {
            this.source = source;
        }

        /**
         * Copies the file in, unless it is the entry's file already; with trim, entries over the
         * capacity are evicted at once.
         */
        public void commit(boolean trim) throws IOException {
            if (!source.getAbsoluteFile().equals(target.getAbsoluteFile())) {
                FileUtils.copyFile(source, target);
            }
            target.setLastModified(System.currentTimeMillis());
            if (trim) {
                trim();
            }
        }
    }
}
