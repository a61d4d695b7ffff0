/*
 * Holds an ApiService.Cache and, when invoked, returns the result of ApiService.Cache.load on it.
 */
package scene;

import func.Invokable0;

public class DeferredCallU implements Invokable0 {
    public final ApiService.Cache target;
    public DeferredCallU(final ApiService.Cache target) {
        this.target = target;
    }
    @Override public Object invoke() {
        return ApiService.Cache.load(target);
    }
}
