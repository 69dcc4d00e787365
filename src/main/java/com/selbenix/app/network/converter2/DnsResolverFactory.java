/*
 * Its response side matches ApiResponseConverterFactory. Request bodies fall to other factories
 * because requestBodyConverter is not overridden and so returns null.
 */
package com.selbenix.app.network.converter2;

import com.selbenix.app.network.converter.ApiResponseConverter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Single shared factory that sends every response body to an ApiResponseConverter (the Nemo answers).
 */
public class DnsResolverFactory extends Converter.Factory{
   public static final DnsResolverFactory INSTANCE = new DnsResolverFactory();

    public static DnsResolverFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Only the target type reaches the converter, and the annotations are ignored.
        return new ApiResponseConverter<>(type);
    }
}
