package app.geometry;

public class ScratchParams {
    /**
     * Process-wide mutable statics shared by every user of this class.
     */
    public static float scale = 0.0f;
    /** The display density, set together with scale. */
    public static float density = 0.0f;
    public static int lossCount = 0;
}
