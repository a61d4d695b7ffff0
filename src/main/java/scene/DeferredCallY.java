/*
 * Holds a Scenery and, when invoked, returns the result of Scenery.prepare on it.
 */
package scene;

import func.Invokable0;

public class DeferredCallY implements Invokable0 {
    public final Scenery target;
    public DeferredCallY(final Scenery target) {
        this.target = target;
    }
    @Override public Object invoke() {
        return Scenery.prepare(target);
    }
}
