/*
 * A FunctionType whose invoke combines two arguments into an R result.
 */
package app.func;

import core.FunctionType;

public interface Function2<T1, T2, R> extends FunctionType {

    R invoke(T1 one, T2 two);
}
