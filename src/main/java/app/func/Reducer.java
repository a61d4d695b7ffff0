/*
 * Declares no members of its own; it only extends FunctionType.
 */
package app.func;

import core.FunctionType;

public interface Reducer extends FunctionType {
}
