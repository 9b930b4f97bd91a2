package net.lordedex.ground.war;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.lordedex.ground.wall.Ground;
import net.lordedex.ground.wall.Noise;

/**
 * A fighting trench cut along each line of the given fronts: a zigzag floor with a fire step, a
 * mud-brick front face with a parapet, a timbered rear face, communication trenches running back
 * from the floor, and a belt of wire posts out in front of the line.
 */
public final class Trench {
    /** The share of floor columns left without a trapdoor. */
    static final double ROTTED = 0.15;
    /** The share of front face columns left without a parapet block on top. */
    static final double BLOWN = 0.12;
    /** The share of communication trench slots that get a communication trench. */
    static final double DUG_BACK = 0.8;
    /** The share of rear face columns that carry packed mud on top. */
    static final double PARADOS = 0.35;
    /** The length in rows of the bands the dry and level checks look at. */
    static final int WET_STEP = 4;
    /** The most the ground may differ in height across the line within a band. */
    static final int STEEP_ACROSS = 2;
    /** The most the ground at the middle may differ in height from one band to the next. */
    static final int STEEP_ALONG = 2;
    /** The most a communication trench's end may differ in height from its mouth. */
    static final int COMM_RISE = 3;

    private static final long PHASE = 344809624389L;
    private static final long COMM = 1129270605L;
    private static final long DUCK = 1146438475L;
    private static final long PARAPET = 1346458177L;
    private static final long WIRE = 1464422981L;

    private final List<Front> fronts;
    private final Shape shape;
    private final long seed;

    /** The blocks a trench lays. */
    public enum Block {
        AIR, MUD, PACKED_MUD, MUD_BRICKS, MUD_BRICK_SLAB, SPRUCE_PLANKS, SPRUCE_LOG, SPRUCE_FENCE, SPRUCE_TRAPDOOR;

        /** Whether this block connects to its neighbours. */
        public boolean connects() {
            return this == SPRUCE_FENCE;
        }
    }

    /**
     * The shape of the trench across and along its line.
     *
     * @param halfWidth      the floor's half width
     * @param depth          the trench's depth below the ground
     * @param zigzagPeriod   the period of the zigzag along the line
     * @param zigzagAmplitude how far the zigzag swings off the line
     * @param commEvery      the rows between communication trench slots
     * @param commLength     how far a communication trench runs back from the floor's edge
     * @param wireNear       the distance from the line to the wire belt's near edge
     * @param wireFar        the distance from the line to the wire belt's far edge
     */
    public record Shape(double halfWidth, int depth, int zigzagPeriod, double zigzagAmplitude, int commEvery,
                        int commLength, int wireNear, int wireFar) {
        /** Returns why the shape cannot be used, or {@code null} if it can. */
        public String fault() {
            // The negated comparisons also reject NaN for the two doubles.
            if (!(halfWidth >= 1) || depth < 1 || zigzagPeriod < 2 || !(zigzagAmplitude >= 0)) {
                return "a trench needs a half width of one or more, a depth, a period and an amplitude: " + this;
            }
            // Rows jitter by up to a quarter of commEvery, and each communication trench takes
            // four rows. From eight up, neighbouring trenches never share a row: with 8, slot 0
            // ends at row 4 at the latest and slot 1 starts at row 5 at the earliest.
            if (commEvery < 8 || commLength < 0) {
                return "communication trenches need eight blocks between them at least: " + this;
            }
            // The check puts the wire belt's near edge more than amplitude plus half width plus
            // two from the line. For example, a half width of 2 and an amplitude of 1.5 need a
            // wireNear of 6 or more.
            if (wireNear <= zigzagAmplitude + halfWidth + 2 || wireFar < wireNear) {
                return "the wire belt has to lie clear of the parapet: " + this;
            }
            return null;
        }
    }

    /** Receives the blocks the trench lays. */
    @FunctionalInterface
    public interface Sink {
        /** Places a block at these coordinates. */
        void put(int x, int y, int z, Block block);
    }

    /** The site the trench is cut into. */
    public interface Site {
        /** The height of the ground at <code>(x, z)</code>, one above its top block. */
        int floor(int x, int z);

        /** Whether water stands at <code>(x, z)</code>. */
        boolean wet(int x, int z);

        /** Whether something is already built at this block. */
        boolean built(int x, int z, int y);
    }

