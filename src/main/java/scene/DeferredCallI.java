/*
 * Captures a SceneFactory.Scope and a SceneFactory at construction; invoke passes both, in that
 * order, to SceneFactory.Scope.resolveI and returns its result.
 */
package scene;

import func.Invokable0;

public class DeferredCallI implements Invokable0 {
    public final SceneFactory.Scope target;
    public final SceneFactory extra;
    public DeferredCallI(final SceneFactory.Scope target, final SceneFactory extra) {
        this.target = target;
        this.extra = extra;
    }
    @Override public Object invoke() {
        return SceneFactory.Scope.resolveI(target, extra);
    }
}
