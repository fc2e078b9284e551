/*
 * Names the four ways an arrow from DrawingEngine.drawArrow can point.
 */
package valbeVan.ui.sDiagram;

public enum Direction {
	FORWARD, BACKWARD, UP, DOWN
}