    /** What a column is to one line; a lower ordinal wins over a higher one. */
    private enum Role { FLOOR, STEP, COMM, FRONT_FACE, REAR_FACE, COMM_FACE, WIRE, NONE }

    /**
     * @param fronts    the fronts whose lines get a trench
     * @param shape     the shape of the trench
     * @param worldSeed the world seed
     * @param salt      mixed into the world seed for this trench
     */
    public Trench(List<Front> fronts, Shape shape, long worldSeed, long salt) {
        if (shape.fault() != null) {
            throw new IllegalArgumentException(shape.fault());
        }
        // The copy keeps later changes to the caller's list out of this trench.
        this.fronts = List.copyOf(fronts);
        this.shape = shape;
        this.seed = Noise.hash(worldSeed, salt);
    }

    /** Returns the shape of the trench. */
    public Shape shape() {
        return shape;
    }

    /** How far west of a line the trench's work can reach. */
    public int westReach() {
        // The +1 covers the rear face. With amplitude 1.5, half width 2 and commLength 10, this
        // gives ceil(13.5) + 1 = 15.
        return (int) Math.ceil(shape.zigzagAmplitude() + shape.halfWidth() + shape.commLength()) + 1;
    }

    /** How far east of a line the trench's work can reach, wire included. */
    public int eastReach() {
        // The +1.0 inside covers the front face. With amplitude 1.5, half width 2 and wireFar 12,
        // this gives 12 + 1 = 13.
        return (int) Math.ceil(Math.max(shape.zigzagAmplitude() + shape.halfWidth() + 1.0, shape.wireFar())) + 1;
    }

    /**
     * One line near a chunk: its centre and its zigzagged middle for each of the chunk's rows,
     * with the ground checks cached per band.
     */
    private final class Near {
        final Front front;
        final int k;
        final long key;
        final double phase;
        final int z0;
        final double[] middle = new double[16];
        final double[] line = new double[16];
        final Map<Integer, Boolean> dry = new HashMap<>();
        final Map<Integer, int[]> heights = new HashMap<>();

        Near(Front front, int k, int z0) {
            this.front = front;
            this.k = k;
            // The key ties a line's draws to the line itself, so its phase, trenches and wire gaps
            // match in every chunk it crosses.
            this.key = (long) Math.floor(front.setOut(k));
            this.phase = Noise.unit(seed, PHASE, key) * shape.zigzagPeriod();
            this.z0 = z0;
            for (int i = 0; i < 16; i++) {
                line[i] = front.centre(k, z0 + i);
                middle[i] = line[i] + zigzag(z0 + i);
            }
        }

        double zigzag(int z) {
            return Front.zigzag(z, shape.zigzagPeriod(), shape.zigzagAmplitude(), phase);
        }

        double middleAt(int z) {
            int i = z - z0;
            // Band boundaries and communication trench rows can lie outside the chunk, so those
            // rows are worked out afresh instead of read from the arrays.
            return i >= 0 && i < 16 ? middle[i] : front.centre(k, z) + zigzag(z);
        }

        /**
         * Whether the ground at the trench's middle lies at its natural surface on the band
         * boundaries on both sides of this row.
         */
        boolean dry(int z, Ground ground) {
            // floorDiv keeps bands correct below zero: row -3 checks boundaries -4 and 0. Each
            // boundary is cached, so neighbouring rows share one ground lookup.
            int below = Math.floorDiv(z, WET_STEP) * WET_STEP;
            return dryAt(below, ground) && dryAt(below + WET_STEP, ground);
        }

        private boolean dryAt(int z, Ground ground) {
            return dry.computeIfAbsent(z, at -> {
                int x = (int) Math.floor(middleAt(at));
                return ground.floor(x, at) == ground.surface(x, at);
            });
        }

        /** Whether the ground is level enough across and along the line around this row. */
        boolean level(int z, Ground ground) {
            int below = Math.floorDiv(z, WET_STEP) * WET_STEP;
            int[] a = heightsAt(below, ground);
            int[] b = heightsAt(below + WET_STEP, ground);
            // Across compares the two sides and the middle of each boundary, and along compares
            // only the middle heights. With half width 2, the sides are sampled 4 blocks out.
            return across(a) && across(b) && Math.abs(a[1] - b[1]) <= STEEP_ALONG;
        }

