/*
 * Single-method callback contract: execute takes no arguments and returns nothing.
 */
package billing;

public interface Action {
    void execute();
}
