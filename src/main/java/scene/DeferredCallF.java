/*
 * Holds an ApiService and, when invoked, returns ApiService.fetchFeed called with that service.
 */
package scene;

import func.Invokable0;

public class DeferredCallF implements Invokable0 {
    public final ApiService target;
    public DeferredCallF(final ApiService target) {
        this.target = target;
    }
    @Override public Object invoke() {
        return ApiService.fetchFeed(target);
    }
}
