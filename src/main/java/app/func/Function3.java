/*
 * A FunctionType whose invoke combines three arguments into an R result.
 */
package app.func;

import core.FunctionType;

public interface Function3<T1, T2, T3, R> extends FunctionType {

    R invoke(T1 one, T2 two, T3 three);
}
