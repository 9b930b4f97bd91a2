/*
 * Builds trenches into one chunk during feature placement. It checks the dimension, binds each
 * front line to the level's noises and asks Trench whether the chunk is touched before reading
 * anything else. Trench.chunk gets two views of height (the generator's own heights and the
 * current ground), a site that reports wet columns and blocked spots, and a writer callback. The
 * callback drops blocks outside this chunk or the build height. The feature reports success only
 * when Trench.chunk returns a positive count.
 */
package net.lordedex.ground;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.DensityFunction;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.lordedex.ground.wall.Ground;
import net.lordedex.ground.war.Front;
import net.lordedex.ground.war.Trench;

/**
 * War's trench. Builds the front lines' {@link Trench} into the chunk being placed,
 * stepping over structure pieces, wet ground and the clear around crossings.
 */
public final class TrenchFeature extends Feature<TrenchConfig> {
    public TrenchFeature() {
        super(TrenchConfig.CODEC);
    }

    @Override
    public boolean place(FeaturePlaceContext<TrenchConfig> context) {
        TrenchConfig config = context.config();
        WorldGenLevel level = context.level();
        if (!level.getLevel().dimension().location().equals(config.dimension())) {
            return false;
        }
        ChunkPos chunk = new ChunkPos(context.origin());
        RandomState random = level.getLevel().getChunkSource().randomState();
        // Fronts are rebuilt on every call, bound to this level's random state, in the order of
        // config.lines().
        List<Front> fronts = config.lines().stream()
                .map(lines -> lines.wired(random).front())
                .toList();
        Trench trench = new Trench(fronts, config.shape(), level.getSeed(), config.salt());
        // Exiting here spares untouched chunks the structure and height reads below.
        if (!trench.touches(chunk.x, chunk.z)) {
            return false;
        }
        ChunkGenerator generator = context.chunkGenerator();
        // the generator's own heights, before any feature changed the ground
        Ground ground = new Ground() {
            @Override
            public int floor(int x, int z) {
                return ChunkReads.baseHeight(generator, level, random, Heightmap.Types.OCEAN_FLOOR_WG, x, z);
            }

            @Override
            public int surface(int x, int z) {
                return ChunkReads.baseHeight(generator, level, random, Heightmap.Types.WORLD_SURFACE_WG, x, z);
            }
        };
        // Structure pieces are read once per chunk and scanned on every built() query.
        List<BoundingBox> pieces = ChunkReads.pieces(level, chunk);
        // road is null without a crossing, which turns the clear test in built() off.
        DensityFunction road = config.crossing().map(density -> wired(density, random)).orElse(null);
        double clear = config.clear();
        Trench.Site site = new Trench.Site() {
            @Override
            public int floor(int x, int z) {
                return ChunkReads.groundAt(level, x, z);
            }

            @Override
            public boolean wet(int x, int z) {
                BlockPos pos = new BlockPos(x, ChunkReads.groundAt(level, x, z), z);
                // fluid on or in the ground, or ice under it
                return !level.getFluidState(pos).isEmpty()
                        || !level.getFluidState(pos.relative(Direction.DOWN)).isEmpty()
                        || level.getBlockState(pos.relative(Direction.DOWN)).is(BlockTags.ICE);
            }

            @Override
            public boolean built(int x, int z, int y) {
                // near a crossing the ground is kept clear
                if (road != null && road.compute(new DensityFunction.SinglePointContext(x, y, z)) < clear) {
                    // With clear 2.0 a computed 1.5 counts as built; with the default 0.0 only
                    // negative values do.
                    return true;
                }
                // A piece blocks the spot only if it covers the column and its top is at y or
                // higher; a piece wholly below y is ignored.
                for (BoundingBox piece : pieces) {
                    if (x >= piece.minX() && x <= piece.maxX()
                            && z >= piece.minZ() && z <= piece.maxZ()
                            && piece.maxY() >= y) {
                        return true;
                    }
                }
                return false;
            }
        };
        // Fetched once so connecting blocks can be marked for post-processing in this chunk.
        ChunkAccess own = level.getChunk(chunk.x, chunk.z);
        int min = level.getMinBuildHeight();
        int max = level.getMaxBuildHeight() - 1;
        BlockPos.MutableBlockPos at = new BlockPos.MutableBlockPos();

        int written = trench.chunk(chunk.x, chunk.z, ground, site, (x, y, z, block) -> {
            // Both limits are inclusive; max is the highest y a block can be set at.
            if (y < min || y > max) {
                return;
            }
            // only blocks inside this chunk are written
            if (x >> 4 != chunk.x || z >> 4 != chunk.z) {
                return;
            }
            at.set(x, y, z);
            // UPDATE_CLIENTS sends the change without neighbour updates, so connecting shapes are
            // fixed later in post-processing.
            level.setBlock(at, TrenchBlocks.state(block), Block.UPDATE_CLIENTS);
            // connecting blocks get their shape updated in post-processing
            if (block.connects()) {
                own.markPosForPostprocessing(at);
            }
        });
        return written > 0;
    }

    // binds the function's named noises to this level's random state
    private static DensityFunction wired(DensityFunction function, RandomState random) {
        // mapAll walks the whole function tree; apply keeps each node as is, and only noise
        // holders are swapped.
        return function.mapAll(new DensityFunction.Visitor() {
            @Override
            public DensityFunction apply(DensityFunction each) {
                return each;
            }

            @Override
            public DensityFunction.NoiseHolder visitNoise(DensityFunction.NoiseHolder holder) {
                // A holder without a registry key is kept unbound, as it was decoded.
                return holder.noiseData().unwrapKey()
                        .map(key -> new DensityFunction.NoiseHolder(holder.noiseData(), random.getOrCreateNoise(key)))
                        .orElse(holder);
            }
        });
    }
}
