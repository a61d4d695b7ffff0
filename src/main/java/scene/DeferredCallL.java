/*
 * Passes its stored SceneFactory.Cluster and the argument to Cluster.handleA; the argument is cast
 * to SceneEvent, so any other type throws ClassCastException.
 */
package scene;

import event.SceneEvent;
import func.Invokable1;

public class DeferredCallL implements Invokable1 {
    public final SceneFactory.Cluster target;
    public DeferredCallL(final SceneFactory.Cluster target) {
        this.target = target;
    }
    @Override public Object invoke(Object ev) {
        return SceneFactory.Cluster.handleA(target, ((SceneEvent) ev));
    }
}
