/*
 * Static retry settings: a per-operation retry limit (1 for unknown names) and an exponential
 * backoff delay.
 */
package billing;

/**
 * 重试策略配置
 */
public abstract class RetryPolicy {

    /**
     * 获取最大重试次数
     */
    public static int getMaxRetries(String operation) {
        switch (operation) {
            case "connection":
                return 3;
            case "sku_query":
                return 2;
            case "payment":
                return 3;
            case "network":
                return 2;
            default:
                return 1;
        }
    }

    /**
     * 获取指数退避时间（毫秒）
     */
    public static long getBackoffMillis(int attempt) {
        // The delay doubles with each attempt: attempt 0 gives 1000 ms, 1 gives 2000, 2 gives 4000
        // and 3 gives 8000, while 4 would give 16000 and is capped to 10000.
        long delay = 1000 * (1L << attempt); // 指数退避
        return Math.min(delay, 10000); // 最大10秒
    }
}
