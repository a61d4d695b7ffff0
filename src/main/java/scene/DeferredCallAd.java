/*
 * Holds a SceneFactory.Scope and, when invoked, returns the result of SceneFactory.Scope.resolveB
 * applied to it.
 */
package scene;

import func.Invokable0;

public class DeferredCallAd implements Invokable0 {
    public final SceneFactory.Scope target;
    public DeferredCallAd(final SceneFactory.Scope target) {
        this.target = target;
    }
    @Override public Object invoke() {
        return SceneFactory.Scope.resolveB(target);
    }
}
