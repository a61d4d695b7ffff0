/*
 * Process-wide holder of two thread pools: a fixed worker pool sized from the processor count and
 * a single-thread executor. execute submits only to the worker pool.
 */
package analytics;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
    public static final TaskExecutor instance = new TaskExecutor();
    public ExecutorService workerPool;
    public ExecutorService serialExecutor;

    public TaskExecutor() {
        int cpuCount = Runtime.getRuntime().availableProcessors();
        // Three threads per core, so 4 cores give 12 threads.
        workerPool = Executors.newFixedThreadPool(cpuCount * 3);
        serialExecutor = Executors.newSingleThreadExecutor();
    }

    public static TaskExecutor getInstance() {
        return instance;
    }

    public void execute(Runnable command) {
        workerPool.execute(command);
    }
}
