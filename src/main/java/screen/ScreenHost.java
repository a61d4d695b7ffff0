/*
 * An Identified contract that also exposes a Renderer through getRenderer.
 */
package screen;

import core.Identified;

import render.Renderer;

public interface ScreenHost extends Identified {

    Renderer getRenderer();

}
