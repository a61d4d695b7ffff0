/*
 * Holds a SceneFactory.Scope and, when invoked, returns the result of SceneFactory.Scope.resolveA
 * applied to it.
 */
package scene;

import func.Invokable0;

public class DeferredCallAc implements Invokable0 {
    public final SceneFactory.Scope target;
    public DeferredCallAc(final SceneFactory.Scope target) {
        this.target = target;
    }
    @Override public Object invoke() {
        return SceneFactory.Scope.resolveA(target);
    }
}