        /** Whether the three heights lie within {@link #STEEP_ACROSS} of each other. */
        private boolean across(int[] h) {
            int least = Math.min(h[0], Math.min(h[1], h[2]));
            int most = Math.max(h[0], Math.max(h[1], h[2]));
            return most - least <= STEEP_ACROSS;
        }

        private int[] heightsAt(int z, Ground ground) {
            return heights.computeIfAbsent(z, at -> {
                double middle = middleAt(at);
                double out = shape.halfWidth() + 2.0;
                return new int[]{
                        ground.floor((int) Math.floor(middle - out), at),
                        ground.floor((int) Math.floor(middle), at),
                        ground.floor((int) Math.floor(middle + out), at)
                };
            });
        }
    }

    /** The lines whose floor or works can reach into the chunk at <code>(chunkX, chunkZ)</code>. */
    private List<Near> near(int chunkX, int chunkZ) {
        int x0 = chunkX << 4;
        int z0 = chunkZ << 4;
        int west = westReach();
        int east = eastReach();
        List<Near> found = new ArrayList<>();
        for (Front front : fronts) {
            for (int k = 0; k < front.lines(); k++) {
                if (!front.mayReach(k, x0, x0 + 15, west, east)) {
                    continue;
                }
                Near near = new Near(front, k, z0);
                double least = Double.POSITIVE_INFINITY;
                double most = Double.NEGATIVE_INFINITY;
                for (int i = 0; i < 16; i++) {
                    least = Math.min(least, Math.min(near.middle[i], near.line[i]));
                    most = Math.max(most, Math.max(near.middle[i], near.line[i]));
                }
                // Digging is measured from the zigzagged middle and the wire from the straight
                // line, so the bounds take both. The reaches then widen them to either side.
                if (x0 + 15 >= least - west && x0 <= most + east) {
                    found.add(near);
                }
            }
        }
        return found;
    }

    /** Whether the trench lies near enough to a chunk to answer for it. */
    public boolean touches(int chunkX, int chunkZ) {
        return !near(chunkX, chunkZ).isEmpty();
    }

    /** Lays the trench in the chunk <code>(chunkX, chunkZ)</code> and returns the blocks laid. */
    public int chunk(int chunkX, int chunkZ, Ground ground, Site site, Sink sink) {
        List<Near> lines = near(chunkX, chunkZ);
        if (lines.isEmpty()) {
            return 0;
        }
        return lay(chunkX, chunkZ, lines, ground, site, sink);
    }

    /** Lays every line in the chunk without first checking which lines can reach it. */
    int layAll(int chunkX, int chunkZ, Ground ground, Site site, Sink sink) {
        List<Near> lines = new ArrayList<>();
        for (Front front : fronts) {
            for (int k = 0; k < front.lines(); k++) {
                lines.add(new Near(front, k, chunkZ << 4));
            }
        }
        return lay(chunkX, chunkZ, lines, ground, site, sink);
    }

    private int lay(int chunkX, int chunkZ, List<Near> lines, Ground ground, Site site, Sink sink) {
        int x0 = chunkX << 4;
        int z0 = chunkZ << 4;
        Boolean[] wet = new Boolean[256];
        int written = 0;
        for (int z = z0; z < z0 + 16; z++) {
            for (int x = x0; x < x0 + 16; x++) {
                for (Map.Entry<Integer, Block> block : column(x, z, x0, z0, lines, ground, site, wet).entrySet()) {
                    sink.put(x, block.getKey(), z, block.getValue());
                    written++;
                }
            }
        }
        return written;
    }

