package net.lordedex.ground.wall;

/** The blocks the walls are built from. */
public enum Material {
    AIR,
    STONE_BRICKS,
    CRACKED_STONE_BRICKS,
    MOSSY_STONE_BRICKS,
    STONE_BRICK_SLAB,
    DEEPSLATE_BRICKS,
    CRACKED_DEEPSLATE_BRICKS,
    TUFF_BRICKS,
    TUFF,
    ANDESITE,
    POLISHED_ANDESITE,
    COBBLESTONE,
    MOSSY_COBBLESTONE,
    COBBLESTONE_SLAB,
    MUD_BRICKS,
    PACKED_MUD,
    SPRUCE_LOG,
    SPRUCE_PLANKS,
    SPRUCE_SLAB,
    // Barricades.
    SPRUCE_FENCE,
    IRON_BARS,
    CHAIN;

    /** Blocks that connect to their neighbours. */
    public boolean connects() {
        // CHAIN is a barricade block too, but it is not treated as connecting.
        return this == SPRUCE_FENCE || this == IRON_BARS;
    }
}
