/*
 * Maps each wall Material to the default state of its block in one EnumMap, filled once when the
 * class loads. The static block checks that every Material constant got an entry. A constant with
 * no entry makes class initialisation fail, so the first use of Materials fails rather than
 * writing a missing block later. After that, state is a plain read-only lookup.
 */
package net.lordedex.ground;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.lordedex.ground.wall.Material;

// wall materials to block states; every material must have one
final class Materials {

    /**
     * Filled only in the static block and never changed afterwards, so concurrent reads see a
     * fixed map.
     */
    private static final Map<Material, BlockState> STATES = new EnumMap<>(Material.class);

    static {
        STATES.put(Material.AIR, Blocks.AIR.defaultBlockState());
        STATES.put(Material.STONE_BRICKS, Blocks.STONE_BRICKS.defaultBlockState());
        STATES.put(Material.CRACKED_STONE_BRICKS, Blocks.CRACKED_STONE_BRICKS.defaultBlockState());
        STATES.put(Material.MOSSY_STONE_BRICKS, Blocks.MOSSY_STONE_BRICKS.defaultBlockState());
        STATES.put(Material.STONE_BRICK_SLAB, Blocks.STONE_BRICK_SLAB.defaultBlockState());
        STATES.put(Material.DEEPSLATE_BRICKS, Blocks.DEEPSLATE_BRICKS.defaultBlockState());
        STATES.put(Material.CRACKED_DEEPSLATE_BRICKS, Blocks.CRACKED_DEEPSLATE_BRICKS.defaultBlockState());
        STATES.put(Material.TUFF_BRICKS, Blocks.TUFF_BRICKS.defaultBlockState());
        STATES.put(Material.TUFF, Blocks.TUFF.defaultBlockState());
        STATES.put(Material.ANDESITE, Blocks.ANDESITE.defaultBlockState());
        STATES.put(Material.POLISHED_ANDESITE, Blocks.POLISHED_ANDESITE.defaultBlockState());
        STATES.put(Material.COBBLESTONE, Blocks.COBBLESTONE.defaultBlockState());
        STATES.put(Material.MOSSY_COBBLESTONE, Blocks.MOSSY_COBBLESTONE.defaultBlockState());
        STATES.put(Material.COBBLESTONE_SLAB, Blocks.COBBLESTONE_SLAB.defaultBlockState());
        STATES.put(Material.MUD_BRICKS, Blocks.MUD_BRICKS.defaultBlockState());
        STATES.put(Material.PACKED_MUD, Blocks.PACKED_MUD.defaultBlockState());
        STATES.put(Material.SPRUCE_LOG, Blocks.SPRUCE_LOG.defaultBlockState());
        STATES.put(Material.SPRUCE_PLANKS, Blocks.SPRUCE_PLANKS.defaultBlockState());
        STATES.put(Material.SPRUCE_SLAB, Blocks.SPRUCE_SLAB.defaultBlockState());
        STATES.put(Material.SPRUCE_FENCE, Blocks.SPRUCE_FENCE.defaultBlockState());
        STATES.put(Material.IRON_BARS, Blocks.IRON_BARS.defaultBlockState());
        STATES.put(Material.CHAIN, Blocks.CHAIN.defaultBlockState());
        // EnumMap keys are unique enum constants, so the size matches the constant count only when
        // each one was put. With 22 entries and a 23rd constant, 22 differs from 23, and the error
        // lists the keys that are present.
        if (STATES.size() != Material.values().length)
            throw new IllegalStateException("a wall material has no block: " + STATES.keySet());
    }

    private Materials() {}

    static BlockState state(Material material) {
        // The completeness check means any non-null Material maps to a state. A null key gives
        // null.
        return STATES.get(material);
    }
}
