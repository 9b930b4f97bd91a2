/*
 * The seed and random state are passed in directly, unlike Minecraft's server level, which reads
 * its seed from the server.
 */
package net.minecraft.server.level;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.RandomState;

/** Stand-in for Minecraft's server level: a dimension, its seed and its chunk source. */
public class ServerLevel extends Level {

    private final long seed;
    private final ServerChunkCache chunkSource;

    public ServerLevel(ResourceKey<Level> dimension, long seed, RandomState randomState) {
        super(dimension);
        this.seed = seed;
        this.chunkSource = new ServerChunkCache(randomState);
    }

    public long getSeed() {
        return seed;
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }
}
