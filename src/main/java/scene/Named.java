/*
 * Adds a getName accessor to the Identified contract.
 */
package scene;

import core.Identified;

public interface Named extends Identified {

    String getName();

}
