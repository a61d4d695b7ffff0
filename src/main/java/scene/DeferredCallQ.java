/*
 * Keeps a reference to a List, so changes made before invoke are seen, and returns
 * ApiService.Cache.combine on it.
 */
package scene;

import java.util.List;

import func.Invokable0;

public class DeferredCallQ implements Invokable0 {
    public final List target;
    public DeferredCallQ(final List target) {
        this.target = target;
    }
    @Override public Object invoke() {
        return ApiService.Cache.combine(target);
    }
}
