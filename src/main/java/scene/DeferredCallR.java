/*
 * Captures a SceneFactory.Cluster and a SceneFactory; invoke passes both, cluster first, to
 * SceneFactory.Cluster.handleD and returns whatever that call yields.
 */
package scene;

import func.Invokable0;

public class DeferredCallR implements Invokable0 {
    public final SceneFactory.Cluster target;
    public final SceneFactory extra;
    public DeferredCallR(final SceneFactory.Cluster target, final SceneFactory extra) {
        this.target = target;
        this.extra = extra;
    }
    @Override public Object invoke() {
        return SceneFactory.Cluster.handleD(target, extra);
    }
}
