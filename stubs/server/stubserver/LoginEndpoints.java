// Stand-in for the app's backend (written from the app's calls): login with a Google or Facebook account, logout.
package stubserver;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import stubserver.StubServer.ApiException;

/**
 * 289 login (UserLoginRequest -> LoginInfoBean with the whole account, as the user check's), 327
 * logout. An account (login type and the provider's openid) is linked on its first login to the
 * device user who logs in, which then no longer stands for the device; a later login with it gets
 * that user again, with its coins and list. A login makes the "log in" novice task (type 1) ready
 * to claim. Logout revokes the token, so the app's next call is refused and its user check (208)
 * gives the device's user.
 */
public final class LoginEndpoints {
    private final BackendState state;
    /** "loginType:openid" -> the user linked to that account. */
    private final Map<String, BackendState.User> accounts = new HashMap<>();

    public LoginEndpoints(BackendState state) {
        this.state = state;
    }

    public void register(StubServer server) {
        server.route("289", false, this::login);
        server.route("327", false, this::logout);
    }

    private Object login(JsonObject request, BackendState.User device) throws ApiException {
        String openid = StubServer.text(request, "openid");
        String type = StubServer.text(request, "type");
        if (openid == null || openid.isEmpty() || type == null) {
            throw new ApiException(StubServer.PARAM_ERROR, "openid missing");
        }
        BackendState.User user;
        boolean first;
        synchronized (state) {
            user = accounts.get(type + ":" + openid);
            first = user == null;
            if (first) {
                user = device;
                accounts.put(type + ":" + openid, user);
                state.deviceUsers.remove(user.deviId, user);
            }
            String nickname = StubServer.text(request, "nickname");
            if (nickname != null && !nickname.isEmpty()) {
                user.nickName = nickname;
            }
            String headimgurl = StubServer.text(request, "headimgurl");
            if (headimgurl != null && !headimgurl.isEmpty()) {
                user.headimgurl = headimgurl;
            }
            state.taskDone(user, 1);
        }
        JsonObject info = new JsonObject();
        info.addProperty("userId", user.userId);
        info.addProperty("token", state.issueToken(user));
        info.addProperty("loginType", Integer.parseInt(type));
        info.addProperty("nickName", user.nickName);
        info.addProperty("headurl", StubServer.text(request, "headimgurl"));
        info.addProperty("isFirstLogin", first ? 1 : 0);
        info.addProperty("state", 0);
        info.add("userAccount", state.account(user));
        return info;
    }

    private Object logout(JsonObject request, BackendState.User user) {
        synchronized (state) {
            state.tokenUsers.remove(StubServer.text(request, "token"));
        }
        return null;
    }
}
