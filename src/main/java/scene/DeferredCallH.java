/*
 * Holds an ApiService and, when invoked, returns ApiService.fetchDetail called with that service.
 */
package scene;

import func.Invokable0;

public class DeferredCallH implements Invokable0 {
    public final ApiService target;
    public DeferredCallH(final ApiService target) {
        this.target = target;
    }
    @Override public Object invoke() {
        return ApiService.fetchDetail(target);
    }
}
