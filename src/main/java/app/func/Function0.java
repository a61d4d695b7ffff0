/*
 * A FunctionType with no arguments whose invoke returns a T.
 */
package app.func;

import core.FunctionType;

public interface Function0<T> extends FunctionType {

    T invoke();
}
