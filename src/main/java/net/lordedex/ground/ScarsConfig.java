package net.lordedex.ground;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;
import net.lordedex.ground.war.Scars;

/**
 * Configuration for the war scars feature: the heat field, the shape of the scars
 * and the palettes they are painted with, chosen per biome.
 */
public record ScarsConfig(
        // the dimension the feature runs in
        ResourceLocation dimension,
        // mixed into the hash so two features on one seed place different scars
        long salt,
        HeatConfig heat,
        Scars.Shape shape,
        List<Palette> palettes) implements FeatureConfiguration {

    /**
     * What a scar paints per role, for the biomes listed. Blocks in {@code keep} are
     * never scarred.
     */
    public record Palette(List<ResourceLocation> biomes, List<Paint> floor, List<Paint> rim, List<Paint> burnt,
            List<Block> keep) {
        /**
         * Copying makes each list immutable, so a decoded palette cannot change later, and a null
         * element fails here rather than at placement.
         */
        public Palette {
            biomes = List.copyOf(biomes);
            floor = List.copyOf(floor);
            rim = List.copyOf(rim);
            burnt = List.copyOf(burnt);
            keep = List.copyOf(keep);
        }

        /**
         * The check rejects a palette that would let paint() find nothing for FLOOR, RIM or BURNT.
         * The error message names the palette's biomes.
         */
        static final Codec<Palette> CODEC = RecordCodecBuilder.<Palette>create(i -> i.group(
                ResourceLocation.CODEC.listOf().fieldOf("biomes").forGetter(Palette::biomes),
                Paint.CODEC.listOf().fieldOf("floor").forGetter(Palette::floor),
                Paint.CODEC.listOf().fieldOf("rim").forGetter(Palette::rim),
                Paint.CODEC.listOf().fieldOf("burnt").forGetter(Palette::burnt),
                BuiltInRegistries.BLOCK.byNameCodec().listOf()
                        .optionalFieldOf("keep", List.of()).forGetter(Palette::keep))
            .apply(i, Palette::new))
            .validate(p -> p.fault() == null ? DataResult.success(p) : DataResult.error(p::fault));

        /**
         * Every paint list has to be non-empty and end in a paint without a threshold,
         * or null when that holds.
         */
        String fault() {
            for (List<Paint> zone : List.of(floor, rim, burnt)) {
                // The empty check comes first, so getLast never runs on an empty list.
                if (zone.isEmpty() || zone.getLast().above().isPresent()) {
                    return "every paint list has to end in one that always holds: " + biomes;
                }
            }
            return null;
        }

        /**
         * The first paint of the role's list whose threshold the roll reaches, or null
         * when there is none.
         */
        BlockState paint(Scars.Role role, double roll) {
            // The first match wins, so thresholds should fall along the list. With paints above
            // 0.6, above 0.2, then unconditional: a roll of 0.7 takes the first, 0.4 the second,
            // and -1 the third. A 0.6 paint placed after a 0.2 one could never be chosen.
            for (Paint paint : switch (role) {
                case FLOOR -> floor;
                case RIM -> rim;
                case BURNT -> burnt;
                // NONE has no paint and always yields null; the feature keeps the existing block
                // for that role instead.
                case NONE -> List.<Paint>of();
            }) {
                if (paint.above().isEmpty() || roll >= paint.above().get()) {
                    return paint.block();
                }
            }
            return null;
        }
    }

    /**
     * A block state, used when the roll is at or above {@code above}; without a
     * threshold it always holds.
     */
    public record Paint(BlockState block, Optional<Double> above) {
        static final Codec<Paint> CODEC = RecordCodecBuilder.<Paint>create(i -> i.group(
                BlockState.CODEC.fieldOf("block").forGetter(Paint::block),
                Codec.DOUBLE.optionalFieldOf("above").forGetter(Paint::above))
            .apply(i, Paint::new));
    }

    /**
     * These ranges are checked before Shape's own fault() runs, so fault() only sees values inside
     * them. For example, cell is 4 to 256 and both reaches are 0 to 1.3.
     */
    private static final Codec<Scars.Shape> SHAPE = RecordCodecBuilder.<Scars.Shape>create(i -> i.group(
            Codec.intRange(4, 256).fieldOf("cell").forGetter(Scars.Shape::cell),
            Codec.doubleRange(0.0, 1.0).fieldOf("jitter").forGetter(Scars.Shape::jitter),
            Codec.doubleRange(0.0, 1.0).fieldOf("share").forGetter(Scars.Shape::share),
            Codec.doubleRange(1.0, 32.0).fieldOf("small_radius").forGetter(Scars.Shape::smallRadius),
            Codec.doubleRange(1.0, 32.0).fieldOf("large_radius").forGetter(Scars.Shape::largeRadius),
            Codec.doubleRange(1.0, 16.0).fieldOf("shallow").forGetter(Scars.Shape::shallow),
            Codec.doubleRange(1.0, 16.0).fieldOf("deep").forGetter(Scars.Shape::deep),
            Codec.doubleRange(0.0, 1.3).fieldOf("floor_reach").forGetter(Scars.Shape::floorReach),
            Codec.doubleRange(0.0, 1.3).fieldOf("rim_reach").forGetter(Scars.Shape::rimReach),
            Codec.doubleRange(0.0, 2.0).fieldOf("burnt_heat").forGetter(Scars.Shape::burntHeat),
            Codec.doubleRange(-2.0, 2.0).fieldOf("burnt_patch").forGetter(Scars.Shape::burntPatch),
            Codec.doubleRange(0.0, 16.0).fieldOf("warp").forGetter(Scars.Shape::warp),
            Codec.doubleRange(1.0, 4096.0).fieldOf("warp_wavelength").forGetter(Scars.Shape::warpWavelength))
        .apply(i, Scars.Shape::new))
        .validate(s -> s.fault() == null ? DataResult.success(s) : DataResult.error(s::fault));

    /**
     * Without a "dimension" field the feature runs only in minecraft:overworld.
     */
    public static final Codec<ScarsConfig> CODEC = RecordCodecBuilder.<ScarsConfig>create(i -> i.group(
            ResourceLocation.CODEC.optionalFieldOf("dimension",
                    ResourceLocation.withDefaultNamespace("overworld")).forGetter(ScarsConfig::dimension),
            Codec.LONG.fieldOf("salt").forGetter(ScarsConfig::salt),
            HeatConfig.CODEC.fieldOf("heat").forGetter(ScarsConfig::heat),
            SHAPE.fieldOf("shape").forGetter(ScarsConfig::shape),
            Palette.CODEC.listOf().fieldOf("palettes").forGetter(ScarsConfig::palettes))
        .apply(i, ScarsConfig::new));

    /**
     * Copying makes the palette list immutable, so it cannot change once decoded.
     */
    public ScarsConfig {
        palettes = List.copyOf(palettes);
    }
}