    /** Returns the blocks the trench lays in one column, by height. */
    private Map<Integer, Block> column(int x, int z, int x0, int z0, List<Near> lines, Ground ground,
                                       Site site, Boolean[] wet) {
        // The TreeMap hands the blocks to the sink from the bottom up. A later put at the same
        // height replaces an earlier one.
        TreeMap<Integer, Block> column = new TreeMap<>();
        Near nearest = null;
        Role role = Role.NONE;
        for (Near near : lines) {
            Role here = role(near, x, z);
            // The strict comparison lets a lower role from any line win, so one line's floor cuts
            // through another's faces or wire. On a tie the earlier line in the list keeps the
            // column.
            if (here.ordinal() < role.ordinal()) {
                role = here;
                nearest = near;
            }
        }
        if (role == Role.NONE || wet(x, z, x0, z0, site, wet)) {
            return column;
        }
        // Wire columns skip the dry and level checks, but still stay off wet columns.
        boolean dug = role != Role.WIRE;
        /* Dug parts are skipped where the ground is not natural, not level, or beside water;
         * a communication trench also needs an end that fits the ground. */
        if (dug && (!nearest.dry(z, ground) || !nearest.level(z, ground)
                || wetBeside(x, z, x0, z0, site, wet))) {
            return column;
        }
        if (role == Role.COMM && !commEndFits(nearest, z, ground)) {
            return column;
        }
        // floor is one above the top block, so groundY is the top block itself.
        int groundY = site.floor(x, z) - 1;
        int depth = shape.depth();
        /* Leave the column alone where something is already built. */
        if (site.built(x, z, dug ? groundY - depth : groundY)) {
            return column;
        }
        switch (role) {
            case FLOOR -> floor(x, z, groundY, depth, column);
            case STEP -> {
                for (int y = groundY - depth + 2; y <= groundY; y++) {
                    column.put(y, Block.AIR);
                }
                // This overwrites nothing, since the air starts one row higher. The packed mud is
                // the raised step.
                column.put(groundY - depth + 1, Block.PACKED_MUD);
            }
            case COMM -> {
                /* The communication trench shallows toward its far end. */
                double back = -(x + 0.5 - nearest.middle[z - z0]) - shape.halfWidth();
                int dig = Math.min(depth, (int) Math.ceil(shape.commLength() - back));
                if (dig >= depth) {
                    floor(x, z, groundY, depth, column);
                } else if (dig > 0) {
                    for (int y = groundY - dig + 1; y <= groundY; y++) {
                        column.put(y, Block.AIR);
                    }
                    column.put(groundY - dig, Block.MUD);
                }
            }
            case FRONT_FACE -> {
                for (int y = groundY - depth + 1; y <= groundY; y++) {
                    column.put(y, Block.MUD_BRICKS);
                }
                if (Noise.unit(seed, PARAPET, x, z) >= BLOWN) {
                    // Every fifth row gets a full block on the parapet, and the rest get slabs.
                    column.put(groundY + 1, Math.floorMod(z, 5) == 0
                        ? Block.MUD_BRICKS : Block.MUD_BRICK_SLAB);
                }
            }
            case REAR_FACE -> {
                for (int y = groundY - depth + 1; y <= groundY; y++) {
                    column.put(y, Math.floorMod(z, 4) == 0
                        ? Block.SPRUCE_LOG : Block.SPRUCE_PLANKS);
                }
                // The extra 1L keeps this draw apart from the front face's parapet draw at the
                // same column.
                if (Noise.unit(seed, PARAPET, x, z, 1L) < PARADOS) {
                    column.put(groundY + 1, Block.PACKED_MUD);
                }
            }
            case COMM_FACE -> {
                for (int y = groundY - depth + 1; y <= groundY; y++) {
                    column.put(y, Block.SPRUCE_PLANKS);
                }
            }
            case WIRE -> wire(nearest, x, z, groundY, column);
            default -> {
            }
        }
        return column;
    }

    /** Digs a floor column, with a trapdoor on most columns. */
    private void floor(int x, int z, int groundY, int depth, Map<Integer, Block> column) {
        for (int y = groundY - depth + 1; y <= groundY; y++) {
            column.put(y, Block.AIR);
        }
        // Mud is laid under the dug rows. The trapdoor then takes the lowest air row: with depth 3
        // and groundY 64, that is air from 62 to 64, mud at 61 and a trapdoor at 62.
        column.put(groundY - depth, Block.MUD);
        if (Noise.unit(seed, DUCK, x, z) >= ROTTED) {
            column.put(groundY - depth + 1, Block.SPRUCE_TRAPDOOR);
        }
    }

    /** Places the wire belt's posts, except along stretches where the belt is broken. */
    private void wire(Near near, int x, int z, int groundY, Map<Integer, Block> column) {
        // The gaps follow smooth noise along the line at a scale of 32 rows, keyed per line, so
        // each line breaks its belt in its own places.
        if (Noise.smooth(Noise.hash(seed, WIRE, near.key), z / 32.0) < -0.25) {
            return;
        }
        double u = x + 0.5 - near.line[z - near.z0];
        // Integer division: with wireNear 8 and wireFar 13, the posts stand at offset 10. Other
        // belt columns get nothing.
        int post = (shape.wireNear() + shape.wireFar()) / 2;
        if ((int) Math.floor(u) == post && Math.floorMod(z, 3) == 0) {
            column.put(groundY + 1, Block.SPRUCE_FENCE);
        }
    }

