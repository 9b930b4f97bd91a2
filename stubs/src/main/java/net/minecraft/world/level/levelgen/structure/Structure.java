package net.minecraft.world.level.levelgen.structure;

/** Stand-in for Minecraft's structure: the mod only uses one as a key into a chunk's starts. */
public final class Structure {}
