package com.velbeno.video.proxy;

import android.content.Context;

import com.velbeno.video.proxy.cache.CachePolicy;
import com.velbeno.video.proxy.cache.FileNameGenerator;
import com.velbeno.video.proxy.cache.NameGenerator;
import com.velbeno.video.proxy.cache.SourceInfoStorage;
import com.velbeno.video.proxy.source.HeadersProvider;
import com.velbeno.video.proxy.source.Source;
import com.velbeno.video.proxy.source.SourceWrapper;

import java.io.File;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import okhttp3.OkHttpClient;

/**
 * Settings of the {@link ProxyServer}. MainApplication fills a {@link Builder} and falls back to
 * the defaults for what it leaves unset.
 */
public final class ProxyConfig {

  public final OkHttpClient httpClient;
  public final File cacheRoot;
  public final NameGenerator fileNameGenerator;
  public final SourceInfoStorage sourceInfoStorage;
  public final SourceWrapper.Factory sourceFactory;
  public final CachePolicy cachePolicy;
  public final HeadersProvider headersProvider;
  public final ExecutorService executor;
  /**
   * When false, the server hands out the original urls and nothing is cached.
   */
  public final boolean enabled;

  public ProxyConfig(OkHttpClient httpClient, File cacheRoot, NameGenerator fileNameGenerator,
      SourceInfoStorage sourceInfoStorage, SourceWrapper.Factory sourceFactory, CachePolicy cachePolicy,
      HeadersProvider headersProvider, ExecutorService executor, boolean enabled) {
    this.httpClient = httpClient;
    this.cacheRoot = cacheRoot;
    this.fileNameGenerator = fileNameGenerator;
    this.sourceInfoStorage = sourceInfoStorage;
    this.sourceFactory = sourceFactory;
    this.cachePolicy = cachePolicy;
    this.headersProvider = headersProvider;
    this.executor = executor;
    this.enabled = enabled;
  }

  public static final class Builder {
    public final Context context;
    public File cacheRoot;
    public OkHttpClient httpClient;
    public HeadersProvider headersProvider;
    public FileNameGenerator fileNameGenerator;
    public ExecutorService executor;
    public boolean enabled;
    public CachePolicy cachePolicy;
    public SourceInfoStorage sourceInfoStorage;
    public SourceWrapper.Factory sourceFactory;

    public Builder(Context context) {
      this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
  }

  /**
   * Adds no headers.
   */
  public static final class DefaultHeadersProvider implements HeadersProvider {
    @Override
    public Map<String, String> getHeaders() {
      return Collections.emptyMap();
    }
  }

  /**
   * Wraps each source unchanged.
   */
  public static final class DefaultSourceFactory implements SourceWrapper.Factory {
    @Override
    public SourceWrapper wrap(Source source) {
      return new SourceWrapper(source);
    }
  }
}
