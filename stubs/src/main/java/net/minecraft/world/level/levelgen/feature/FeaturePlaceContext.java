package net.minecraft.world.level.levelgen.feature;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;

/** Stand-in for what Minecraft hands a feature to place: the level, the generator, the origin and the config. */
public record FeaturePlaceContext<FC extends FeatureConfiguration>(
        WorldGenLevel level, ChunkGenerator chunkGenerator, BlockPos origin, FC config) {}
