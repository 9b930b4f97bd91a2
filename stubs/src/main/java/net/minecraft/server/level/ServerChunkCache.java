package net.minecraft.server.level;

import net.minecraft.world.level.levelgen.RandomState;

/** Stand-in for Minecraft's server chunk source: here only the random state it generates with. */
public final class ServerChunkCache {

    private final RandomState randomState;

    ServerChunkCache(RandomState randomState) {
        this.randomState = randomState;
    }

    public RandomState randomState() {
        return randomState;
    }
}
