package net.minecraft.core.registries;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.Registry;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.DensityFunction;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacementType;

/** Stand-in for Minecraft's built-in registries that the mod and the stand-in server read. */
public final class BuiltInRegistries {

    /**
     * Never frozen here, unlike Minecraft, which freezes built-in registries after bootstrap so
     * later registration throws.
     */
    public static final Registry<Block> BLOCK = Registry.of(Registries.BLOCK);
    public static final Registry<Feature<?>> FEATURE = Registry.of(Registries.FEATURE);
    public static final Registry<MapCodec<? extends DensityFunction>> DENSITY_FUNCTION_TYPE =
            Registry.of(Registries.DENSITY_FUNCTION_TYPE);
    public static final Registry<StructurePlacementType<?>> STRUCTURE_PLACEMENT = Registry.of(Registries.STRUCTURE_PLACEMENT);

    static {
        // the blocks fill BLOCK as Blocks loads
        Blocks.bootstrap();
    }

    private BuiltInRegistries() {}
}
