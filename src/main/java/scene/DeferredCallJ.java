/*
 * Captures a SceneFactory.Scope and a SceneFactory at construction; invoke passes both, in that
 * order, to SceneFactory.Scope.resolveJ and returns its result.
 */
package scene;

import func.Invokable0;

public class DeferredCallJ implements Invokable0 {
    public final SceneFactory.Scope target;
    public final SceneFactory extra;
    public DeferredCallJ(final SceneFactory.Scope target, final SceneFactory extra) {
        this.target = target;
        this.extra = extra;
    }
    @Override public Object invoke() {
        return SceneFactory.Scope.resolveJ(target, extra);
    }
}
