package net.minecraft.world.level.levelgen;

/** Stand-in for Minecraft's heightmap types used during world generation. */
public final class Heightmap {

    private Heightmap() {}

    /** WORLD_SURFACE_WG: one above the highest block that is not air; OCEAN_FLOOR_WG: one above the highest solid block. */
    public enum Types { WORLD_SURFACE_WG, OCEAN_FLOOR_WG }
}
