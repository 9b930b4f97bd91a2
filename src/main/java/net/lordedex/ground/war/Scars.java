package net.lordedex.ground.war;

import java.util.ArrayList;
import java.util.List;

import net.lordedex.ground.wall.Noise;

/**
 * The shells leave their holes.
 *
 * <p>A hole is a fact about a cell of a jittered grid, derived from the seed the way {@link Front}'s
 * lines are: nothing remembers where a shell fell. A cell holds a hole as often as its share and the
 * {@link Heat} there allow, sometimes with a smaller one thrown beside it, and each hole's outline is
 * stretched, lobed, warped and jagged so it does not read as a circle.
 */
public final class Scars {

    /**
     * The chance that a cell with a hole also throws a satellite.
     */
    static final double SATELLITE = 0.4;
    /**
     * A satellite's radius, as a fraction of its main hole's radius.
     */
    static final double SATELLITE_SMALL = 0.4;
    static final double SATELLITE_LARGE = 0.65;
    /**
     * How far a satellite's centre lands, in multiples of the main hole's long radius.
     */
    static final double SATELLITE_NEAR = 0.75;
    static final double SATELLITE_FAR = 1.15;
    /**
     * The long radius grows by sqrt(stretch) and the short one shrinks by it, so a hole keeps the
     * area of a circle of its radius.
     */
    static final double MAX_STRETCH = 1.8;
    /**
     * The amplitudes of the two- and three-fold wobble of the edge, as fractions of it.
     */
    static final double LOBE2 = 0.14;
    static final double LOBE3 = 0.09;
    static final double JAG = 0.9;
    static final double JAG_WAVELENGTH = 6;
    /**
     * This is added to a floor's drop before rounding, so it can move a floor by up to a block.
     */
    static final double ROUGH = 0.9;
    static final double ROUGH_WAVELENGTH = 3.5;

    /**
     * The shape of a shell hole: a floor, the rim around it, and burnt ground about them.
     *
     * @param cell      blocks between shells
     * @param jitter    how far off its cell's centre a shell lands, as a fraction of the cell
     * @param share     the most a cell's chance of a shell can be, which {@link Heat} then weights down
     * @param smallRadius the smallest radius a hole is drawn with
     * @param largeRadius the largest radius a hole is drawn with
     * @param shallow   the shallowest a hole is drawn, in blocks
     * @param deep      the deepest a hole is drawn, in blocks
     * @param floorReach the reach inside which a column is floor
     * @param rimReach  the reach inside which a column is rim
     * @param burntHeat how hot the ground must be before it burns at all
     * @param burntPatch how high the burnt noise must be for a column to burn
     * @param warp      how far, in blocks, the warp moves a column
     * @param warpWavelength the scale of the warp, in blocks
     */
    public record Shape(int cell, double jitter, double share, double smallRadius, double largeRadius,
                        double shallow, double deep, double floorReach, double rimReach,
                        double burntHeat, double burntPatch, double warp, double warpWavelength) {

        /** What is wrong with this, or null if nothing. */
        public String fault() {
            if (!(cell >= 4 && jitter >= 0 && jitter <= 1 && share >= 0 && share <= 1))
                return "a shell grid needs a cell of four or more and a jitter and share in [0, 1]: " + this;
            if (!(smallRadius >= 1 && largeRadius >= smallRadius && shallow >= 1 && deep >= shallow))
                return "a shell hole needs a radius and a depth of one or more: " + this;
            // 1.3 is where PROFILE ends, and a rim reaching past it would never be drawn.
            if (!(floorReach > 0) || !(rimReach > floorReach) || rimReach > 1.3)
                return "a hole's floor has to lie inside its rim, and its rim inside its reach: " + this;
            if (!(warp >= 0 && warpWavelength > 0)) return "a warp needs a positive wavelength: " + this;
            return null;
        }
    }

    /** What a cut makes of a column: nothing, a hole's floor, its rim, or burnt ground. */
    public enum Role { NONE, FLOOR, RIM, BURNT }

    /**
     * lift is in blocks: negative cuts down, positive raises a rim.
     */
    public record Cut(int lift, Role role) {

        public static final Cut NONE = new Cut(0, Role.NONE);
    }

    /** One shell's hole: centre, radius, depth, and its shape &#8212; drawn whole, so every chunk agrees. */
    public record Hole(double x, double z, double radius, double depth, double angle, double stretch,
                       double lobe2, double phase2, double lobe3, double phase3) { }

