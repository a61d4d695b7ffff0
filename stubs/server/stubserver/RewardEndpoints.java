// Stand-in for the app's backend (written from the app's calls): the Rewards page's endpoints.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer.ApiException;

/**
 * 109 check-in calendar (UserSigninDto), 223 check-in (UserSignRequest: one a day, plus one ad
 * check-in while adtimesPerday allows), 311 ad voucher (taskAdtimesPerday a day), 317 ad earning
 * report, 220/210 watch-time rewards (tiers of minutes watched today, each claimed once a day),
 * 320 novice task completed (rewardState 2) or claimed (rewardState 3), 328 bound email, 104 the
 * account. Every reward is in vouchers. The data file's "rewards" holds the amounts and limits;
 * the user check carries the limits (userCheck).
 */
public final class RewardEndpoints {
    private final BackendState state;

    public RewardEndpoints(BackendState state) {
        this.state = state;
    }

    public void register(StubServer server) {
        server.route("109", false, this::signInInfo);
        server.route("223", false, this::signIn);
        server.route("311", false, this::adReward);
        server.route("317", false, this::adEarn);
        server.route("220", false, this::readRewards);
        server.route("210", false, this::readRewardReceive);
        server.route("320", false, this::noviceTaskReceive);
        server.route("328", false, this::bindEmail);
        server.route("104", false, this::accountInfo);
    }

    /** The limits the user check (208) carries, and the account counters in its userAccount. */
    public static void userCheck(BackendState state, BackendState.User user, JsonObject info) {
        JsonObject rewards = state.data.getAsJsonObject("rewards");
        for (String key : new String[] {"adtimesPerday", "taskAdtimesPerday", "rewardVoucherNumPerAd", "adSignVoucherNum"}) {
            info.add(key, rewards.get(key));
        }
        synchronized (state) {
            info.add("userAccount", account(user));
        }
    }

    private Object accountInfo(JsonObject request, BackendState.User user) {
        synchronized (state) {
            return account(user);
        }
    }

    /** UserAccountInfoBean: balances and today's ad counters. */
    static JsonObject account(BackendState.User user) {
        today(user);
        JsonObject account = new JsonObject();
        account.addProperty("coinBalance", user.coinBalance);
        account.addProperty("voucherBalance", user.voucherBalance);
        account.addProperty("vipType", user.vipType);
        account.addProperty("adTimes", user.adSigns);
        account.addProperty("taskAdTimes", user.taskAds);
        account.addProperty("videoAdTimes", 0);
        account.addProperty("unlimitedStatus", user.unlimitedStatus);
        return account;
    }

    /** Starts the daily counters afresh on a new day; the check-in cycle ends when a day was missed. */
    private static LocalDate today(BackendState.User user) {
        LocalDate today = LocalDate.now();
        if (!today.equals(user.rewardDay)) {
            user.rewardDay = today;
            user.adSigns = 0;
            user.taskAds = 0;
            user.watchMinutes = 0;
            user.readRewardsClaimed.clear();
        }
        List<LocalDate> days = user.signDays;
        if (!days.isEmpty() && (days.get(days.size() - 1).isBefore(today.minusDays(1))
                || days.size() == 7 && !days.get(6).equals(today))) {
            days.clear();
        }
        return today;
    }

    private int rewards(String key) {
        return state.data.getAsJsonObject("rewards").get(key).getAsInt();
    }

    /** UserSigninDto: the seven days of the cycle, today's (compareToday 0) with its ad check-in. */
    private Object signInInfo(JsonObject request, BackendState.User user) {
        synchronized (state) {
            LocalDate today = today(user);
            List<LocalDate> signed = user.signDays;
            int todayIndex = signed.contains(today) ? signed.size() - 1 : signed.size();
            int vipVouchers = vipVouchers(user);
            JsonArray vouchers = state.data.getAsJsonObject("rewards").getAsJsonArray("signDayVouchers");
            JsonArray days = new JsonArray();
            for (int i = 0; i < 7; i++) {
                JsonObject day = new JsonObject();
                day.addProperty("dayIndex", i + 1);
                day.addProperty("isSign", i < signed.size() ? 1 : 0);
                day.addProperty("compareToday", i - todayIndex);
                day.addProperty("todayAdSigned", i == todayIndex && user.adSigns > 0 ? 1 : 0);
                day.addProperty("rewardNum", vouchers.get(i).getAsInt());
                day.addProperty("vipRewardGetted", i < signed.size() ? 1 : 0);
                day.addProperty("vipRewardVoucherNum", vipVouchers);
                days.add(day);
            }
            JsonObject info = new JsonObject();
            info.addProperty("signDayNum", signed.size());
            info.addProperty("subscribeVouchersPerDay", rewards("subscribeVouchersPerDay"));
            info.add("daySigns", days);
            return info;
        }
    }

    private int vipVouchers(BackendState.User user) {
        return user.vipType > 0 ? rewards("subscribeVouchersPerDay") : 0;
    }

