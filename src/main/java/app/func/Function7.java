/*
 * A FunctionType whose invoke combines seven arguments into an R result.
 */
package app.func;

import core.FunctionType;

public interface Function7<T1, T2, T3, T4, T5, T6, T7, R> extends FunctionType {

    R invoke(T1 one, T2 two, T3 three, T4 four, T5 five, T6 six, T7 seven);
}
