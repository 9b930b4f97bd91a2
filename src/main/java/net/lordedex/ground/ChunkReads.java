/*
 * Reads generated terrain and structure data for the wall features. groundAt walks down from the
 * ocean-floor worldgen heightmap past leaves and logs to find real ground. baseHeight asks the
 * chunk generator for a column's noise height and memoises it per RandomState. pieces gathers the
 * bounding boxes of structure pieces that cross one chunk. BASE is the only state, and it is
 * shared across calls and threads.
 */
package net.lordedex.ground;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

// reads of generated terrain and structures: base heights memoised per random state and
// column, structure pieces taken from the stored starts
final class ChunkReads {

    /**
     * Cache key; the heightmap type is part of it, so one column caches floor and surface heights
     * separately.
     */
    private record Column(int x, int z, Heightmap.Types type) {}

    /**
     * Weak keys let a RandomState's whole column cache go once nothing else holds that state. The
     * synchronized outer map makes computeIfAbsent atomic, and each inner ConcurrentHashMap takes
     * concurrent column writes.
     */
    private static final Map<RandomState, Map<Column, Integer>> BASE = Collections.synchronizedMap(new WeakHashMap<>());

    private ChunkReads() {}

    static int groundAt(WorldGenLevel level, int worldX, int worldZ) {
        // Starts one block below the heightmap value, on the topmost block rather than the free
        // space above it.
        var cursor =
                new BlockPos.MutableBlockPos(worldX, level.getHeight(Heightmap.Types.OCEAN_FLOOR_WG, worldX, worldZ) - 1, worldZ);
        // Stops at the first block that is neither leaves nor a log, or at the bottom of the
        // world. With heightmap 80, leaves 75 to 79, logs 70 to 74 and dirt at 69, the loop ends
        // at 69 and the method returns 70.
        while (cursor.getY() > level.getMinBuildHeight()) {
            var state = level.getBlockState(cursor);
            if (!state.is(BlockTags.LEAVES) && !state.is(BlockTags.LOGS)) break;
            cursor.move(Direction.DOWN);
        }
        return cursor.getY() + 1;
    }

    static int baseHeight(
            ChunkGenerator generator,
            WorldGenLevel level,
            RandomState random,
            Heightmap.Types type,
            int worldX,
            int worldZ) {
        var perColumn = BASE.computeIfAbsent(random, k -> new ConcurrentHashMap<>());
        var column = new Column(worldX, worldZ, type);
        // Two threads can miss together and both compute. putIfAbsent keeps the first stored
        // value, and each caller returns its own result.
        var cached = perColumn.get(column);
        if (cached != null) return cached;
        int height = generator.getBaseHeight(worldX, worldZ, type, level, random);
        perColumn.putIfAbsent(column, height);
        return height;
    }

    static List<BoundingBox> pieces(WorldGenLevel level, ChunkPos chunk) {
        var pieces = new ArrayList<BoundingBox>();
        int originX = chunk.getMinBlockX(), originZ = chunk.getMinBlockZ();
        var own = level.getChunk(chunk.x, chunk.z);
        for (var reference : own.getAllReferences().entrySet()) {
            for (long packed : reference.getValue()) {
                var other = new ChunkPos(packed);
                // The chunk that holds a start is loaded only to STRUCTURE_STARTS status, enough
                // to read the start, not its blocks.
                var start = level.getChunk(other.x, other.z, ChunkStatus.STRUCTURE_STARTS)
                        .getStartForStructure(reference.getKey());
                if (start == null || !start.isValid()) continue;
                // Box intersection uses the chunk's inclusive 16 by 16 block footprint, from min
                // to min plus 15 on both axes.
                for (var piece : start.getPieces())
                    if (piece.getBoundingBox().intersects(originX, originZ, originX + 15, originZ + 15))
                        pieces.add(piece.getBoundingBox());
            }
        }
        return pieces;
    }
}
