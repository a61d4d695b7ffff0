/*
 * Passes its stored SceneFactory.Cluster and the argument to Cluster.handleC; the argument is cast
 * to SceneEvent, so any other type throws ClassCastException.
 */
package scene;

import event.SceneEvent;
import func.Invokable1;

public class DeferredCallP implements Invokable1 {
    public final SceneFactory.Cluster target;
    public DeferredCallP(final SceneFactory.Cluster target) {
        this.target = target;
    }
    @Override public Object invoke(Object ev) {
        return SceneFactory.Cluster.handleC(target, ((SceneEvent) ev));
    }
}
