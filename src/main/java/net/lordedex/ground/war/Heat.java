package net.lordedex.ground.war;

import java.util.List;

/**
 * How hot the war has left the ground, from 0 to 1: full in the belts and past the Heart, fading off
 * the front lines, and cold before the lookback, from {@code coldFrom} on and along the walls.
 */
public final class Heat {

    /** A belt of heat between two depths, fading in over {@code beltEdge} at each side. */
    public record Belt(double low, double high) { }

    /**
     * Everything there is to know about grading the heat.
     *
     * @param frontFull   how far from a line the war is at full strength
     * @param frontGone   how far from a line its heat has fallen to nought
     * @param heartEdge   how far the heat takes to rise to full past {@code heartFrom}
     * @param wallBand    how far either side of a wall the ground is cold
     */
    public record Bands(double frontFull, double frontGone, List<Belt> belts, double beltEdge,
                        double heartFrom, double heartEdge, double coldFrom, double lookback,
                        List<Double> walls, double wallBand) {

        public Bands {
            // The lists are copied, so later changes to the caller's lists cannot reach these
            // bands.
            belts = List.copyOf(belts);
            walls = List.copyOf(walls);
        }

        /** What is wrong with these bands, or null if nothing. */
        public String fault() {
            // Each test is negated so that NaN fails it.
            if (!(frontFull >= 0 && frontGone > frontFull))
                return "a front's heat has to fall to nought further out than it is full: "
                        + frontFull + ", " + frontGone;
            if (!(beltEdge > 0)) return "a belt's edge has to be positive: " + beltEdge;
            // A belt wider than both edges reaches full heat somewhere in its middle.
            for (final Belt belt : belts)
                if (!(belt.high() - belt.low() > 2 * beltEdge))
                    return "a belt has to be wider than both its edges: " + belt;
            if (!(heartEdge > 0 && lookback >= 0 && wallBand >= 0))
                return "the Heart's edge, the lookback and the wall band have to be positive";
            // Otherwise the warm span from lookback to coldFrom would be empty.
            if (!(coldFrom > lookback))
                return "the war has to leave traces somewhere past the lookback: " + coldFrom;
            return null;
        }
    }

    private final Front front;
    private final double base;
    private final Bands bands;

    public Heat(final Front front, final int base, final Bands bands) {
        if (bands.fault() != null) throw new IllegalArgumentException(bands.fault());
        this.front = front;
        this.base = base;
        this.bands = bands;
    }

    public Bands bands() { return bands; }

    /** How hot the ground is: 0 off the war, 1 deep in it. A belt and the line share one scale. */
    public double at(final double x, final double z) {
        // Belts, the Heart, walls, lookback and coldFrom are all measured from base. The front
        // takes absolute x.
        final double u = x - base;
        // Cold wins over belts, the Heart and the front alike.
        if (cold(u)) return 0;
        final double r = Math.max(belt(u), heart(u));
        // The heat is already full, so the front query is skipped.
        if (r >= 1) return 1;
        // the front is only measured where the belts and the Heart leave room for more heat
        final double far = bands.frontGone();
        final double gap = front.distance(x, z, far);
        // distance never returns more than far, so equality means no line lies within frontGone.
        if (!(gap < far)) return r;
        // The heat falls linearly between the bands. With frontFull 4 and frontGone 12, a gap of 8
        // gives 0.5. Inside frontFull it is capped at 1.
        return Math.max(r, Math.min(1, (far - gap) / (far - bands.frontFull())));
    }

    /**
     * Whether any ground between {@code fromX} and {@code toX} may be warm. Conservative: a true only
     * means it is worth going and looking.
     */
    public boolean mayBeWarm(final double fromX, final double toX) {
        final double from = fromX - base;
        final double to = toX - base;
        // Walls are ignored here, which only makes true more frequent.
        if (to < bands.lookback() || from >= bands.coldFrom()) return false;
        if (to > bands.heartFrom()) return true;
        for (final Belt belt : bands.belts())
            if (to > belt.low() && from < belt.high()) return true;
        for (int k = 0; k < front.lines(); k++)
            if (front.mayReach(k, fromX, toX, bands.frontGone(), bands.frontGone())) return true;
        return false;
    }

    private boolean cold(final double u) {
        if (u < bands.lookback() || u >= bands.coldFrom()) return true;
        for (final double wall : bands.walls()) if (Math.abs(u - wall) < bands.wallBand()) return true;
        return false;
    }

    private double belt(final double u) {
        double r = 0;
        for (final Belt belt : bands.belts()) {
            // This is how far u lies inside the belt from its nearer edge, and it is negative
            // outside. With a belt from 10 to 40 and an edge of 5, u = 12 gives 0.4.
            final double in = Math.min(u - belt.low(), belt.high() - u);
            if (in > 0) r = Math.max(r, Math.min(1, in / bands.beltEdge()));
        }
        return r;
    }

    private double heart(final double u) {
        // The heat rises from 0 at heartFrom to 1 at heartFrom + heartEdge.
        return Math.max(0, Math.min(1, (u - bands.heartFrom()) / bands.heartEdge()));
    }
}
