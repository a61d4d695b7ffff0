/*
 * A FunctionType whose invoke maps one argument to an R result.
 */
package app.func;

import core.FunctionType;

public interface Function1<T1, R> extends FunctionType {

    R invoke(T1 one);
}
