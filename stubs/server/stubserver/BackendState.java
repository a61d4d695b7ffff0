// Stand-in for the app's backend (written from the app's calls): the state shared by all endpoints, in memory.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Users (anonymous device users are made by the user check), the tokens issued to them, what the
 * app reported (events, crash logs), and the data file the server ships (configuration, later the
 * catalogue). Tokens live as long as the server runs, so after a restart every token the app holds
 * is stale.
 */
public final class BackendState {
    public static final class User {
        public final String userId;
        public final String deviId;
        public String nickName;
        /** The avatar of the account the user logged in with (289). */
        public String headimgurl;
        public String language;
        public int coinBalance;
        public int vipType;
        public String pushClientId;
        public int checks;
        public final List<JsonObject> events = new ArrayList<>();
        /** Novice task type -> rewardState, once the user's tasks were first asked for. */
        public final Map<Integer, Integer> taskStates = new HashMap<>();
        public final Set<String> readMessageIds = new HashSet<>();
        /** bookId -> contentId of the episode last watched (129), in the order watched (latest last). */
        public final Map<String, String> readRecords = new LinkedHashMap<>();
        /** bookId -> when the user last watched it (129), the history's read time. */
        public final Map<String, Long> readTimes = new HashMap<>();
        /** The bookIds of the user's My list (122 adds, 228 removes), in the order added. */
        public final java.util.LinkedHashSet<String> myList = new java.util.LinkedHashSet<>();
        /** contentIds of the paid episodes the user unlocked (with coins or an ad reward). */
        public final Set<String> unlockedEpisodes = new HashSet<>();
        /** Ad rewards earned (311) and not yet spent on an episode. */
        public int adRewards;
        /** The ad earnings the app reported (317). */
        public final List<JsonObject> adEarnings = new ArrayList<>();
        /** Rewards (RewardEndpoints): vouchers, the check-in cycle's days, today's counters, the bound email. */
        public int voucherBalance;
        public final List<LocalDate> signDays = new ArrayList<>();
        /** The day the counters below count. */
        public LocalDate rewardDay;
        /** Ad check-ins (adTimes) and ad vouchers (taskAdTimes) today. */
        public int adSigns;
        public int taskAds;
        /** Minutes watched today, which the watch-time rewards (220) go by. */
        public int watchMinutes;
        public final Set<Integer> readRewardsClaimed = new HashSet<>();
        public String email;
        /** The VIP plan held: "1" weekly, "5" monthly, "6" yearly; null for none. */
        public String unlimitedStatus;
        /** orderId -> order (its package, paidAt once paid) made by 266. */
        public final Map<String, JsonObject> orders = new HashMap<>();
        public final List<JsonObject> paidOrders = new ArrayList<>();
        /** bookIds of upcoming titles the user reserved (337). */
        public final Set<String> reservedBookIds = new HashSet<>();
        /** Push feedback (292) and install source reports (309), as sent. */
        public final List<JsonObject> pushFeedbacks = new ArrayList<>();
        public final List<JsonObject> installSourceReports = new ArrayList<>();
        /** Settings by key (294): key1 auto-unlock, key6 push notifications. */
        public final Map<String, Integer> settings = new HashMap<>();
        /** Feedback the user sent (234), oldest first, as UserMyFeedBackBean. */
        public final List<JsonObject> feedbacks = new ArrayList<>();
        /** Pictures the user uploaded (316). */
        public int uploads;

        User(String userId, String deviId, String language) {
            this.userId = userId;
            this.deviId = deviId;
            this.nickName = "Guest" + userId;
            this.language = language;
        }
    }

    public final JsonObject data;
    public final Map<String, User> usersById = new HashMap<>();
    public final Map<String, User> deviceUsers = new HashMap<>();
    public final Map<String, String> tokenUsers = new HashMap<>();
    public final List<JsonObject> crashLogs = new ArrayList<>();
    private long nextUserId = 100001;
    /** While set, the verify of store purchases (194) fails as if Google could not be reached. */
    public volatile boolean storeVerifyDown;

