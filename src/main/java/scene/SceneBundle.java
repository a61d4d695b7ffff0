/*
 * Joins the Bundled and SceneSpec contracts and declares no members of its own.
 */
package scene;

import core.Bundled;

public interface SceneBundle extends Bundled, SceneSpec {

}