    /**
     * Reach &#8594; drop as a fraction of the hole's depth, as cubic Hermite points
     * {@code {reach, drop, slope}}: the floor, the wall, the raised rim, and level ground.
     */
    static final double[][] PROFILE = {
            {0.0, -1.0, 0.0}, {0.5, -0.8, 0.9}, {0.85, -0.2, 2.2}, {1.0, 0.2, 0.0}, {1.3, 0.0, 0.0},
    };

    /** Past here nothing is lifted. */
    public static final double END = PROFILE[PROFILE.length - 1][0];

    // one noise stream apiece
    private static final long CELL_STREAM = 0x5348454CL;       // SHEL
    private static final long WARP_STREAM_X = 0x57415250L;     // WARP
    private static final long WARP_STREAM_Z = 0x5741525AL;     // WARZ
    private static final long PATCH_STREAM = 0x50415443L;      // PATC
    private static final long BURNT_STREAM = 0x4255524EL;      // BURN
    private static final long JAG_STREAM_X = 0x4A414758L;      // JAGX
    private static final long JAG_STREAM_Z = 0x4A41475AL;      // JAGZ
    private static final long ROUGHNESS_STREAM = 0x524F5547L;  // ROUG

    private final Heat heat;
    private final Shape shape;
    private final long seed;

    public Scars(final Heat heat, final Shape shape, final long seed, final long salt) {
        if (shape.fault() != null) throw new IllegalArgumentException(shape.fault());
        this.heat = heat;
        this.shape = shape;
        // Every noise below is keyed by this value rather than by seed alone.
        this.seed = Noise.hash(seed, salt);
    }

    public Heat heat() { return heat; }

    public Shape shape() { return shape; }

    /** Furthest anything cast at this chunk can reach: a centre up to {@code reach} blocks away. */
    public int reach() {
        // the largest hole at its longest and most lobed, out to the end of its profile
        final double biggest = shape.largeRadius() * Math.sqrt(MAX_STRETCH) * (1 + LOBE2 + LOBE3);
        // plus how far a satellite can be thrown, the warp and the jag
        return (int) Math.ceil(biggest * END + shape.largeRadius() * Math.sqrt(MAX_STRETCH) * SATELLITE_FAR
                + shape.warp() + JAG) + 1;
    }

    /** Whether anything here can be scarred at all: conservative, and cheap. */
    public boolean mayScar(final int chunkX, final int chunkZ) {
        // The chunk covers columns x0 to x0 + 15.
        final int x0 = chunkX << 4;
        return heat.mayBeWarm(x0 - reach(), x0 + 15 + reach());
    }

    /** The holes whose footprints may reach this chunk, satellites included. */
    public List<Hole> holes(final int chunkX, final int chunkZ) {
        final int x0 = chunkX << 4;
        final int z0 = chunkZ << 4;
        // With largeRadius 8 and warp 2, the reach is 10.73 × 1.23 × 1.3 = 17.16, plus a 12.34
        // throw, plus 2.9, which is 32.4. That rounds up to 33, plus one gives 34. A satellite is
        // no larger than its main hole, so it fits too.
        final int r = reach();
        final int cell = shape.cell();
        final List<Hole> found = new ArrayList<>();
        // floorDiv puts x = -1 in cell -1, not cell 0. With jitter at most 1 and unit noise in [0,
        // 1], each shell stays inside its own cell.
        for (int cx = Math.floorDiv(x0 - r, cell); cx <= Math.floorDiv(x0 + 15 + r, cell); cx++)
            for (int cz = Math.floorDiv(z0 - r, cell); cz <= Math.floorDiv(z0 + 15 + r, cell); cz++) {
                final Hole hole = hole(cx, cz);
                // Satellites are found through their main hole, since r allows for how far one can
                // be thrown.
                if (hole == null || hole.x() + r < x0 || hole.x() - r > x0 + 16
                        || hole.z() + r < z0 || hole.z() - r > z0 + 16) continue;
                found.add(hole);
                final Hole beside = satellite(cx, cz, hole);
                if (beside != null) found.add(beside);
            }
        return found;
    }

