package net.minecraft.world.level.chunk.status;

/** Stand-in for Minecraft's chunk status: the stand-in world's chunks hold every status at once. */
public final class ChunkStatus {

    public static final ChunkStatus STRUCTURE_STARTS = new ChunkStatus();

    private ChunkStatus() {}
}
