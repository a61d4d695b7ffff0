/*
 * Adapts a LazyValue to Function0: each invoke returns LazyValue.compute applied to the held
 * value.
 */
package app.func.impl;

import app.func.Function0;

public class LazyThunk implements Function0<Object> {

    public final LazyValue function;

    public LazyThunk(LazyValue function) {
        this.function = function;
    }

    @Override
    public Object invoke() {
        return LazyValue.compute(function);
    }
}
