package net.minecraft.world.level.biome;

/** Stand-in for Minecraft's biome: the mod only reads a biome's key. */
public final class Biome {

    private Biome() {}
}
