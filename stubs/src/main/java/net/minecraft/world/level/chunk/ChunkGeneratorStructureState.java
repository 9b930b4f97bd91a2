package net.minecraft.world.level.chunk;

/** Stand-in for what Minecraft hands a structure placement: the mod's placement asks nothing of it. */
public final class ChunkGeneratorStructureState {}
