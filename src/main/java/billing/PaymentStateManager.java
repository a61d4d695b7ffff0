/*
 * Process-wide tracker for payment progress. It holds one overall PaymentState with the time of
 * its last change, a per-order state map with write timestamps, and an attempt counter. setState
 * logs each transition and clears the attempt counter on reaching CONNECTED or PAYMENT_SUCCESS.
 * Order lookups fall back to IDLE, and reset returns everything to its initial values.
 */
package billing;

import android.util.Log;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class PaymentStateManager {
    /**
     * Created on the first getInstance call and shared from then on.
     */
    public static PaymentStateManager instance;
    public PaymentState state = PaymentState.IDLE;

    public long lastChangeTime = System.currentTimeMillis();
    public final AtomicInteger attemptCount = new AtomicInteger(0);
    public final ConcurrentHashMap<String, PaymentState> orderStates = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<String, Long> orderTimestamps = new ConcurrentHashMap<>();

    /**
     * Steps of a payment, from connecting through querying, paying and consuming.
     */
    public enum PaymentState {
        IDLE,
        CONNECTING,
        CONNECTED,
        QUERYING_SKU,
        PAYMENT_STARTED,
        PAYMENT_SUCCESS,
        PAYMENT_FAILED,
        CONSUMING,
        CONSUMED
    }
    
    public static synchronized PaymentStateManager getInstance() {
        if (instance == null) {
            instance = new PaymentStateManager();
        }
        return instance;
    }
    
    /**
     * Logs the transition with the old state, the new state and the time of change.
     */
    public synchronized void setState(PaymentState newState) {
        PaymentState oldState = this.state;
        this.state = newState;
        this.lastChangeTime = System.currentTimeMillis();
        
        Log.d("dramano.PaymentState", "Payment state changed: " + oldState + " -> " + newState);
        
        // Reaching a connection or a successful payment ends the current run of attempts, so the
        // counter restarts at 0.
        if (newState == PaymentState.CONNECTED || newState == PaymentState.PAYMENT_SUCCESS) {
            attemptCount.set(0);
        }
    }
    
    public PaymentState getState() {
        return state;
    }
    
    /**
     * A null order id is ignored; writing an existing id replaces its state and refreshes its
     * timestamp.
     */
    public void setOrderState(String orderId, PaymentState orderState) {
        if (orderId != null) {
            orderStates.put(orderId, orderState);
            orderTimestamps.put(orderId, System.currentTimeMillis());
            Log.d("dramano.PaymentState", "Order " + orderId + " state: " + orderState);
        }
    }

    public PaymentState getOrderState(String orderId) {
        // Null and unknown ids both read as IDLE, so callers cannot tell an unknown order from an
        // idle one.
        if (orderId == null) return PaymentState.IDLE;
        return orderStates.getOrDefault(orderId, PaymentState.IDLE);
    }
    
    /**
     * Returns the new count, so the first call after a reset yields 1.
     */
    public int incrementAttempts() {
        return attemptCount.incrementAndGet();
    }
    
    public void resetAttempts() {
        attemptCount.set(0);
    }
    
    public void reset() {
        this.state = PaymentState.IDLE;
        this.lastChangeTime = System.currentTimeMillis();
        this.attemptCount.set(0);
        this.orderStates.clear();
        this.orderTimestamps.clear();
        Log.d("dramano.PaymentState", "Payment state manager reset");
    }
}
