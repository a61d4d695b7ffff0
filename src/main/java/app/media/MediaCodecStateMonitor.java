/*
 * Tracks a codec's lifecycle as one shared state value guarded by a single lock object.
 * transitionTo moves the state only along edges that isTransitionValid accepts. isOperationAllowed
 * separately answers whether a named operation may run in the current state. Because the two
 * tables are independent, a caller checks the operation and then requests the matching transition.
 * logOperation keeps a running count, and forceReset returns everything to UNINITIALIZED from any
 * state.
 */
package app.media;

import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class MediaCodecStateMonitor {
    private static final String TAG = "MediaCodecStateMonitor";
    /**
     * Public and volatile, so reads outside the lock see the latest write; the writers in this
     * class change it only while holding lock.
     */
    public volatile CodecState state = CodecState.UNINITIALIZED;
    public final Object lock = new Object(); // 同步锁
    public final AtomicBoolean transitioning = new AtomicBoolean(false); // 状态转换标记
    public final AtomicInteger operationCount = new AtomicInteger(0); // 操作计数
    /**
     * Wall-clock milliseconds of the last accepted transition; zero until the first one and again
     * after forceReset.
     */
    public long lastTransitionTime = 0; // 上次状态转换时间

    public enum CodecState {
        UNINITIALIZED,
        INITIALIZED,
        STARTED,
        PAUSED,
        SEEKING,
        FLUSHING,
        STOPPED,
        RELEASED;
        
        // 获取所有状态
        public static CodecState[] getAllStates() {
            // Returns a new array on each call, in declaration order, so a caller may modify it
            // without affecting other callers.
            return new CodecState[]{
                UNINITIALIZED,
                INITIALIZED,
                STARTED,
                PAUSED,
                SEEKING,
                FLUSHING,
                STOPPED,
                RELEASED
            };
        }
    }

    // 状态转换验证逻辑
    public final boolean isTransitionValid(CodecState from, CodecState to) {
        // Same-state moves are rejected because no case lists its own state, so STARTED to STARTED
        // returns false.
        switch (from) {
            case UNINITIALIZED:
                return to == CodecState.INITIALIZED || to == CodecState.RELEASED;
            case INITIALIZED:
                return to == CodecState.STARTED || to == CodecState.RELEASED || to == CodecState.STOPPED;
            case STARTED:
                return to == CodecState.PAUSED || to == CodecState.SEEKING || 
                       to == CodecState.FLUSHING || to == CodecState.STOPPED ||
                       to == CodecState.RELEASED;
            case PAUSED:
                return to == CodecState.STARTED || to == CodecState.SEEKING || 
                       to == CodecState.STOPPED || to == CodecState.RELEASED;
            case SEEKING:
                return to == CodecState.STARTED || to == CodecState.PAUSED || 
                       to == CodecState.FLUSHING || to == CodecState.STOPPED ||
                       to == CodecState.RELEASED;
            case FLUSHING:
                return to == CodecState.STARTED || to == CodecState.STOPPED || 
                       to == CodecState.RELEASED;
            case STOPPED:
                return to == CodecState.STARTED || to == CodecState.RELEASED || 
                       to == CodecState.INITIALIZED;
            case RELEASED:
                return to == CodecState.UNINITIALIZED;
            default:
                return false;
        }
    }

    // 状态转换方法
    public boolean transitionTo(CodecState newState) {
        // The checks and the write happen under lock, so two threads asking for different targets
        // cannot both validate against the same old state.
        synchronized (lock) {
            // 检查是否正在进行状态转换
            if (transitioning.get()) {
                Log.w(TAG, "状态转换正在进行中，跳过转换到: " + newState);
                return false;
            }
            
            // 验证状态转换是否合法
            if (!isTransitionValid(state, newState)) {
                Log.w(TAG, "无效的状态转换: " + state + " -> " + newState);
                return false;
            }
            
            transitioning.set(true);
            // The timestamp is taken only for transitions that passed both checks, just before the
            // state is written.
            lastTransitionTime = System.currentTimeMillis();
            
            try {
                Log.d(TAG, "状态转换: " + state + " -> " + newState);
                state = newState;
                return true;
            } finally {
                transitioning.set(false);
            }
        }
    }

    // 操作允许检查方法
    public boolean isOperationAllowed(String operation) {
        // Names are compared with equals, exactly and case-sensitively, so "Start" is refused; a
        // null name throws NullPointerException in every listed state.
        synchronized (lock) {
            switch (state) {
                case UNINITIALIZED:
                    return operation.equals("init") || operation.equals("release");
                    
                case INITIALIZED:
                    return operation.equals("start") || operation.equals("release") || 
                           operation.equals("reset");
                    
                // Buffer operations are allowed only in STARTED and PAUSED; SEEKING and FLUSHING
                // accept lifecycle calls only.
                case STARTED:
                    return operation.equals("pause") || operation.equals("seek") || 
                           operation.equals("flush") || operation.equals("stop") ||
                           operation.equals("release") || operation.equals("queueInputBuffer") || 
                           operation.equals("dequeueInputBuffer") || operation.equals("dequeueOutputBuffer") ||
                           operation.equals("releaseOutputBuffer");
                    
                case PAUSED:
                    return operation.equals("start") || operation.equals("seek") || 
                           operation.equals("stop") || operation.equals("release") ||
                           operation.equals("queueInputBuffer") || operation.equals("dequeueInputBuffer") || 
                           operation.equals("dequeueOutputBuffer") || operation.equals("releaseOutputBuffer");
                    
                case SEEKING:
                    return operation.equals("start") || operation.equals("pause") || 
                           operation.equals("stop") || operation.equals("release");
                    
                case FLUSHING:
                    return operation.equals("start") || operation.equals("stop") || 
                           operation.equals("release");
                    
                case STOPPED:
                    return operation.equals("start") || operation.equals("release") || 
                           operation.equals("reset");
                    
                // A released codec accepts only "init", yet transitionTo refuses RELEASED to
                // INITIALIZED, so the state must pass through UNINITIALIZED first.
                case RELEASED:
                    return operation.equals("init");
                    
                default:
                    return false;
            }
        }
    }

    // 获取当前状态
    public CodecState getState() {
        synchronized (lock) {
            return state;
        }
    }

    // 记录操作
    public void logOperation(String operation) {
        // Counts every call, whatever the state and whether or not the operation was allowed; only
        // forceReset sets it back to zero.
        operationCount.incrementAndGet();
        Log.d(TAG, "执行操作: " + operation + " (当前状态: " + state + ", 操作计数: " + operationCount.get() + ")");
    }

    // 强制恢复到初始状态
    public void forceReset() {
        // Skips isTransitionValid, so it works from any state, and also clears transitioning, the
        // counter and the timestamp.
        synchronized (lock) {
            Log.w(TAG, "强制重置MediaCodec状态");
            state = CodecState.UNINITIALIZED;
            transitioning.set(false);
            operationCount.set(0);
            lastTransitionTime = 0;
        }
    }
}
