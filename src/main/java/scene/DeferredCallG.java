/*
 * Holds a SceneFactory.Scope and, when invoked, returns the result of SceneFactory.Scope.resolveH
 * applied to it.
 */
package scene;

import func.Invokable0;

public class DeferredCallG implements Invokable0 {
    public final SceneFactory.Scope target;
    public DeferredCallG(final SceneFactory.Scope target) {
        this.target = target;
    }
    @Override public Object invoke() {
        return SceneFactory.Scope.resolveH(target);
    }
}