    /**
     * UserAddUserSignBean. adSign 1 is the ad check-in (after today's check-in, adtimesPerday a
     * day, adSignVoucherNum vouchers); otherwise today's check-in, once a day, with the day's
     * vouchers and, for a subscriber, subscribeVouchersPerDay more.
     */
    private Object signIn(JsonObject request, BackendState.User user) throws ApiException {
        JsonElement adSign = request.get("adSign");
        synchronized (state) {
            LocalDate today = today(user);
            boolean signedToday = user.signDays.contains(today);
            JsonObject result = new JsonObject();
            if (adSign != null && !adSign.isJsonNull() && adSign.getAsInt() == 1) {
                if (!signedToday || user.adSigns >= rewards("adtimesPerday")) {
                    throw new ApiException(StubServer.PARAM_ERROR, "no ad check-in left today");
                }
                user.adSigns++;
                result.addProperty("rewardNum", rewards("adSignVoucherNum"));
                result.addProperty("vipRewardVoucherNum", 0);
            } else {
                if (signedToday) {
                    throw new ApiException(StubServer.PARAM_ERROR, "already checked in today");
                }
                user.signDays.add(today);
                result.addProperty("rewardNum", state.data.getAsJsonObject("rewards")
                        .getAsJsonArray("signDayVouchers").get(user.signDays.size() - 1).getAsInt());
                result.addProperty("vipRewardVoucherNum", vipVouchers(user));
            }
            user.voucherBalance += result.get("rewardNum").getAsInt() + result.get("vipRewardVoucherNum").getAsInt();
            result.add("userAccount", account(user));
            return result;
        }
    }

    /** AdRewardBean: rewardVoucherNumPerAd vouchers for a watched ad, taskAdtimesPerday a day; the reward also unlocks an episode (185 adReward). */
    private Object adReward(JsonObject request, BackendState.User user) throws ApiException {
        synchronized (state) {
            today(user);
            if (user.taskAds >= rewards("taskAdtimesPerday")) {
                throw new ApiException(StubServer.PARAM_ERROR, "no ad reward left today");
            }
            user.taskAds++;
            user.voucherBalance += rewards("rewardVoucherNumPerAd");
            user.adRewards++;
            JsonObject result = new JsonObject();
            result.add("userAccount", account(user));
            return result;
        }
    }

    /** AdEarnRequest (adEarn, adEarnType, currencyCode): kept with the user's ad earnings. */
    private Object adEarn(JsonObject request, BackendState.User user) throws ApiException {
        if (StubServer.text(request, "adEarn") == null) {
            throw new ApiException(StubServer.PARAM_ERROR, "adEarn missing");
        }
        synchronized (state) {
            user.adEarnings.add(request);
        }
        return null;
    }

    /** List of UserReadReward: each tier, rewardState 1 not watched long enough, 2 to claim, 3 claimed. */
    private Object readRewards(JsonObject request, BackendState.User user) {
        synchronized (state) {
            today(user);
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement element : state.data.getAsJsonObject("rewards").getAsJsonArray("readRewards")) {
                JsonObject tier = element.getAsJsonObject().deepCopy();
                tier.addProperty("rewardState", readRewardState(user, tier));
                list.add(tier);
            }
            return list;
        }
    }

    private static int readRewardState(BackendState.User user, JsonObject tier) {
        if (user.readRewardsClaimed.contains(tier.get("sort").getAsInt())) {
            return 3;
        }
        return user.watchMinutes >= tier.get("readTime").getAsInt() ? 2 : 1;
    }

    /** ReadRewardRequest (sort): UserReadRewardReceive for a tier that is ready to claim. */
    private Object readRewardReceive(JsonObject request, BackendState.User user) throws ApiException {
        JsonElement sort = request.get("sort");
        synchronized (state) {
            today(user);
            for (JsonElement element : state.data.getAsJsonObject("rewards").getAsJsonArray("readRewards")) {
                JsonObject tier = element.getAsJsonObject();
                if (sort != null && !sort.isJsonNull() && tier.get("sort").getAsInt() == sort.getAsInt()) {
                    if (readRewardState(user, tier) != 2) {
                        throw new ApiException(StubServer.PARAM_ERROR, "reward not ready to claim");
                    }
                    user.readRewardsClaimed.add(sort.getAsInt());
                    return receive(user, tier.get("rewardCount").getAsInt());
                }
            }
        }
        throw new ApiException(StubServer.PARAM_ERROR, "no such reward");
    }

    private static JsonObject receive(BackendState.User user, int vouchers) {
        user.voucherBalance += vouchers;
        JsonObject result = new JsonObject();
        result.addProperty("rewardCount", vouchers);
        result.add("userAccount", account(user));
        return result;
    }

    /**
     * SignInNoviceTaskRequestBean (type, rewardState): 2 marks a task the app saw done (notifications
     * on, a page followed, logged in) ready to claim; 3 claims a ready task's vouchers.
     */
    private Object noviceTaskReceive(JsonObject request, BackendState.User user) throws ApiException {
        int type = request.get("type").getAsInt();
        int rewardState = request.get("rewardState").getAsInt();
        synchronized (state) {
            for (JsonObject task : state.noviceTasks(user)) {
                if (task.get("type").getAsInt() != type) {
                    continue;
                }
                int current = task.get("rewardState").getAsInt();
                if (rewardState == 2) {
                    if (current == 1) {
                        user.taskStates.put(type, 2);
                    }
                    return receive(user, 0);
                }
                if (rewardState == 3 && current == 2) {
                    user.taskStates.put(type, 3);
                    return receive(user, task.get("rewardCount").getAsInt());
                }
                throw new ApiException(StubServer.PARAM_ERROR, "task not ready");
            }
        }
        throw new ApiException(StubServer.PARAM_ERROR, "no such task");
    }

    /** BindEmailRequest (email, matching the configuration's email_regex): the email task becomes ready to claim. */
    private Object bindEmail(JsonObject request, BackendState.User user) throws ApiException {
        String email = StubServer.text(request, "email");
        if (email == null || !email.matches(state.configuration("email_regex"))) {
            throw new ApiException(StubServer.PARAM_ERROR, "invalid email");
        }
        synchronized (state) {
            user.email = email;
            state.taskDone(user, 4);
        }
        return null;
    }
}
