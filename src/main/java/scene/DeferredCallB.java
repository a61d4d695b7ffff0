/*
 * Holds a SceneFactory.Scope and, when invoked, returns the result of SceneFactory.Scope.resolveE
 * applied to it.
 */
package scene;

import func.Invokable0;

public class DeferredCallB implements Invokable0 {
    public final SceneFactory.Scope target;
    public DeferredCallB(final SceneFactory.Scope target) {
        this.target = target;
    }
    @Override public Object invoke() {
        return SceneFactory.Scope.resolveE(target);
    }
}
