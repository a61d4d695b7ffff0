/*
 * Captures a SceneFactory.Cluster and a SceneFactory; invoke passes both, cluster first, to
 * SceneFactory.Cluster.handleE and returns whatever that call yields.
 */
package scene;

import func.Invokable0;

public class DeferredCallT implements Invokable0 {
    public final SceneFactory.Cluster target;
    public final SceneFactory extra;
    public DeferredCallT(final SceneFactory.Cluster target, final SceneFactory extra) {
        this.target = target;
        this.extra = extra;
    }
    @Override public Object invoke() {
        return SceneFactory.Cluster.handleE(target, extra);
    }
}
