/*
 * Retrofit converter factory with one shared instance. Only responseBodyConverter is overridden,
 * so request bodies are left to the other registered factories.
 */
package com.selbenix.app.network.converter2;

import com.selbenix.app.network.ResponseConverter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Single shared factory that sends every response body to a network.ResponseConverter (the XiaoXiao answers).
 */
public class ResponseConverterFactory extends Converter.Factory {

    public static final ResponseConverterFactory INSTANCE = new ResponseConverterFactory();

    public static ResponseConverterFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // This never returns null, so Retrofit uses this factory for every response type when it
        // is registered ahead of the others, building a new converter on each call.
        return new ResponseConverter<>(type);
    }
}