    public BackendState(Path dataFile) throws IOException {
        data = JsonParser.parseString(Files.readString(dataFile, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** The user the pair belongs to, or null when the token is unknown or someone else's. */
    public synchronized User authenticate(String userId, String token) {
        return userId != null && token != null && userId.equals(tokenUsers.get(token)) ? usersById.get(userId) : null;
    }

    /** The anonymous user of a device, made on the device's first check. */
    public synchronized User deviceUser(String deviId, String language) {
        User user = deviceUsers.get(deviId);
        if (user == null) {
            user = new User(String.valueOf(nextUserId++), deviId, language);
            usersById.put(user.userId, user);
            deviceUsers.put(deviId, user);
        }
        return user;
    }

    /** Counts a user check; the first one is the user's first start (isNew). */
    public synchronized boolean firstCheck(User user) {
        return ++user.checks == 1;
    }

    public synchronized void setPushClientId(User user, String pushClientId) {
        user.pushClientId = pushClientId;
    }

    public synchronized String issueToken(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokenUsers.put(token, user.userId);
        return token;
    }

    public synchronized void addEvent(User user, JsonObject event) {
        event.addProperty("receivedAt", System.currentTimeMillis());
        user.events.add(event);
    }

    public synchronized void addCrashLog(User user, String text) {
        JsonObject log = new JsonObject();
        log.addProperty("userId", user.userId);
        log.addProperty("text", text);
        log.addProperty("receivedAt", System.currentTimeMillis());
        crashLogs.add(log);
    }

    /**
     * The user's novice tasks: the data file's noviceTasks, each with the user's rewardState
     * (starting from the file's).
     */
    public synchronized List<JsonObject> noviceTasks(User user) {
        List<JsonObject> tasks = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("noviceTasks")) {
            JsonObject task = element.getAsJsonObject().deepCopy();
            int type = task.get("type").getAsInt();
            Integer state = user.taskStates.computeIfAbsent(type, t -> task.get("rewardState").getAsInt());
            task.addProperty("rewardState", state);
            tasks.add(task);
        }
        return tasks;
    }

    /** Makes the user's novice task of that type, when still to do, ready to claim. */
    public synchronized void taskDone(User user, int type) {
        noviceTasks(user);
        if (Integer.valueOf(1).equals(user.taskStates.get(type))) {
            user.taskStates.put(type, 2);
        }
    }

    /** Whether the user has not read one of the data file's messages (of messageType, when given). */
    public synchronized boolean hasUnreadMessage(User user, Integer messageType) {
        JsonArray messages = data.getAsJsonArray("messages");
        for (JsonElement element : messages) {
            JsonObject message = element.getAsJsonObject();
            if ((messageType == null || messageType == message.get("messageType").getAsInt())
                    && !user.readMessageIds.contains(message.get("id").getAsString())) {
                return true;
            }
        }
        return false;
    }

    /** A copy of the catalogue's book (data file "books"), or null when there is none of that bookId. */
    public JsonObject book(String bookId) {
        for (JsonElement element : data.getAsJsonArray("books")) {
            JsonObject book = element.getAsJsonObject();
            if (book.get("bookId").getAsString().equals(bookId)) {
                return book.deepCopy();
            }
        }
        return null;
    }

    public synchronized void setReadRecord(User user, String bookId, String contentId) {
        user.readRecords.remove(bookId);
        user.readRecords.put(bookId, contentId);
        user.readTimes.put(bookId, System.currentTimeMillis());
    }

    /** A general configuration value of the data file, or null when the key is not set. */
    public String configuration(String key) {
        JsonElement value = data.getAsJsonObject("configuration").get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    /** Unlocks a paid episode for its price in coins; false (nothing spent) when the balance can't pay. */
    public synchronized boolean buy(User user, String contentId, int price) {
        if (user.coinBalance < price) {
            return false;
        }
        user.coinBalance -= price;
        user.unlockedEpisodes.add(contentId);
        return true;
    }

    /** Spends one earned ad reward on a paid episode; false when the user has none. */
    public synchronized boolean unlockWithAdReward(User user, String contentId) {
        if (user.adRewards == 0) {
            return false;
        }
        user.adRewards--;
        user.unlockedEpisodes.add(contentId);
        return true;
    }

    /** The user's balances (UserAccountInfoBean). */
    public synchronized JsonObject account(User user) {
        return RewardEndpoints.account(user);
    }
}
