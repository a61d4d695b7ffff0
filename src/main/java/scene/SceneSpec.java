/*
 * A scene contract that is Sized and Timed and exposes a label, camera, terrain and route.
 */
package scene;

import core.Sized;
import core.Timed;
import nav.Route;
import world.Camera;
import world.Terrain;

public interface SceneSpec extends Sized, Timed {
    Named getLabel();
    Camera getCamera();
    Terrain getTerrain();
    Route getRoute();
}
