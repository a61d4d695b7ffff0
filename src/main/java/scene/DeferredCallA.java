/*
 * Holds a SceneFactory.Scope and, when invoked, returns the result of SceneFactory.Scope.resolveD
 * applied to it.
 */
package scene;

import func.Invokable0;

public class DeferredCallA implements Invokable0 {
    public final SceneFactory.Scope target;
    public DeferredCallA(final SceneFactory.Scope target) {
        this.target = target;
    }
    @Override public Object invoke() {
        return SceneFactory.Scope.resolveD(target);
    }
}
