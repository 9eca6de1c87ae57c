package app.geometry;

/**
 * One animated particle: position, rotation, fade and scale for LuckyEffectView's stars, gifts
 * and sparkles; type, velocity and acceleration for the card view's scratch particles.
 */
public class EffectParticle {
    public int x;
    public int y;
    public int angle;
    public int alpha;
    public float scale;
    public int index;
    public int width;
    public int height;
    public float velocity;
    public float acceleration;

    public int type;
    public float velocityX;
    public float velocityY;
    public float accelX;
    public float accelY;

    public EffectParticle(int x, int y, int type) {
        this.x = x;
        this.y = y;
        this.type = type;
    }

    public EffectParticle(int x, int y, int angle, int alpha, float scale) {
        this.x = x;
        this.y = y;
        this.angle = angle;
        this.alpha = alpha;
        this.scale = scale;
    }

    public EffectParticle(int x, int y, int angle, int alpha, float scale, int index, int width, int height, float velocity, float acceleration) {
        this(x, y, angle, alpha, scale);
        this.index = index;
        this.width = width;
        this.height = height;
        this.velocity = velocity;
        this.acceleration = acceleration;
    }
}
