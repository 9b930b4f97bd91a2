/*
 * Maps each trench material enum constant to a fixed default block state, filled once in the
 * static initializer and read through state(). The size check makes class loading fail with
 * IllegalStateException if a material has no entry, so a lookup for any non-null constant never
 * comes back null.
 */
package net.lordedex.ground;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.lordedex.ground.war.Trench;

/**
 * The block states a trench is built from, one per {@link Trench.Block}, bound once.
 */
final class TrenchBlocks {
    private static final Map<Trench.Block, BlockState> STATES = new EnumMap<>(Trench.Block.class);

    static {
        STATES.put(Trench.Block.AIR, Blocks.AIR.defaultBlockState());
        STATES.put(Trench.Block.MUD, Blocks.MUD.defaultBlockState());
        STATES.put(Trench.Block.PACKED_MUD, Blocks.PACKED_MUD.defaultBlockState());
        STATES.put(Trench.Block.MUD_BRICKS, Blocks.MUD_BRICKS.defaultBlockState());
        // Default states only: slabs, fences and trapdoors get their shape or placement from later
        // updates, not from here.
        STATES.put(Trench.Block.MUD_BRICK_SLAB, Blocks.MUD_BRICK_SLAB.defaultBlockState());
        STATES.put(Trench.Block.SPRUCE_PLANKS, Blocks.SPRUCE_PLANKS.defaultBlockState());
        STATES.put(Trench.Block.SPRUCE_LOG, Blocks.SPRUCE_LOG.defaultBlockState());
        STATES.put(Trench.Block.SPRUCE_FENCE, Blocks.SPRUCE_FENCE.defaultBlockState());
        STATES.put(Trench.Block.SPRUCE_TRAPDOOR, Blocks.SPRUCE_TRAPDOOR.defaultBlockState());
        if (STATES.size() != Trench.Block.values().length) {
            throw new IllegalStateException("a trench material has no block: " + STATES.keySet());
        }
    }

    private TrenchBlocks() {
    }

    /**
     * A plain map read; the map is private and never changed after the initializer.
     */
    static BlockState state(Trench.Block block) {
        return STATES.get(block);
    }
}
