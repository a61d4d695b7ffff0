/*
 * Captures an ApiService and a TerrainData at construction; invoke passes both, in that order, to
 * ApiService.Response.decode and returns its result.
 */
package scene;

import func.Invokable0;

import terrain.TerrainData;

public class DeferredCallZ implements Invokable0 {
    public final ApiService target;
    public final TerrainData extra;
    public DeferredCallZ(final ApiService target, final TerrainData extra) {
        this.target = target;
        this.extra = extra;
    }
    @Override public Object invoke() {
        return ApiService.Response.decode(target, extra);
    }
}
