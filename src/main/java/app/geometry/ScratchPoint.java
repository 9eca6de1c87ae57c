package app.geometry;

public class ScratchPoint {
    public float x;
    public float y;
    public int id;
    /**
     * Points start active. The id is whole-numbered while the coordinates are float.
     */
    public boolean active = true;
    public ScratchPoint(float x, float y, int id) {
        this.x = x;
        this.y = y;
        this.id = id;
    }
}
