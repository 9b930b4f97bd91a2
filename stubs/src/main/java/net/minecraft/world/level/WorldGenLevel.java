package net.minecraft.world.level;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;

/**
 * Stand-in for the level Minecraft hands a feature while it generates: chunks made by the
 * generator when first asked for, holding the blocks they are given. A watcher, set by the
 * stand-in server, sees every block set.
 */
public class WorldGenLevel {

    private final ServerLevel level;
    private final ChunkGenerator generator;
    private final Map<Long, ChunkAccess> chunks = new ConcurrentHashMap<>();
    private Consumer<BlockPos> watcher = pos -> {};

    public WorldGenLevel(ServerLevel level, ChunkGenerator generator) {
        this.level = level;
        this.generator = generator;
    }

    public void watch(Consumer<BlockPos> watcher) {
        this.watcher = watcher;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public long getSeed() {
        return level.getSeed();
    }

    public int getMinBuildHeight() {
        return ChunkGenerator.MIN_Y;
    }

    public int getMaxBuildHeight() {
        return ChunkGenerator.MIN_Y + ChunkGenerator.HEIGHT;
    }

    public ChunkAccess getChunk(int x, int z) {
        return chunks.computeIfAbsent(ChunkPos.asLong(x, z), key -> new ChunkAccess(generator));
    }

    /**
     * Ignores status and makes any chunk asked for; Minecraft's generation region fails outside
     * its reach.
     */
    public ChunkAccess getChunk(int x, int z, ChunkStatus status) {
        return getChunk(x, z);
    }

    public BlockState getBlockState(BlockPos pos) {
        return getChunk(pos.getX() >> 4, pos.getZ() >> 4).getBlockState(pos);
    }

    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    /**
     * Ignores flags and always reports success; Minecraft's region returns false for a write it
     * may not make.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        getChunk(pos.getX() >> 4, pos.getZ() >> 4).setBlockState(pos, state);
        watcher.accept(pos);
        return true;
    }

    public int getHeight(Heightmap.Types type, int x, int z) {
        ChunkAccess chunk = getChunk(x >> 4, z >> 4);
        // nothing lies above both the generator's surface and the highest block set here
        int natural = generator.getBaseHeight(x, z, Heightmap.Types.WORLD_SURFACE_WG, this, null);
        var cursor = new BlockPos.MutableBlockPos(x, Math.max(chunk.highestSet(x, z), natural), z);
        for (; cursor.getY() >= getMinBuildHeight(); cursor.move(Direction.DOWN)) {
            BlockState state = chunk.getBlockState(cursor);
            // Types other than WORLD_SURFACE_WG share one solid test here; Minecraft gives each
            // heightmap type its own rule.
            if (type == Heightmap.Types.WORLD_SURFACE_WG ? !state.isAir() : state.isSolid()) return cursor.getY() + 1;
        }
        return getMinBuildHeight();
    }

    public Holder<Biome> getBiome(BlockPos pos) {
        return Registry.of(Registries.BIOME).holder(generator.biome(pos.getX(), pos.getZ()).location());
    }
}
