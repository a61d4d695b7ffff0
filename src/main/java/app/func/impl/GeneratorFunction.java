/*
 * Shared Function0 without fields whose invoke returns Generator.generate's result on every call.
 */
package app.func.impl;

import app.func.Function0;

public class GeneratorFunction implements Function0<Object> {

    public static final GeneratorFunction INSTANCE = new GeneratorFunction();

    @Override
    public Object invoke() {
        return Generator.generate();
    }
}
