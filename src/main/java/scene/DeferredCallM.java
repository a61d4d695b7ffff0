/*
 * Holds an ApiService and, when invoked, returns ApiService.fetchRecommend called with that
 * service.
 */
package scene;

import func.Invokable0;

public class DeferredCallM implements Invokable0 {
    public final ApiService target;
    public DeferredCallM(final ApiService target) {
        this.target = target;
    }
    @Override public Object invoke() {
        return ApiService.fetchRecommend(target);
    }
}
