package app.geometry;

public class ScratchPoint {
    public float x;
    public float y;
    public int size;
    /**
     * Points start visible. Size is whole-numbered while the coordinates are float.
     */
    public boolean visible = true;
    public ScratchPoint(float x, float y, int size) {
        this.x = x;
        this.y = y;
        this.size = size;
    }
}
