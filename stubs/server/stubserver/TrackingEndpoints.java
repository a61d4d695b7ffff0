// Stand-in for the app's backend (written from the app's calls): push feedback and install source reports.
package stubserver;

import com.google.gson.JsonObject;

import stubserver.StubServer.ApiException;

/**
 * 292 push message feedback (PushMsgFeedbackRequest: msgid2, type 1 received / 2 opened,
 * pushClientId); 309 install source (InstallSourceRequest: installSource, adid, gpsAdid, with the
 * distCode every request carries). Each is kept with the user.
 */
public final class TrackingEndpoints {
    private final BackendState state;

    public TrackingEndpoints(BackendState state) {
        this.state = state;
    }

    public void register(StubServer server) {
        server.route("292", false, this::pushFeedback);
        server.route("309", false, this::installSource);
    }

    private Object pushFeedback(JsonObject request, BackendState.User user) throws ApiException {
        if (StubServer.text(request, "msgid2") == null) {
            throw new ApiException(StubServer.PARAM_ERROR, "msgid2 missing");
        }
        synchronized (state) {
            user.pushFeedbacks.add(request);
        }
        return null;
    }

    /** Answers with the adid it was sent, which the app compares with its own. */
    private Object installSource(JsonObject request, BackendState.User user) {
        synchronized (state) {
            user.installSourceReports.add(request);
        }
        return StubServer.text(request, "adid");
    }
}
