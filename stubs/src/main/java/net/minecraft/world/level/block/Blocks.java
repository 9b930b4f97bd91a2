package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block.Shape;

/** Stand-in for Minecraft's blocks: those the mod, its data and the stand-in world use. */
public final class Blocks {

    public static final Block AIR = register("air", Shape.AIR);
    public static final Block WATER = register("water", Shape.WATER);
    public static final Block SHORT_GRASS = register("short_grass", Shape.PLANT);
    public static final Block BEDROCK = register("bedrock", Shape.FULL);
    public static final Block STONE = register("stone", Shape.FULL);
    public static final Block DIRT = register("dirt", Shape.FULL);
    public static final Block GRASS_BLOCK = register("grass_block", Shape.FULL);
    public static final Block COARSE_DIRT = register("coarse_dirt", Shape.FULL);
    public static final Block GRAVEL = register("gravel", Shape.FULL);
    public static final Block SAND = register("sand", Shape.FULL);
    public static final Block ICE = register("ice", Shape.FULL, BlockTags.ICE);
    public static final Block OAK_LOG = register("oak_log", Shape.FULL, BlockTags.LOGS);
    public static final Block OAK_LEAVES = register("oak_leaves", Shape.FULL, BlockTags.LEAVES);
    public static final Block STONE_BRICKS = register("stone_bricks", Shape.FULL);
    public static final Block CRACKED_STONE_BRICKS = register("cracked_stone_bricks", Shape.FULL);
    public static final Block MOSSY_STONE_BRICKS = register("mossy_stone_bricks", Shape.FULL);
    /**
     * With one state per block, a slab here is always a half slab, never the double slab Minecraft
     * also allows.
     */
    public static final Block STONE_BRICK_SLAB = register("stone_brick_slab", Shape.PARTIAL);
    public static final Block DEEPSLATE_BRICKS = register("deepslate_bricks", Shape.FULL);
    public static final Block CRACKED_DEEPSLATE_BRICKS = register("cracked_deepslate_bricks", Shape.FULL);
    public static final Block TUFF_BRICKS = register("tuff_bricks", Shape.FULL);
    public static final Block TUFF = register("tuff", Shape.FULL);
    public static final Block ANDESITE = register("andesite", Shape.FULL);
    public static final Block POLISHED_ANDESITE = register("polished_andesite", Shape.FULL);
    public static final Block COBBLESTONE = register("cobblestone", Shape.FULL);
    public static final Block MOSSY_COBBLESTONE = register("mossy_cobblestone", Shape.FULL);
    public static final Block COBBLESTONE_SLAB = register("cobblestone_slab", Shape.PARTIAL);
    /**
     * Full here, though Minecraft's mud has a collision box lower than a whole block, so its
     * full-cube test fails there.
     */
    public static final Block MUD = register("mud", Shape.FULL);
    public static final Block MUD_BRICKS = register("mud_bricks", Shape.FULL);
    public static final Block MUD_BRICK_SLAB = register("mud_brick_slab", Shape.PARTIAL);
    public static final Block PACKED_MUD = register("packed_mud", Shape.FULL);
    public static final Block SPRUCE_LOG = register("spruce_log", Shape.FULL, BlockTags.LOGS);
    public static final Block SPRUCE_PLANKS = register("spruce_planks", Shape.FULL);
    public static final Block SPRUCE_SLAB = register("spruce_slab", Shape.PARTIAL);
    public static final Block SPRUCE_FENCE = register("spruce_fence", Shape.PARTIAL);
    public static final Block SPRUCE_TRAPDOOR = register("spruce_trapdoor", Shape.PARTIAL);
    public static final Block IRON_BARS = register("iron_bars", Shape.PARTIAL);
    public static final Block CHAIN = register("chain", Shape.PARTIAL);

    private Blocks() {}

    /** Loads this class, and with it every block into the registry. */
    public static void bootstrap() {}

    /**
     * A name given twice silently replaces the first block here; Minecraft's registry throws on a
     * duplicate key.
     */
    @SafeVarargs
    private static Block register(String name, Shape shape, TagKey<Block>... tags) {
        return BuiltInRegistries.BLOCK.register(ResourceLocation.withDefaultNamespace(name), new Block(shape, tags));
    }
}
