/*
 * Plain integer rectangle: a position x, y and a width and height.
 */
package game.data;

public class DRect {
	public int x, y, width, height;
}
