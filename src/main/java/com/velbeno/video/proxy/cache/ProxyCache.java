/*
 * Contract for a closable byte store that a download fills by appending while readers read at any
 * offset, with source info and a completion flag.
 */
package com.velbeno.video.proxy.cache;

import com.velbeno.video.proxy.source.SourceInfo;

import java.io.Closeable;
import java.io.IOException;

public interface ProxyCache extends Closeable {

  int read(byte[] buffer, long offset, int length) throws IOException;

  long length() throws IOException;

  void open(SourceInfo sourceInfo) throws IOException;

  void append(byte[] data, int len) throws IOException;

  void complete() throws IOException;

  boolean isCompleted();

  SourceInfo getSourceInfo() throws IOException;
}
