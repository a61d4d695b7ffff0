/*
 * Passes its stored SceneFactory.Cluster and the argument to Cluster.handleB; the argument is cast
 * to SceneEvent, so any other type throws ClassCastException.
 */
package scene;

import event.SceneEvent;
import func.Invokable1;

public class DeferredCallO implements Invokable1 {
    public final SceneFactory.Cluster target;
    public DeferredCallO(final SceneFactory.Cluster target) {
        this.target = target;
    }
    @Override public Object invoke(Object ev) {
        return SceneFactory.Cluster.handleB(target, ((SceneEvent) ev));
    }
}
