package com.velbeno.gifshow.retrofit.adapter;

import android.graphics.Color;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.Streams;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.entity.QUser;
import com.velbeno.gifshow.entity.transfer.PhotoSerializer;
import com.velbeno.gifshow.entity.transfer.QPhotoEntity;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * Reads and writes photos in the server's flat format: the photo's keys and its author's keys in one
 * object. Writing goes through PhotoSerializer.
 */
public final class RetrofitTypeAdapter implements TypeAdapterFactory {
    @Override
    public <T> TypeAdapter<T> create(final Gson gson, TypeToken<T> type) {
        if (type.getRawType() != QPhoto.class) {
            return null;
        }
        return (TypeAdapter<T>) new PhotoAdapter(gson);
    }

    static final class PhotoAdapter extends TypeAdapter<QPhoto> {
        private final Gson gson;

        PhotoAdapter(Gson gson) {
            this.gson = gson;
        }

        @Override
        public QPhoto read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            JsonObject json = Streams.parse(in).getAsJsonObject();
            QPhotoEntity entity = gson.fromJson(json, QPhotoEntity.class);
            if (entity.user == null) {
                entity.user = gson.fromJson(json, QUser.class);
            }
            // The players read cdnUrls, the H.265 list, and fall back to the main list without one.
            if (entity.cdnUrls == null || entity.cdnUrls.length == 0) {
                entity.cdnUrls = entity.mainMvUrls;
            }
            QPhoto photo = new QPhoto(entity);
            photo.type = entity.media == null ? 0 : entity.media.type;
            photo.created = entity.created;
            photo.caption = entity.caption;
            if (entity.media != null && entity.media.color != null) {
                try {
                    photo.color = Color.parseColor(entity.media.color);
                } catch (IllegalArgumentException e) {
                    // an unknown color keeps the default
                }
            }
            return photo;
        }

        @Override
        public void write(JsonWriter out, QPhoto photo) throws IOException {
            if (photo == null) {
                out.nullValue();
                return;
            }
            JsonSerializationContext context = new JsonSerializationContext() {
                @Override
                public JsonElement serialize(Object src) {
                    return gson.toJsonTree(src);
                }

                @Override
                public JsonElement serialize(Object src, Type typeOfSrc) {
                    return gson.toJsonTree(src, typeOfSrc);
                }
            };
            Streams.write(new PhotoSerializer().serialize(photo, QPhoto.class, context), out);
        }
    }
}
