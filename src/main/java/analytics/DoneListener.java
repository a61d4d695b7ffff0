/*
 * Single-method callback signalling that some piece of work has finished.
 */
package analytics;

public interface DoneListener {
    void onDone();
}
