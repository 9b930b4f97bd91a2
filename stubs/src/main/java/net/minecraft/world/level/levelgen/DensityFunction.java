/*
 * Declares the density function contract the mod's functions implement, with codecs that read them
 * from data; a function given inline is not wrapped in a holder here.
 */
package net.minecraft.world.level.levelgen;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.KeyDispatchDataCodec;
import net.minecraft.world.level.levelgen.synth.NormalNoise;

/**
 * Stand-in for Minecraft's density function: a value at each block. Data gives one as an object
 * whose "type" names a registered density function type, or as the id of a density function file.
 */
public interface DensityFunction {

    Codec<DensityFunction> DIRECT_CODEC = BuiltInRegistries.DENSITY_FUNCTION_TYPE.byNameCodec().dispatch(codec -> codec);

    /**
     * An id gives a HolderHolder and an inline object gives the decoded function itself, unlike
     * Minecraft, which wraps both in a HolderHolder.
     */
    Codec<DensityFunction> HOLDER_HELPER_CODEC = json -> json.isJsonPrimitive()
            ? ResourceLocation.CODEC.parse(json).map(id -> new HolderHolder(Registry.of(Registries.DENSITY_FUNCTION).holder(id)))
            : DIRECT_CODEC.parse(json);

    double compute(FunctionContext context);

    void fillArray(double[] array, ContextProvider contextProvider);

    DensityFunction mapAll(Visitor visitor);

    double minValue();

    double maxValue();

    KeyDispatchDataCodec<? extends DensityFunction> codec();

    interface FunctionContext {
        int blockX();

        int blockY();

        int blockZ();
    }

    record SinglePointContext(int blockX, int blockY, int blockZ) implements FunctionContext {}

    interface ContextProvider {
        FunctionContext forIndex(int index);

        default void fillAllDirectly(double[] values, DensityFunction function) {
            for (int i = 0; i < values.length; i++) values[i] = function.compute(forIndex(i));
        }
    }

    interface Visitor {
        DensityFunction apply(DensityFunction function);

        default NoiseHolder visitNoise(NoiseHolder holder) {
            return holder;
        }
    }

    /** A noise named by its id; it gives 0 until a random state has made the noise for it. */
    record NoiseHolder(Holder<NormalNoise.NoiseParameters> noiseData, NormalNoise noise) {

        /**
         * Only a noise id is read here, unlike Minecraft, which also takes the noise's parameters
         * written inline.
         */
        public static final Codec<NoiseHolder> CODEC = ResourceLocation.CODEC.comapFlatMap(id ->
                Registry.of(Registries.NOISE).get(id) == null
                        ? DataResult.error(() -> "Unknown noise: " + id)
                        : DataResult.success(new NoiseHolder(Registry.of(Registries.NOISE).holder(id), null)),
                holder -> null);

        public double getValue(double x, double y, double z) {
            return noise == null ? 0.0 : noise.getValue(x, y, z);
        }
    }

    /** A density function given by the id of its file. */
    record HolderHolder(Holder<DensityFunction> function) implements DensityFunction {

        @Override
        public double compute(FunctionContext context) {
            return function.value().compute(context);
        }

        @Override
        public void fillArray(double[] array, ContextProvider contextProvider) {
            function.value().fillArray(array, contextProvider);
        }

        @Override
        public DensityFunction mapAll(Visitor visitor) {
            return visitor.apply(new HolderHolder(Holder.direct(function.value().mapAll(visitor))));
        }

        @Override
        public double minValue() {
            return function.value().minValue();
        }

        @Override
        public double maxValue() {
            return function.value().maxValue();
        }

        @Override
        public KeyDispatchDataCodec<? extends DensityFunction> codec() {
            throw new UnsupportedOperationException("no job encodes");
        }
    }
}
