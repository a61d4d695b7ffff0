/*
 * A FunctionType whose invoke combines four arguments into an R result.
 */
package app.func;

import core.FunctionType;

public interface Function4<T1, T2, T3, T4, R> extends FunctionType {

    R invoke(T1 one, T2 two, T3 three, T4 four);
}
