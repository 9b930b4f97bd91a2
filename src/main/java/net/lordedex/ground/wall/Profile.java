package net.lordedex.ground.wall;

import java.util.HashMap;
import java.util.Map;

/**
 * The wall's foot along z, from ground sampled along the line and smoothed,
 * leaving out samples over canyons and deep fill.
 */
public final class Profile {
    /** Sample spacing along z, in blocks. */
    public static final int STEP = 8;
    static final int REACH = 3; // smoothing radius, in samples
    public static final int WINDOW = 48;
    /** Ground this far under the rim counts as a canyon. */
    public static final int CANYON = 16;
    static final int RIM_REACH = 8; // samples each side, for the rim
    /** Fill deeper than this counts as deep. */
    public static final int DEEP_WATER = 4;

    public enum Gap { NONE, STUB, GAP }

    private final Line line;
    private final Ground ground;
    private final int height;
    private final Map<Integer, int[]> samples = new HashMap<>();
    private final Map<Integer, Double> smoothed = new HashMap<>();

    public Profile(Line line, Ground ground, int height) {
        this.line = line;
        this.ground = ground;
        this.height = height;
    }

    public int height() {
        return height;
    }

    /** {floor, fill depth} at a sample, cached. */
    private int[] sample(int k) {
        // Cached per sample index and never cleared, so line and ground must not change under one
        // Profile.
        return samples.computeIfAbsent(k, key -> {
            int z = key * STEP;
            int x = line.at(z);
            // Both heights drop by one, leaving the fill depth unchanged.
            int floor = ground.floor(x, z) - 1;
            int surface = ground.surface(x, z) - 1;
            // Surface below floor counts as no fill.
            return new int[]{floor, Math.max(0, surface - floor)};
        });
    }

    private double smooth(int k) {
        return smoothed.computeIfAbsent(k, key -> {
            double sum = 0.0;
            double weights = 0.0;
            for (int i = -REACH; i <= REACH; i++) {
                // Deep samples drop out. The rest are weighted 1,2,3,4,3,2,1, summing to 16 when
                // none are deep.
                if (deep(key + i)) continue;
                double weight = REACH + 1 - Math.abs(i);
                sum += weight * sample(key + i)[0];
                weights += weight;
            }
            // When all seven are deep, the raw sample stands in.
            return weights == 0.0 ? sample(key)[0] : sum / weights;
        }).doubleValue();
    }

    /**
     * Highest ground within 8 samples (64 blocks) on each side, then the lower of the two. A drop
     * must be walled on both sides to count.
     */
    private int rim(int k) {
        int before = Integer.MIN_VALUE;
        int after = Integer.MIN_VALUE;
        for (int i = 1; i <= RIM_REACH; i++) {
            before = Math.max(before, sample(k - i)[0]);
            after = Math.max(after, sample(k + i)[0]);
        }
        return Math.min(before, after);
    }

    /** The top of the wall at this z: its foot plus the height. */
    public int top(int z) {
        return base(z) + height;
    }

    /** The foot at this z: smoothed between samples, or the raw ground where that is higher. */
    public int base(int z) {
        int k = Math.floorDiv(z, STEP);
        // f runs 0..7/8. For z = -3, k = -1 and f = 5/8.
        double f = (z - k * STEP) / (double) STEP;
        double smooth = smooth(k) + (smooth(k + 1) - smooth(k)) * f;
        double raw = sample(k)[0] + (sample(k + 1)[0] - sample(k)[0]) * f;
        // The foot never sits below the interpolated raw ground, so smoothing only fills dips.
        return (int) Math.round(Math.max(smooth, raw));
    }

    private boolean deep(int k) {
        int[] here = sample(k);
        // Deep: ground far under its surroundings, or deep fill.
        return here[0] < rim(k) - CANYON || here[1] > DEEP_WATER;
    }

    public Gap footing(int z) {
        // Rounds to the nearest sample: z = 12 gives k = 2, z = 11 gives k = 1.
        int k = Math.floorDiv(z + STEP / 2, STEP);
        if (deep(k)) return Gap.GAP;
        // A sample next to a deep one is a stub, not a gap.
        return deep(k - 1) || deep(k + 1) ? Gap.STUB : Gap.NONE;
    }

    /** Whether this ground height lies a canyon's depth under the rim here. */
    public boolean overCanyon(int z, int groundY) {
        int k = Math.floorDiv(z, STEP);
        // Uses the lower rim of the two samples around z.
        return groundY < Math.min(rim(k), rim(k + 1)) - CANYON;
    }
}
