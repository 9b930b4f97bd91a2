/*
 * Builds all randomness from one 64-bit mix. hash chains that mix over the seed and then each part
 * in turn. unit turns the hash into a fraction, between scales the fraction to an inclusive
 * integer range, and smooth blends per-cell fractions into eased value noise. Nothing is stored,
 * so callers keep their streams apart only through the seed and parts they pass.
 */
package net.lordedex.ground.wall;

/**
 * A stateless seeded hash and value noise, so the same position always
 * yields the same result regardless of which chunk asks.
 */
public final class Noise {
    private Noise() {
    }

    public static long scramble(long value) {
        long z = value + -7046029254386353131L;
        z = (z ^ z >>> 30) * -4658895280553007687L;
        z = (z ^ z >>> 27) * -7723592293110705685L;
        return z ^ z >>> 31;
    }

    public static long hash(long seed, long... parts) {
        long h = scramble(seed);
        for (long part : parts) {
            h = scramble(h ^ part);
        }
        return h;
    }

    public static double unit(long seed, long... parts) {
        // Keeping the top 53 bits, which is a double's precision, and scaling by 2^-53 gives a
        // value in [0, 1) that never reaches 1.
        return (hash(seed, parts) >>> 11) * 0x1.0p-53;
    }

    public static int between(int low, int high, long seed, long... parts) {
        // Example: low 4 and high 12 give 9 slots, and a unit of 0.99 yields 4 + floor(8.91) = 12.
        // High can be reached but never passed.
        return low + (int) Math.floor(unit(seed, parts) * (high - low + 1));
    }

    /** One-dimensional value noise in -1..1, eased. */
    public static double smooth(long seed, double t) {
        long cell = (long) Math.floor(t);
        double f = t - cell;
        double a = unit(seed, cell) * 2.0 - 1.0;
        double b = unit(seed, cell + 1) * 2.0 - 1.0;
        return a + (b - a) * ease(f);
    }

    /** Two-dimensional value noise in -1..1, eased. */
    public static double smooth(long seed, double x, double z) {
        long cx = (long) Math.floor(x);
        long cz = (long) Math.floor(z);
        double fx = ease(x - cx);
        double fz = ease(z - cz);
        double a = unit(seed, cx, cz) * 2.0 - 1.0;
        double b = unit(seed, cx + 1, cz) * 2.0 - 1.0;
        double c = unit(seed, cx, cz + 1) * 2.0 - 1.0;
        double d = unit(seed, cx + 1, cz + 1) * 2.0 - 1.0;
        double top = a + (b - a) * fx;
        double bottom = c + (d - c) * fx;
        return top + (bottom - top) * fz;
    }

    private static double ease(double f) {
        // Quintic curve 6f^5 - 15f^4 + 10f^3. It goes from 0 to 1, with zero slope at both ends,
        // so neighbouring cells join without kinks.
        return f * f * f * (f * (f * 6.0 - 15.0) + 10.0);
    }
}
