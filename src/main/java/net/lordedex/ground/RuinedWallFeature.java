/*
 * Places a ruined wall one chunk at a time. place first drops chunks outside the configured
 * dimension or away from the wall's line. It then gives Wall.chunk two height views and a block
 * sink. Ground reads cached generator base heights, while Site reads the blocks already placed,
 * skipping trees and water and flagging columns under structure pieces. The sink keeps only writes
 * inside this chunk and the build range.
 */
package net.lordedex.ground;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.lordedex.ground.wall.Ground;
import net.lordedex.ground.wall.Site;
import net.lordedex.ground.wall.Wall;

public final class RuinedWallFeature extends Feature<RuinedWallConfig> {

    // a structure piece whose top reaches within this many blocks below the ground counts as built over
    private static final int BURIED = 4;

    public RuinedWallFeature() {
        super(RuinedWallConfig.CODEC);
    }

    @Override
    public boolean place(FeaturePlaceContext<RuinedWallConfig> context) {
        var config = context.config();
        var level = context.level();
        // Compares the level's dimension id with the config, so a feature added to other
        // dimensions places nothing there.
        if (!level.getLevel().dimension().location().equals(config.dimension())) return false;

        var chunk = new ChunkPos(context.origin());
        // The world seed and the config salt seed the Wall, so the same config in the same world
        // gives the same wall.
        var wall = new Wall(config.wall(), config.lineX(), level.getSeed(), config.salt(), config.height());
        // Exits before any height or structure reads when the wall misses this chunk.
        if (!wall.touches(chunk.x, chunk.z)) return false;

        var generator = context.chunkGenerator();
        var random = level.getLevel().getChunkSource().randomState();
        // Noise heights from the generator, blind to trees, water or anything placed by features.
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

        // Collected once per call and reused for every built query.
        var pieces = ChunkReads.pieces(level, chunk);
        Site site = new Site() {
            @Override
            public int floor(int x, int z) {
                return ChunkReads.groundAt(level, x, z);
            }

            @Override
            public int surface(int x, int z) {
                // Climbs from real ground through water and returns the first non-water y. With
                // ground at 60 and water at 60 to 62, it returns 63; on dry land it equals floor.
                var cursor = new BlockPos.MutableBlockPos(x, ChunkReads.groundAt(level, x, z), z);
                while (cursor.getY() < level.getMaxBuildHeight()
                        && level.getFluidState(cursor).is(FluidTags.WATER))
                    cursor.move(Direction.UP);
                return cursor.getY();
            }

            @Override
            public boolean built(int x, int z, int groundY) {
                // A column counts as built when it lies inside a box horizontally and the box top
                // is at least groundY minus BURIED. At groundY 70, a top at 66 counts and one at
                // 65 does not.
                for (var box : pieces)
                    if (x >= box.minX() && x <= box.maxX() && z >= box.minZ() && z <= box.maxZ()
                            && box.maxY() >= groundY - BURIED)
                        return true;
                return false;
            }
        };

        var own = level.getChunk(chunk.x, chunk.z);
        int loY = level.getMinBuildHeight(), hiY = level.getMaxBuildHeight() - 1;
        var cell = new BlockPos.MutableBlockPos();
        int written = wall.chunk(chunk.x, chunk.z, ground, site, (x, y, z, material) -> {
            // The arithmetic shift gives the chunk coordinate for negatives too, so x = -1 maps to
            // chunk -1. Other chunks' blocks are dropped here.
            if (y < loY || y > hiY || (x >> 4) != chunk.x || (z >> 4) != chunk.z) return;
            cell.set(x, y, z);
            level.setBlock(cell, Materials.state(material), Block.UPDATE_CLIENTS);
            // Materials whose connects() is true are marked for post-processing, so their shapes
            // can be updated against neighbours later.
            if (material.connects()) own.markPosForPostprocessing(cell);
        });
        // Reports success only when Wall.chunk returns a count above zero.
        return written > 0;
    }
}
