/*
 * Holds a SceneFactory.Scope and, when invoked, returns the result of SceneFactory.Scope.resolveF
 * applied to it.
 */
package scene;

import func.Invokable0;

public class DeferredCallC implements Invokable0 {
    public final SceneFactory.Scope target;
    public DeferredCallC(final SceneFactory.Scope target) {
        this.target = target;
    }
    @Override public Object invoke() {
        return SceneFactory.Scope.resolveF(target);
    }
}
