/*
 * Retrofit response converter that reverses the request side. It reads the whole body as a string
 * and parses it as a JSON object. It then takes the "data" string, decodes it with
 * ZhangshengCodecUtil and lets Gson map the decoded JSON to the target type.
 */
package com.garvebex.drama.config.tool.convert;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.garvebex.drama.codec.ZhangshengCodecUtil;

import common.ApiService;

import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class CodecJsonResponseBodyConverter <T> implements Converter<ResponseBody, T> {

    // gson实例
    public final Gson gson;

    // 类型
    public final Type type;

    public CodecJsonResponseBodyConverter(Gson gson, Type type){
        this.gson = gson;
        this.type = type;
    }

    @Override
    public T convert(ResponseBody value){
        // Declared outside the try so the catch can log how far it got: null if reading the body
        // failed, the raw body if parsing or decoding failed, or the decoded JSON if Gson failed.
        String json = null;
        try {
            // 获取返回内容json字符串
            json = value.string();
            // 解码
            json = ZhangshengCodecUtil.decode(new JsonParser().parse(json).getAsJsonObject().get("data").getAsString());
            T result = gson.fromJson(json, type);
            return result;
        } catch (Throwable e) {
            e.printStackTrace();
            ApiService.logError(json);
        } finally {
            value.close();
        }
        return null;
    }

}
