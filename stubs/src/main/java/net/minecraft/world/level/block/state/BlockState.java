package net.minecraft.world.level.block.state;

import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

/** Stand-in for Minecraft's block state: a block's one state, read from {"Name": id}. */
public final class BlockState {

    /**
     * Reads only Name and ignores any Properties, which Minecraft's codec applies to pick the
     * state.
     */
    public static final Codec<BlockState> CODEC =
            BuiltInRegistries.BLOCK.byNameCodec().fieldOf("Name").xmap(Block::defaultBlockState, BlockState::getBlock).codec();

    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    public boolean is(Block other) {
        return block == other;
    }

    public boolean is(TagKey<Block> tag) {
        return block.is(tag);
    }

    public FluidState getFluidState() {
        return block.shape() == Block.Shape.WATER ? Fluids.WATER.defaultFluidState() : Fluids.EMPTY.defaultFluidState();
    }

    public boolean isAir() {
        return block.shape() == Block.Shape.AIR;
    }

    public boolean canBeReplaced() {
        return block.shape() == Block.Shape.AIR || block.shape() == Block.Shape.WATER || block.shape() == Block.Shape.PLANT;
    }

    /** Solid, and blocking movement: full blocks and partial ones. */
    public boolean isSolid() {
        return block.shape() == Block.Shape.FULL || block.shape() == Block.Shape.PARTIAL;
    }

    public boolean isCollisionShapeFullBlock(WorldGenLevel level, BlockPos pos) {
        return block.shape() == Block.Shape.FULL;
    }
}
