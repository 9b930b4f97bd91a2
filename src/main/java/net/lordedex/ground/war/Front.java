package net.lordedex.ground.war;

import java.util.Arrays;
import java.util.List;

/**
 * Front lines that run the length of z, each set out at a fixed x and wandering off it by up to
 * {@code amplitude} as a noise says.
 */
public final class Front {

    /** The wander: a noise sampled at a line's set-out and the depth, both in wavelengths, clamped to [-1, 1]. */
    @FunctionalInterface
    public interface Meander {
        double at(double u, double v);
    }

    private final double[] setOut;
    private final double amplitude;
    private final double wavelength;
    private final Meander meander;

    /**
     * @param setOut     where each line is drawn, as offsets in x from {@code base}
     * @param amplitude  how far from its line the front may wander; 0 is a straight line
     * @param wavelength the scale of the wander, in blocks
     * @param meander    the wander
     */
    public Front(final int base, final List<Integer> setOut, final double amplitude,
                 final double wavelength, final Meander meander) {
        // Written negated so that a NaN amplitude or wavelength is rejected too.
        if (!(amplitude >= 0 && wavelength > 0)) {
            throw new IllegalArgumentException(
                    "a front needs a positive wavelength and an amplitude of 0 or more");
        }
        if (meander == null) throw new IllegalArgumentException("a front needs a noise to wander by");
        // Offsets become absolute x here. Every later x is absolute, including the stretch given
        // to mayReach.
        this.setOut = setOut.stream().mapToDouble(offset -> (double) base + offset).toArray();
        // After sorting, k counts lines from west to east, not in the order they were given.
        Arrays.sort(this.setOut);
        this.amplitude = amplitude;
        this.wavelength = wavelength;
        this.meander = meander;
    }

    /** How many lines there are. */
    public int lines() { return setOut.length; }

    /** Where line {@code k} is drawn, before the wander, in x. */
    public double setOut(final int k) { return setOut[k]; }

    /** How far from its line the front may wander. */
    public double amplitude() { return amplitude; }

    /** Line {@code k} at this depth: where it is in x, here. */
    public double centre(final int k, final double z) {
        return centreAt(setOut[k], z);
    }

    /**
     * The signed distance in x from this point to its nearest front line: 0 on the line, positive east
     * of it, negative west. Lines that cannot come nearer than the best so far are skipped.
     */
    public double signed(final double x, final double z) {
        double best = Double.POSITIVE_INFINITY;
        for (final double line : setOut) {
            // A line never strays more than amplitude from its set-out, so |x - line| - amplitude
            // is the nearest it can come. With no lines the result stays +infinity.
            if (Math.abs(x - line) - amplitude >= Math.abs(best)) continue;
            final double d = x - centreAt(line, z);
            if (Math.abs(d) < Math.abs(best)) best = d;
        }
        return best;
    }

    /**
     * The nearest any front line comes to this point in x, capped at {@code cap}. Lines that cannot
     * come nearer than the best so far are skipped.
     */
    public double distance(final double x, final double z, final double cap) {
        double best = cap;
        for (final double line : setOut) {
            // If no line comes within cap, cap comes back unchanged.
            if (Math.abs(x - line) - amplitude >= best) continue;
            best = Math.min(best, Math.abs(x - centreAt(line, z)));
        }
        return best;
    }

    /**
     * Whether line {@code k}, wherever it wanders, may come near the stretch from {@code from} to
     * {@code to}, allowing {@code west} and {@code east} blocks of margin on either side.
     */
    public boolean mayReach(final int k, final double from, final double to, final double west, final double east) {
        // Tests whether [from, to] overlaps everything the line can reach, widened by the margins.
        return to >= setOut[k] - amplitude - west && from <= setOut[k] + amplitude + east;
    }

    private double centreAt(final double line, final double z) {
        // The set-out is the first coordinate, so each line follows its own slice of the noise and
        // only z moves it.
        final double w = meander.at(line / wavelength, z / wavelength);
        // The clamp keeps a line within amplitude of its set-out, which the skips in signed and
        // distance depend on.
        return line + amplitude * Math.max(-1, Math.min(1, w));
    }

    /**
     * A triangle wave along z: {@code amplitude} at whole periods, {@code -amplitude} halfway between.
     * {@code period} is the length of one wave; {@code phase} shifts it along z.
     */
    public static double zigzag(final double z, final double period, final double amplitude, final double phase) {
        final double t = (z + phase) / period;
        // Math.floor keeps frac in [0, 1) for negative z, where a cast would not. With period 8
        // and phase 0, z = 2 and z = -2 both give 0, and z = 4 gives -amplitude.
        final double frac = t - Math.floor(t);
        return amplitude * (4 * Math.abs(frac - 0.5) - 1);
    }
}
