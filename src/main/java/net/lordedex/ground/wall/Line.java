package net.lordedex.ground.wall;

/**
 * The wall's centreline: a set-out x that swings and wobbles along z.
 * Values are exact centrelines in block coordinates.
 */
public final class Line {
    static final double SWING = 18.0;
    static final double SWING_WAVE = 1500.0;
    static final double WOBBLE = 5.0;
    static final double WOBBLE_WAVE = 220.0;
    /** The farthest the line strays from its set-out x. */
    public static final int MEANDER = (int) Math.ceil(SWING + WOBBLE);

    private final double lineX;
    private final long swingSeed;
    private final long wobbleSeed;

    public Line(double lineX, long seed) {
        this.lineX = lineX;
        // Different trailing parts give swing and wobble independent streams from one seed.
        this.swingSeed = Noise.hash(seed, 0x4C494E45L, 1);
        this.wobbleSeed = Noise.hash(seed, 0x4C494E45L, 2);
    }

    /** The centreline's x at this z. */
    public double exact(int z) {
        return lineX
                + SWING * Noise.smooth(swingSeed, z / SWING_WAVE)
                + WOBBLE * Noise.smooth(wobbleSeed, z / WOBBLE_WAVE);
    }

    public int at(int z) {
        // Math.round rounds halves up: 10.5 gives 11, -10.5 gives -10.
        return (int) Math.round(exact(z));
    }

    /** The set-out x, before swing and wobble. */
    public double setOut() {
        return lineX;
    }
}