    public Hole hole(final int cx, final int cz) {
        final int cell = shape.cell();
        // Subtracting 0.5 centres the jitter on the cell's middle.
        final double px = (cx + 0.5 + shape.jitter() * (Noise.unit(seed, CELL_STREAM, cx, cz, 0L) - 0.5)) * cell;
        final double pz = (cz + 0.5 + shape.jitter() * (Noise.unit(seed, CELL_STREAM, cx, cz, 1L) - 0.5)) * cell;
        final double value = Noise.unit(seed, CELL_STREAM, cx, cz, 2L);
        // Written negated so that a NaN heat gives no hole.
        if (!(value < shape.share() * heat.at(px, pz))) return null;       // most never do: share, then heat
        // Only values below share × heat get this far, so value runs low. Scaling it and taking
        // the fraction spreads it out again and sets it apart from depth. For example, value 0.05
        // puts the radius 0.355 of the way along and the depth 0.265.
        final double large = lerp(frac(value * 7.1), shape.smallRadius(), shape.largeRadius());
        final double shallow = lerp(frac(value * 5.3), shape.shallow(), shape.deep());
        // The main hole draws indices 0 to 8, and a satellite draws 10 to 14 and 20 to 25. A new
        // draw needs an index none of these use.
        return withEdge(px, pz, large, shallow, cx, cz, 3);
    }

    /** A smaller hole thrown just off the rim of the first, when the cell rolls one. */
    Hole satellite(final int cx, final int cz, final Hole main) {
        if (!(Noise.unit(seed, CELL_STREAM, cx, cz, 10L) < SATELLITE)) return null;
        // anywhere around the first hole
        final double off = Noise.unit(seed, CELL_STREAM, cx, cz, 11L) * 2 * Math.PI;
        final double away = main.radius() * Math.sqrt(main.stretch())
                * lerp(Noise.unit(seed, CELL_STREAM, cx, cz, 12L), SATELLITE_NEAR, SATELLITE_FAR);
        // A satellite is at least one block in radius and depth, however small its main hole.
        final double large = Math.max(1, main.radius() * lerp(Noise.unit(seed, CELL_STREAM, cx, cz, 13L),
                SATELLITE_SMALL, SATELLITE_LARGE));
        final double shallow = Math.max(1, main.depth() * lerp(Noise.unit(seed, CELL_STREAM, cx, cz, 14L),
                0.5, 0.8));
        return withEdge(main.x() + away * Math.cos(off), main.z() + away * Math.sin(off),
                large, shallow, cx, cz, 20);
    }

    // a hole's angle, stretch and lobes, drawn from the cell's stream from index on
    private Hole withEdge(final double x, final double z, final double radius, final double depth,
                          final int cx, final int cz, final int index) {
        // Half a turn is enough, since the ellipse is unchanged by a half-turn and the lobes draw
        // their own phases.
        final double angle = Noise.unit(seed, CELL_STREAM, cx, cz, index) * Math.PI;
        final double stretch = lerp(Noise.unit(seed, CELL_STREAM, cx, cz, index + 1), 1, MAX_STRETCH);
        final double lobe2 = LOBE2 * Noise.unit(seed, CELL_STREAM, cx, cz, index + 2);
        final double phase2 = 2 * Math.PI * Noise.unit(seed, CELL_STREAM, cx, cz, index + 3);
        final double lobe3 = LOBE3 * Noise.unit(seed, CELL_STREAM, cx, cz, index + 4);
        final double phase3 = 2 * Math.PI * Noise.unit(seed, CELL_STREAM, cx, cz, index + 5);
        return new Hole(x, z, radius, depth, angle, stretch, lobe2, phase2, lobe3, phase3);
    }

    /**
     * How far this point lies from the hole's centre, as a multiple of its stretched and lobed edge:
     * 0 at the centre, 1 on the edge.
     */
    static double reachOf(final Hole hole, final double wx, final double wz) {
        final double dx = wx - hole.x();
        final double dz = wz - hole.z();
        final double cos = Math.cos(hole.angle());
        final double sin = Math.sin(hole.angle());
        // This rotates the point into the hole's frame, where along runs the long axis.
        final double along = dx * cos + dz * sin;
        final double across = -dx * sin + dz * cos;
        // major × minor equals radius², so stretching keeps the area.
        final double major = hole.radius() * Math.sqrt(hole.stretch());
        final double minor = hole.radius() / Math.sqrt(hole.stretch());
        final double theta = Math.atan2(across, along);
        // With unit noise, edge stays between 0.77 and 1.23 and never reaches zero.
        final double edge = 1 + hole.lobe2() * Math.sin(2 * theta + hole.phase2())
                + hole.lobe3() * Math.sin(3 * theta + hole.phase3());
        // Dividing by edge pushes the outline out where the lobes bulge. A point at major on the
        // long axis, with no lobes, gives 1.
        return Math.hypot(along / major, across / minor) / edge;
    }

