/*
 * Front-line settings decoded from data: a noise holder plus base, depths, amplitude and
 * wavelength. The decoded holder is rebound with wired to the noise instance that a RandomState
 * creates for the same key. front then turns the settings into a Front that reads that noise as a
 * function of x and z.
 */
package net.lordedex.ground;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.world.level.levelgen.DensityFunction;
import net.minecraft.world.level.levelgen.RandomState;
import net.lordedex.ground.war.Front;

public record FrontLines(DensityFunction.NoiseHolder noise, int base, List<Integer> depths, double amplitude,
        double wavelength) {

    /**
     * Decoding fails when amplitude lies outside 0 to 100000 or wavelength lies outside 1 to
     * 1000000.
     */
    public static final MapCodec<FrontLines> MAP_CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                    DensityFunction.NoiseHolder.CODEC.fieldOf("noise").forGetter(FrontLines::noise),
                    Codec.INT.fieldOf("base").forGetter(FrontLines::base),
                    Codec.INT.listOf().fieldOf("depths").forGetter(FrontLines::depths),
                    Codec.doubleRange(0, 100000.0).fieldOf("amplitude").forGetter(FrontLines::amplitude),
                    Codec.doubleRange(1.0, 1_000_000.0).fieldOf("wavelength").forGetter(FrontLines::wavelength))
            .apply(i, FrontLines::new));

    public static final Codec<FrontLines> CODEC = MAP_CODEC.codec();

    public FrontLines {
        // List.copyOf gives an unmodifiable copy, so later edits to the caller's list cannot reach
        // the record. A null element throws.
        depths = List.copyOf(depths);
    }

    public FrontLines withNoise(DensityFunction.NoiseHolder replacement) {
        return new FrontLines(replacement, base, depths, amplitude, wavelength);
    }

    /**
     * The noise must be a registry reference. A holder without a key makes orElseThrow throw
     * NoSuchElementException.
     */
    public FrontLines wired(RandomState random) {
        return withNoise(new DensityFunction.NoiseHolder(
                noise.noiseData(), random.getOrCreateNoise(noise.noiseData().unwrapKey().orElseThrow())));
    }

    public Front front() {
        // the front samples this holder's noise at y 0 in every later call
        return new Front(base, depths, amplitude, wavelength, (x, z) -> noise.getValue(x, 0, z));
    }
}
