package net.lordedex.ground;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.lordedex.ground.war.Scars;

/**
 * War's scars. The {@link Scars} module decides the holes, the lift of each column
 * and its role; this feature walks the chunk, lowers or raises the ground and paints
 * the top with the {@link ScarsConfig.Palette} of the biome there. Columns inside a
 * structure piece are left alone.
 */
public final class ScarsFeature extends Feature<ScarsConfig> {
    // margin kept clear above the lowest block a cut may reach
    static final int SUPPORT = 6;
    // a dug column needs this many solid blocks under its new top
    static final int FLOOR_KEEP = 6;
    // height above the ground cleared of plants, and kept free below the build limit
    static final int PLANTS = 3;

    public ScarsFeature() {
        super(ScarsConfig.CODEC);
    }

    @Override
    public boolean place(FeaturePlaceContext<ScarsConfig> context) {
        ScarsConfig config = context.config();
        WorldGenLevel level = context.level();
        // In any other dimension nothing is placed.
        if (!level.getLevel().dimension().location().equals(config.dimension())) {
            return false;
        }
        ChunkPos chunk = new ChunkPos(context.origin());
        RandomState random = level.getLevel().getChunkSource().randomState();
        Scars scars = new Scars(config.heat().wired(random).heat(), config.shape(),
                level.getSeed(), config.salt());
        // This whole-chunk test runs before the holes are computed, so chunks without scars cost
        // little.
        if (!scars.mayScar(chunk.x, chunk.z)) {
            return false;
        }
        List<Scars.Hole> holes = scars.holes(chunk.x, chunk.z);

        // A biome listed by several palettes takes the last palette in config order, because put
        // overwrites.
        Map<ResourceLocation, ScarsConfig.Palette> palettes = new HashMap<>();
        for (ScarsConfig.Palette palette : config.palettes()) {
            for (ResourceLocation biome : palette.biomes()) {
                palettes.put(biome, palette);
            }
        }

        // fetched on the first cut this chunk actually makes
        List<BoundingBox> pieces = null;
        int minY = level.getMinBuildHeight();
        int maxY = level.getMaxBuildHeight() - 1;

        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        int written = 0;

        for (int x = chunk.getMinBlockX(); x <= chunk.getMaxBlockX(); x++) {
            for (int z = chunk.getMinBlockZ(); z <= chunk.getMaxBlockZ(); z++) {
                Scars.Cut cut = scars.cut(x, z, holes);
                // Untouched columns are skipped before any world read.
                if (cut.lift() == 0 && cut.role() == Scars.Role.NONE) {
                    continue;
                }

                int ground = ChunkReads.groundAt(level, x, z);
                int top = ground + cut.lift();
                // Band is the lower of the old and new top blocks. With ground 70 and lift -3, top
                // is 67 and band is 66. The test needs band at least minY + 12, and three free
                // blocks above the higher top below the build limit.
                int band = Math.min(top, ground) - 1;
                if (band - SUPPORT < minY + SUPPORT || Math.max(top, ground) + PLANTS > maxY) {
                    continue;
                }

                // This is the block at ground - 1, the one the column repaints or moves.
                BlockState skin = level.getBlockState(pos.set(x, ground - 1, z));
                // solid ground only: no leaves, fluid, ice or bedrock, nothing wet on
                // top and no tree trunk standing on it
                if (solidGround(level, pos, skin) && !skin.is(Blocks.BEDROCK)
                        && level.getFluidState(pos.set(x, ground, z)).isEmpty()
                        && !level.getBlockState(pos).is(BlockTags.LOGS)) {
                    // The biome is sampled at that block. A biome with no palette, or with no
                    // registry key (null lookup), leaves the column as it is.
                    ScarsConfig.Palette palette = palettes.get(biomeAt(level, pos.set(x, ground - 1, z)));
                    if (palette == null || palette.keep().contains(skin.getBlock())) {
                        continue;
                    }
                    // Only dug columns need support: the FLOOR_KEEP blocks from the new top block
                    // downward.
                    if (cut.lift() < 0 && !supported(level, pos, x, z, top - 1)) {
                        continue;
                    }
                    // Pieces are read only once a column passes every cheaper test, so chunks
                    // where nothing is cut never fetch them.
                    if (pieces == null) {
                        pieces = ChunkReads.pieces(level, chunk);
                    }
                    // A piece whose top lies below the band does not protect the column.
                    if (built(pieces, x, z, band)) {
                        continue;
                    }

                    double roll = cut.role() == Scars.Role.BURNT
                            ? scars.burnt(x, z) : scars.patch(x, z);
                    // With role NONE and a nonzero lift, the old top block is carried to the new
                    // height.
                    BlockState paint = cut.role() == Scars.Role.NONE
                            ? skin : palette.paint(cut.role(), roll);
                    if (paint == null) {
                        continue;
                    }

                    // Plants go first, so none is left floating over a dug column.
                    clearPlants(level, pos, x, z, ground);
                    // dug columns are emptied down to the new top, raised ones filled
                    // with the paint up to it
                    if (cut.lift() < 0) {
                        // Ground 70 and top 67 clear y 67 to 69; y 66 is then painted below.
                        for (int y = top; y < ground; y++) {
                            level.setBlock(pos.set(x, y, z), Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
                        }
                    } else {
                        // Ground 70 and top 72 fill y 70 and 71.
                        for (int y = ground; y < top; y++) {
                            level.setBlock(pos.set(x, y, z), paint, Block.UPDATE_CLIENTS);
                        }
                    }
                    // The top block is always painted. With lift 0 that is ground - 1 itself.
                    level.setBlock(pos.set(x, top - 1, z), paint, Block.UPDATE_CLIENTS);
                    written++;
                }
            }
        }
        return written > 0;
    }

    private static boolean solidGround(WorldGenLevel level, BlockPos pos, BlockState state) {
        // A full collision shape excludes slabs, stairs and other partial blocks.
        return !state.is(BlockTags.LEAVES) && state.getFluidState().isEmpty()
                && !state.is(BlockTags.ICE) && state.isCollisionShapeFullBlock(level, pos);
    }

    /**
     * Whether the {@link #FLOOR_KEEP} blocks down from {@code from} at {@code x, z}
     * are all solid and dry.
     */
    private static boolean supported(WorldGenLevel level, BlockPos.MutableBlockPos pos,
            int x, int z, int from) {
        // With from = 66 this checks y 66 down to 61.
        for (int y = from; y > from - FLOOR_KEEP; y--) {
            BlockState state = level.getBlockState(pos.set(x, y, z));
            if (!state.getFluidState().isEmpty() || !state.isSolid()) {
                return false;
            }
        }
        return true;
    }

    // whether a structure piece covers the column and reaches down to from
    private static boolean built(List<BoundingBox> pieces, int x, int z, int from) {
        for (BoundingBox piece : pieces) {
            if (x >= piece.minX() && x <= piece.maxX()
                    && z >= piece.minZ() && z <= piece.maxZ() && piece.maxY() >= from) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes replaceable plants standing on the ground, up to {@link #PLANTS} blocks
     * high. Stops at the first air, fluid or block that is not replaceable.
     */
    private static void clearPlants(WorldGenLevel level, BlockPos.MutableBlockPos pos,
            int x, int z, int ground) {
        // At most PLANTS blocks are cleared, starting at ground.
        for (int top = ground + PLANTS, y = ground; y < top; y++) {
            BlockState state = level.getBlockState(pos.set(x, y, z));
            if (state.isAir() || !state.canBeReplaced() || !state.getFluidState().isEmpty()) {
                return;
            }
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    private static ResourceLocation biomeAt(WorldGenLevel level, BlockPos pos) {
        return level.getBiome(pos).unwrapKey().map(ResourceKey::location).orElse(null);
    }
}
