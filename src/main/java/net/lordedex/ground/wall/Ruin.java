package net.lordedex.ground.wall;

/**
 * The battle's damage, as a pure function of the seed, the position and the
 * wall's height.
 *
 * <p>The intensity of the fighting is a smooth curve along the line, and it
 * shifts how likely each segment is to be breached, collapsed or gone.
 */
public final class Ruin {
    public static final int SEGMENT = 24;
    static final double BATTLE_WAVE = 2000.0; // wavelength of the battle's intensity, in blocks
    static final double BATTLE_SWING = 0.25;  // how far the battle shifts a segment's share of damage
    static final int SLOPE = 2;               // extra loss per block away from a segment

    private final Kind kind;
    private final long seed;
    private final long battleSeed;
    private final long wearSeed;

    public Ruin(Kind kind, long seed) {
        this.kind = kind;
        this.seed = Noise.hash(seed, 0x5255494EL);
        this.battleSeed = Noise.hash(seed, 0x42415454L);
        // Separate salts keep damage, battle and wear rolls independent.
        this.wearSeed = Noise.hash(seed, 0x57454152L);
    }

    /** The fight's intensity here, 0 .. 1, smooth along the line. */
    public double battle(int z) {
        return 0.5 + 0.5 * Noise.smooth(battleSeed, z / BATTLE_WAVE);
    }

    public static int segmentOf(int z) {
        // floorDiv keeps segments 24 wide across zero: z = -1 is in segment -1, not 0.
        return Math.floorDiv(z, SEGMENT);
    }

    public State state(int segment) {
        // The battle at the segment's middle shifts the share; the seed decides which segments.
        double gone = kind.goneShare + BATTLE_SWING * (2.0 * battle(segment * SEGMENT + SEGMENT / 2) - 1.0);
        gone = Math.max(0.05, Math.min(0.95, gone));
        if (Noise.unit(seed, 1, segment) < gone) {
            double which = Noise.unit(seed, 2, segment);
            // Of damaged segments, 45% are breached, 35% collapsed and 20% gone.
            if (which < 0.45) return State.BREACH;
            return which < 0.8 ? State.COLLAPSED : State.GONE;
        }
        // Undamaged segments split evenly between crumbled and intact.
        return Noise.unit(seed, 3, segment) < 0.5 ? State.CRUMBLED : State.INTACT;
    }

    public int breachWidth(int segment) {
        return Noise.between(4, 12, seed, 4, segment);
    }

    public double breachMiddle(int segment) {
        int width = breachWidth(segment);
        double room = SEGMENT - width;
        // Placed anywhere within the segment that still fits the whole breach.
        return segment * SEGMENT + width / 2.0 + Noise.unit(seed, 5, segment) * room;
    }

    public boolean barricaded(int segment) {
        // Barricades only ever sit in breaches.
        return state(segment) == State.BREACH && Noise.unit(seed, 6, segment) < kind.barricadeShare;
    }

    /** Weathering of the top, 0 .. 4 blocks, varying per column. */
    public int wear(int z) {
        double n = 0.5 + 0.5 * Noise.smooth(wearSeed, z / 7.0);
        // 4.999 keeps n = 1 at 4 rather than 5, so wear stays 0..4.
        return (int) Math.floor(n * 4.999);
    }

    private int lossOf(int segment, int z, int height) {
        return switch (state(segment)) {
            case INTACT -> 0;
            case CRUMBLED -> wear(z);
            case BREACH -> {
                double half = breachWidth(segment) / 2.0;
                double off = Math.abs(z + 0.5 - breachMiddle(segment));
                // Three more than the height, the same as a gone segment.
                if (off <= half) yield height + 3; // fully open
                // The sides ramp down outward from the opening.
                double fall = (height + 3) * (1.0 - (off - half) / 5.0);
                yield Math.max(wear(z) / 2, (int) Math.round(fall));
            }
            // A collapsed column keeps 0..3 blocks, rolled per z.
            case COLLAPSED -> height - Noise.between(0, 3, seed, 7, z);
            case GONE -> height + 3;
        };
    }

    /** Blocks missing at {@code z} for a wall of {@code height}. */
    public int loss(int z, int height) {
        int segment = segmentOf(z);
        int least = Integer.MAX_VALUE;
        // Neighbouring segments count too, less the further away they are,
        // so damage does not end in a sheer cut at a segment border.
        for (int j = segment - 1; j <= segment + 1; j++) {
            int from = j * SEGMENT;
            int to = from + SEGMENT - 1;
            // Distance from z to segment j; 0 inside it.
            int away = z < from ? from - z : Math.max(0, z - to);
            // The least wins, so neighbours only soften damage. Beside an intact segment, a gone
            // one loses at most 2 blocks per block from the border.
            least = Math.min(least, lossOf(j, z, height) + SLOPE * away);
        }
        return least;
    }

    /** How much rubble lies around the wall at this z. */
    public double rubble(int z) {
        // Rubble follows this segment only, without the neighbour blending of loss.
        return switch (state(segmentOf(z))) {
            case BREACH -> 1.0;
            case COLLAPSED -> 1.5;
            case GONE -> 0.8;
            case CRUMBLED -> 0.3;
            case INTACT -> 0.05;
        };
    }

    public enum State { INTACT, CRUMBLED, BREACH, COLLAPSED, GONE }
}