    private Role role(Near near, int x, int z) {
        double halfWidth = shape.halfWidth();
        double u = x + 0.5 - near.middle[z - near.z0];
        if (Math.abs(u) <= halfWidth) {
            /* The floor's outermost block toward the front is the fire step. */
            return u > halfWidth - 1.0 ? Role.STEP : Role.FLOOR;
        }
        double back = -u - halfWidth;
        // Communication trenches are tested before the faces, so they cut through the rear face.
        // They only run back, to the west of the floor.
        if (back > 0 && back <= shape.commLength()) {
            int comm = commRow(near, z);
            if (comm == 1) {
                return Role.COMM;
            }
            if (comm == 2) {
                return Role.COMM_FACE;
            }
        }
        if (u > halfWidth && u <= halfWidth + 1.0) {
            return Role.FRONT_FACE;
        }
        if (back > 0 && back <= 1.0) {
            return Role.REAR_FACE;
        }
        // The wire is measured from the straight line, so the belt does not zigzag.
        double wire = x + 0.5 - near.line[z - near.z0];
        if (wire >= shape.wireNear() && wire <= shape.wireFar()) {
            return Role.WIRE;
        }
        return Role.NONE;
    }

    /** The row of the communication trench in slot {@code j}, or {@code MIN_VALUE} when the slot has none. */
    private int commAt(Near near, long j) {
        if (Noise.unit(seed, COMM, near.key, j, 1L) >= DUG_BACK) {
            return Integer.MIN_VALUE;
        }
        int every = shape.commEvery();
        // The row is j times commEvery plus a jitter between minus and plus a quarter of
        // commEvery. With commEvery 8 and j = 3, it lies between rows 22 and 26.
        return (int) (j * every)
            + Noise.between(-every / 4, every / 4, seed, COMM, near.key, j, 2L);
    }

    /** 1 where a communication trench runs through this row, 2 on its side walls, 0 otherwise. */
    private int commRow(Near near, int z) {
        long j = Math.floorDiv(z, shape.commEvery());
        // Jitter of at most a quarter slot keeps every row of a trench inside slots j-1 to j+1.
        // Where two match, the first slot decides.
        for (long i = j - 1; i <= j + 1; i++) {
            int at = commAt(near, i);
            if (at == Integer.MIN_VALUE) {
                continue;
            }
            if (z == at || z == at + 1) {
                return 1;
            }
            if (z == at - 1 || z == at + 2) {
                return 2;
            }
        }
        return 0;
    }

    /**
     * Whether the far end of the communication trench through this row lies on natural ground
     * close enough in height to its mouth.
     */
    private boolean commEndFits(Near near, int z, Ground ground) {
        long j = Math.floorDiv(z, shape.commEvery());
        for (long i = j - 1; i <= j + 1; i++) {
            int at = commAt(near, i);
            if (at == Integer.MIN_VALUE) {
                continue;
            }
            if (z != at && z != at + 1) {
                continue;
            }
            // The mouth is measured at the trench's own row, so both of its rows judge the same
            // end.
            int mouth = (int) Math.floor(near.middleAt(at) - shape.halfWidth());
            int x = mouth - shape.commLength();
            int end = ground.floor(x, at);
            return end == ground.surface(x, at)
                && Math.abs(end - ground.floor(mouth, at)) <= COMM_RISE;
        }
        // This is reached only when no trench runs through the row.
        return true;
    }

    private static boolean wet(int x, int z, int x0, int z0, Site site, Boolean[] wet) {
        // Indices run 0 to 255, and null means the site has not been asked yet.
        int i = (z - z0) * 16 + (x - x0);
        if (wet[i] == null) {
            wet[i] = site.wet(x, z);
        }
        return wet[i];
    }

    private static boolean wetBeside(int x, int z, int x0, int z0, Site site, Boolean[] wet) {
        int[][] steps = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};
        for (int[] step : steps) {
            int nx = x + step[0];
            int nz = z + step[1];
            // Only neighbours inside this chunk are looked at, which keeps the cache index in
            // range.
            if (nx >= x0 && nx < x0 + 16 && nz >= z0 && nz < z0 + 16 && wet(nx, nz, x0, z0, site, wet)) {
                return true;
            }
        }
        return false;
    }
}
