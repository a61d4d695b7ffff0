package callback;

import java.util.Map;

/**
 * Result of a server request, delivered by app.request.HttpResultSubscriber. requestCode is the
 * code the repository method gave the request (for example 5045 for the user check), so one
 * callback can serve several requests; params is the map the repository built (usually the
 * request's cmdSeq).
 */
public interface ResultCallback {
    /** The server answered with the success code; result is the envelope's data. */
    void onSuccess(Object result, int requestCode, Map params);

    /** The server answered with another code (code), or the request failed (msg tells why). */
    void onFailure(String msg, int requestCode, int code, Map params);
}
