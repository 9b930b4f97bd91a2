package net.minecraft.world.level.levelgen;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.levelgen.synth.NormalNoise;

/** Stand-in for Minecraft's random state: makes each noise once per world seed, from its parameters in data. */
public final class RandomState {

    private final long seed;
    private final Map<ResourceKey<NormalNoise.NoiseParameters>, NormalNoise> noises = new ConcurrentHashMap<>();

    public RandomState(long seed) {
        this.seed = seed;
    }

    public NormalNoise getOrCreateNoise(ResourceKey<NormalNoise.NoiseParameters> key) {
        return noises.computeIfAbsent(key, k -> {
            var parameters = Registry.of(Registries.NOISE).get(k.location());
            if (parameters == null) throw new IllegalStateException("Unknown noise: " + k.location());
            return NormalNoise.create(seed * 31 + k.location().toString().hashCode(), parameters);
        });
    }

    /** The function with each noise it names made by this state, as the game does for its terrain. */
    public DensityFunction wire(DensityFunction function) {
        return function.mapAll(new DensityFunction.Visitor() {
            @Override
            public DensityFunction apply(DensityFunction each) {
                return each;
            }

            @Override
            public DensityFunction.NoiseHolder visitNoise(DensityFunction.NoiseHolder holder) {
                return new DensityFunction.NoiseHolder(holder.noiseData(), getOrCreateNoise(holder.noiseData().unwrapKey().orElseThrow()));
            }
        });
    }
}