    /** What the holes make of this column: the deepest one's cut, else burnt ground, else nothing. */
    public Cut cut(final int x, final int z, final List<Hole> holes) {
        final double cx = x + 0.5;
        final double cz = z + 0.5;
        final double wl = shape.warpWavelength();
        // The point is warped rather than the holes, so every hole's outline bends the same way at
        // a place. The warp depends only on the column, so neighbouring chunks agree.
        final double wx = cx + JAG * Noise.smooth(seed ^ JAG_STREAM_X, cx / JAG_WAVELENGTH, cz / JAG_WAVELENGTH)
                + shape.warp() * Noise.smooth(seed ^ WARP_STREAM_X, cx / wl, cz / wl);
        final double wz = cz + JAG * Noise.smooth(seed ^ JAG_STREAM_Z, cx / JAG_WAVELENGTH, cz / JAG_WAVELENGTH)
                + shape.warp() * Noise.smooth(seed ^ WARP_STREAM_Z, cx / wl, cz / wl);
        Cut best = null;
        // The most negative raw wins. Starting at infinity, the first hole within END is always
        // taken.
        double deepest = Double.POSITIVE_INFINITY;
        // The roughness is drawn once per column and added only on floors.
        final double rough = ROUGH * Noise.smooth(seed ^ ROUGHNESS_STREAM, cx / ROUGH_WAVELENGTH, cz / ROUGH_WAVELENGTH);
        for (final Hole hole : holes) {
            final double reach = reachOf(hole, wx, wz);
            if (!(reach < END)) continue;                             // past it, the land is as the map built it
            final double raw = hole.depth() * profile(reach);
            final Cut cut;
            if (reach < shape.floorReach()) {                         // a rough floor, at least a block down
                int lift = (int) Math.round(raw + rough);
                // A floor always lies between one block down and the deepest a hole is drawn,
                // whatever rough adds.
                lift = Math.max(-(int) Math.floor(shape.deep()), Math.min(-1, lift));
                cut = new Cut(lift, Role.FLOOR);
            } else {
                final int lift = (int) Math.round(raw);
                // Between rimReach and END the lift still applies, but the role is NONE.
                cut = new Cut(lift, reach < shape.rimReach() ? Role.RIM : Role.NONE);
            }
            // the deepest hole owns a column
            if (raw < deepest) { deepest = raw; best = cut; }
        }
        // A NONE cut with no lift counts as no cut, so a hole's outer fringe can still burn.
        if (best != null && (best.role() != Role.NONE || best.lift() != 0)) return best;
        // no hole cut here: hot enough ground burns in patches
        if (heat.at(cx, cz) >= shape.burntHeat() && burnt(x, z) >= shape.burntPatch()) return new Cut(0, Role.BURNT);
        return Cut.NONE;
    }

    public double patch(final int x, final int z) {
        return twoOctaves(seed ^ PATCH_STREAM, x, z);
    }

    public double burnt(final int x, final int z) {
        return twoOctaves(seed ^ BURNT_STREAM, x, z);
    }

    private static double twoOctaves(final long key, final int x, final int z) {
        // The weights sum to 1, so the mix stays within one octave's range. key + 1 gives the
        // finer octave, at 9 blocks, its own noise.
        return 0.65 * Noise.smooth(key, x / 24.0, z / 24.0) + 0.35 * Noise.smooth(key + 1, x / 9.0, z / 9.0);
    }

    /** The drop at this reach, as a fraction of the hole's depth, from {@link #PROFILE}. */
    static double profile(final double reach) {
        // Before the first point, the drop is the centre's.
        if (reach <= PROFILE[0][0]) return PROFILE[0][1];
        for (int i = 0; i + 1 < PROFILE.length; i++) {
            final double[] a = PROFILE[i];
            final double[] b = PROFILE[i + 1];
            // The points must stay sorted by reach, both for this search and for END.
            if (reach <= b[0]) {
                final double span = b[0] - a[0];
                final double t = (reach - a[0]) / span;
                final double t2 = t * t;
                final double t3 = t2 * t;
                // This is the cubic Hermite basis. The slopes are per unit of reach, hence the
                // factor of span. At reach 0.25, t = 0.5, giving -0.5 - 0.4 - 0.05625 = -0.95625.
                return (2 * t3 - 3 * t2 + 1) * a[1] + (t3 - 2 * t2 + t) * span * a[2]
                        + (-2 * t3 + 3 * t2) * b[1] + (t3 - t2) * span * b[2];
            }
        }
        // Past END the drop is the last point's, which is level ground.
        return PROFILE[PROFILE.length - 1][1];
    }

    private static double frac(final double value) {
        return value - Math.floor(value);
    }

    private static double lerp(final double t, final double low, final double high) {
        return low + (high - low) * t;
    }
}
