/*
 * Chooses a wall block's material from its kind, role, row and position, without keeping state.
 * Each block rolls from the palette's own seed and its coordinates, and a table for each kind
 * turns that roll into a material through the weighted choice in pickOf. The same block therefore
 * always gets the same stone, in whatever order blocks are asked for.
 */
package net.lordedex.ground.wall;

/**
 * Which stone a block wears, decided per block from position alone.
 */
public final class Palette {
    public enum Role { BODY, TOP, QUOIN, RUBBLE, RUBBLE_TOP }

    private final Kind kind;
    private final long seed;

    public Palette(Kind kind, long seed) {
        this.kind = kind;
        this.seed = Noise.hash(seed, 0x50414C45L);
    }

    public Material pick(Role role, int x, int y, int z, int row, boolean westFace) {
        double roll = Noise.unit(seed, x, y, z);
        // Moss adds weight to mossy stone in the body tables: 15 more on the west face and 10 more
        // in rows 0 to 2, for at most 25.
        int moss = (westFace ? 15 : 0) + (row < 3 ? 10 : 0);
        // Half of the maria wall's top is tuff bricks.
        if (kind == Kind.MARIA && role == Role.TOP && Noise.unit(seed, x, y, z, 1) < 0.5) {
            return Material.TUFF_BRICKS;
        }
        return kind == Kind.MARIA ? maria(role, roll, row, moss) : rose(role, roll, row, moss);
    }

    private static Material maria(Role role, double roll, int row, int moss) {
        return switch (role) {
            case QUOIN -> roll < 0.8 ? Material.POLISHED_ANDESITE : Material.ANDESITE;
            case RUBBLE -> pickOf(roll,
                    Material.STONE_BRICKS, 30, Material.CRACKED_STONE_BRICKS, 30,
                    Material.COBBLESTONE, 25, Material.MOSSY_STONE_BRICKS, 15);
            // The same roll both splits off slabs and feeds pickOf, so pickOf only sees rolls of
            // 0.4 and up. Rolls from 0.4 to 0.5 give cracked bricks and the rest give cobblestone,
            // so the split is 40/10/50.
            case RUBBLE_TOP -> roll < 0.4 ? Material.STONE_BRICK_SLAB
                    : pickOf(roll, Material.CRACKED_STONE_BRICKS, 50, Material.COBBLESTONE, 50);
            case TOP, BODY -> {
                // The lowest three rows are deepslate: 60% plain, 40% cracked.
                if (row < 3) yield roll < 0.6 ? Material.DEEPSLATE_BRICKS : Material.CRACKED_DEEPSLATE_BRICKS;
                yield pickOf(roll,
                        Material.STONE_BRICKS, 45, Material.CRACKED_STONE_BRICKS, 20,
                        Material.MOSSY_STONE_BRICKS, 10 + moss, Material.DEEPSLATE_BRICKS, 10,
                        Material.POLISHED_ANDESITE, 5);
            }
        };
    }

    private static Material rose(Role role, double roll, int row, int moss) {
        return switch (role) {
            case QUOIN -> roll < 0.5 ? Material.STONE_BRICKS : Material.ANDESITE;
            case RUBBLE -> pickOf(roll,
                    Material.COBBLESTONE, 40, Material.MOSSY_COBBLESTONE, 20,
                    Material.ANDESITE, 25, Material.STONE_BRICKS, 15);
            // As with the maria rubble top, pickOf here only sees rolls of 0.4 and up. Rolls from
            // 0.4 to 0.6 give cobblestone and 0.6 up give andesite, so the split is 40/20/40.
            case RUBBLE_TOP -> roll < 0.4 ? Material.COBBLESTONE_SLAB
                    : pickOf(roll, Material.COBBLESTONE, 60, Material.ANDESITE, 40);
            case TOP, BODY -> {
                // Rows 4, 9, 14 and so on form a course of mud.
                if (row > 0 && row % 5 == 4) {
                    yield roll < 0.7 ? Material.MUD_BRICKS : Material.PACKED_MUD;
                }
                yield pickOf(roll,
                        Material.COBBLESTONE, 35, Material.MOSSY_COBBLESTONE, 15 + moss,
                        Material.ANDESITE, 15, Material.STONE_BRICKS, 15, Material.CRACKED_STONE_BRICKS, 10);
            }
        };
    }

    /** {@code pairs} are material, weight, material, weight, …: one roll picks among them by weight. */
    static Material pickOf(double roll, Object... pairs) {
        int total = 0;
        for (int i = 1; i < pairs.length; i += 2) total += (Integer) pairs[i];
        // Example: with weights 30, 30, 25 and 15 the total is 100, and a roll of 0.62 gives 62.
        // That leaves 32 after the first weight and 2 after the second, then turns negative at the
        // third, so COBBLESTONE.
        double at = roll * total;
        for (int i = 0; i < pairs.length; i += 2) {
            at -= (Integer) pairs[i + 1];
            if (at < 0.0) return (Material) pairs[i];
        }
        // Used only if the running value never drops below zero; it returns the last material
        // listed.
        return (Material) pairs[pairs.length - 2];
    }
}
