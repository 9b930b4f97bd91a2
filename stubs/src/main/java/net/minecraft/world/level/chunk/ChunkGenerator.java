package net.minecraft.world.level.chunk;

import java.util.function.IntBinaryOperator;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;

/**
 * Stand-in for Minecraft's chunk generator: the ground height of each column comes from a terrain
 * function; bedrock at the floor, stone, three blocks of dirt under a grass top (dirt under
 * water), water up to the sea level; river where the ground lies under the sea level, plains
 * elsewhere.
 */
public class ChunkGenerator {

    public static final int MIN_Y = -64;
    public static final int HEIGHT = 384;

    private final IntBinaryOperator ground;
    private final int seaLevel;

    /** ground gives one above the top block of a column, as a heightmap does. */
    public ChunkGenerator(IntBinaryOperator ground, int seaLevel) {
        this.ground = ground;
        this.seaLevel = seaLevel;
    }

    public int getBaseHeight(int x, int z, Heightmap.Types type, WorldGenLevel level, RandomState random) {
        int height = ground.applyAsInt(x, z);
        return type == Heightmap.Types.WORLD_SURFACE_WG ? Math.max(height, seaLevel) : height;
    }

    /** The block this generator puts at a position before any feature runs. */
    public BlockState natural(int x, int y, int z) {
        int height = ground.applyAsInt(x, z);
        if (y == MIN_Y) return Blocks.BEDROCK.defaultBlockState();
        if (y < height - 4) return Blocks.STONE.defaultBlockState();
        if (y < height - 1) return Blocks.DIRT.defaultBlockState();
        if (y == height - 1) return (height > seaLevel ? Blocks.GRASS_BLOCK : Blocks.DIRT).defaultBlockState();
        return (y < seaLevel ? Blocks.WATER : Blocks.AIR).defaultBlockState();
    }

    public ResourceKey<Biome> biome(int x, int z) {
        return ground.applyAsInt(x, z) <= seaLevel ? Biomes.RIVER : Biomes.PLAINS;
    }
}
