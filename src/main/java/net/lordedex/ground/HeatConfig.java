/*
 * Heat settings: a FrontLines plus the Heat.Bands thresholds, decoded from one object. The band
 * fields sit at the same level as "front", not in a nested object. Noise wiring passes through to
 * the front and leaves the bands alone. heat combines the built front, the front's base and the
 * bands into a Heat.
 */
package net.lordedex.ground;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.world.level.levelgen.DensityFunction;
import net.minecraft.world.level.levelgen.RandomState;
import net.lordedex.ground.war.Heat;

public record HeatConfig(FrontLines front, Heat.Bands bands) {

    /**
     * A belt's low and high are plain doubles with no range or order check here.
     */
    private static final Codec<Heat.Belt> BELT = RecordCodecBuilder.create(i -> i.group(
                    Codec.DOUBLE.fieldOf("low").forGetter(Heat.Belt::low),
                    Codec.DOUBLE.fieldOf("high").forGetter(Heat.Belt::high))
            .apply(i, Heat.Belt::new));

    /**
     * heart_from and cold_from default to positive infinity when absent, and heart_edge defaults
     * to 100. After decoding, Bands.fault must return null; any other value becomes the decode
     * error message.
     */
    private static final MapCodec<Heat.Bands> BANDS = RecordCodecBuilder.<Heat.Bands>mapCodec(i -> i.group(
                    Codec.doubleRange(0, 100000.0).fieldOf("front_full").forGetter(Heat.Bands::frontFull),
                    Codec.doubleRange(0, 100000.0).fieldOf("front_gone").forGetter(Heat.Bands::frontGone),
                    BELT.listOf().fieldOf("belts").forGetter(Heat.Bands::belts),
                    Codec.doubleRange(0, 100000.0).fieldOf("belt_edge").forGetter(Heat.Bands::beltEdge),
                    Codec.DOUBLE
                            .optionalFieldOf("heart_from", Double.POSITIVE_INFINITY)
                            .forGetter(Heat.Bands::heartFrom),
                    Codec.doubleRange(0, 100000.0)
                            .optionalFieldOf("heart_edge", 100.0)
                            .forGetter(Heat.Bands::heartEdge),
                    Codec.DOUBLE
                            .optionalFieldOf("cold_from", Double.POSITIVE_INFINITY)
                            .forGetter(Heat.Bands::coldFrom),
                    Codec.doubleRange(0, 100000.0).fieldOf("lookback").forGetter(Heat.Bands::lookback),
                    Codec.DOUBLE.listOf().fieldOf("walls").forGetter(Heat.Bands::walls),
                    Codec.doubleRange(0, 100000.0).fieldOf("wall_band").forGetter(Heat.Bands::wallBand))
            .apply(i, Heat.Bands::new))
            .validate(b -> b.fault() == null ? DataResult.success(b) : DataResult.error(b::fault));

    /**
     * BANDS is a MapCodec, so its fields merge into this object beside "front".
     */
    public static final MapCodec<HeatConfig> MAP_CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                    FrontLines.CODEC.fieldOf("front").forGetter(HeatConfig::front),
                    BANDS.forGetter(HeatConfig::bands))
            .apply(i, HeatConfig::new));

    public static final Codec<HeatConfig> CODEC = MAP_CODEC.codec();

    public HeatConfig withNoise(DensityFunction.NoiseHolder replacement) {
        return new HeatConfig(front.withNoise(replacement), bands);
    }

    /**
     * Only the front is rewired; the bands are reused as they are.
     */
    public HeatConfig wired(RandomState random) {
        return new HeatConfig(front.wired(random), bands);
    }

    /**
     * The front's base is passed a second time, apart from the Front built from the same config.
     */
    public Heat heat() {
        return new Heat(front.front(), front.base(), bands);
    }
}
