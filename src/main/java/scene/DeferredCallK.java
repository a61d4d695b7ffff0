/*
 * Holds an ApiService and, when invoked, returns ApiService.fetchComments called with that
 * service.
 */
package scene;

import func.Invokable0;

public class DeferredCallK implements Invokable0 {
    public final ApiService target;
    public DeferredCallK(final ApiService target) {
        this.target = target;
    }
    @Override public Object invoke() {
        return ApiService.fetchComments(target);
    }
}
