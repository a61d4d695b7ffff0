/*
 * Runs four in-process checks on the payment helpers: the state manager, a new retry manager, the
 * monitor and the static retry and cache settings. They run in a fixed order, and each appends one
 * timed TestResult to a shared TestReport. Every test catches its own exceptions, so a failure
 * becomes a FAIL entry and the later tests still run. The checks of the state manager and the
 * monitor use the live singletons and reset them afterwards. The finished report is handed to the
 * callback on the calling thread.
 */
package billing;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import billing.PaymentStateManager.PaymentState;

public abstract class PaymentSelfTest {

    /**
     * Runs state manager, retry, monitoring and config tests in that order, then calls onReport
     * once with all four results.
     */
    public static void runAll(Context context, ReportCallback callback) {
        TestReport report = new TestReport();

        // 测试1: 状态管理器
        testStateManager(report);

        // 测试2: 重试管理器
        testRetry(report);

        // 测试3: 监控统计
        testMonitoring(report);

        // 测试4: 配置管理器
        testConfig(report);

        // 返回测试报告
        callback.onReport(report);
    }


    /**
     * Passes only when the connection retry limit (3), the backoff for attempt 1 (1000 * 2 = 2000
     * ms) and the sku_details cache time (300000 ms) are all positive.
     */
    public static void testConfig(TestReport report) {
        long start = System.currentTimeMillis();

        try {
            int retryCount = RetryPolicy.getMaxRetries("connection");
            long backoff = RetryPolicy.getBackoffMillis(1);
            long cacheDuration = CacheDuration.getCacheDuration("sku_details");

            boolean passed = retryCount > 0 && backoff > 0 && cacheDuration > 0;
            report.add(new TestResult("ConfigManager", passed,
                passed ? "Configuration values correct" : "Configuration failed",
                System.currentTimeMillis() - start));
        } catch (Exception e) {
            report.add(new TestResult("ConfigManager", false,
                "Exception: " + e.getMessage(),
                System.currentTimeMillis() - start));
        }
    }

    /**
     * Works on the shared monitor, so the result depends on earlier counts: from 0 attempts and 0
     * successes it reaches 1/1 = 100.0 and passes, but from 4 attempts and 3 successes it reaches
     * 4/5 = 80.0 and fails.
     */
    public static void testMonitoring(TestReport report) {
        long start = System.currentTimeMillis();

        try {
            PaymentMonitor monitor = PaymentMonitor.getInstance();

            // 测试递增
            long initialAttempts = monitor.attemptCount.get();
            monitor.recordAttempt();
            // The attempt check compares against the count read just before, so earlier activity
            // does not break this half of the test.
            boolean attemptsOk = monitor.attemptCount.get() == initialAttempts + 1;

            // 测试成功率
            monitor.recordSuccess();
            boolean successRateOk = monitor.getSuccessRate() == 100.0;

            boolean passed = attemptsOk && successRateOk;
            report.add(new TestResult("MonitoringSystem", passed,
                passed ? "Monitoring working correctly" : "Monitoring failed",
                System.currentTimeMillis() - start));

            // Clears every monitor counter and timer, real ones included; it is skipped if an
            // exception was thrown above.
            monitor.reset();
        } catch (Exception e) {
            report.add(new TestResult("MonitoringSystem", false,
                "Exception: " + e.getMessage(),
                System.currentTimeMillis() - start));
        }
    }

    /**
     * A new RetryManager should start at zero retries, and canRetry is then true because 0 < 3.
     */
    public static void testRetry(TestReport report) {
        long start = System.currentTimeMillis();

        try {
            RetryManager retryManager = new RetryManager();

            boolean canRetry = retryManager.canRetry();

            int retryCount = retryManager.getRetryCount();

            boolean passed = canRetry && retryCount == 0;
            report.add(new TestResult("RetryManager", passed,
                passed ? "Retry logic working" : "Retry logic failed",
                System.currentTimeMillis() - start));
        } catch (Exception e) {
            report.add(new TestResult("RetryManager", false,
                "Exception: " + e.getMessage(),
                System.currentTimeMillis() - start));
        }
    }

