/*
 * Holds an ApiService and, when invoked, returns ApiService.fetchHistory called with that service.
 */
package scene;

import func.Invokable0;

public class DeferredCallN implements Invokable0 {
    public final ApiService target;
    public DeferredCallN(final ApiService target) {
        this.target = target;
    }
    @Override public Object invoke() {
        return ApiService.fetchHistory(target);
    }
}
