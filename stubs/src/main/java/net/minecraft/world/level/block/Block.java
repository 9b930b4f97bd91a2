package net.minecraft.world.level.block;

import java.util.Set;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Stand-in for Minecraft's block: one state each, a rough shape that answers the questions the
 * mod asks (air, fluid, solid, full cube, replaceable) and the tags it is in.
 */
public class Block {

    public static final int UPDATE_CLIENTS = 2;

    /** AIR and WATER are what they say; a PLANT is replaceable and does not block; a PARTIAL block is solid but no full cube. */
    public enum Shape { AIR, WATER, PLANT, PARTIAL, FULL }

    private final Shape shape;
    private final Set<TagKey<Block>> tags;
    private final BlockState defaultState;

    @SafeVarargs
    public Block(Shape shape, TagKey<Block>... tags) {
        this.shape = shape;
        this.tags = Set.of(tags);
        this.defaultState = new BlockState(this);
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    public Shape shape() {
        return shape;
    }

    public boolean is(TagKey<Block> tag) {
        return tags.contains(tag);
    }
}
