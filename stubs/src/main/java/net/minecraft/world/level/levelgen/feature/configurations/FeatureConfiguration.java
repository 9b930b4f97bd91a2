package net.minecraft.world.level.levelgen.feature.configurations;

/** Stand-in for Minecraft's marker of a feature's configuration. */
public interface FeatureConfiguration {}
