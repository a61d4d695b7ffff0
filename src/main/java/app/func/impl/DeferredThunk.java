/*
 * Adapts a DeferredValue to Function0: each invoke delegates to DeferredValue.compute with the
 * held value.
 */
package app.func.impl;

import app.func.Function0;

public class DeferredThunk implements Function0<Object> {

    public final DeferredValue function;

    public DeferredThunk(DeferredValue function) {
        this.function = function;
    }

    @Override
    public Object invoke() {
        return DeferredValue.compute(function);
    }
}
