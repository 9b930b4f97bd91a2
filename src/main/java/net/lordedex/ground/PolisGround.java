/*
 * Mod entry point for "polis_ground". It declares three deferred registers: wall and war features,
 * two density function types, and one structure placement type. The constructor attaches each
 * register to the mod event bus, so the entries are created during registration. The holders
 * resolve only after that has run.
 */
package net.lordedex.ground;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.levelgen.DensityFunction;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacementType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

@Mod("polis_ground")
public final class PolisGround {

    public static final String MOD_ID = "polis_ground";

    private static final DeferredRegister<Feature<?>> FEATURES = DeferredRegister.create(Registries.FEATURE, MOD_ID);

    /**
     * Each supplier builds a new feature instance when the registry event fires, not when the
     * class loads.
     */
    public static final DeferredHolder<Feature<?>, RuinedWallFeature> RUINED_WALL =
            FEATURES.register("ruined_wall", RuinedWallFeature::new);

    public static final DeferredHolder<Feature<?>, TrenchFeature> WAR_TRENCH =
            FEATURES.register("war_trench", TrenchFeature::new);

    public static final DeferredHolder<Feature<?>, ScarsFeature> WAR_SCARS =
            FEATURES.register("war_scars", ScarsFeature::new);

    private static final DeferredRegister<MapCodec<? extends DensityFunction>> DENSITY_FUNCTION_TYPES =
            DeferredRegister.create(Registries.DENSITY_FUNCTION_TYPE, MOD_ID);

    /**
     * Data packs select this codec with the type id "polis_ground:war_front".
     */
    public static final DeferredHolder<MapCodec<? extends DensityFunction>, MapCodec<WarFrontFunction>> WAR_FRONT =
            DENSITY_FUNCTION_TYPES.register("war_front", () -> WarFrontFunction.DATA_CODEC);

    public static final DeferredHolder<MapCodec<? extends DensityFunction>, MapCodec<WarHeatFunction>> WAR_HEAT =
            DENSITY_FUNCTION_TYPES.register("war_heat", () -> WarHeatFunction.DATA_CODEC);

    private static final DeferredRegister<StructurePlacementType<?>> PLACEMENTS =
            DeferredRegister.create(Registries.STRUCTURE_PLACEMENT, MOD_ID);

    /**
     * The inner lambda implements StructurePlacementType itself, whose single method returns
     * FixedPlacement.CODEC.
     */
    public static final DeferredHolder<StructurePlacementType<?>, StructurePlacementType<FixedPlacement>> FIXED =
            PLACEMENTS.register("fixed", () -> () -> FixedPlacement.CODEC);

    public PolisGround(IEventBus modEventBus) {
        // A register that is never attached to the bus never creates its entries, and its holders
        // never resolve.
        FEATURES.register(modEventBus);
        DENSITY_FUNCTION_TYPES.register(modEventBus);
        PLACEMENTS.register(modEventBus);
    }
}
