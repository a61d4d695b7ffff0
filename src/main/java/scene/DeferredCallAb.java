/*
 * Holds a SceneFactory and returns SceneFactory.build(target) on every call to invoke.
 */
package scene;

import func.Invokable0;

public class DeferredCallAb implements Invokable0 {
    public final SceneFactory target;
    public DeferredCallAb(final SceneFactory target) {
        this.target = target;
    }
    @Override public Object invoke() {
        return SceneFactory.build(target);
    }
}