    /**
     * Uses the shared state manager, so the attempt check needs the counter to be 0 beforehand;
     * setState(CONNECTING) does not reset it, so any earlier attempts make incrementAttempts
     * return more than 1 and the test fails.
     */
    public static void testStateManager(TestReport report) {
        long start = System.currentTimeMillis();

        try {
            PaymentStateManager manager = PaymentStateManager.getInstance();

            // 测试状态设置
            manager.setState(PaymentState.CONNECTING);
            boolean stateTest = manager.getState() == PaymentState.CONNECTING;

            // 测试订单状态
            manager.setOrderState("test_order", PaymentState.PAYMENT_STARTED);
            boolean orderTest = manager.getOrderState("test_order") == PaymentState.PAYMENT_STARTED;

            // 测试尝试计数
            int attempts = manager.incrementAttempts();
            boolean attemptsTest = attempts == 1;

            boolean passed = stateTest && orderTest && attemptsTest;
            report.add(new TestResult("StateManager", passed,
                passed ? "All state operations working" : "State operations failed",
                System.currentTimeMillis() - start));

            // Returns the shared manager to IDLE and drops every order entry, not just test_order.
            manager.reset();
        } catch (Exception e) {
            report.add(new TestResult("StateManager", false,
                "Exception: " + e.getMessage(),
                System.currentTimeMillis() - start));
        }
    }


    /**
     * Immutable outcome of one check; toString renders e.g. "[PASS] ConfigManager - Configuration
     * values correct (3ms)".
     */
    public static class TestResult {
        public final String name;
        public final boolean passed;
        public final String message;
        public final long durationMs;

        public TestResult(String name, boolean passed, String message, long durationMs) {
            this.name = name;
            this.passed = passed;
            this.message = message;
            this.durationMs = durationMs;
        }

        @Override
        public String toString() {
            return String.format("[%s] %s - %s (%dms)",
                passed ? "PASS" : "FAIL", name, message, durationMs);
        }
    }

    /**
     * Collects the results in insertion order and keeps pass and fail tallies beside the list.
     */
    public static class TestReport {
        public final List<TestResult> results = new ArrayList<>();
        public final AtomicInteger passCount = new AtomicInteger(0);
        public final AtomicInteger failCount = new AtomicInteger(0);

        /**
         * Each result is counted once as either a pass or a fail and is logged as it arrives.
         */
        public void add(TestResult result) {
            results.add(result);
            if (result.passed) {
                passCount.incrementAndGet();
            } else {
                failCount.incrementAndGet();
            }
            Log.i("dramano.PaymentTest", result.toString());
        }

        public boolean allPassed() {
            // An empty report does not count as all passed, because at least one pass is required.
            return failCount.get() == 0 && passCount.get() > 0;
        }

        public double successRate() {
            int total = results.size();
            // E.g. 3 passes out of 4 results gives 75.0; an empty report gives 0.
            return total > 0 ? (double) passCount.get() / total * 100 : 0;
        }

        public String toText() {
            StringBuilder sb = new StringBuilder();
            sb.append("=== Payment System Test Report ===\n");
            sb.append("Total Tests: ").append(results.size()).append("\n");
            sb.append("Passed: ").append(passCount.get()).append("\n");
            sb.append("Failed: ").append(failCount.get()).append("\n");
            // One decimal place, so 75.0 prints as "75.0%".
            sb.append("Success Rate: ").append(String.format("%.1f%%", successRate())).append("\n\n");
            sb.append("Test Details:\n");

            for (TestResult result : results) {
                sb.append(result.toString()).append("\n");
            }

            return sb.toString();
        }
    }


    public interface ReportCallback {
        void onReport(TestReport report);
    }
}
