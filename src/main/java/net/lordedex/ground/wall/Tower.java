package net.lordedex.ground.wall;

/**
 * A tower's plan: position, outline, build, height and state of ruin.
 */
public record Tower(
        int x, int z, int half, boolean round, Build build,
        int foot, int top, State state, int stump) {

    public enum Build { STONE, BLOCKHOUSE, TIMBER }

    public enum State { WHOLE, ROOFLESS, SPLIT, STUMP }

    /** Inside the outline, shell included. */
    public boolean covers(int cx, int cz) {
        int dx = cx - x;
        int dz = cz - z;
        if (round) {
            // Radius half + 0.5: for half 3 the cell must have dx² + dz² <= 12.25.
            return dx * dx + dz * dz <= (half + 0.5) * (half + 0.5);
        }
        return Math.abs(dx) <= half && Math.abs(dz) <= half;
    }

    /** The outer ring of the outline only. */
    public boolean shell(int cx, int cz) {
        int dx = cx - x;
        int dz = cz - z;
        if (round) {
            // Round shell is everything outside radius half - 0.5: for half 3, dx² + dz² > 6.25.
            return dx * dx + dz * dz > (half - 0.5) * (half - 0.5);
        }
        return Math.abs(dx) == half || Math.abs(dz) == half;
    }

    public boolean corner(int cx, int cz) {
        // Round towers have no corners.
        return !round && Math.abs(cx - x) == half && Math.abs(cz - z) == half;
    }

    /** The top of whatever still stands at this column's x. */
    public int standing(int cx) {
        return switch (state) {
            case WHOLE, ROOFLESS -> top;
            // A split tower keeps its top at and west of its centre; columns east of it stand only
            // to the stump.
            case SPLIT -> cx > x ? stump : top;
            case STUMP -> stump;
        };
    }
}
