/*
 * Mutable pair of public integers holding a width and a height.
 */
package app.geometry;

public class GridSize {
    public int width;
    public int height;
}
