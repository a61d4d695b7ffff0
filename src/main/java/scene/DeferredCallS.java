/*
 * Holds an ApiService.Cache and, when invoked, returns the result of ApiService.Cache.reset on it.
 */
package scene;

import func.Invokable0;

public class DeferredCallS implements Invokable0 {
    public final ApiService.Cache target;
    public DeferredCallS(final ApiService.Cache target) {
        this.target = target;
    }
    @Override public Object invoke() {
        return ApiService.Cache.reset(target);
    }
}
