/*
 * Holds an ApiService and, when invoked, returns ApiService.Request.send called with that service.
 */
package scene;

import func.Invokable0;

public class DeferredCallV implements Invokable0 {
    public final ApiService target;
    public DeferredCallV(final ApiService target) {
        this.target = target;
    }
    @Override public Object invoke() {
        return ApiService.Request.send(target);
    }
}
