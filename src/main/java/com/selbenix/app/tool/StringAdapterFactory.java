/*
 * Registered with Gson as a TypeAdapterFactory, it supplies StringAdapter for String values only.
 * For every other type it returns null, so Gson falls back to its own adapters.
 */
package com.selbenix.app.tool;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Gson 的 String 适配: 接口返回的 null 读成 "", 写出时 null 也写成 ""。
 */
public class StringAdapterFactory<T> implements TypeAdapterFactory {

    @SuppressWarnings("unchecked")
    @Override
    public <R> TypeAdapter<R> create(Gson gson, TypeToken<R> type) {
        if (type.getRawType() != String.class) {
            return null;
        }
        return (TypeAdapter<R>) new StringAdapter();
    }

    static class StringAdapter extends TypeAdapter<String> {
        @Override
        public void write(JsonWriter out, String value) throws IOException {
            out.value(value == null ? "" : value);
        }

        @Override
        public String read(JsonReader in) throws IOException {
            // The JSON null has to be consumed with nextNull before returning, or the reader stays
            // on it and the next read fails.
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return "";
            }
            // A JSON number such as 12 reads as "12", while an object, array or boolean makes
            // nextString throw.
            return in.nextString();
        }
    }
}
