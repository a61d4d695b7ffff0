/*
 * Builds a Retrofit client that encodes requests and decodes responses through
 * CodecJsonConverterFactory and RxJava2, then posts the user check to the stub server twice. The
 * first request carries only a device id and a command sequence and must come back with code 200,
 * the same sequence and a non-empty user id. The second request reuses the same parameter map with
 * the issued user id and token added, and must be answered with that same user and token.
 */
package com.garvebex.drama.config.tool.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.gson.Gson;
import com.garvebex.drama.bean.HttpResult;
import com.garvebex.drama.resources.user.UserCheckInfoBean;

import io.reactivex.Flowable;

import java.util.HashMap;
import java.util.Map;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;
import testing.StubServerRule;

/**
 * The user check (208) through the app's request and response converters and codec against
 * the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class CodecJsonConverterServerTest {
    /**
     * Retrofit.create turns this interface into the client, and the body map is serialised by the
     * converter factory under test.
     */
    interface UserCheckService {
        @POST("208")
        Flowable<HttpResult<UserCheckInfoBean>> getUserCheck(@Body Map<String, Object> params);
    }

    /**
     * One stub server serves every test in the class; it is started before the first test and
     * stopped after the last.
     */
    @ClassRule
    public static final StubServerRule stub = new StubServerRule();

    @Test
    public void userCheckIssuesAUserAndTokenTheNextRequestCarries() {
        // Retrofit needs a base URL ending in a slash, so the relative path "208" resolves
        // directly under the server root.
        UserCheckService service = new Retrofit.Builder()
                .baseUrl(stub.server.url() + "/")
                .addConverterFactory(new CodecJsonConverterFactory(new Gson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(UserCheckService.class);
        Map<String, Object> params = new HashMap<>();
        params.put("deviId", "device-converter-test");
        // A Long sequence number goes out and must come back as Long 7 in the response, so it is
        // checked through both encoding and decoding.
        params.put("cmdSeq", 7L);

        HttpResult<UserCheckInfoBean> first = service.getUserCheck(params).blockingFirst();
        assertEquals(200, first.code);
        assertEquals(Long.valueOf(7), first.cmdSeq);
        assertFalse(first.data.userId.isEmpty());

        // The same map is sent again, so the second request carries the device id and sequence
        // plus the credentials the first answer issued.
        params.put("userId", first.data.userId);
        params.put("token", first.data.token);
        HttpResult<UserCheckInfoBean> again = service.getUserCheck(params).blockingFirst();
        assertEquals(first.data.userId, again.data.userId);
        assertEquals(first.data.token, again.data.token);
    }
}
