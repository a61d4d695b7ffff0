/*
 * Holds a SceneFactory.Scope and, when invoked, returns the result of SceneFactory.Scope.resolveC
 * applied to it.
 */
package scene;

import func.Invokable0;

public class DeferredCallAe implements Invokable0 {
    public final SceneFactory.Scope target;
    public DeferredCallAe(final SceneFactory.Scope target) {
        this.target = target;
    }
    @Override public Object invoke() {
        return SceneFactory.Scope.resolveC(target);
    }
}
