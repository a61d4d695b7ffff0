/*
 * Holds an ApiService.Response and, when invoked, returns the result of ApiService.Response.read
 * on it.
 */
package scene;

import func.Invokable0;

public class DeferredCallX implements Invokable0 {
    public final ApiService.Response target;
    public DeferredCallX(final ApiService.Response target) {
        this.target = target;
    }
    @Override public Object invoke() {
        return ApiService.Response.read(target);
    }
}
