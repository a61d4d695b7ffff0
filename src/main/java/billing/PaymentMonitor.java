/*
 * Process-wide payment statistics kept in one lazily created singleton. Atomic counters track
 * attempts, successes and connection failures, and each change is logged with the new total. Named
 * operations are timed by pairing startOperation with endOperation on the same name, and elapsed
 * time accumulates per name. getSuccessRate derives a percentage from the counters, and reset
 * zeroes every counter and clears every map.
 */
package billing;

import android.util.Log;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 支付监控统计系统
 */
public class PaymentMonitor {

  public static PaymentMonitor instance;

  public final AtomicLong attemptCount = new AtomicLong(0);
  public final AtomicLong successCount = new AtomicLong(0);
  public final AtomicLong errorCount = new AtomicLong(0);
  public final AtomicLong connectionFailures = new AtomicLong(0);
  public final AtomicLong retryCount = new AtomicLong(0);

  public final ConcurrentHashMap<String, AtomicLong> operationCounts = new ConcurrentHashMap<>();
  public final ConcurrentHashMap<String, Long> startTimes = new ConcurrentHashMap<>();
  public final ConcurrentHashMap<String, AtomicLong> totalDurations = new ConcurrentHashMap<>();

  /**
   * Synchronized so that concurrent first calls still create a single instance.
   */
  public static synchronized PaymentMonitor getInstance() {
    if (instance == null) {
      instance = new PaymentMonitor();
    }
    return instance;
  }

  /**
   * 记录支付尝试
   */
  public void recordAttempt() {
    attemptCount.incrementAndGet();
    Log.d("dramano.PaymentMonitor", "Payment attempt recorded. Total: " + attemptCount.get());
  }

  /**
   * 记录支付成功
   */
  public void recordSuccess() {
    successCount.incrementAndGet();
    Log.d("dramano.PaymentMonitor", "Payment success recorded. Total: " + successCount.get());
  }

  /**
   * 开始操作计时
   */
  public void startOperation(String operation) {
    // Only one timing per name can be open at once: a second start under the same name overwrites
    // the earlier start time.
    startTimes.put(operation, System.currentTimeMillis());
    Log.d("dramano.PaymentMonitor", "Started operation: " + operation);
  }

  /**
   * 结束操作计时
   */
  public void endOperation(String operation) {
    // Removing the start time pairs each start with at most one end; an end with no matching start
    // is ignored and records nothing.
    Long startTime = startTimes.remove(operation);
    if (startTime != null) {
      long duration = System.currentTimeMillis() - startTime;
      // Durations add up across runs of the same name, e.g. runs of 120 ms and 80 ms leave 200 in
      // totalDurations.
      totalDurations.computeIfAbsent(operation, k -> new AtomicLong(0)).addAndGet(duration);
      Log.d("dramano.PaymentMonitor", "Completed operation: " + operation + " in " + duration + "ms");
    }
  }

  /**
   * 获取成功率
   */
  public double getSuccessRate() {
    long total = attemptCount.get();
    // With zero attempts it returns 0 rather than dividing by zero.
    if (total == 0) return 0;
    // Result is a percentage, e.g. 3 successes over 4 attempts gives 3 / 4 * 100 = 75.0.
    return (double) successCount.get() / total * 100;
  }

  /**
   * 记录连接失败
   */
  public void recordConnectionFailure() {
    connectionFailures.incrementAndGet();
    Log.w("dramano.PaymentMonitor", "Connection failure recorded. Total: " + connectionFailures.get());
  }

  /**
   * 记录支付事件
   */
  public void logEvent(String event, String details) {
    Log.i("dramano.PaymentMonitor", "Payment Event: " + event + " - " + details);
  }

  /**
   * 重置统计
   */
  public void reset() {
    attemptCount.set(0);
    successCount.set(0);
    errorCount.set(0);
    connectionFailures.set(0);
    retryCount.set(0);
    operationCounts.clear();
    startTimes.clear();
    totalDurations.clear();
    Log.i("dramano.PaymentMonitor", "Payment monitor statistics reset");
  }
}
