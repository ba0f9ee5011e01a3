package com.velbeno.video.proxy.cache;

import com.velbeno.video.proxy.source.SourceInfo;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * {@link ProxyCache} kept in a file. Data is appended to NAME.download; once complete, the file is
 * renamed to NAME and handed to the cache policy.
 */
public final class FileCache implements ProxyCache {

  private static final String TEMP_SUFFIX = ".download";

  private final String key;
  private final SourceInfoStorage sourceInfoStorage;
  private final CachePolicy cachePolicy;
  private File file;
  private RandomAccessFile dataFile;
  private SourceInfo sourceInfo;

  public FileCache(File file, String key, SourceInfoStorage sourceInfoStorage, CachePolicy cachePolicy) throws IOException {
    this.key = key;
    this.sourceInfoStorage = sourceInfoStorage;
    this.cachePolicy = cachePolicy;
    file.getParentFile().mkdirs();
    boolean completed = file.exists();
    this.file = completed ? file : new File(file.getPath() + TEMP_SUFFIX);
    this.dataFile = new RandomAccessFile(this.file, completed ? "r" : "rw");
    this.sourceInfo = sourceInfoStorage.get(key);
    if (completed && (sourceInfo == null || sourceInfo.length != file.length())) {
      sourceInfo = new SourceInfo(file.length(), sourceInfo != null ? sourceInfo.mime : null);
    }
  }

  @Override
  public synchronized int read(byte[] buffer, long offset, int length) throws IOException {
    if (offset >= dataFile.length()) {
      return -1;
    }
    dataFile.seek(offset);
    return dataFile.read(buffer, 0, length);
  }

  @Override
  public synchronized long length() throws IOException {
    return dataFile.length();
  }

  @Override
  public synchronized void open(SourceInfo sourceInfo) throws IOException {
    this.sourceInfo = sourceInfo;
    if (sourceInfo.length > 0) {
      sourceInfoStorage.put(key, sourceInfo);
    }
  }

  @Override
  public synchronized void append(byte[] data, int len) throws IOException {
    if (isCompleted()) {
      throw new IOException("Error append cache: cache file " + file + " is completed!");
    }
    dataFile.seek(dataFile.length());
    dataFile.write(data, 0, len);
  }

  @Override
  public synchronized void complete() throws IOException {
    if (isCompleted()) {
      return;
    }
    close();
    File completedFile = new File(file.getPath().substring(0, file.getPath().length() - TEMP_SUFFIX.length()));
    if (!file.renameTo(completedFile)) {
      throw new IOException("Error renaming file " + file + " to " + completedFile);
    }
    file = completedFile;
    dataFile = new RandomAccessFile(file, "r");
    if (cachePolicy != null) {
      cachePolicy.onFileCached(file);
    }
  }

  @Override
  public synchronized boolean isCompleted() {
    return !file.getName().endsWith(TEMP_SUFFIX);
  }

  @Override
  public synchronized SourceInfo getSourceInfo() throws IOException {
    return sourceInfo;
  }

  @Override
  public synchronized void close() throws IOException {
    dataFile.close();
  }
}
