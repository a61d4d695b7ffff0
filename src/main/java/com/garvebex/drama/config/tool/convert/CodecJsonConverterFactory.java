/*
 * Hands Retrofit one codec converter for every body type, ignoring all annotations, and each
 * converter is built on the single Gson given here.
 */
package com.garvebex.drama.config.tool.convert;

import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Retrofit converter factory for the encoded JSON envelope: request bodies go through
 * CodecJsonRequestBodyConverter, response bodies through CodecJsonResponseBodyConverter.
 */
public final class CodecJsonConverterFactory extends Converter.Factory {
    public final Gson gson;

    public CodecJsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    /**
     * This returns a converter for every response type, so factories added after this one are
     * never consulted for response bodies.
     */
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return new CodecJsonResponseBodyConverter<>(gson, type);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // The request converter gets only the Gson, not the declared type.
        return new CodecJsonRequestBodyConverter<>(gson);
    }
}
