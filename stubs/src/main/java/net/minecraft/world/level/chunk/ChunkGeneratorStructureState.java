package net.minecraft.world.level.chunk;

/** Stand-in for what Minecraft hands a structure placement: here the level's seed. */
public final class ChunkGeneratorStructureState {

    private final long seed;

    public ChunkGeneratorStructureState(long seed) {
        this.seed = seed;
    }

    public long getLevelSeed() {
        return seed;
    }
}
