/*
 * Hands out plugin objects by interface class, and falls back to a do-nothing dynamic proxy when
 * no implementation is registered. init builds or reuses the shared ImplRegistry table, loads each
 * interface named there, and picks one implementation name per interface by SDK level into
 * entries. getPlugin and getPluginIfLoaded run init on first use and may install extra dex files.
 * Each then either instantiates the chosen class by reflection or wraps the interface in a proxy
 * driven by the shared handler. getPlugin caches its result per class, while getPluginIfLoaded
 * builds a new object on each call.
 */
package com.velbeno.gifshow.plugin.impl;

import android.os.Build;
import android.text.TextUtils;

import com.kwai.annotation.ImplInfo;
import com.kwai.annotation.ProxyReturnValue;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.init.module.LazyLoadDexInitModule;
import com.velbeno.gifshow.plugin.impl.map.MapPlugin;
import com.velbeno.gifshow.util.MultiDexInstaller;
import com.velbeno.utility.reflect.ReflectUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked") public final class PluginFactory {

  /**
   * Interface class to the implementation name chosen by resolveImpl; interfaces that resolved to
   * an empty name have no entry and get a proxy.
   */
  private static final Map<Class<?>, String> entries = new HashMap<>();
  /**
   * Cache used only by getPlugin; once it holds a proxy, every later call returns that proxy, even
   * if an implementation becomes loadable.
   */
  private static final Map<Class<? extends PluginAvailability>, PluginAvailability> instances =
      new HashMap<>();
  private static final ClassLoader classLoader = PluginFactory.class.getClassLoader();
  /**
   * Classes for which the getters skip ensureLoaded; init adds only MapPlugin.
   */
  private static final List<Class<? extends PluginAvailability>> pluginClasses = new ArrayList<>();
  /**
   * Assigned in init and shared by every proxy, including nested ones created for interface return
   * values.
   */
  private static InvocationHandler handler;
  private static boolean initialized = false;

  private PluginFactory() {
  }

  public static void init() {
    pluginClasses.add(MapPlugin.class);
    // Answers each proxy call with a neutral value: a zero of matching width for integral and char
    // types, false for booleans, an empty string for String, a nested proxy for annotated
    // interface returns, and null for everything else.
    handler = new InvocationHandler() {
      @Override public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        Object object = null;
        Class<?> returnType = method.getReturnType();
        boolean withInt = returnType == byte.class
            || returnType == char.class
            || returnType == short.class
            || returnType == int.class
            || returnType == long.class
            || returnType == Byte.class
            || returnType == Character.class
            || returnType == Short.class
            || returnType == Integer.class
            || returnType == Long.class;
        boolean withBool = returnType == boolean.class || returnType == Boolean.class;
        boolean withStr = returnType == String.class;

        if (withInt) {
          // the zero has to match the boxed return type, or the proxy call fails
          object = 0;
          if (returnType == long.class || returnType == Long.class) {
            object = 0L;
          } else if (returnType == byte.class || returnType == Byte.class) {
            object = (byte) 0;
          } else if (returnType == short.class || returnType == Short.class) {
            object = (short) 0;
          } else if (returnType == char.class || returnType == Character.class) {
            object = (char) 0;
          }
        } else if (withBool) {
          object = false;
        } else if (withStr) {
          object = "";
        } else {
          if (returnType.isInterface()
              && method.getAnnotation(ProxyReturnValue.class) != null) {
            // Passing this same handler keeps chained calls inert, so methods on the returned
            // proxy again yield neutral values.
            object = ReflectUtils.newProxy(returnType, this);
          }
        }
        return object;
      }
    };

    Map<String, List<ImplInfo>> implMap;
    // Reuse a table already present, such as one left by an earlier init call, instead of
    // rebuilding it.
    if (ImplRegistry.implMap != null) {
      implMap = ImplRegistry.implMap;
    } else {
      // Hard-coded registry: each interface name maps to ImplInfo candidates that resolveImpl
      // narrows to one; MagicEmojiPlugin is the only key listing two.
      ImplRegistry.implMap = new HashMap<>();

      List<ImplInfo> magicEmojiMagicEmojiPaintHandler = new ArrayList<>();
      magicEmojiMagicEmojiPaintHandler.add(
          new ImplInfo("com.velbeno.plugin.magicemoji.MagicEmojiPaintHandlerImpl", 18));
      ImplRegistry.implMap.put(
          "com.velbeno.gifshow.plugin.impl.magicemoji.MagicEmojiPaintHandler",
          magicEmojiMagicEmojiPaintHandler);

      List<ImplInfo> magicEmojiKSImageMovieWindowFilterHandler = new ArrayList<>();
      magicEmojiKSImageMovieWindowFilterHandler.add(
          new ImplInfo("com.velbeno.plugin.magicemoji.KSImageMovieWindowFilterImpl", 18));
      ImplRegistry.implMap.put(
          "com.velbeno.gifshow.plugin.impl.magicemoji.KSImageMovieWindowFilterHandler",
          magicEmojiKSImageMovieWindowFilterHandler);

      List<ImplInfo> magicEmojiMagicEmojiPlugin = new ArrayList<>();
      magicEmojiMagicEmojiPlugin.add(
          new ImplInfo("com.velbeno.plugin.magicemoji.MagicEmojiPluginImpl", 18));
      magicEmojiMagicEmojiPlugin.add(
          new ImplInfo("com.velbeno.plugin.magicemoji.LowVersionMagicEmojiPluginImpl", 1));
      ImplRegistry.implMap.put("com.velbeno.gifshow.plugin.impl.magicemoji.MagicEmojiPlugin",
          magicEmojiMagicEmojiPlugin);

      List<ImplInfo> loginLoginPlugin = new ArrayList<>();
      loginLoginPlugin.add(new ImplInfo("com.velbeno.gifshow.login.LoginPluginImpl", 1));
      ImplRegistry.implMap.put("com.velbeno.gifshow.plugin.impl.login.LoginPlugin",
          loginLoginPlugin);

      List<ImplInfo> pushPushPlugin = new ArrayList<>();
      pushPushPlugin.add(new ImplInfo("com.velbeno.gifshow.push.PushPluginImpl", 1));
      ImplRegistry.implMap.put("com.velbeno.gifshow.plugin.impl.push.PushPlugin", pushPushPlugin);

      List<ImplInfo> mapMapPlugin = new ArrayList<>();
      mapMapPlugin.add(new ImplInfo("com.velbeno.plugin.google.map.util.GoogleMapPluginImpl", 1));
      ImplRegistry.implMap.put("com.velbeno.gifshow.plugin.impl.map.MapPlugin", mapMapPlugin);

      List<ImplInfo> webviewWebViewPlugin = new ArrayList<>();
      webviewWebViewPlugin.add(new ImplInfo("com.velbeno.gifshow.webview.WebViewPluginImpl", 1));
      ImplRegistry.implMap.put("com.velbeno.gifshow.plugin.impl.webview.WebViewPlugin",
          webviewWebViewPlugin);

      List<ImplInfo> editEditPlugin = new ArrayList<>();
      editEditPlugin.add(new ImplInfo("com.velbeno.gifshow.v3.EditPluginImpl", 1));
      ImplRegistry.implMap.put("com.velbeno.gifshow.plugin.impl.edit.EditPlugin", editEditPlugin);
      implMap = ImplRegistry.implMap;
    }

    for (String key : implMap.keySet()) {
      Class<?> pluginClass;
      try {
        // An interface name that cannot be loaded aborts init with a RuntimeException.
        pluginClass = classLoader.loadClass(key);
      } catch (ClassNotFoundException exception) {
        throw new RuntimeException("Interface class is not found. This should not happen",
            exception);
      }
      // If every candidate needs a newer SDK, the name comes back empty and the interface is left
      // out of entries, so the getters serve a proxy for it.
      String implClassName = resolveImpl(implMap.get(key));
      if (!TextUtils.isEmpty(implClassName)) {
        entries.put(pluginClass, implClassName);
      }
    }
    // Set only after every key is processed, so a failed init is run again by the next getPlugin
    // or getPluginIfLoaded call.
    initialized = true;
  }

  public static <T extends PluginAvailability> T getPlugin(Class<T> pluginClass) {
    if (!initialized) {
      init();
    }
    if (!pluginClasses.contains(pluginClass)) {
      ensureLoaded();
    }
    PluginAvailability plugin = instances.get(pluginClass);
    if (plugin == null) {
      if (entries.containsKey(pluginClass)) {
        // A registered implementation that cannot be instantiated is an error here, not a silent
        // fallback to a proxy.
        plugin = (PluginAvailability) ReflectUtils.newInstance(entries.get(pluginClass));
        if (plugin == null) {
          throw new RuntimeException("new instance of " + pluginClass + "failed.");
        }
      }
      if (plugin == null) {
        plugin = newProxy(pluginClass);
      }
      instances.put(pluginClass, plugin);
    }
    return (T) plugin;
  }

  public static <T extends PluginAvailability> T getPluginIfLoaded(Class<T> pluginClass) {
    if (!initialized) {
      init();
    }
    if (!pluginClasses.contains(pluginClass)) {
      ensureLoaded();
    }
    // Unlike getPlugin, nothing is cached, and the newInstance result is returned without a null
    // check.
    if (entries.containsKey(pluginClass)) {
      return (T) ReflectUtils.newInstance(entries.get(pluginClass));
    } else {
      return newProxy(pluginClass);
    }
  }

  private static <T extends PluginAvailability> T newProxy(Class<T> clazz) {
    return ReflectUtils.newProxy(clazz, handler);
  }

  /**
   * Sorts the candidates by descending minimum SDK, in place on the list the registry holds, then
   * returns the first whose minimum is at most the running SDK. With minimums 18 and 1 the order
   * is [18, 1]: on SDK 17 the second name is returned, and on SDK 21 the first. An empty list or
   * no match gives an empty string.
   */
  private static String resolveImpl(List<ImplInfo> infos) {
    Collections.sort(infos, new Comparator<ImplInfo>() {
      @Override public int compare(ImplInfo lIndo, ImplInfo rInfo) {
        return rInfo.getMinSdk() - lIndo.getMinSdk();
      }
    });

    for (ImplInfo info : infos) {
      if (Build.VERSION.SDK_INT >= info.getMinSdk()) {
        return info.getClassName();
      }
    }
    return "";
  }

  private static void ensureLoaded() {
    if (!LazyLoadDexInitModule.isDexLoaded()) {
      /* LazyLoadDex had been not loaded, try to installMultiDex again. */
      MultiDexInstaller.installMultiDex(MainApplication.getInstance());
    }
  }
}
