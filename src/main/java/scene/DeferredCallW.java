/*
 * Captures an ApiService.Response and an ApiService, then passes both with the argument, cast to
 * SceneEvent, to Response.parse; an argument of another type throws ClassCastException.
 */
package scene;

import event.SceneEvent;
import func.Invokable1;

public class DeferredCallW implements Invokable1 {
    public final ApiService.Response target;
    public final ApiService extra;
    public DeferredCallW(final ApiService.Response target, final ApiService extra) {
        this.target = target;
        this.extra = extra;
    }
    @Override public Object invoke(Object ev) {
        return ApiService.Response.parse(target, extra, ((SceneEvent) ev));
    }
}
