/*
 * Holds a SceneFactory.Scope and, when invoked, returns the result of SceneFactory.Scope.resolveG
 * applied to it.
 */
package scene;

import func.Invokable0;

public class DeferredCallD implements Invokable0 {
    public final SceneFactory.Scope target;
    public DeferredCallD(final SceneFactory.Scope target) {
        this.target = target;
    }
    @Override public Object invoke() {
        return SceneFactory.Scope.resolveG(target);
    }
}
