// Stand-in for the app's backend (written from the app's calls): ad rewards and the coin package.
package stubserver;

import com.google.gson.JsonObject;

/**
 * 311 an ad reward the user earned (AdRewardBean: the user's balances), kept until an episode is
 * unlocked with it (185 adReward); 317 what a shown ad earned, kept per user; 341 the coin package
 * (UserAccountChargeBean) of the data file's "coinPack".
 */
public final class UnlockEndpoints {
    private final BackendState state;

    public UnlockEndpoints(BackendState state) {
        this.state = state;
    }

    public void register(StubServer server) {
        server.route("311", false, this::addAdReward);
        server.route("317", false, this::reportAdEarn);
        server.route("341", false, (request, user) -> state.data.getAsJsonObject("coinPack"));
    }

    /** AdRequest2: the common fields only. */
    private Object addAdReward(JsonObject request, BackendState.User user) {
        synchronized (state) {
            user.adRewards++;
        }
        JsonObject reward = new JsonObject();
        reward.add("userAccount", state.account(user));
        return reward;
    }

    /** AdEarnRequest: adEarn, adEarnType, currencyCode. */
    private Object reportAdEarn(JsonObject request, BackendState.User user) {
        JsonObject earning = new JsonObject();
        earning.add("adEarn", request.get("adEarn"));
        earning.add("adEarnType", request.get("adEarnType"));
        earning.add("currencyCode", request.get("currencyCode"));
        synchronized (state) {
            user.adEarnings.add(earning);
        }
        return null;
    }
}
