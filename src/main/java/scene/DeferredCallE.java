/*
 * Holds an ApiService and, when invoked, returns ApiService.fetchProfile called with that service.
 */
package scene;

import func.Invokable0;

public class DeferredCallE implements Invokable0 {
    public final ApiService target;
    public DeferredCallE(final ApiService target) {
        this.target = target;
    }
    @Override public Object invoke() {
        return ApiService.fetchProfile(target);
    }
}
