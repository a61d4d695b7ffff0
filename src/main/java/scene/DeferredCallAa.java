/*
 * Wraps another Invokable0; invoke passes that callable to SceneFactory.resolveDeferred and
 * returns the result.
 */
package scene;

import func.Invokable0;

public class DeferredCallAa implements Invokable0 {
    public final Invokable0 target;
    public DeferredCallAa(final Invokable0 target) {
        this.target = target;
    }
    @Override public Object invoke() {
        return SceneFactory.resolveDeferred(target);
    }
}
