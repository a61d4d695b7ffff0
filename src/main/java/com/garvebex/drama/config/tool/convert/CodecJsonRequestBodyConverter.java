/*
 * Retrofit request converter: it turns the call's argument into JSON with the given Gson, encodes
 * that text with ZhangshengCodecUtil, and sends only the encoded string as the "data" property of
 * a new JSON object, as a UTF-8 JSON body.
 */
package com.garvebex.drama.config.tool.convert;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.garvebex.drama.codec.ZhangshengCodecUtil;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

public class CodecJsonRequestBodyConverter <T> implements Converter<T, RequestBody> {

    public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=UTF-8");

    public final Gson gson ;

    public CodecJsonRequestBodyConverter(Gson gson){
        this.gson = gson;
    }

    @Override
    public RequestBody convert(T value){
        // 转化为json字符串
        String json = gson.toJson(value);
        // 编码
        String data = ZhangshengCodecUtil.encode(json);
        // The wire format is always the wrapper {"data": encoded}, and the response converter
        // reads the same "data" field back.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("data", data);
        json = jsonObject.toString();
        // 封装请求体
        return RequestBody.create(MEDIA_TYPE_JSON, json);
    }

}
