/*
 * Decodes the settings of the trench feature: the dimension (overworld unless given), a salt, a
 * list of front lines, a trench shape, an optional crossing density function and a clear threshold
 * that defaults to 0.0. The shape codec bounds each number and then runs the shape's own fault()
 * check.
 */
package net.lordedex.ground;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.DensityFunction;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;
import net.lordedex.ground.war.Trench;

/**
 * Configuration for the war trench feature: the front lines, the trench shape and an
 * optional crossing function below whose {@code clear} value no trench is dug.
 */
public record TrenchConfig(
        // the dimension the feature runs in
        ResourceLocation dimension,
        // mixed into the hash so two features on one seed place different trenches
        long salt,
        List<FrontLines> lines,
        Trench.Shape shape,
        Optional<DensityFunction> crossing,
        double clear) implements FeatureConfiguration {

    /**
     * Every range is checked before construction; fault() then adds checks whose rules live in
     * Trench.Shape, and a non-null message fails the decode with that text.
     */
    private static final Codec<Trench.Shape> SHAPE = RecordCodecBuilder.<Trench.Shape>create(i -> i.group(
            Codec.doubleRange(1.0, 8.0).fieldOf("half_width").forGetter(Trench.Shape::halfWidth),
            Codec.intRange(1, 6).fieldOf("depth").forGetter(Trench.Shape::depth),
            Codec.intRange(2, 512).fieldOf("zigzag_period").forGetter(Trench.Shape::zigzagPeriod),
            Codec.doubleRange(0.0, 32.0).fieldOf("zigzag_amplitude").forGetter(Trench.Shape::zigzagAmplitude),
            Codec.intRange(8, 4096).fieldOf("comm_every").forGetter(Trench.Shape::commEvery),
            Codec.intRange(0, 128).fieldOf("comm_length").forGetter(Trench.Shape::commLength),
            Codec.intRange(1, 64).fieldOf("wire_near").forGetter(Trench.Shape::wireNear),
            Codec.intRange(1, 64).fieldOf("wire_far").forGetter(Trench.Shape::wireFar))
        .apply(i, Trench.Shape::new))
        .validate(shape -> shape.fault() == null ? DataResult.success(shape)
                : DataResult.error(shape::fault));

    /**
     * A crossing may be written inline or as a reference to a registered function; it stays
     * unbound to noises until the feature wires it.
     */
    public static final Codec<TrenchConfig> CODEC = RecordCodecBuilder.<TrenchConfig>create(i -> i.group(
            ResourceLocation.CODEC.optionalFieldOf("dimension",
                    ResourceLocation.withDefaultNamespace("overworld")).forGetter(TrenchConfig::dimension),
            Codec.LONG.fieldOf("salt").forGetter(TrenchConfig::salt),
            FrontLines.CODEC.listOf().fieldOf("lines").forGetter(TrenchConfig::lines),
            SHAPE.fieldOf("shape").forGetter(TrenchConfig::shape),
            DensityFunction.HOLDER_HELPER_CODEC.optionalFieldOf("crossing").forGetter(TrenchConfig::crossing),
            Codec.doubleRange(0.0, 64.0).optionalFieldOf("clear", 0.0).forGetter(TrenchConfig::clear))
        .apply(i, TrenchConfig::new));

    /**
     * List.copyOf keeps the record unchanged by later edits to the decoded list and rejects null
     * elements.
     */
    public TrenchConfig {
        lines = List.copyOf(lines);
    }
}
