/*
 * Computes the noise that the terrain and the density functions read, from hashed lattice values
 * rather than Minecraft's Perlin octaves.
 */
package net.minecraft.world.level.levelgen.synth;

import java.util.List;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/**
 * Stand-in for Minecraft's normal noise: octaves of seeded value noise, octave i at a scale of
 * 2^(firstOctave + i) per block, weighted by its amplitude; the sum stays within -1..1.
 */
public final class NormalNoise {

    public record NoiseParameters(int firstOctave, List<Double> amplitudes) {

        public static final Codec<NoiseParameters> DIRECT_CODEC = RecordCodecBuilder.create(i -> i.group(
                        Codec.INT.fieldOf("firstOctave").forGetter(NoiseParameters::firstOctave),
                        Codec.DOUBLE.listOf().fieldOf("amplitudes").forGetter(NoiseParameters::amplitudes))
                .apply(i, NoiseParameters::new));
    }

    private final long seed;
    private final NoiseParameters parameters;

    private NormalNoise(long seed, NoiseParameters parameters) {
        this.seed = seed;
        this.parameters = parameters;
    }

    public static NormalNoise create(long seed, NoiseParameters parameters) {
        return new NormalNoise(seed, parameters);
    }

    public double getValue(double x, double y, double z) {
        double sum = 0.0;
        double weight = 0.0;
        for (int i = 0; i < parameters.amplitudes().size(); i++) {
            double amplitude = parameters.amplitudes().get(i);
            double scale = Math.pow(2.0, parameters.firstOctave() + i);
            sum += amplitude * octave(seed + i, x * scale, y * scale, z * scale);
            weight += Math.abs(amplitude);
        }
        // Dividing by the summed amplitudes holds the value to -1..1, unlike Minecraft, whose
        // normal noise is not held to that range.
        return weight == 0.0 ? 0.0 : sum / weight;
    }

    // trilinear value noise between seeded lattice values in -1..1, eased so cells join smoothly
    private static double octave(long seed, double x, double y, double z) {
        long x0 = (long) Math.floor(x), y0 = (long) Math.floor(y), z0 = (long) Math.floor(z);
        double fx = ease(x - x0), fy = ease(y - y0), fz = ease(z - z0);
        double value = 0.0;
        for (int corner = 0; corner < 8; corner++) {
            int dx = corner & 1, dy = corner >> 1 & 1, dz = corner >> 2;
            double w = (dx == 1 ? fx : 1 - fx) * (dy == 1 ? fy : 1 - fy) * (dz == 1 ? fz : 1 - fz);
            value += w * lattice(seed, x0 + dx, y0 + dy, z0 + dz);
        }
        return value;
    }

    private static double lattice(long seed, long x, long y, long z) {
        long h = seed ^ x * 0x9E3779B97F4A7C15L ^ y * 0xC2B2AE3D27D4EB4FL ^ z * 0x165667B19E3779F9L;
        h = (h ^ h >>> 33) * 0xFF51AFD7ED558CCDL;
        h = (h ^ h >>> 33) * 0xC4CEB9FE1A85EC53L;
        h ^= h >>> 33;
        return (h >>> 11) * 0x1.0p-52 - 1.0;
    }

    private static double ease(double t) {
        return t * t * (3 - 2 * t);
    }
}
