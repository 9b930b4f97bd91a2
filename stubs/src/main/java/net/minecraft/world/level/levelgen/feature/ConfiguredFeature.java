package net.minecraft.world.level.levelgen.feature;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;

/** Stand-in for Minecraft's configured feature: a feature and the config that data gave it. */
public record ConfiguredFeature<FC extends FeatureConfiguration, F extends Feature<FC>>(F feature, FC config) {

    public boolean place(WorldGenLevel level, ChunkGenerator generator, BlockPos origin) {
        return feature.place(new FeaturePlaceContext<>(level, generator, origin, config));
    }
}
