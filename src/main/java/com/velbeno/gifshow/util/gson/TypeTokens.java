package com.velbeno.gifshow.util.gson;

import com.velbeno.gifshow.push.model.PushMessageData;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * Each type is taken from an anonymous subclass, because generic arguments survive erasure only in
 * a class signature; plain class literals would lose List<Integer> and similar.
 */
public final class TypeTokens {
    public static final Type integerListType = new com.google.gson.reflect.TypeToken<List<Integer>>() {
    }.b;
    public static final Type longMapType = new com.google.gson.reflect.TypeToken<Map<String, Long>>() {
    }.b;
    public static final Type pushMessageListType = new com.google.gson.reflect.TypeToken<List<PushMessageData>>() {
    }.b;
    public static final Type stringListType = new com.google.gson.reflect.TypeToken<List<String>>() {
    }.b;
    public static final Type stringMapType = new com.google.gson.reflect.TypeToken<Map<String, String>>() {
    }.b;
}
