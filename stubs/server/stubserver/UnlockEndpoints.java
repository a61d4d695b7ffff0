// Stand-in for the app's backend (written from the app's calls): the coin package.
package stubserver;


/**
 * 341 the coin package (UserAccountChargeBean) of the data file's "coinPack". The ad reward (311),
 * which an episode unlock spends (185 adReward), and ad earnings (317) are RewardEndpoints'.
 */
public final class UnlockEndpoints {
    private final BackendState state;

    public UnlockEndpoints(BackendState state) {
        this.state = state;
    }

    public void register(StubServer server) {
        server.route("341", false, (request, user) -> state.data.getAsJsonObject("coinPack"));
    }
}
