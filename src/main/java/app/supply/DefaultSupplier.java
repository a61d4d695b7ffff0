/*
 * Adapts Defaults.createDefault to the no-argument Function0 interface through one shared static
 * instance.
 */
package app.supply;

import app.func.Function0;

public class DefaultSupplier implements Function0 {

    /**
     * 默认值提供者单例
     */
    public static final DefaultSupplier INSTANCE = new DefaultSupplier();

    @Override
    public Object invoke() {
        // Nothing is cached here; every invoke asks Defaults again.
        return Defaults.createDefault();
    }
}
